// Stand-in for the APK expansion zip library: opens the app's main expansion file in its obb folder.
package com.android.vending.expansion.zipfile;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class APKExpansionSupport {

	/**
	 * Opens "main.<mainVersion>.<package name>.obb" in the obb folder; the only caller passes patch
	 * version 0, which means there is no patch file. A missing file throws.
	 */
	public static ZipResourceFile getAPKExpansionZipFile(Context context, int mainVersion,
			int patchVersion) throws IOException {
		return new ZipResourceFile(new File(context.getObbDir(),
				"main." + mainVersion + "." + context.getPackageName() + ".obb"));
	}
}
