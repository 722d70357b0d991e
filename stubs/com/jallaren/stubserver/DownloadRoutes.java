// Stand-in for the app's own server: files that the download manager fetches. /download/file.aspx
// answers a file of the requested length (size=N bytes, a repeating a..z pattern, so a test can
// check what arrived); the name parameter only gives the address the file name that the app's
// download code reads from its end (e.g. ...&name=pic.jpg). A missing or bad size is an error (500).
package com.jallaren.stubserver;

import com.jallaren.stubserver.StubServer.Request;

final class DownloadRoutes {

	private DownloadRoutes() {
	}

	static void register() {
		StubServer.route("/download/file.aspx", DownloadRoutes::file);
	}

	/** The first n bytes of the pattern abc...zabc... */
	static String content(int n) {
		StringBuilder sb = new StringBuilder(n);
		for (int i = 0; i < n; i++)
			sb.append((char) ('a' + i % 26));
		return sb.toString();
	}

	static String file(Request r) {
		int n = r.getInt("size", -1);
		if (n <= 0)
			throw new IllegalArgumentException("size=" + r.get("size"));
		return content(n);
	}
}
