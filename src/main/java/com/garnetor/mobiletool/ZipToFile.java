package com.garnetor.mobiletool;

import com.github.junrar.Junrar;
import com.github.junrar.exception.RarException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts downloaded archives (zip, rar) into a folder, keeping their folder structure and
 * overwriting files that are already there.
 */
public class ZipToFile {

	/**
	 * An entry whose path would land outside folderPath (for example through "../") stops the
	 * extraction with an IOException; entries before it stay extracted.
	 */
	public static void upZipFile(String zipFile, String folderPath) throws IOException {
		File base = new File(folderPath);
		if (!base.exists()) {
			base.mkdirs();
		}
		ZipFile zf = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zf.entries();
			byte[] buffer = new byte[8192];
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = targetOf(base, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				File parent = target.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				InputStream in = zf.getInputStream(entry);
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
			zf.close();
		}
	}

	/**
	 * Extracts a RAR archive; the folder is created when missing.
	 */
	public static void unRarFile(String rarFile, String folderPath) throws IOException, RarException {
		File dest = new File(folderPath);
		if (!dest.exists()) {
			dest.mkdirs();
		}
		Junrar.extract(new File(rarFile), dest);
	}

	private static File targetOf(File base, String name) throws IOException {
		File canonicalBase = base.getCanonicalFile();
		File target = new File(canonicalBase, name).getCanonicalFile();
		String prefix = canonicalBase.getPath().endsWith(File.separator)
				? canonicalBase.getPath() : canonicalBase.getPath() + File.separator;
		if (!target.equals(canonicalBase) && !target.getPath().startsWith(prefix)) {
			throw new IOException("Zip entry outside the target folder: " + name);
		}
		return target;
	}
}
