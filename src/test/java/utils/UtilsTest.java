/*
 * Tests the HTTP and SQLite helpers against the TestApp server and database. last finds the most
 * recent recorded request for a path, and javaCmd captures what JavaCmd.main prints by swapping
 * System.out. The tests then compare the recorded method, query, body or header with what was
 * sent. The SQLite tests cover adding a missing column, filling a response from a query, and a
 * write waiting while a long create runs.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import enums.ResponseCodeEnums;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import models.EticketResponse;

import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.TestApp;

public class UtilsTest {

	@BeforeClass
	public static void start() throws Exception {
		TestApp.start();
	}

	private static String[] last(String path) {
		String[] found = null;
		synchronized (TestApp.requests) {
			for (String[] request : TestApp.requests) {
				// found is overwritten on every match, so the last request wins; the result is
				// null if the path was never requested.
				found = request[1].equals(path) ? request : found;
			}
		}
		return found;
	}

	private static String javaCmd(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is restored in finally even if main throws, so later test output still
		// reaches the console.
		System.setOut(new PrintStream(printed));
		try {
			JavaCmd.main(args);
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	public void javaCmdChecksConnectivity() {
		String address = TestApp.url.substring("http://".length());
		// A bare host:port is probed at /eticket/get with the text as the msg query parameter; an
		// https address is printed with its full url, and unknown flags print the usage error.
		assertTrue(javaCmd("-u", address, "-p", "hello").contains("connected success"));
		assertEquals("msg=hello", last("/eticket/get")[2]);
		assertTrue(javaCmd("-u", "https://" + address, "-p", "hello").contains("url:https://" + address + "/eticket/get"));
		assertTrue(javaCmd("-x", address, "-y", "hello").contains("Incorrect command parameters!"));
	}

	@Test
	public void encryptedPostAndGetCarryTheListAsData() throws Exception {
		List<Map<String, String>> list = Arrays.asList(Collections.singletonMap("eticket_no", "HTTP-1"));
		// httpPost and httpGet both carry the list encrypted as a data field, in the body for POST
		// and in the query string for GET; TestApp.data decodes either.
		assertEquals("echo", HttpClientUtil.httpPost(TestApp.url + "/post", list, "UTF-8"));
		assertEquals("HTTP-1", TestApp.data(last("/post")[3]).get(0).get("eticket_no"));
		assertEquals("echo", HttpClientUtil.httpGet(TestApp.url + "/get", list, "UTF-8"));
		String[] get = last("/get");
		assertEquals("GET", get[0]);
		assertEquals("HTTP-1", TestApp.data(get[2]).get(0).get("eticket_no"));
	}

	@Test
	public void otherRequestsReachTheServer() throws Exception {
		HttpClientUtil.put(TestApp.url + "/put", "{\"a\":\"中\"}", "UTF-8");
		assertEquals("PUT", last("/put")[0]);
		assertEquals("{\"a\":\"中\"}", last("/put")[3]);
		HttpClientUtil.postText(TestApp.url + "/text", "{\"b\":1}");
		assertEquals("{\"b\":1}", last("/text")[3]);
		// The test expects the body to be recorded as soon as asyncPostText returns.
		HttpClientUtil.asyncPostText(TestApp.url + "/async", "{\"c\":2}");
		assertEquals("{\"c\":2}", last("/async")[3]);
		assertEquals("echo", HttpClientUtil.delete(TestApp.url + "/delete", "UTF-8"));
		assertEquals("DELETE", last("/delete")[0]);
		assertEquals("success", HttpClientUtil.httpGet(TestApp.url + "/eticket/get", "UTF-8", 1000, 1000));
		GetMethod getMethod = new GetMethod(TestApp.url + "/eticket/get");
		assertEquals("success", IOUtils.toString(HttpClientUtil.httpGet_Stream(getMethod, "UTF-8"), "UTF-8"));
		getMethod.releaseConnection();

		Map<String, String> form = new HashMap<String, String>();
		form.put("name", "值");
		Map<String, String> headers = Collections.singletonMap("X-Test", "yes");
		assertEquals("echo", HttpClientUtil.httpPost(TestApp.url + "/ws", form, headers));
		String[] ws = last("/ws");
		assertEquals("POST", ws[0]);
		// The form value arrives URL-encoded as UTF-8, and the custom X-Test header reaches the
		// server.
		assertEquals("name=%E5%80%BC", ws[3]);
		assertEquals("yes", ws[4]);
		// Binding and then closing a socket gives a port that is very likely unused, so the
		// connection is refused and httpPost must throw a RuntimeException instead of returning
		// text.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		try {
			HttpClientUtil.httpPost("http://127.0.0.1:" + closed.getLocalPort() + "/ws", form, headers);
			fail("a refused post must not look like an answer");
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void checkColumnExistsAddsMissingColumn() throws Exception {
		// The row is inserted before para3 exists; checkColumnExists must add the column so that
		// the update succeeds.
		TestApp.execute("insert into eticket(eticket_number,pushed_status) values ('COLUMN-1','1')");
		SqliteUtil.checkColumnExists("eticket", "para3");
		assertEquals(ResponseCodeEnums.SUCCESS.getCode(),
				SqliteUtil.executeUpdate("update eticket set para3=? where eticket_number=?", "x", "COLUMN-1").getResultCode());
		assertEquals("x", TestApp.row("eticket", "eticket_number", "COLUMN-1").get("para3"));
	}

	@Test
	public void executeQueryFillsTheMatchingRowOrReportsNone() throws Exception {
		TestApp.execute("insert into eticket(eticket_number,customer_name) values ('QUERY-1','Q')");
		String sql = "select * from eticket where eticket_number=?";
		EticketResponse found = new EticketResponse();
		// executeQuery fills the response object passed in and sets its resultCode; when no row
		// matches, that code is SELECT_BYETICKET.
		SqliteUtil.executeQuery(found, sql, "QUERY-1");
		assertEquals(ResponseCodeEnums.SUCCESS.getCode(), found.getResultCode());
		assertEquals("Q", found.getCustomerName());
		EticketResponse missing = new EticketResponse();
		SqliteUtil.executeQuery(missing, sql, "UNKNOWN");
		assertEquals(ResponseCodeEnums.SELECT_BYETICKET.getCode(), missing.getResultCode());
	}

	@Test
	public void operationsWaitWhileCreateTableHoldsTheConnection() throws Exception {
		// A recursive CTE that counts to three million keeps the create busy long enough for the
		// insert to start while it runs.
		final String slow = "create table slow as with recursive c(x) as (select 1 union all select x+1 from c where x<3000000) select count(*) n from c";
		final String drop = "drop table if exists slow";
		// createTable receives the slow create and three drop statements for the same table.
		Thread create = new Thread(() -> SqliteUtil.createTable(slow, drop, drop, drop));
		create.start();
		// Gives the create thread time to take the connection before the insert begins.
		Thread.sleep(100);
		assertEquals(ResponseCodeEnums.SUCCESS.getCode(), SqliteUtil
				.executeUpdate("insert into eticketStatus(eticket_no,pushed_status) values (?,?)", "WAIT-1", "1").getResultCode());
		create.join();
		// The slow table must be gone once createTable has finished.
		assertNull(TestApp.row("sqlite_master", "name", "slow"));
	}
}
