/*
 * Each method ends in one MediaStore query for the DATA column. It returns the first row's value,
 * or null when the cursor is empty.
 */
package com.bellero.lcrmlibrary.tool;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * The file path of a picked picture's content Uri, from the MediaStore DATA column.
 */
public class RealPathUtil {
	public static String getRealPathFromURI_API19(Context context, Uri uri) {
		if (!DocumentsContract.isDocumentUri(context, uri))
			return getRealPathFromURI_API11to18(context, uri);
		// A document id such as image:1234 gives 1234, which is matched as the _ID of an external
		// image; the id needs a colon.
		String id = DocumentsContract.getDocumentId(uri).split(":")[1];
		return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=?", new String[] { id });
	}

	/**
	 * Queries the Uri itself, for content Uris that are not documents.
	 */
	public static String getRealPathFromURI_API11to18(Context context, Uri uri) {
		return getDataColumn(context, uri, null, null);
	}

	public static String getRealPathFromURI_BelowAPI11(Context context, Uri uri) {
		return getDataColumn(context, uri, null, null);
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, selection, selectionArgs, null);
		// The finally block closes the cursor however the read ends.
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
