/*
 * Serves audio and XML entries out of the app's APK expansion zip through openAssetFile. The last
 * URI path segment names the zip entry. The zip is reopened on every request using the expansion
 * version stored as an integer resource. Query, insert, update, delete and getType do nothing.
 */
package com.zenlator.QuranAudio;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AudioProvider extends ContentProvider {
	/**
	 * Reassigned on each openAssetFile call rather than opened once in onCreate.
	 */
	private ZipResourceFile zip;

	File f = null;

	@Override
	public int delete(final Uri uri, final String selection,
			final String[] selectionArgs) {

		return 0;
	}

	@Override
	public String getType(final Uri uri) {

		return null;
	}

	@Override
	public Uri insert(final Uri uri, final ContentValues values) {

		return null;
	}

	@Override
	public boolean onCreate() {

		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(final Uri uri, final String mode)
			throws FileNotFoundException {
		// For a URI ending in "/001.mp3", the entry looked up in the zip is "001.mp3".
		final String fileName = uri.getLastPathSegment();
		if (fileName == null) {
			throw new FileNotFoundException();
		}
		// Read on every call, so changing the resource changes which expansion zip opens; 0 is
		// passed as the patch version.
		final int version = getContext().getResources().getInteger(
				R.integer.expansionVersion);
		
		// This uses contains, not a suffix match, so "mp3" anywhere in the name matches. Names
		// containing both "mp3" and "xml" take this branch.
		if (fileName.contains("mp3")) {
			try {
				zip = APKExpansionSupport.getAPKExpansionZipFile(getContext(), version, 0);
				return this.zip.getAssetFileDescriptor(fileName);
			} catch (IOException e) {
				e.printStackTrace();
				// The IOException becomes a FileNotFoundException with the same message, the only
				// checked exception this method declares.
				throw new FileNotFoundException(e.getMessage());
			}
		}
		else if(fileName.contains("xml")){
			try {
				zip = APKExpansionSupport.getAPKExpansionZipFile(getContext(), version, 0);
				
			} catch (IOException e) {
				e.printStackTrace();
				throw new FileNotFoundException(e.getMessage());
			}
			return this.zip.getAssetFileDescriptor(fileName);

		}
	
		// Names with neither "mp3" nor "xml" get a null descriptor instead of an exception.
		return null;
	}

	@Override
	public Cursor query(final Uri uri, final String[] projection,
			final String selection, final String[] selectionArgs,
			final String sortOrder) {

		// No rows are served; files are reachable only through openAssetFile.
		return null;
	}

	@Override
	public int update(final Uri uri, final ContentValues values,
			final String selection, final String[] selectionArgs) {

		return 0;
	}

}
