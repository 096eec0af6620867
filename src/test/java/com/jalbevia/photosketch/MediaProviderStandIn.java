package com.jalbevia.photosketch;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * A stand-in for the host's media provider, which Robolectric lacks: Android 15 asks it (through
 * MediaStore.scanFile) for a content Uri in place of the camera request's file:// output. It
 * answers a content Uri whose path is the scanned file's.
 */
public class MediaProviderStandIn extends ContentProvider {

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, new Uri.Builder().scheme("content")
				.authority(MediaStore.AUTHORITY).path(arg).build());
		return out;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * Only call answers. The other operations return null or 0.
	 */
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
}
