package com.jallaren.MobileTool;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Byte counts as text in B, KB, MB, GB or TB (1024 steps).
 */
public class MemoryStatus {

	public static String formatSize(long size) {
		return formatSize(size, 2);
	}

	/**
	 * decimals is the number of digits kept after the point, rounded half up; for example
	 * 1536 with 2 gives "1.50KB", and values under 1024 are plain bytes such as "512B".
	 */
	public static String formatSize(long size, int decimals) {
		String[] units = {"B", "KB", "MB", "GB", "TB"};
		if (size < 1024) {
			return size + units[0];
		}
		double value = size;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		BigDecimal bd = new BigDecimal(value).setScale(Math.max(0, decimals), RoundingMode.HALF_UP);
		return bd.toPlainString() + units[unit];
	}
}
