// Stand-in for the APK expansion zip library: hands out stored entries of an expansion zip in place.
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ZipResourceFile {

	private File file;
	private ZipFile zipFile;

	public ZipResourceFile(File file) throws IOException {
		this.file = file;
		zipFile = ZipFile.builder().setFile(file).get();
	}

	/**
	 * Returns the stored (uncompressed) entry as a descriptor of the zip file itself, from the
	 * entry's data offset for its length; null for an entry that is absent or compressed.
	 */
	public AssetFileDescriptor getAssetFileDescriptor(String assetPath) throws FileNotFoundException {
		ZipArchiveEntry entry = zipFile.getEntry(assetPath);
		if (entry == null || entry.getMethod() != ZipArchiveEntry.STORED) {
			return null;
		}
		return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY),
				entry.getDataOffset(), entry.getCompressedSize());
	}
}
