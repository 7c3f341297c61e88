/*
 * Lets other apps read files in this app's private files directory through content URIs, always
 * opened read-only. onCreate stores the package name in the static AUTHORITY and registers one
 * wildcard path pattern. openFile serves only URIs that match that pattern and whose last segment
 * is a plain file name. The query, insert, update, delete and type methods return null or zero.
 * ShareLib builds its attachment URIs from AUTHORITY, so the provider must have been created
 * before those URIs are built.
 */
package com.zenlator.QuranAudio.utility;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class PrivateFileProvider extends ContentProvider {
	public static String AUTHORITY;

	private UriMatcher uriMatcher;
	@Override
	public boolean onCreate() {
		AUTHORITY = getContext().getPackageName();
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(AUTHORITY, "*", 1);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {       
		// The requested mode is ignored; a match always yields a read-only descriptor.
		if (uriMatcher.match(uri) == 1) {
			String lastSegment = uri.getLastPathSegment();
			// Only plain file names directly inside the files directory are served
			if (lastSegment != null && (lastSegment.contains("/") || lastSegment.equals(".."))) {
				throw new FileNotFoundException("Unsupported uri: " + uri.toString());
			}
			String filename = getContext().getFilesDir() + File.separator + lastSegment;
			return ParcelFileDescriptor.open(new File(filename), ParcelFileDescriptor.MODE_READ_ONLY);
		}
		throw new FileNotFoundException("Unsupported uri: " + uri.toString());               
	}


}
