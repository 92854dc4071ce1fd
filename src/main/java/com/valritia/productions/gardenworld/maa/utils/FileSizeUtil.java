package com.valritia.productions.gardenworld.maa.utils;

import java.io.File;

/**
 * 文件大小
 */
public class FileSizeUtil {

	/**
	 * 取文件或文件夹的大小（字节）：a directory counts all files under it; a path that does not
	 * exist gives 0.
	 */
	public static long getAutoFile(String filePath) {
		File file = new File(filePath);
		if (file.isDirectory()) {
			return getFileSizes(file);
		}
		return file.length();
	}

	private static long getFileSizes(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					size += getFileSizes(f);
				} else {
					size += f.length();
				}
			}
		}
		return size;
	}
}
