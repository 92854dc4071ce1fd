/*
 * Collects .mp4 videos into a caller-supplied list of VideoInfo objects in two ways. getVideoFile
 * walks a directory tree synchronously, using getVideoThumbnail for each match. getVideoList
 * queries the MediaStore on a new thread, fills the list from that thread and then posts message 1
 * carrying the same list to the given Handler.
 */
package com.valritia.productions.gardenworld.maa.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.valritia.productions.gardenworld.maa.entity.VideoInfo;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

public class VideoListUtil {

	/**
	 * getVideoList reads these columns by position 0 to 3, so their order must match.
	 */
	public static String[] progress = new String[] {
			MediaStore.Video.VideoColumns.DISPLAY_NAME,
			MediaStore.Video.VideoColumns.SIZE,
			MediaStore.Video.VideoColumns.DURATION,
			MediaStore.Video.VideoColumns.DATA };

	public static void getVideoFile(final List<VideoInfo> list, File file) {
		// The filter is used as a visitor: matches are added to list inside accept, and the array
		// listFiles returns is ignored.
		file.listFiles(new FileFilter() {
			@Override
			public boolean accept(File child) {

				String name = child.getName();
				// The extension starts at the last dot, so "a.b.mp4" yields ".mp4". Directories
				// are always searched, whatever their names.
				int i = name.lastIndexOf('.');
				if (i != -1 && !child.isDirectory()) {
					if (name.substring(i).equalsIgnoreCase(".mp4")) {
						VideoInfo fb = new VideoInfo();
						fb.setDisplayName(child.getName());//获取视频文件名
						fb.setPath(child.getAbsolutePath());//获取视频路径
						fb.setBitmap(getVideoThumbnail(child.getAbsolutePath()));
						list.add(fb);
						return true;
					}
				} else if (child.isDirectory()) {
					// 目录继续递归查找
					getVideoFile(list, child);
				}
				return false;
			}
		});
	}

	/**
	 * Returns null when the retriever cannot read the file; the retriever is released in every
	 * case.
	 */
	public static Bitmap getVideoThumbnail(String filePath) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(filePath);
			bitmap = retriever.getFrameAtTime();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	public static void getVideoList(final Context context, final List<VideoInfo> mGruopList,
			final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				ContentResolver conResolver = context.getContentResolver();
				Cursor c = conResolver
						.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
								progress, null, null, null);
				try {
				while (c.moveToNext()) {
					String videoname = c.getString(0);
					c.getLong(1);
					c.getLong(2);
					String videopath = c.getString(3);
					// A thumbnail is made for every row before the extension check, so rows that
					// aren't .mp4 still cost a decode.
					final Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videopath, MediaStore.Images.Thumbnails.MINI_KIND );
					// Unlike getVideoFile, this match is case-sensitive: "clip.MP4" is skipped
					// here but accepted there. Rows whose thumbnail is null are also skipped.
					if (".mp4".equals( videopath.substring( videopath.length()-4,  videopath.length())) && bitmap!=null) {
							new VideoInfo();
							VideoInfo v = new VideoInfo();
							v.setDisplayName(videoname);//获取视频文件名
							v.setPath(videopath);//获取视频路径
							v.setBitmap(bitmap);
						mGruopList.add(v);
					}
				}
				} finally {
					// The cursor is closed even if a row throws; the message is then not sent.
					c.close();
				}
				Message msg = new Message();
				msg.what = 1;
				msg.obj = mGruopList;
				handler.sendMessage(msg);
			}
		}.start();
	}

}
