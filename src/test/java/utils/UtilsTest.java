package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import enums.ResponseCodeEnums;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
				found = request[1].equals(path) ? request : found;
			}
		}
		return found;
	}

	private static String javaCmd(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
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
		assertTrue(javaCmd("-u", address, "-p", "hello").contains("connected success"));
		assertEquals("msg=hello", last("/eticket/get")[2]);
		assertTrue(javaCmd("-x", address, "-y", "hello").contains("Incorrect command parameters!"));
	}

	@Test
	public void encryptedPostAndGetCarryTheListAsData() throws Exception {
		List<Map<String, String>> list = Arrays.asList(Collections.singletonMap("eticket_no", "HTTP-1"));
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
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("X-Test", "yes");
		assertEquals("echo", HttpClientUtil.httpPost(TestApp.url + "/ws", form, headers));
		String[] ws = last("/ws");
		assertEquals("POST", ws[0]);
		assertEquals("name=%E5%80%BC", ws[3]);
		assertEquals("yes", ws[4]);
	}

	@Test
	public void checkColumnExistsAddsMissingColumn() throws Exception {
		TestApp.execute("insert into eticket(eticket_number,pushed_status) values ('COLUMN-1','1')");
		SqliteUtil.checkColumnExists("eticket", "para3");
		assertEquals(ResponseCodeEnums.SUCCESS.getCode(),
				SqliteUtil.executeUpdate("update eticket set para3=? where eticket_number=?", "x", "COLUMN-1").getResultCode());
		assertEquals("x", TestApp.row("eticket", "eticket_number", "COLUMN-1").get("para3"));
	}
}
