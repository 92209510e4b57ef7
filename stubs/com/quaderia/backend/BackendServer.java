/*
 * Splits data/backend.txt once into sections named after each "== " line, then answers each
 * request by the last path segment, after recording its POST body or raw query. Promotions join
 * their "settings <bp>" section or the default one, with ${BASE} and ${EXPIRES} filled per
 * response. Tracking ids posted to promo_present come back as read in recommended_apps_badge.
 */
package com.quaderia.backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the promotion backend (the SDK's core and analytics hosts) and the app's caption
 * and image upload server: a loopback HTTP server that works from data/backend.txt beside it.
 */
public class BackendServer {

	static final File DATA = new File("stubs/com/quaderia/backend/data");
	static final String APP = "idcapthat2", SECRET = "idcapthat2-secret";

	private final HttpServer server;
	private final Map<String, String> sections = new LinkedHashMap<String, String>();
	private final String dataHash;
	private final Map<String, List<String>> requests = new ConcurrentHashMap<String, List<String>>();
	private final Set<String> presented = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();

	private BackendServer(int port) throws IOException {
		String data = new String(Files.readAllBytes(new File(DATA, "backend.txt").toPath()), StandardCharsets.UTF_8);
		dataHash = Integer.toHexString(data.hashCode());
		String key = null;
		for (String line : data.split("\r?\n")) {
			if (line.startsWith("== ")) {
				sections.put(key = line.substring(3).trim(), "");
			} else if (key != null) {
				sections.put(key, sections.get(key) + line + "\n");
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static BackendServer start() throws IOException {
		return new BackendServer(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	String getBase() {
		return "http://127.0.0.1:" + getPort();
	}

	public String getCoreUrl() {
		return getBase() + "/rest/v2/core";
	}

	public String getAnalyticsUrl() {
		return getBase() + "/rest/v2/analytics";
	}

	public String getCaptionsUrl() {
		return getBase() + "/rest/v1/public/idcapthat/captions";
	}

	public String getImageUploadUrl() {
		return getBase() + "/rest/v1/ict-device/image";
	}

	/** What came to an endpoint (last path segment), in order: POST bodies, GET queries ("" if none). */
	public List<String> getRequests(String endpoint) {
		List<String> list = requests.get(endpoint);
		return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		String query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
		Headers headers = ex.getRequestHeaders();
		String type = headers.getFirst("Content-Type");
		byte[] in = readAll(ex.getRequestBody());
		// Image uploads are kept byte for byte (ISO-8859-1); JSON bodies are UTF-8.
		String body = new String(in, type != null && type.startsWith("image/") ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
		boolean post = "POST".equals(ex.getRequestMethod());
		requests.computeIfAbsent(name, k -> new CopyOnWriteArrayList<String>()).add(post ? body : query);
		switch (name) {
		case "app_start":
			if (!APP.equals(headers.getFirst("X-Quaderia-App")) || !SECRET.equals(headers.getFirst("X-Quaderia-Secret"))) {
				send(ex, 401, "{\"code\":401}");
				break;
			}
			String idid = string(body, "idid"), hash = string(body, "cacheHash");
			send(ex, 200, "{\"idid\":" + quote(idid != null ? idid : UUID.randomUUID().toString()) + ",\"cacheHash\":" + quote(dataHash)
					+ ",\"cacheFlush\":" + (hash != null && !hash.equals(dataHash)) + "}");
			break;
		case "load_multi_promotion":
			List<String> wanted = post ? strings(body, "breakpoints") : null;
			StringBuilder out = new StringBuilder();
			for (String section : sections.keySet()) {
				String bp = section.startsWith("promotion ") ? section.substring(10) : null;
				if (bp != null && (wanted == null || wanted.contains(bp))) {
					out.append(out.length() == 0 ? "" : ",").append(quote(bp)).append(':').append(breakpoint(bp, sections.get(section)));
				}
			}
			send(ex, 200, "{\"breakpoints\":{" + out + "}}");
			break;
		case "load_promotion":
			String bp = param(query, "breakpoint"), page = sections.get("page " + bp + " " + param(query, "cursor"));
			send(ex, page == null ? 204 : 200, page == null ? null : breakpoint(bp, page));
			break;
		case "promo_present":
			presented.addAll(strings(body, "trackingList"));
			sendBytes(ex, 204, null);
			break;
		case "promo_click":
		case "register_push":
		case "package":
			sendBytes(ex, 204, null);
			break;
		case "recommended_apps_badge":
			StringBuilder read = new StringBuilder();
			for (String tracking : strings(body, "trackingList")) {
				if (presented.contains(tracking)) {
					read.append(read.length() == 0 ? "" : ",").append(quote(tracking)).append(":true");
				}
			}
			send(ex, 200, "{\"badge\":" + sections.get("badge").trim() + ",\"readMap\":{" + read + "}}");
			break;
		case "captions":
			send(ex, 200, captions(Long.parseLong(param(query, "lastUpdate"))));
			break;
		case "image":
			String file = (uploads.size() + 1) + (type != null && type.contains("gif") ? ".gif" : ".jpg");
			uploads.put(file, in);
			send(ex, 200, "{\"url\":" + quote(getBase() + "/uploads/" + file) + "}");
			break;
		default:
			File media = new File(DATA, name);
			byte[] bytes = path.startsWith("/uploads/") ? uploads.get(name)
					: path.startsWith("/media/") && media.isFile() ? Files.readAllBytes(media.toPath()) : null;
			ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4"
					: name.endsWith(".gif") ? "image/gif" : "image/jpeg");
			sendBytes(ex, bytes == null ? 404 : 200, bytes);
		}
	}

	/** One breakpoint entry: its settings (or the default ones) and the given promotion. */
	private String breakpoint(String bp, String promotion) {
		String settings = sections.containsKey("settings " + bp) ? sections.get("settings " + bp) : sections.get("settings");
		return fill("{\"breakpointSettings\":" + settings.trim() + ",\"promotion\":" + promotion.trim() + "}");
	}

	private String fill(String json) {
		return json.replace("${BASE}", getBase()).replace("${EXPIRES}", String.valueOf(System.currentTimeMillis() + 24 * 60 * 60 * 1000L));
	}

	/** The removals and additions of the caption list dated after lastUpdate (epoch seconds). */
	String captions(long lastUpdate) {
		StringBuilder remove = new StringBuilder(), add = new StringBuilder();
		for (String line : sections.get("captions").split("\n")) {
			String[] f = line.split("\\|", 4);
			if (f.length < 3 || Long.parseLong(f[0]) <= lastUpdate) {
				continue;
			}
			if ("remove".equals(f[1])) {
				remove.append(remove.length() == 0 ? "" : ",").append("{\"id\":").append(f[2]).append('}');
			} else {
				add.append(add.length() == 0 ? "" : ",").append("{\"id\":").append(f[2]).append(",\"text\":").append(quote(f[3])).append('}');
			}
		}
		return "{\"remove\":[" + remove + "],\"add\":[" + add + "]}";
	}

	private static void send(HttpExchange ex, int code, String json) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "application/json");
		sendBytes(ex, code, json == null ? null : json.getBytes(StandardCharsets.UTF_8));
	}

	private static void sendBytes(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body == null || body.length == 0 ? -1 : body.length);
		if (body != null) {
			ex.getResponseBody().write(body);
		}
		ex.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static String param(String query, String key) throws IOException {
		for (String pair : query.split("&")) {
			if (pair.startsWith(key + "=")) {
				return URLDecoder.decode(pair.substring(key.length() + 1), "UTF-8");
			}
		}
		return null;
	}

	/** The string value of key in a flat JSON request body, or null. */
	static String string(String body, String key) {
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(body);
		return m.find() ? m.group(1) : null;
	}

	/** The strings of the JSON array under key in a request body. */
	static List<String> strings(String body, String key) {
		List<String> list = new ArrayList<String>();
		Matcher array = Pattern.compile("\"" + key + "\"\\s*:\\s*\\[([^\\]]*)\\]").matcher(body);
		if (array.find()) {
			for (Matcher m = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(array.group(1)); m.find(); ) {
				list.add(m.group(1));
			}
		}
		return list;
	}

	static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return sb.append('"').toString();
	}

	public static void main(String[] args) throws IOException {
		BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("core_url      " + server.getCoreUrl());
		System.out.println("analytics_url " + server.getAnalyticsUrl());
		System.out.println("captions      " + server.getCaptionsUrl());
		System.out.println("image upload  " + server.getImageUploadUrl());
	}
}
