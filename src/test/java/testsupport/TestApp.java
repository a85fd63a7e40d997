/*
 * The handler logs every request into requests. For the two sync paths it decodes the posted rows
 * into pushed and answers with an encrypted result code; /eticket/get answers success and any
 * other path answers echo. The static helpers read and write the application's SQLite file
 * directly, so tests can insert rows, inspect them and wait for background pushes. resultCode is
 * global, so a test that changes it must set it back.
 */
package testsupport;

import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import enums.ResponseCodeEnums;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import play.Play;

import utils.SqliteUtil;
import utils.bus365.security.AESUtil;

/**
 * Starts, once per test run, a loopback HTTP server that answers like the sync server and a Play
 * application under target/testapp whose sync.data.server points at it.
 */
public class TestApp {
	/**
	 * Must match the key string the application passes to AESUtil, or replies fail to decrypt and
	 * posted rows cannot be read.
	 */
	public static final String KEY = "AES_KEY_PLACEHOLDER";
	/** method, path, raw query, body, X-Test header of every request the server received */
	public static final List<String[]> requests = Collections.synchronizedList(new ArrayList<String[]>());
	/** the decrypted rows posted to the two sync paths */
	public static final List<Map> pushed = Collections.synchronizedList(new ArrayList<Map>());
	/** the result code the sync paths answer with; null answers an empty body */
	public static volatile String resultCode = ResponseCodeEnums.SUCCESS.getCode();
	public static String url;
	private static boolean started;

	/**
	 * Synchronized together with the started flag, so the server and Play start only once however
	 * many test classes call this.
	 */
	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		// Port 0 lets the operating system choose a free port, which is read back into url.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", TestApp::handle);
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
		File app = new File("target/testapp");
		// Deleting the directory gives each run a freshly written configuration.
		FileUtils.deleteDirectory(app);
		FileUtils.writeStringToFile(new File(app, "conf/routes"), "");
		FileUtils.writeStringToFile(new File(app, "conf/application.conf"), "application.name=eticket-test\n"
				+ "application.mode=dev\napplication.secret=test\nsync.data.server=" + url
				+ "\njob.time=3600\njob.number=100\n");
		Play.init(app, "");
		Play.start();
		started = true;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = IOUtils.toString(exchange.getRequestBody(), "UTF-8");
		requests.add(new String[] { exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(), body,
				exchange.getRequestHeaders().getFirst("X-Test") });
		String reply = "echo";
		try {
			if ("/eticket/get".equals(path)) {
				reply = "success";
			} else if (path.equals("/eticket/datasync") || path.equals("/eticket/eticketStatusUpdate")) {
				pushed.addAll(data(body));
				String code = resultCode;
				// A null code gives an empty body, which the application handles as no reply.
				reply = code == null ? "" : AESUtil.generateEncrypt("{\"resultCode\":\"" + code + "\",\"message\":\"test\"}", KEY);
			}
		} catch (Exception e) {
			// If the posted data cannot be decoded, the server still answers 200, with the error
			// text as the body.
			reply = "error " + e;
		}
		byte[] bytes = reply.getBytes("UTF-8");
		// A length of -1 tells HttpServer that no body follows, which is how the empty reply is
		// sent.
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** the rows in the encrypted form field data of a form body or query string */
	public static List<Map> data(String form) throws Exception {
		// Takes everything after the first data=, so data must be the last field; e.g. a=1&data=X
		// decodes X.
		String encrypted = URLDecoder.decode(form.substring(form.indexOf("data=") + 5), "UTF-8");
		return new Gson().fromJson(AESUtil.generateDecrypt(encrypted, KEY), List.class);
	}

	public static int count(String path) {
		int n = 0;
		synchronized (requests) {
			for (String[] request : requests) {
				// Matches the exact path only; the query string is not part of it.
				n += request[1].equals(path) ? 1 : 0;
			}
		}
		return n;
	}

	public static boolean wasPushed(String keyColumn, String key) {
		synchronized (pushed) {
			for (Map row : pushed) {
				if (key.equals(row.get(keyColumn))) {
					return true;
				}
			}
		}
		return false;
	}

	private static Connection connect() throws Exception {
		// Opens a new connection on every call, to the same database file the application uses.
		return DriverManager.getConnection("jdbc:sqlite:" + SqliteUtil.DataPath + "eticket.db");
	}

	/** the row of table whose keyColumn is key, or null */
	public static Map<String, String> row(String table, String keyColumn, String key) throws Exception {
		Connection con = connect();
		try {
			// Table and column names are pasted into the SQL and only the key is bound, so callers
			// must pass real names.
			PreparedStatement stat = con.prepareStatement("select * from " + table + " where " + keyColumn + "=?");
			stat.setString(1, key);
			ResultSet rs = stat.executeQuery();
			// Only the first matching row is returned.
			if (!rs.next()) {
				return null;
			}
			Map<String, String> row = new HashMap<String, String>();
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
				row.put(rs.getMetaData().getColumnName(i), rs.getString(i));
			}
			return row;
		} finally {
			con.close();
		}
	}

	public static void execute(String sql, Object... values) throws Exception {
		Connection con = connect();
		try {
			PreparedStatement stat = con.prepareStatement(sql);
			for (int i = 0; i < values.length; i++) {
				stat.setObject(i + 1, values[i]);
			}
			stat.executeUpdate();
		} finally {
			con.close();
		}
	}

	/** waits until the row's pushed_status is the one given */
	public static void awaitPushed(String table, String keyColumn, String key, String status) throws Exception {
		// Polls 100 times at 100 ms, about 10 s, before failing with the row's last state.
		for (int i = 0; i < 100; i++) {
			Map<String, String> row = row(table, keyColumn, key);
			if (row != null && status.equals(row.get("pushed_status"))) {
				return;
			}
			Thread.sleep(100);
		}
		fail(table + " " + key + " never reached pushed_status " + status + ": " + row(table, keyColumn, key));
	}
}
