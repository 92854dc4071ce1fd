/*
 * Resolves a picked video's Uri to a filesystem path. getPath branches first on the scheme and
 * then, for document Uris, on the provider authority. The downloads, media and plain content
 * branches all end in getDataColumn, which reads the _data column of the first matching row.
 */
package com.valritia.productions.gardenworld.maa.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 把系统选择器（Intent.ACTION_GET_CONTENT）返回的视频 Uri 换成本地文件路径。
 * file:// 直接取路径；媒体库文档、外部存储文档、下载文档和普通 content:// 从媒体库的 _data 列查出路径。
 * 查不到时返回 null。
 */
public class VideoPath {

	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		// Document Uris also use the content scheme, so they must be tested first, because their
		// document id has to be decoded per provider.
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			String authority = uri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority)) {
				// 形如 "primary:DCIM/Camera/a.mp4"
				String[] split = docId.split(":");
				// A docId without ":" gives a one-element array, which fails the length check;
				// volumes other than primary, such as SD cards, give null.
				if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
				return null;
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				// Ids such as "raw:/storage/emulated/0/Download/a.mp4" already carry the path, so
				// only the four characters of "raw:" are cut off.
				if (docId.startsWith("raw:")) {
					return docId.substring(4);
				}
				Uri contentUri;
				try {
					contentUri = ContentUris.withAppendedId(
							Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
				} catch (NumberFormatException e) {
					// An id that is not a number cannot be appended as a row id.
					return null;
				}
				return getDataColumn(context, contentUri, null, null);
			} else if ("com.android.providers.media.documents".equals(authority)) {
				// 形如 "video:1234"
				String[] split = docId.split(":");
				Uri contentUri;
				// Any type other than image or audio, including video, is looked up in the video
				// table.
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				} else {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				}
				// The last part after ":" is the row id, passed as a bound argument to "_id=?".
				return getDataColumn(context, contentUri, "_id=?", new String[]{split[split.length - 1]});
			}
			return null;
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		String column = MediaStore.Video.Media.DATA;
		try {
			// Only "_data" is requested; the image and audio tables use the same column name.
			cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(column));
			}
		} finally {
			// The finally block closes the cursor even when getColumnIndexOrThrow throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
