/*
 * Drives EticketService end to end against the TestApp server and SQLite file, checking stored
 * rows, pushed rows and result codes for valid and invalid input. ticket and status build minimal
 * requests, and preGenerate stores one ticket and returns its number. Background pushes are waited
 * for through TestApp.awaitPushed. All tests share one database, so each uses its own ticket
 * numbers.
 */
package bus365.et;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import enums.ResponseCodeEnums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import models.EticketNoProdRequest;
import models.EticketNoProdResponse;
import models.EticketProdResponse;
import models.EticketResponse;
import models.EticketStatusRequest;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.TestApp;

public class EticketServiceTest {
	private static final String SUCCESS = ResponseCodeEnums.SUCCESS.getCode();
	private static final String PARAM_ERROR = ResponseCodeEnums.PARAM_ERROR.getCode();
	private final EticketService service = new EticketService();

	@BeforeClass
	public static void start() throws Exception {
		TestApp.start();
	}

	/**
	 * Sets business id, wd factor, order number and buy type, so a test can blank one of them to
	 * get PARAM_ERROR; the certificate number is built from the name, e.g. A gives C-A.
	 */
	private static EticketNoProdRequest ticket(String number, String customerName) {
		EticketNoProdRequest request = new EticketNoProdRequest();
		request.setEticketNumber(number);
		request.setCustomerName(customerName);
		request.setCertificateNo("C-" + customerName);
		request.setOrderNo("ORDER-1");
		request.setBusinessId("B1");
		request.setWdFactor("1");
		request.setBuyTicketsType("1");
		return request;
	}

	private static EticketStatusRequest status(String number, String ticketStatus, String pickTicketStatus,
			String checkedTicketStatus) {
		EticketStatusRequest request = new EticketStatusRequest();
		request.setEticketNo(number);
		request.setTicketStatus(ticketStatus);
		request.setPickTicketStatus(pickTicketStatus);
		request.setCheckedTicketStatus(checkedTicketStatus);
		return request;
	}

	/**
	 * The number is taken from the service's eticketNoProd answer, not chosen by the test.
	 */
	private String preGenerate(EticketNoProdRequest request) {
		return service.eticketNoProd(Arrays.asList(request)).getEticketNos().get(0).getEticketNumber();
	}

	@Test
	public void ticketNumbersAreDistinctAndCountIsRequired() {
		List<String> numbers = service.getEticketNumber(3).getListNum();
		// Asking for 3 numbers must give 3 distinct values; a null or zero count is rejected.
		assertEquals(3, new HashSet<String>(numbers).size());
		assertEquals(PARAM_ERROR, service.getEticketNumber(null).getResultCode());
		assertEquals(PARAM_ERROR, service.getEticketNumber(0).getResultCode());
	}

	@Test
	public void preGenerateStoresTicketsUnderNewNumbers() throws Exception {
		EticketNoProdResponse response = service.eticketNoProd(Arrays.asList(ticket(null, "A"), ticket(null, "B")));
		assertEquals(SUCCESS, response.getResultCode());
		// The shared order number is returned once on the response, and each generated number must
		// point to a stored row whose pushed_status is still 0.
		assertEquals("ORDER-1", response.getOrderNo());
		assertEquals(2, response.getEticketNos().size());
		for (int i = 0; i < 2; i++) {
			Map<String, String> row = TestApp.row("eticket", "eticket_number",
					response.getEticketNos().get(i).getEticketNumber());
			assertEquals("0", row.get("pushed_status"));
			assertEquals(response.getEticketNos().get(i).getCertificateNo(), row.get("certificate_no"));
		}
		// Order is kept: the second request (name B) is the second entry of the answer.
		assertEquals("C-B", response.getEticketNos().get(1).getCertificateNo());

		assertEquals(PARAM_ERROR, service.eticketNoProd(new ArrayList<EticketNoProdRequest>()).getResultCode());
		EticketNoProdRequest noBusiness = ticket(null, "C");
		noBusiness.setBusinessId("");
		assertEquals(PARAM_ERROR, service.eticketNoProd(Arrays.asList(noBusiness)).getResultCode());
		EticketNoProdRequest noFactor = ticket(null, "C");
		noFactor.setWdFactor(null);
		assertEquals(PARAM_ERROR, service.eticketNoProd(Arrays.asList(noFactor)).getResultCode());
		EticketNoProdRequest noOrder = ticket(null, "C");
		noOrder.setOrderNo("");
		// A missing order number fails the whole batch, and no ticket list is returned.
		EticketNoProdResponse noOrderResponse = service.eticketNoProd(Arrays.asList(noOrder));
		assertEquals(PARAM_ERROR, noOrderResponse.getResultCode());
		assertNull(noOrderResponse.getEticketNos());
	}

