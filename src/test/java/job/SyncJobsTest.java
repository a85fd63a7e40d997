/*
 * Runs the three background jobs directly. SyncDataServerJob is tried against pending rows,
 * SendEticketJob against a refused reply, and CleanDataTimer against rows from past days and
 * today. Rows are inserted straight into SQLite, and the TestApp reply code is switched per case.
 * The After hook sets the reply code back to SUCCESS so later tests get accepting replies.
 */
package job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import bus365.et.EticketService;

import enums.ResponseCodeEnums;

import java.text.SimpleDateFormat;
import java.util.Date;

import models.EticketStatusRequest;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.TestApp;

public class SyncJobsTest {
	private final EticketService service = new EticketService();

	@BeforeClass
	public static void start() throws Exception {
		TestApp.start();
	}

	@After
	public void answerSuccess() {
		TestApp.resultCode = ResponseCodeEnums.SUCCESS.getCode();
	}

	private static void seedTicket(String number, String pushedStatus, String departDate) throws Exception {
		TestApp.execute("insert into eticket(eticket_number,pushed_status,depart_date) values (?,?,?)", number,
				pushedStatus, departDate);
	}

	private static void seedStatus(String number, String pushedStatus, String operateDate) throws Exception {
		TestApp.execute("insert into eticketStatus(eticket_no,pushed_status,operate_date) values (?,?,?)", number,
				pushedStatus, operateDate);
	}

	/**
	 * Resets the ticket to 0 and the status to 2 before each run, so both count as pending; the
	 * reply code then decides the result, e.g. SUCCESS gives 1, while PARAM_ERROR or an empty
	 * reply gives 2.
	 */
	private static void syncAndExpect(String replyCode, String expected) throws Exception {
		TestApp.execute("update eticket set pushed_status='0' where eticket_number='SYNC-1'");
		TestApp.execute("update eticketStatus set pushed_status='2' where eticket_no='SYNC-S1'");
		TestApp.resultCode = replyCode;
		new SyncDataServerJob().doJob();
		assertEquals(expected, TestApp.row("eticket", "eticket_number", "SYNC-1").get("pushed_status"));
		assertEquals(expected, TestApp.row("eticketStatus", "eticket_no", "SYNC-S1").get("pushed_status"));
	}

	@Test
	public void periodicSyncPostsPendingRowsAndMarksTheReply() throws Exception {
		seedTicket("SYNC-1", "0", "2030-01-01");
		seedStatus("SYNC-S1", "2", "2030-01-01");
		// With the flag true the periodic sync posts pending rows; with it false the job sends
		// nothing and rows stay at 0.
		service.setFlag(true);
		syncAndExpect(ResponseCodeEnums.SUCCESS.getCode(), "1");
		assertTrue(TestApp.wasPushed("eticket_number", "SYNC-1"));
		assertTrue(TestApp.wasPushed("eticket_no", "SYNC-S1"));
		syncAndExpect(ResponseCodeEnums.PARAM_ERROR.getCode(), "2");
		syncAndExpect(null, "2");

		service.setFlag(false);
		TestApp.execute("update eticket set pushed_status='0' where eticket_number='SYNC-1'");
		int requests = TestApp.requests.size();
		new SyncDataServerJob().doJob();
		// An unchanged request count shows the job made no HTTP call at all.
		assertEquals(requests, TestApp.requests.size());
		assertEquals("0", TestApp.row("eticket", "eticket_number", "SYNC-1").get("pushed_status"));
	}

	@Test
	public void sendJobMarksRefusedPushTwo() throws Exception {
		seedStatus("SEND-1", "0", "2030-01-01");
		TestApp.resultCode = ResponseCodeEnums.PARAM_ERROR.getCode();
		EticketStatusRequest request = new EticketStatusRequest();
		request.setEticketNo("SEND-1");
		// now().get() runs the job on Play's pool and waits for it, so the row can be checked
		// right afterwards.
		new SendEticketJob(null, null, request).now().get();
		assertEquals("2", TestApp.row("eticketStatus", "eticket_no", "SEND-1").get("pushed_status"));
	}

	@Test
	public void cleanUpDeletesOnlyPushedRowsOfPastDays() throws Exception {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Only CLEAN-OLD and CLEAN-S-OLD are both pushed and dated before today; the unpushed row
		// (status 2) and today's rows must survive.
		seedTicket("CLEAN-OLD", "1", "2000-01-01");
		seedTicket("CLEAN-UNPUSHED", "2", "2000-01-01");
		seedTicket("CLEAN-TODAY", "1", today);
		seedStatus("CLEAN-S-OLD", "1", "2000-01-01");
		seedStatus("CLEAN-S-TODAY", "1", today);
		new CleanDataTimer().cleanTimer();
		// The timer works on its own thread, so the test polls for up to about 5 s until the old
		// status row, which is deleted second, is gone.
		for (int i = 0; i < 100 && TestApp.row("eticketStatus", "eticket_no", "CLEAN-S-OLD") != null; i++) {
			Thread.sleep(50);
		}
		assertNull(TestApp.row("eticket", "eticket_number", "CLEAN-OLD"));
		assertNull(TestApp.row("eticketStatus", "eticket_no", "CLEAN-S-OLD"));
		assertNotNull(TestApp.row("eticket", "eticket_number", "CLEAN-UNPUSHED"));
		assertNotNull(TestApp.row("eticket", "eticket_number", "CLEAN-TODAY"));
		assertNotNull(TestApp.row("eticketStatus", "eticket_no", "CLEAN-S-TODAY"));
	}
}
