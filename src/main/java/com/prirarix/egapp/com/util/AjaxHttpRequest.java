/*
 * Runs one HTTP exchange in the order open, any setRequestHeader calls, then send, and keeps the
 * method, URL, headers and response text in fields that each call fills for the next. Every state
 * change goes through changeState, so the listener sees 1 from open and then 2, 3 and 4 from send,
 * and it can read readyState and responseText back through the getters.
 */
package com.prirarix.egapp.com.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An XMLHttpRequest over HttpURLConnection: open, setRequestHeader, send, and a listener called at
 * each change of the ready state (4 once the response is complete). The response text is the body
 * whatever the HTTP status; send throws IOException only when the connection itself fails.
 */
public class AjaxHttpRequest {

	public interface ReadyStateChangeListener {
		void onReadyStateChange();
	}

	/**
	 * Insertion order is kept, so headers go out in the order they were set; open never clears
	 * this map, so a reused instance sends the earlier headers too.
	 */
	private final Map<String, String> requestHeaders = new LinkedHashMap<String, String>();
	private ReadyStateChangeListener listener;
	private int readyState = 0;
	private String method;
	private URL url;
	private String responseText;

	public void setReadyStateChangeListener(ReadyStateChangeListener listener) {
		this.listener = listener;
	}

	public void setRequestHeader(String name, String value) {
		requestHeaders.put(name, value);
	}

	public int getReadyState() {
		return readyState;
	}

	public String getResponseText() {
		return responseText;
	}

	public void open(String method, String url, boolean async) throws IOException {
		this.method = method;
		this.url = new URL(url);
		// Cleared so that a listener called at state 1 sees no text left from an earlier request.
		this.responseText = null;
		changeState(1);
	}

	/**
	 * Sends the body (null for none) and returns once the response is complete: both callers open
	 * with async=false, and an async open runs the same way.
	 */
	public void send(String content) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setRequestMethod(method);
			for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
			if (content != null) {
				// setDoOutput has to come before getOutputStream, or the connection refuses to
				// open a body stream.
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(content.getBytes("UTF-8"));
				out.close();
			}
			// This call sends the request and reads the status; a connection failure throws here,
			// finally still disconnects, and changeState(4) is skipped, so the listener never sees
			// 4 for a failed send.
			int status = conn.getResponseCode();
			changeState(2);
			// getInputStream throws for statuses of 400 and above, so an error body is read from
			// getErrorStream, which can be null when there is no body; responseText is then an
			// empty string.
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			changeState(3);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4 * 1024];
				int n;
				while ((n = in.read(buffer)) != -1) {
					body.write(buffer, 0, n);
				}
				in.close();
			}
			responseText = body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
		// Placed after finally so that state 4 is reached only once the whole body has been read
		// into responseText.
		changeState(4);
	}

	private void changeState(int state) {
		readyState = state;
		if (listener != null) {
			listener.onReadyStateChange();
		}
	}
}
