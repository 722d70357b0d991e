package com.jallaren.mobilecircle.chatface;

import java.io.IOException;

import com.garnetor.mobiletool.ZipToFile;

/**
 * File helpers for downloaded chat packs.
 */
public class ChatFileUtils {

	/**
	 * Unpacks a downloaded zip into folderPath; returns false when the archive could not be read.
	 */
	public static boolean upZipFile(String zipFile, String folderPath) {
		try {
			ZipToFile.upZipFile(zipFile, folderPath);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
