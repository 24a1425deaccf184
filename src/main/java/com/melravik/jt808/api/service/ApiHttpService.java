/*
 * Runs an embedded JDK HTTP server on api.port that sends every /api request to the injected IApi
 * bean whose code matches apicode. handle gathers query and POST body parameters into one map,
 * adds the client address, and passes it to call, which checks lingxtoken for AbstractAuthApi
 * beans, invokes the API and wraps failures; the resulting map is written back as JSON.
 */
package com.melravik.jt808.api.service;

import com.alibaba.fastjson.JSON;
import com.melravik.jt808.core.IJT808ThreadService;
import com.melravik.utils.TokenUtils;
import com.melravik.web.api.IApi;
import com.melravik.web.api.impl.AbstractAuthApi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * HTTP接口服务：/api?apicode=接口编号&参数...，返回JSON
 */
@Component
public class ApiHttpService implements IJT808ThreadService, Runnable {
	private final static Logger logger = LoggerFactory.getLogger(ApiHttpService.class);
	@Autowired
	private List<IApi> apis;
	@Value("${api.port}")
	private int port;

	@Override
	public String getName() {
		return "HTTP接口服务";
	}

	@Override
	public int getThreadNum() {
		// One thread is enough because run returns right after start; requests are served by the
		// server's cached pool.
		return 1;
	}

	@Override
	public void run() {
		try {
			// Backlog 0 lets the system choose its default queue length.
			HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
			server.createContext("/api", this::handle);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
			logger.info("HTTP接口服务已启动，端口：" + port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, Object> params = new HashMap<String, Object>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
			// The body is parsed after the query, so a name present in both keeps the body value.
			parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
		}
		String ip = exchange.getRequestHeaders().getFirst("X-Real-IP");
		// Set after parsing, so the proxy header or socket address replaces any X-Real-IP sent as
		// a parameter.
		params.put("X-Real-IP", ip != null ? ip : exchange.getRemoteAddress().getAddress().getHostAddress());
		byte[] body = JSON.toJSONString(call(params)).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		// Status is 200 even for failed calls, which are marked by -1 in the returned map.
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private Map<String, Object> call(Map<String, Object> params) {
		String apicode = IApi.getParamString(params, "apicode", "");
		// The first bean in injection order whose code, as a string, equals apicode is used.
		for (IApi api : apis) {
			if (!String.valueOf(api.getApiCode()).equals(apicode)) {
				continue;
			}
			// A missing lingxtoken is checked as an empty string; null token data rejects the call
			// before logging or invoking.
			if (api instanceof AbstractAuthApi
					&& TokenUtils.getTokenData(IApi.getParamString(params, "lingxtoken", "")) == null) {
				return IApi.getRetMap(-1, "操作失败，TOKEN无效或已过期！");
			}
			if (api.isLog()) {
				logger.info(apicode + " " + api.getApiName() + " " + params);
			}
			try {
				return api.api(params);
			} catch (Exception e) {
				logger.error(apicode + " " + api.getApiName(), e);
				// Any exception becomes a -1 reply carrying its message, so a response is still
				// sent.
				return IApi.getRetMap(-1, "操作失败，" + e.getMessage());
			}
		}
		return IApi.getRetMap(-1, "接口不存在：" + apicode);
	}

	private static void parse(String query, Map<String, Object> params) {
		if (query == null || query.isEmpty()) {
			return;
		}
		// A pair without = gets an empty value, and a repeated name keeps its last value.
		for (String pair : query.split("&")) {
			int i = pair.indexOf('=');
			String name = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
			params.put(name, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
	}
}
