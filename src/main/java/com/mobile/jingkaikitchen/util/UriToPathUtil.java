/*
 * Turns an image Uri into a file system path according to the Uri's kind. Document Uris are split
 * by provider authority: external-storage documents map onto the primary storage directory,
 * downloads are resolved through the public downloads table, and media documents are looked up by
 * id in the matching MediaStore table. Plain content Uris are queried directly and file Uris
 * return their path; everything else, including document Uris from other providers or other
 * volumes, yields null. All queries go through getDataColumn, which reads the data column of the
 * first row.
 */
package com.mobile.jingkaikitchen.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 由图片 Uri 得到文件的绝对路径
 */
public class UriToPathUtil {

    public static String getImageAbsolutePath(Context context, Uri uri) {
        // Null input gives null instead of an exception.
        if (context == null || uri == null) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // Document ids here have the form volume:path; only the primary volume is mapped,
                // so an id on any other volume falls through to null.
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                try {
                    // The downloads document id has to be numeric; it becomes the row id appended
                    // to the public downloads Uri.
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    // A non-numeric id cannot name a row, so no path is returned.
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // Media ids have the form type:row id; the prefix picks the table, and images is
                // used for any prefix other than video or audio.
                String[] split = docId.split(":");
                Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                return getDataColumn(context, contentUri, MediaStore.Images.Media._ID + "=?",
                        new String[]{split.length > 1 ? split[1] : ""});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Content Uris from any other provider are asked for their data column directly; a
            // provider that fails the query ends up in the catch and yields null.
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.Images.Media.DATA;
        Cursor cursor = null;
        try {
            // Projects only the data column and passes the selection and its arguments through
            // unchanged.
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            // A null cursor and an empty result both lead to null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (RuntimeException e) {
            L.e("getDataColumn failed: " + e.getMessage());
        } finally {
            // The cursor is closed on every path, including the early return inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
