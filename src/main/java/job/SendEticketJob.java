/*
 * Sends one ticket row and/or one ticket-status row to the configured sync server as a one-element
 * list and records the outcome in that row's pushed_status. doJob builds each row with eticketMap
 * or statusMap and passes it to push. push posts the row, decrypts the reply, compares its
 * resultCode with SUCCESS and writes 1 or 2 back, matching on the row's key column. The server URL
 * is read from Play configuration when the class is initialised, so Play must be started before
 * first use.
 */
package job;

import enums.ResponseCodeEnums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import models.EticketNoProdRequest;
import models.EticketStatusRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import play.Play;
import play.jobs.Job;

import utils.HttpClientUtil;
import utils.SqliteUtil;
import utils.bus365.security.AESUtil;
import utils.bus365.serial.JSONUtil;

/**
 * 立即推送一张电子票或一条电子票状态到同步服务器，推送结果写回该行的pushed_status(1成功,2失败)；
 * 异常时该行保持原状态，由SyncDataServerJob重新推送
 */
public class SendEticketJob extends Job<Object> {
	Logger log = Logger.getLogger(SendEticketJob.class);
	/**
	 * Read once, at class initialisation; if sync.data.server is missing, every job logs an error
	 * and returns without pushing.
	 */
	private static final String SERVER_URL = Play.configuration.getProperty("sync.data.server");
	private static final String ENCODING = "UTF-8";

	/**
	 * Ticket to push, or null to skip the ticket half of the job.
	 */
	private EticketNoProdRequest eticket;
	/**
	 * Sent as qr_code in the ticket row; it is supplied separately and not taken from the ticket
	 * object.
	 */
	private String qrCode;
	/**
	 * Status change to push, or null to skip the status half.
	 */
	private EticketStatusRequest status;

	public SendEticketJob(EticketNoProdRequest eticket, String qrCode, EticketStatusRequest status) {
		this.eticket = eticket;
		this.qrCode = qrCode;
		this.status = status;
	}

	@Override
	public void doJob() throws Exception {
		if (StringUtils.isEmpty(SERVER_URL)) {
			log.error("推送电子票数据获取配置URL为空!");
			return;
		}
		// The ticket goes before the status, each to its own endpoint, table and key column; push
		// catches its own exceptions, so a failure in one does not stop the other.
		if (null != eticket) {
			push("/eticket/datasync", eticketMap(), "eticket", "eticket_number", eticket.getEticketNumber());
		}
		if (null != status) {
			push("/eticket/eticketStatusUpdate", statusMap(), "eticketStatus", "eticket_no", status.getEticketNo());
		}
	}

	/**
	 * table and keyColumn name the local row that receives the result, so they must be real schema
	 * names; key is the ticket number that row is matched on.
	 */
	private void push(String path, HashMap<Object, Object> row, String table, String keyColumn, String key) {
		try {
			List<HashMap<Object, Object>> list = new ArrayList<HashMap<Object, Object>>();
			list.add(row);
			String outResult = HttpClientUtil.httpPost(SERVER_URL + path, list, ENCODING);
			// Starts as failed, so an empty reply or any result code other than SUCCESS leaves 2.
			String pushedStatus = "2";
			if (StringUtils.isNotEmpty(outResult)) {
				//收到返回值，解密返回值
				Map responseMap = JSONUtil.paseJson2Map(AESUtil.generateDecrypt(outResult, "AES_KEY_PLACEHOLDER"));
				// The reply must decrypt to a JSON object whose resultCode is a string; a
				// decryption or parse error goes to the catch and the row is not updated.
				if (ResponseCodeEnums.SUCCESS.getCode().equals(responseMap.get("resultCode"))) {
					pushedStatus = "1";
				} else {
					log.error("即时推送失败(" + table + "),电子票号:" + key + ",返回信息:" + responseMap.get("message"));
				}
			} else {
				log.error("即时推送失败(" + table + "),电子票号:" + key + ",推送接口返回为空!");
			}
			// pushed_status 1 marks an accepted push and 2 a refused or empty reply; both cases
			// are written by this one statement.
			SqliteUtil.executeUpdate("update " + table + " set pushed_status=? where " + keyColumn + " =?", pushedStatus, key);
		} catch (Exception e) {
			// The exception is only logged, not rethrown, so doJob moves on to the status push and
			// the job itself completes normally.
			log.error("即时推送异常(" + table + "),url:" + SERVER_URL + path + ",电子票号:" + key + ",异常日志:" + e);
		}
	}

