/*
 * Stand-in for the app's server, which can't be had here: a small HTTP server on the JDK's
 * com.sun.net.httpserver, bound to 127.0.0.1. Under /qs it does the work the app expects from
 * what it is sent: it stores uploaded images and voice clips, keeps uploaded contacts, makes
 * WeChat pay orders, and serves the files in its folder. It also answers POST /7/find, the
 * data service query that WebHttpTest sends.
 * Start: java -cp <classes and jars> appserver.AppServer <port> <folder>; the app then follows
 * it once its "server_ip" setting is 127.0.0.1:<port>.
 */
package appserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServer {
	private final HttpServer server;
	private final File folder;
	/** The contacts uploaded so far, as JSON objects. */
	public final List<Object> contacts = Collections.synchronizedList(new ArrayList<Object>());
	/** The order ids that pay orders were made for. */
	public final List<String> orders = Collections.synchronizedList(new ArrayList<String>());

	public AppServer(int port, File folder) throws IOException {
		this.folder = folder;
		folder.mkdirs();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/qs/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					handleQs(exchange);
				} catch (RuntimeException e) {
					reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				}
			}
		});
		server.createContext("/7/find", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				handleFind(exchange);
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + getPort() + "/qs";
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		AppServer server = new AppServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("app server stand-in on " + server.getUrl());
	}

	private void handleQs(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/qs/".length());
		byte[] body = readAll(exchange.getRequestBody());
		JSONObject answer = new JSONObject();
		if ("uploadTaskImg.do".equals(name) || "uploadTaskVideo.do".equals(name)) {
			Map<String, Part> parts = parseMultipart(exchange.getRequestHeaders().getFirst("Content-Type"), body);
			Part file = parts.get("file");
			if (file == null || file.filename == null) {
				answer.put("type", "0");
				answer.put("msg", "no file was sent");
			} else {
				String stored = UUID.randomUUID() + "-" + new File(file.filename).getName();
				Files.write(new File(folder, stored).toPath(), file.data);
				answer.put("type", "1");
				answer.put("data", getUrl() + "/" + stored);
				if (parts.containsKey("voicelength")) {
					answer.put("voicelength", new String(parts.get("voicelength").data, StandardCharsets.UTF_8));
				}
			}
		} else if ("uploadContacts.do".equals(name)) {
			List<Object> got = JSON.parseArray(parseForm(body).get("contacts"));
			int count = got == null ? 0 : got.size();
			if (got != null) {
				contacts.addAll(got);
			}
			answer.put("type", "1");
			answer.put("msg", String.valueOf(count));
		} else if ("wx/munifiedOrder.do".equals(name)) {
			Map<String, String> form = parseForm(body);
			String orderid = form.get("orderid");
			if (orderid == null || orderid.trim().isEmpty()) {
				answer.put("type", "0");
				answer.put("msg", "订单号为空");
			} else {
				orders.add(orderid);
				JSONObject data = new JSONObject();
				data.put("prepayId", "wx" + md5(orderid + form.get("userid") + form.get("plattype")).substring(0, 24));
				data.put("nonceStr", UUID.randomUUID().toString().replace("-", ""));
				data.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
				data.put("sign", md5("nonceStr=" + data.getString("nonceStr") + "&prepayId="
						+ data.getString("prepayId") + "&timeStamp=" + data.getString("timeStamp")).toUpperCase());
				answer.put("type", "1");
				answer.put("msg", "order " + orderid + " made");
				answer.put("data", data);
			}
		} else {
			File file = new File(folder, name);
			if (!"GET".equals(exchange.getRequestMethod()) || name.contains("..") || !file.isFile()) {
				reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				reply(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
			}
			return;
		}
		reply(exchange, 200, "application/json;charset=UTF-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The data service's query of WebHttpTest: refused without an app key; else the class, skip
	 * and limit it read, and the objects of that class that it holds (none).
	 */
	private void handleFind(HttpExchange exchange) throws IOException {
		// Any value of the key passes here; the data service itself rejects keys it doesn't know.
		if (exchange.getRequestHeaders().getFirst("X-Bmob-App-Key") == null) {
			reply(exchange, 401, "application/json", "{\"code\":401,\"error\":\"unauthorized\"}".getBytes(StandardCharsets.UTF_8));
			return;
		}
		JSONObject query = JSON.parseObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
		JSONObject data = query.getJSONObject("data");
		JSONObject answer = new JSONObject();
		answer.put("c", query.getString("c"));
		answer.put("skip", data.getInteger("skip"));
		answer.put("limit", data.getInteger("limit"));
		// Always empty here, whatever the class, skip and limit; the data service answers with the
		// stored objects that match.
		answer.put("results", new ArrayList<Object>());
		reply(exchange, 200, "application/json;charset=UTF-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	static Map<String, String> parseForm(byte[] body) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	static class Part {
		String filename;
		byte[] data;
	}

	/** The parts of a multipart/form-data body by name. */
	static Map<String, Part> parseMultipart(String contentType, byte[] body) {
		Map<String, Part> parts = new HashMap<String, Part>();
		int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (b < 0) {
			return parts;
		}
		String boundary = contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
		byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		// The first delimiter has no CRLF before it: search from a virtual CRLF.
		byte[] data = new byte[body.length + 2];
		data[0] = '\r';
		data[1] = '\n';
		System.arraycopy(body, 0, data, 2, body.length);
		int start = indexOf(data, delimiter, 0);
		while (start >= 0) {
			int headersStart = start + delimiter.length + 2;
			int next = indexOf(data, delimiter, headersStart);
			if (next < 0) {
				break;
			}
			int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
			String headers = new String(data, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
			Part part = new Part();
			part.filename = param(headers, "filename");
			part.data = Arrays.copyOfRange(data, headersEnd + 4, next);
			parts.put(param(headers, "name"), part);
			start = next;
		}
		return parts;
	}

	private static String param(String headers, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", x));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
