// Part of the stand-in for the app's own server (see StubServer): the http port's front. Each connection
// carries one request: its request line gets its leading slashes folded to one ("//api/x" -> "/api/x"), the
// request and its answer are marked "Connection: close", and the rest passes through between the client and
// the JDK server as it is.
package com.jallaren.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

final class Front {

	private Front() {
	}

	/** Listens on the loopback port and passes each connection on to the server at {@code to}. */
	static ServerSocket listen(int port, InetSocketAddress to) throws IOException {
		ServerSocket ss = new ServerSocket();
		ss.setReuseAddress(true);
		ss.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		daemon(() -> {
			while (!ss.isClosed()) {
				try {
					Socket client = ss.accept();
					daemon(() -> pass(client, to));
				} catch (IOException e) {
					// closed by stop()
				}
			}
		});
		return ss;
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "stub-server-front");
		t.setDaemon(true);
		t.start();
	}

	private static void pass(Socket client, InetSocketAddress to) {
		try (Socket c = client; Socket server = new Socket(to.getAddress(), to.getPort())) {
			InputStream in = c.getInputStream();
			String head = readHead(in);
			if (head == null)
				return;
			OutputStream up = server.getOutputStream();
			up.write(closing(head.replaceFirst("^(\\S+ )/+", "$1/")));
			up.flush();
			daemon(() -> copy(in, up));
			// the answer says so too, so that the client doesn't keep the connection for another request
			InputStream down = server.getInputStream();
			String answer = readHead(down);
			if (answer == null)
				return;
			c.getOutputStream().write(closing(answer));
			copy(down, c.getOutputStream());
		} catch (IOException e) {
			// the client or the server went away
		}
	}

	/** The head with "Connection: close" in place of any Connection header, ended by the blank line. */
	private static byte[] closing(String head) {
		StringBuilder out = new StringBuilder();
		for (String line : head.split("\r\n"))
			if (!line.regionMatches(true, 0, "Connection:", 0, 11))
				out.append(line).append("\r\n");
		return out.append("Connection: close\r\n\r\n").toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	/** The first line and headers, up to the blank line (not included); null at the end of the stream. */
	private static String readHead(InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		int b, matched = 0;
		while (matched < 4 && (b = in.read()) != -1) {
			head.write(b);
			matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
		}
		if (matched < 4)
			return null;
		String s = head.toString(StandardCharsets.ISO_8859_1.name());
		return s.substring(0, s.length() - 4);
	}

	private static void copy(InputStream from, OutputStream to) {
		byte[] buf = new byte[8192];
		try {
			for (int n; (n = from.read(buf)) != -1;) {
				to.write(buf, 0, n);
				to.flush();
			}
		} catch (IOException e) {
			// one side closed
		}
	}
}