	/**
	 * Keys are the server's snake_case column names. bar_code reuses the ticket number, and
	 * pushed_status is always sent as 0, whatever the local value is.
	 */
	private HashMap<Object, Object> eticketMap() {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("customer_name", eticket.getCustomerName());
		map.put("certificate_type", eticket.getCertificateType());
		map.put("certificate_no", eticket.getCertificateNo());
		map.put("phone", eticket.getPhone());
		map.put("order_no", eticket.getOrderNo());
		map.put("physical_ticket_no", eticket.getPhysicalTicketNo());
		map.put("invoice_code", eticket.getInvoiceCode());
		map.put("check_code", eticket.getCheckCode());
		map.put("eticket_number", eticket.getEticketNumber());
		map.put("ticket_agency", eticket.getTicketAgency());
		map.put("ticket_agency_code", eticket.getTicketAgencyCode());
		map.put("ticket_type", eticket.getTicketType());
		map.put("bus_station_name", eticket.getBusStationName());
		map.put("bus_station_code", eticket.getBusStationCode());
		map.put("depart_org_name", eticket.getDepartOrgName());
		map.put("depart_org_code", eticket.getDepartOrgCode());
		map.put("reach_station_name", eticket.getReachStationName());
		map.put("reach_station_code", eticket.getReachStationCode());
		map.put("schedule_code", eticket.getScheduleCode());
		map.put("vehicle_no", eticket.getVehicleNo());
		map.put("ticket_entrance", eticket.getTicketEntrance());
		map.put("seat_no", eticket.getSeatNo());
		map.put("car_card_position", eticket.getCarCardPosition());
		map.put("buy_tickets_type", eticket.getBuyTicketsType());
		map.put("buy_tickets_time", eticket.getBuyTicketsTime());
		map.put("depart_date", eticket.getDepartDate());
		map.put("depart_time", eticket.getDepartTime());
		map.put("kilometers", eticket.getKilometers());
		map.put("is_flow_class", eticket.getIsFlowClass());
		map.put("is_over_time", eticket.getIsOverTime());
		map.put("seat_type", eticket.getSeatType());
		map.put("guarantee_slip_no", eticket.getGuaranteeSlipNo());
		map.put("premium", eticket.getPremium());
		map.put("coverage", eticket.getCoverage());
		map.put("is_carry_children", eticket.getIsCarryChildren());
		map.put("service_type", eticket.getServiceType());
		map.put("qr_code", qrCode);
		map.put("bar_code", eticket.getEticketNumber());
		map.put("ticket_status", eticket.getTicketStatus());
		map.put("pick_ticket_status", eticket.getPickTicketStatus());
		map.put("checked_ticket_status", eticket.getCheckedTicketStatus());
		map.put("pushed_status", "0");
		map.put("business_id", eticket.getBusinessId());
		map.put("ticket_delivery", eticket.getTicketDelivery());
		map.put("wd_factor", eticket.getWdFactor());
		map.put("para1", eticket.getPara1());
		map.put("para2", eticket.getPara2());
		return map;
	}

	/**
	 * Only the status flags, invoice data and operate date are sent; pushed_status is again fixed
	 * at 0.
	 */
	private HashMap<Object, Object> statusMap() {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("eticket_no", status.getEticketNo());
		map.put("ticket_status", status.getTicketStatus());
		map.put("pick_ticket_status", status.getPickTicketStatus());
		map.put("checked_ticket_status", status.getCheckedTicketStatus());
		map.put("pushed_status", "0");
		map.put("physical_ticket_no", status.getPhysicalTicketNo());
		map.put("invoice_code", status.getInvoiceCode());
		map.put("operate_date", status.getOperateDate());
		return map;
	}
}
