package com.jallaren.MobileTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Zips files and folders for the file explorer, and unzips archives into a folder.
 */
public class CompressFile {

	/**
	 * Writes the files (folders with everything in them) into the zip, under a top folder named
	 * path; an empty path puts them at the archive's root.
	 */
	public static void ZipFiles(File zip, String path, File... srcFiles) throws IOException {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		try {
			String prefix = path == null ? "" : path.replace('\\', '/');
			if (prefix.length() > 0 && !prefix.endsWith("/")) {
				prefix += "/";
			}
			for (File f : srcFiles) {
				addEntry(out, prefix, f, zip);
			}
		} finally {
			out.close();
		}
	}

	private static void addEntry(ZipOutputStream out, String prefix, File src, File zip) throws IOException {
		// The archive being written may sit inside a folder that is being zipped.
		if (src.getCanonicalPath().equals(zip.getCanonicalPath())) return;
		if (src.isDirectory()) {
			String dir = prefix + src.getName() + "/";
			out.putNextEntry(new ZipEntry(dir));
			out.closeEntry();
			File[] children = src.listFiles();
			if (children != null) {
				for (File child : children) {
					addEntry(out, dir, child, zip);
				}
			}
			return;
		}
		InputStream in = new FileInputStream(src);
		try {
			out.putNextEntry(new ZipEntry(prefix + src.getName()));
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			out.closeEntry();
		} finally {
			in.close();
		}
	}

	/**
	 * Extracts every entry under descDir, creating folders as needed. An entry whose path would
	 * land outside descDir stops the extraction with an IOException.
	 */
	public static void unZipFiles(File zipFile, String descDir) throws IOException {
		File base = new File(descDir).getCanonicalFile();
		if (!base.exists()) {
			base.mkdirs();
		}
		String prefix = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
		ZipFile zip = new ZipFile(zipFile);
		try {
			byte[] buffer = new byte[8192];
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(base, entry.getName()).getCanonicalFile();
				if (!target.equals(base) && !target.getPath().startsWith(prefix)) {
					throw new IOException("Zip entry outside the target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				File parent = target.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				InputStream in = zip.getInputStream(entry);
				OutputStream out = new FileOutputStream(target);
				try {
					int len;
					while ((len = in.read(buffer)) > 0) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
					out.close();
				}
			}
		} finally {
			zip.close();
		}
	}
}
