/*
 * Stand-in for the central e-ticket sync server (sync.data.server), which can't be had here.
 * A small working replacement on the JDK's HTTP server, bound to 127.0.0.1:
 *   GET  /eticket/get                  -> "success" (the plugin's probe and utils.JavaCmd)
 *   POST /eticket/datasync             -> keeps ticket rows by eticket_number
 *   POST /eticket/eticketStatusUpdate  -> keeps status rows by eticket_no
 * The form field "data" is decrypted with the project's AESUtil; the reply is the AES-encrypted
 * JSON {"resultCode", "message"}.
 * Run: java -cp "target/classes:$(cat target/classpath.txt)" stubs/SyncDataServer.java 9124
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import enums.ResponseCodeEnums;
import utils.bus365.security.AESUtil;

public class SyncDataServer {

	private static final String KEY = "AES_KEY_PLACEHOLDER";
	private static final Map<String, Map<String, Map>> STORE = new ConcurrentHashMap<String, Map<String, Map>>();

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 9124;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/eticket/get", exchange -> reply(exchange, "success"));
		server.createContext("/eticket/datasync", exchange -> sync(exchange, "eticket", "eticket_number"));
		server.createContext("/eticket/eticketStatusUpdate", exchange -> sync(exchange, "eticketStatus", "eticket_no"));
		server.start();
		System.out.println("SyncDataServer stand-in listening on 127.0.0.1:" + port);
	}

	private static void sync(HttpExchange exchange, String table, String keyColumn) throws IOException {
		ResponseCodeEnums code = ResponseCodeEnums.SUCCESS;
		try {
			String data = formField(readBody(exchange.getRequestBody()), "data");
			List<Map> rows = new Gson().fromJson(AESUtil.generateDecrypt(data, KEY), List.class);
			Map<String, Map> kept = STORE.computeIfAbsent(table, t -> new ConcurrentHashMap<String, Map>());
			for (Map row : rows) {
				Object key = row.get(keyColumn);
				if (key == null) {
					code = ResponseCodeEnums.PARAM_ERROR;
					continue;
				}
				kept.put(key.toString(), row);
				System.out.println(table + " " + key + " ticket_status=" + row.get("ticket_status"));
			}
			System.out.println(table + " holds " + kept.size() + " rows");
		} catch (Exception e) {
			System.out.println(table + " bad data: " + e);
			code = ResponseCodeEnums.PARAM_ERROR;
		}
		Map<String, String> result = new LinkedHashMap<String, String>();
		result.put("resultCode", code.getCode());
		result.put("message", code.getDescription());
		try {
			reply(exchange, AESUtil.generateEncrypt(new Gson().toJson(result), KEY));
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private static String formField(String body, String name) throws IOException {
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && name.equals(URLDecoder.decode(pair.substring(0, eq), "UTF-8"))) {
				return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			}
		}
		throw new IOException("no form field " + name);
	}

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void reply(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
