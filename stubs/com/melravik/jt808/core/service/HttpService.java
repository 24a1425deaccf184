// Stand-in for the JT808 platform's HTTP client service (not available): GET a URL and answer its body.
package com.melravik.jt808.core.service;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.springframework.stereotype.Component;

@Component
public class HttpService {

	public String get(String url) {
		try {
			// 参数中的JSON等非法字符按URI规则转义
			URL u = new URL(url);
			URI uri = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), u.getRef());
			HttpURLConnection conn = (HttpURLConnection) uri.toURL().openConnection();
			try (InputStream in = conn.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			} finally {
				conn.disconnect();
			}
		} catch (IOException | URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}
}
