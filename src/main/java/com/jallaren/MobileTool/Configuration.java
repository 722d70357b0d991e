/*
 * Keeps one Properties file in memory. The constructor loads it from the given path, getValue and
 * setValue work on the loaded pairs, and saveFile writes every pair back to that same path.
 */
package com.jallaren.MobileTool;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class Configuration {

	/**
	 * Each Configuration instance holds its own Properties object, so it reads and writes only the
	 * keys of its own file.
	 */
	private Properties config = new Properties();
	private String fn = "";

	public Configuration(String fn) {

		// A missing or unreadable file is ignored, which leaves the object empty, so getValue
		// returns null or the given default.
		try {
			this.fn = fn;
			FileInputStream fin = new FileInputStream(fn);

			config.load(fin);
		} catch (Exception e) {
		}
	}

	public String getValue(String itemName) {
		return config.getProperty(itemName);
	}

	public String getValue(String itemName,String defualtVal) {
		return config.getProperty(itemName,defualtVal);
	}
	
	public void setValue(String itemName, String value) {
		config.setProperty(itemName, value);
	}

	public void saveFile(String description) {

		try {
			FileOutputStream fout = new FileOutputStream(fn);
			config.store(fout, description);
			fout.close();
		} catch (IOException e) {
		}
	}

	public void saveFile() {
		if (fn.length() != 0)
			saveFile("");
	}

}