	@Test
	public void produceStoresPushesAndUpdatesTicket() throws Exception {
		EticketProdResponse response = service.eticketProd(Arrays.asList(ticket("PROD-1", "A")));
		assertEquals(SUCCESS, response.getResultCode());
		Map<String, String> row = TestApp.row("eticket", "eticket_number", "PROD-1");
		// The QR code is the ticket number, a # and a timestamp in yyyy-MM-dd HH:mm:ss form; the
		// bar code is the plain ticket number.
		assertTrue(row.get("qr_code").matches("PROD-1#\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("PROD-1", row.get("bar_code"));
		EticketResponse answer = response.getEtList().get(0);
		assertEquals(row.get("qr_code"), answer.getQrCode());
		assertEquals("A", answer.getCustomerName());
		// The push runs in the background, so the row is polled before the test checks that the
		// server saw it.
		TestApp.awaitPushed("eticket", "eticket_number", "PROD-1", "1");
		assertTrue(TestApp.wasPushed("eticket_number", "PROD-1"));

		// Producing the same number again updates the row in place: the given name overwrites A
		// with B, a null certificate number keeps C-A, and a further datasync push is sent.
		int pushes = TestApp.count("/eticket/datasync");
		EticketNoProdRequest again = ticket("PROD-1", "B");
		again.setCertificateNo(null);
		assertEquals(SUCCESS, service.eticketProd(Arrays.asList(again)).getResultCode());
		row = TestApp.row("eticket", "eticket_number", "PROD-1");
		assertEquals("B", row.get("customer_name"));
		assertEquals("C-A", row.get("certificate_no"));
		// Polls up to 100 times at 50 ms, about 5 s, for the second datasync request to arrive.
		for (int i = 0; i < 100 && TestApp.count("/eticket/datasync") == pushes; i++) {
			Thread.sleep(50);
		}
		assertTrue(TestApp.count("/eticket/datasync") > pushes);
		TestApp.awaitPushed("eticket", "eticket_number", "PROD-1", "1");

		EticketNoProdRequest noType = ticket("PROD-2", "C");
		noType.setBuyTicketsType(null);
		// A missing buy type is rejected before anything is stored, so no PROD-2 row exists.
		assertEquals(PARAM_ERROR, service.eticketProd(Arrays.asList(noType)).getResultCode());
		assertNull(TestApp.row("eticket", "eticket_number", "PROD-2"));
	}

	@Test
	public void statusIsInsertedThenPartlyUpdatedAndPushed() throws Exception {
		// The first call inserts the status row; the second sends only checked_ticket_status and
		// must leave ticket_status 1 and pick_ticket_status 0 as they were.
		assertEquals(SUCCESS, service.updateETicketStatus(status("STATUS-1", "1", "0", null)).getResultCode());
		TestApp.awaitPushed("eticketStatus", "eticket_no", "STATUS-1", "1");
		assertTrue(TestApp.wasPushed("eticket_no", "STATUS-1"));

		assertEquals(SUCCESS, service.updateETicketStatus(status("STATUS-1", null, null, "1")).getResultCode());
		Map<String, String> row = TestApp.row("eticketStatus", "eticket_no", "STATUS-1");
		assertEquals("1", row.get("ticket_status"));
		assertEquals("0", row.get("pick_ticket_status"));
		assertEquals("1", row.get("checked_ticket_status"));
		TestApp.awaitPushed("eticketStatus", "eticket_no", "STATUS-1", "1");

		// An empty ticket number is rejected.
		assertEquals(PARAM_ERROR, service.updateETicketStatus(status("", "1", null, null)).getResultCode());
	}

	@Test
	public void queryAnswersStoredTicket() throws Exception {
		String number = preGenerate(ticket(null, "Q"));
		EticketResponse response = service.queryeTicket(number);
		assertEquals(SUCCESS, response.getResultCode());
		assertEquals("Q", response.getCustomerName());
		assertEquals("B1", response.getBusinessId());
		// An unknown number answers SELECT_BYETICKET, while an empty number answers PARAM_ERROR.
		assertEquals(ResponseCodeEnums.SELECT_BYETICKET.getCode(), service.queryeTicket("UNKNOWN").getResultCode());
		assertEquals(PARAM_ERROR, service.queryeTicket("").getResultCode());
	}

	@Test
	public void cancelMarksStatusRowThreeAndUnpushed() throws Exception {
		service.updateETicketStatus(status("CANCEL-1", "1", null, null));
		TestApp.awaitPushed("eticketStatus", "eticket_no", "CANCEL-1", "1");
		// Cancelling sets ticket_status to 3 and puts pushed_status back to 0 even after a
		// successful push, so the change is pending again.
		assertEquals(SUCCESS, service.cancelTicket("CANCEL-1").getResultCode());
		Map<String, String> row = TestApp.row("eticketStatus", "eticket_no", "CANCEL-1");
		assertEquals("3", row.get("ticket_status"));
		assertEquals("0", row.get("pushed_status"));
	}

	@Test
	public void updateOverwritesOnlyGivenFields() throws Exception {
		String number = preGenerate(ticket(null, "U"));
		// Marking the row as pushed first lets the test show that updateETicket resets
		// pushed_status to 0.
		TestApp.execute("update eticket set pushed_status='1' where eticket_number=?", number);
		EticketNoProdRequest request = new EticketNoProdRequest();
		request.setEticketNumber(number);
		request.setPhone("13800000000");
		// An empty customer name counts as not given and keeps U; a request without a ticket
		// number is rejected.
		request.setCustomerName("");
		assertEquals(SUCCESS, service.updateETicket(request).getResultCode());
		Map<String, String> row = TestApp.row("eticket", "eticket_number", number);
		assertEquals("13800000000", row.get("phone"));
		assertEquals("U", row.get("customer_name"));
		assertEquals("0", row.get("pushed_status"));
		assertEquals(PARAM_ERROR, service.updateETicket(new EticketNoProdRequest()).getResultCode());
	}
}
