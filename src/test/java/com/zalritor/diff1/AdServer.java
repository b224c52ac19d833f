package com.zalritor.diff1;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the ad servers: answers the loaders' own https URLs inside the JVM, with no
 * network. A host with no answer set is offline. Answers live in system properties, so every
 * Robolectric class loader sees the same ones.
 */
public class AdServer {
	private static final String KEY = "adserver.";

	public static void install() {
		if (System.getProperty(KEY + "installed") != null)
			return;
		System.setProperty(KEY + "installed", "true");
		URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL url) {
				return new URLConnection(url) {
					@Override
					public void connect() {
					}

					@Override
					public InputStream getInputStream() throws IOException {
						String body = System.getProperty(KEY + url.getHost());
						if (body == null)
							throw new IOException("offline: " + url.getHost());
						return new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8));
					}
				};
			}
		});
	}

	/** The cross list server answers this body. */
	public static void crossList(String body) {
		System.setProperty(KEY + "crossads.example", body);
	}

	/** The ad settings server answers this body. */
	public static void settings(String body) {
		System.setProperty(KEY + "ads-config.example", body);
	}

	public static void clear() {
		System.clearProperty(KEY + "crossads.example");
		System.clearProperty(KEY + "ads-config.example");
	}
}
