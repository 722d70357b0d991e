// Stand-in for the IM service SDK's (com.xiaomi.mimc) user connection. Messages go through the
// app's stand-in server (com.jallaren.stubserver, paths /api/mimc/...): a send is stored there for
// the receiver, and a signed-in user's client pulls what waits for it every POLL_INTERVAL ms and
// hands it to the registered MIMCMessageHandler on the client's own thread, as the SDK does.
package com.xiaomi.mimc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MIMCUser {

	/** Where the IM calls of the stand-in server answer. */
	static final String SERVER = "http://api.launcher.example/api/mimc/";
	/** How often a signed-in client asks for waiting messages. */
	public static final long POLL_INTERVAL = 300;

	private final long appId;
	private final String appAccount;
	private final String resource;
	private MIMCTokenFetcher tokenFetcher;
	private MIMCOnlineStatusListener statusListener;
	private MIMCMessageHandler messageHandler;
	private volatile boolean online;
	private volatile Thread poller;
	private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "mimc-send");
		t.setDaemon(true);
		return t;
	});

	private MIMCUser(long appId, String appAccount, String resource) {
		this.appId = appId;
		this.appAccount = appAccount;
		this.resource = resource;
	}

	public static MIMCUser newInstance(long appId, String appAccount, String cachePath) {
		return newInstance(appId, appAccount, "", cachePath);
	}

	public static MIMCUser newInstance(long appId, String appAccount, String resource, String cachePath) {
		if (appAccount == null || appAccount.isEmpty())
			return null;
		return new MIMCUser(appId, appAccount, resource == null ? "" : resource);
	}

	public long getAppId() {
		return appId;
	}

	public String getAppAccount() {
		return appAccount;
	}

	public String getResource() {
		return resource;
	}

	public boolean isOnline() {
		return online;
	}

	public void registerTokenFetcher(MIMCTokenFetcher fetcher) {
		this.tokenFetcher = fetcher;
	}

	public void registerOnlineStatusListener(MIMCOnlineStatusListener listener) {
		this.statusListener = listener;
	}

	public void registerMessageHandler(MIMCMessageHandler handler) {
		this.messageHandler = handler;
	}

	/** Signs in (asking the token fetcher first, when one is set) and starts receiving. */
	public boolean login() {
		if (online)
			return true;
		new Thread(() -> {
			String reason = null;
			try {
				if (tokenFetcher != null && tokenFetcher.fetchToken() == null)
					reason = "no token";
				else {
					String answer = call("Online.aspx", "Account", appAccount, "Online", "1");
					if (!answer.startsWith("ok"))
						reason = field(answer, 1);
				}
			} catch (Exception e) {
				reason = String.valueOf(e.getMessage());
			}
			online = reason == null;
			if (online)
				startPolling();
			if (statusListener != null)
				statusListener.statusChange(online ? MIMCConstant.OnlineStatus.ONLINE : MIMCConstant.OnlineStatus.OFFLINE,
						online ? "" : "login", online ? "" : reason, online ? "" : reason);
		}, "mimc-login").start();
		return true;
	}

	/** Signs out and stops receiving. */
	public boolean logout() {
		if (!online)
			return true;
		online = false;
		poller = null;
		sender.execute(() -> {
			try {
				call("Online.aspx", "Account", appAccount, "Online", "0");
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (statusListener != null)
				statusListener.statusChange(MIMCConstant.OnlineStatus.OFFLINE, "logout", "", "");
		});
		return true;
	}

	public void destroy() {
		logout();
		sender.shutdown();
	}

	public String sendMessage(String toAppAccount, byte[] payload) {
		return sendMessage(toAppAccount, payload, "");
	}

	/** Sends to one account; returns the packet id, or null when signed out. */
	public String sendMessage(final String toAppAccount, final byte[] payload, final String bizType) {
		if (!online)
			return null;
		final String packetId = UUID.randomUUID().toString();
		sender.execute(() -> {
			MIMCMessage msg = new MIMCMessage(packetId, 0, appAccount, resource, toAppAccount, payload,
					System.currentTimeMillis(), bizType);
			try {
				String answer = call("Send.aspx", "From", appAccount, "To", toAppAccount, "PacketId", packetId,
						"BizType", bizType, "Payload", Base64.getEncoder().encodeToString(payload));
				ack(packetId, answer, msg, null);
			} catch (IOException e) {
				if (messageHandler != null)
					messageHandler.handleSendMessageTimeout(msg);
			}
		});
		return packetId;
	}

	public String sendGroupMessage(long topicId, byte[] payload) {
		return sendGroupMessage(topicId, payload, "");
	}

	/** Sends to every other member of the group; returns the packet id, or null when signed out. */
	public String sendGroupMessage(final long topicId, final byte[] payload, final String bizType) {
		if (!online)
			return null;
		final String packetId = UUID.randomUUID().toString();
		sender.execute(() -> {
			MIMCGroupMessage msg = new MIMCGroupMessage(packetId, 0, appAccount, resource, topicId, payload,
					System.currentTimeMillis(), bizType);
			try {
				String answer = call("SendGroup.aspx", "From", appAccount, "TopicId", String.valueOf(topicId),
						"PacketId", packetId, "BizType", bizType, "Payload", Base64.getEncoder().encodeToString(payload));
				ack(packetId, answer, null, msg);
			} catch (IOException e) {
				if (messageHandler != null)
					messageHandler.handleSendGroupMessageTimeout(msg);
			}
		});
		return packetId;
	}

	private void ack(String packetId, String answer, MIMCMessage msg, MIMCGroupMessage groupMsg) {
		if (messageHandler == null)
			return;
		if (answer.startsWith("ok")) {
			messageHandler.handleServerAck(new MIMCServerAck(packetId, toLong(field(answer, 1)),
					toLong(field(answer, 2)), 0, ""));
		} else {
			messageHandler.handleServerAck(new MIMCServerAck(packetId, 0, System.currentTimeMillis(), 1,
					field(answer, 1)));
		}
	}

	private void startPolling() {
		Thread t = new Thread(this::pollLoop, "mimc-receive");
		t.setDaemon(true);
		poller = t;
		t.start();
	}

	private void pollLoop() {
		Thread self = Thread.currentThread();
		while (online && poller == self) {
			try {
				receive(call("Pull.aspx", "Account", appAccount));
			} catch (IOException e) {
				// the server may be restarting; keep asking
			}
			try {
				Thread.sleep(POLL_INTERVAL);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private void receive(String answer) {
		List<MIMCMessage> single = new ArrayList<MIMCMessage>();
		List<MIMCGroupMessage> group = new ArrayList<MIMCGroupMessage>();
		for (String line : answer.split("\n")) {
			String[] f = line.split("\t", -1);
			if (f.length < 8)
				continue;
			byte[] payload = Base64.getDecoder().decode(f[7]);
			long topicId = toLong(f[4]);
			if (topicId == 0)
				single.add(new MIMCMessage(f[1], toLong(f[0]), f[2], "", f[3], payload, toLong(f[5]), f[6]));
			else
				group.add(new MIMCGroupMessage(f[1], toLong(f[0]), f[2], "", topicId, payload, toLong(f[5]), f[6]));
		}
		if (messageHandler != null) {
			if (!single.isEmpty())
				messageHandler.handleMessage(single);
			if (!group.isEmpty())
				messageHandler.handleGroupMessage(group);
		}
	}

	private static long toLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static String field(String answer, int i) {
		String[] f = answer.trim().split("\t");
		return i < f.length ? f[i] : "";
	}

	/** Posts the form to the stand-in server and returns the answer text. */
	private static String call(String path, String... kv) throws IOException {
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < kv.length; i += 2)
			form.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : form.entrySet()) {
			if (body.length() > 0)
				body.append('&');
			body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		byte[] data = body.toString().getBytes(StandardCharsets.UTF_8);
		HttpURLConnection conn = (HttpURLConnection) new URL(SERVER + path).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			if (conn.getResponseCode() != 200)
				throw new IOException("HTTP " + conn.getResponseCode());
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0)
				bos.write(buf, 0, n);
			in.close();
			return new String(bos.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			conn.disconnect();
		}
	}
}
