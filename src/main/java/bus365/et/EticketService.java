/*
 * Stores electronic bus tickets in an SQLite table named eticket, keeps per-ticket status rows in
 * a table named eticketStatus, and produces ticket numbers through EticketNOGenerator. Each public
 * method checks its input, writes through SqliteUtil, and reports the outcome by setting a
 * ResponseCodeEnums code and message on the response it returns. eticketProd and
 * updateETicketStatus first raise the shared static flag through setBoolean. After their database
 * work succeeds they start a SendEticketJob. Update statements for eticket come from setSql, which
 * includes only non-empty fields, so blank request values leave the stored columns as they are.
 */
package bus365.et;

import enums.ResponseCodeEnums;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import job.SendEticketJob;

import models.BaseResponse;
import models.EticketNo;
import models.EticketNoProdRequest;
import models.EticketNoProdResponse;
import models.EticketNumberResponse;
import models.EticketProdResponse;
import models.EticketResponse;
import models.EticketStatusRequest;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import utils.SqliteUtil;
import utils.bus365.idgenerator.EticketNOGenerator;

/**
 * Both fields are static, so every instance of the service shares the logger and the flag.
 */
public class EticketService {

	private static final Logger log = LoggerFactory
			.getLogger(EticketService.class);

	
	
	/**
	 * Shared by all instances. setBoolean moves it from false to true at the start of eticketProd
	 * and updateETicketStatus. Within this class only setFlag can set it back.
	 */
	private static Boolean flag=false;
	/**
	 * 生成电子票号
	 * 
	 * @return
	 */
	public EticketNumberResponse getEticketNumber(Integer count) {
		// Numbers are generated and returned only; nothing is written to the database.
		EticketNumberResponse response = new EticketNumberResponse();
		try {
			// Null and zero are rejected. A negative count passes this check, the loop then runs
			// zero times, and the caller gets an empty list with SUCCESS.
			if (null == count || 0 == count) {
				response.setResultCode(ResponseCodeEnums.PARAM_ERROR.getCode());
				response.setMessage(ResponseCodeEnums.PARAM_ERROR.getDescription());
				log.error("生成电子票请求参数信息为空:" + count);
				return response;
			}
			List<String> listNum = new ArrayList<String>();
			// One generator call per requested ticket. For example, a count of 3 gives a list of
			// three numbers in the order they were generated.
			for (int i = 0; i < count; i++) {
				// 调用生成电子单号接口(雪花算法)
				String eticketNumber = EticketNOGenerator.generateNO();
				listNum.add(eticketNumber);
			}
			response.setListNum(listNum);
			response.setResultCode(ResponseCodeEnums.SUCCESS.getCode());
			response.setMessage(ResponseCodeEnums.SUCCESS.getDescription());
			return response;
		} catch (Exception e) {
			// setListNum is called only after the loop finishes, so a generator failure returns no
			// partial list.
			response.setResultCode(ResponseCodeEnums.INFORMATION_WAREHOUSING_REEOR
					.getCode());
			response.setMessage(ResponseCodeEnums.INFORMATION_WAREHOUSING_REEOR
					.getDescription());
			log.error("生成电子票号异常", e);
		}
		return response;

	}

	/**
	 * 预生成电子票号
	 * 
	 * @param list
	 * @return
	 */
	public EticketNoProdResponse eticketNoProd(List<EticketNoProdRequest> list) {
		// Inserts one eticket row per request with a newly generated number. It returns each
		// number paired with its certificate number, plus the order number taken from the first
		// element.
		EticketNoProdResponse response = new EticketNoProdResponse();
		try {
			if (null == list || 0 == list.size()) {
				response.setResultCode(ResponseCodeEnums.PARAM_ERROR.getCode());
				response.setMessage(ResponseCodeEnums.PARAM_ERROR.getDescription());
				log.error("生成电子票请求参数信息为空:" + (null == list ? 0 : list.size()));
				return response;
			}
			// The order number is read only from the first element, before anything is inserted.
			// When it is empty, the method reports a parameter error and stores no rows.
			if (StringUtils.isNotEmpty(list.get(0).getOrderNo())) {
				response.setOrderNo(list.get(0).getOrderNo());
			}else{
				response.setResultCode(ResponseCodeEnums.PARAM_ERROR.getCode());
				response.setMessage("订单号为空!");
				response.setEticketNos(null);
				return response;
			}
			List<EticketNo> eticketNos = new ArrayList<EticketNo>();
			// Each element is validated just before its own insert. If the third element lacks
			// businessId or wdFactor, the first two rows are already stored and remain in the
			// table, while the response carries an error and no number list.
			for (EticketNoProdRequest temp : list) {
				if (StringUtils.isEmpty(temp.getBusinessId())) {
					response.setResultCode(ResponseCodeEnums.PARAM_ERROR.getCode());
					response.setMessage("生成电子票请求参数,商户id为空!");
					log.error("生成电子票请求参数,商户id为空!");
					return response;
				} else if (StringUtils.isEmpty(temp.getWdFactor())) {
					response.setResultCode(ResponseCodeEnums.PARAM_ERROR.getCode());
					response.setMessage("生成电子票请求参数,雪花算法配置参数为空!");
					log.error("生成电子票请求参数,雪花算法配置参数为空!");
					return response;
				}
				// The column order here fixes the binding order. The values passed to
				// executeInsert below bind by position, so adding or moving a column means moving
				// its argument to match.
				StringBuffer sql = new StringBuffer();
				sql.append("insert into eticket(customer_name,certificate_type,certificate_no,phone,order_no,physical_ticket_no,invoice_code,");
				sql.append("check_code,eticket_number,ticket_agency,ticket_agency_code,ticket_type,bus_station_name,bus_station_code,depart_org_name,");
				sql.append("depart_org_code,reach_station_name,reach_station_code,schedule_code,vehicle_no,ticket_entrance,seat_no,car_card_position,");
				sql.append("buy_tickets_type,buy_tickets_time,depart_date,depart_time,kilometers,is_flow_class,is_over_time,seat_type,guarantee_slip_no,");
				sql.append("premium,coverage,is_carry_children,service_type,qr_code,bar_code,ticket_status,pick_ticket_status,checked_ticket_status,");
				sql.append("pushed_status,business_id,ticket_delivery,wd_factor,para1,para2) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
				log.info("生成电子票号入库开始sql:" + sql.toString());
				// 生成电子票号
				String eticketNumber = EticketNOGenerator.generateNO();
				// Any eticketNumber in the request is ignored and the freshly generated number is
				// bound instead. qr_code, bar_code, para1 and para2 are stored as null, and
				// pushed_status is stored as "0".
				BaseResponse result = SqliteUtil
						.executeInsert(sql.toString(), temp.getCustomerName(),
								temp.getCertificateType(), temp.getCertificateNo(),
								temp.getPhone(), temp.getOrderNo(), temp
										.getPhysicalTicketNo(), temp
										.getInvoiceCode(), temp.getCheckCode(),
								eticketNumber, temp.getTicketAgency(),
								temp.getTicketAgencyCode(), temp.getTicketType(),
								temp.getBusStationName(), temp.getBusStationCode(),
								temp.getDepartOrgName(), temp.getDepartOrgCode(),
								temp.getReachStationName(),
								temp.getReachStationCode(), temp.getScheduleCode(),
								temp.getVehicleNo(), temp.getTicketEntrance(),
								temp.getSeatNo(), temp.getCarCardPosition(),
								temp.getBuyTicketsType(), temp.getBuyTicketsTime(),
								temp.getDepartDate(), temp.getDepartTime(),
								temp.getKilometers(), temp.getIsFlowClass(),
								temp.getIsOverTime(), temp.getSeatType(),
								temp.getGuaranteeSlipNo(), temp.getPremium(),
								temp.getCoverage(), temp.getIsCarryChildren(),
								temp.getServiceType(), null,// 二维码
								null,// 条形码
								temp.getTicketStatus(), temp.getPickTicketStatus(),
								temp.getCheckedTicketStatus(),
								"0",// 未推送
								temp.getBusinessId(), temp.getTicketDelivery(),
								temp.getWdFactor(), null, null);
				log.info("生成电子票号入库结束!");
				// On a failed insert the loop stops and the database layer's own code and message
				// are returned. eticketNos is left unset, so numbers already stored in this call
				// are not reported.
				if (!result.getResultCode().equals(ResponseCodeEnums.SUCCESS.getCode())) {
					response.setMessage(result.getMessage());
					response.setResultCode(result.getResultCode());
					return response;
				}
				// Only the certificate number and the new ticket number are returned. Callers
				// therefore match numbers to passengers by certificate number.
				EticketNo eticketNo = new EticketNo();
				eticketNo.setCertificateNo(temp.getCertificateNo());
				eticketNo.setEticketNumber(eticketNumber);
				eticketNos.add(eticketNo);
			}
			response.setEticketNos(eticketNos);
			response.setResultCode(ResponseCodeEnums.SUCCESS.getCode());
			response.setMessage(ResponseCodeEnums.SUCCESS.getDescription());
			return response;
		} catch (Exception e) {
			// Because eticketNos is set only after the whole loop, any exception also yields no
			// numbers, even though earlier rows may already be stored.
			response.setResultCode(ResponseCodeEnums.INFORMATION_WAREHOUSING_REEOR
					.getCode());
			response.setMessage(ResponseCodeEnums.INFORMATION_WAREHOUSING_REEOR
					.getDescription());
			log.error("生成电子票号信息入库异常", e);
		}
		return response;
	}

	/**
	 * 电子票生成
	 * 
	 * @param list
	 * @return
	 */
	public synchronized EticketProdResponse  eticketProd(List<EticketNoProdRequest> list) {
		// Called before validation, so even a call with an empty list raises the shared flag.
		setBoolean();
		// The method is synchronized on the service instance. Two calls on the same instance
		// cannot interleave the lookup, write and re-read for a ticket, but calls on different
		// instances can.
		EticketProdResponse response = new EticketProdResponse();
		try {
			if (null == list || 0 == list.size()) {
				response.setResultCode(ResponseCodeEnums.PARAM_ERROR.getCode());
				response.setMessage(ResponseCodeEnums.PARAM_ERROR.getDescription());
				log.error("生成电子票请求参数信息为空:" + (null == list ? 0 : list.size()));
				return response;
			}
			List<EticketResponse> etList = new ArrayList<EticketResponse>();
			// Checks run in the order businessId, buyTicketsType, wdFactor. A failure on a later
			// element returns an error after earlier elements have already been written and their
			// send jobs started.
			for (EticketNoProdRequest temp : list) {
				if (StringUtils.isEmpty(temp.getBusinessId())) {
					response.setResultCode(ResponseCodeEnums.PARAM_ERROR.getCode());
					response.setMessage("生成电子票请求参数,商户id为空!");
					log.error("生成电子票请求参数,商户id为空!");
					return response;
				} else if (StringUtils.isEmpty(temp.getBuyTicketsType())) {
					response.setResultCode(ResponseCodeEnums.PARAM_ERROR.getCode());
					response.setMessage("生成电子票请求参数,购票途径为空!");
					log.error("生成电子票请求参数,购票途径!");
					return response;
				}else if (StringUtils.isEmpty(temp.getWdFactor())) {
					response.setResultCode(ResponseCodeEnums.PARAM_ERROR.getCode());
					response.setMessage("生成电子票请求参数,雪花算法配置参数为空!");
					log.error("生成电子票请求参数,雪花算法配置参数为空!");
					return response;
				}
				// 电子票号为空，调用生成电子码
				if (StringUtils.isEmpty(temp.getEticketNumber())) {
					// The new number is written back into the request object, so both the lookup
					// below and the send job use it.
					String eticketNumber = EticketNOGenerator.generateNO();
					temp.setEticketNumber(eticketNumber);
				}
				// The QR content is the ticket number, a '#', and the current time in yyyy-MM-dd
				// HH:mm:ss. For example, number N1 gives "N1#" followed by that timestamp.
				String qrCode = produceQRCode(temp.getEticketNumber());
				// The lookup by ticket number matters here only for its result code. Any code
				// other than SUCCESS is treated as "no row yet" and leads to an insert; SUCCESS
				// leads to an update of the existing row.
				EticketResponse existingEticketResponse = new EticketResponse();
				existingEticketResponse.setTicketId(temp.getTicketId());
				SqliteUtil
						.unique(existingEticketResponse,
								"select customer_name,certificate_type,certificate_no ,phone,order_no,physical_ticket_no,invoice_code,check_code,eticket_number,ticket_agency,ticket_agency_code,ticket_type,bus_station_name,bus_station_code,depart_org_name,depart_org_code,reach_station_name,reach_station_code,schedule_code,vehicle_no,ticket_entrance,seat_no,car_card_position,buy_tickets_type,buy_tickets_time,depart_date,depart_time,kilometers,is_flow_class,is_over_time,seat_type,guarantee_slip_no,premium,coverage,is_carry_children,service_type,qr_code,bar_code,ticket_status,pick_ticket_status,checked_ticket_status,pushed_status,business_id,ticket_delivery,wd_factor,para1,para2 from eticket where eticket_number='"
										+ StringEscapeUtils.escapeSql(temp.getEticketNumber()) + "'");
				if (!existingEticketResponse.getResultCode().equals(
						ResponseCodeEnums.SUCCESS.getCode())) {
					// This insert stores the QR string, uses the ticket number as bar_code, and
					// writes the current time into para1.
					BaseResponse result  = insertEticket(temp, qrCode);
					if (!result.getResultCode().equals(
							ResponseCodeEnums.SUCCESS.getCode())) {
						response.setResultCode(result.getResultCode());
						response.setMessage(result.getMessage());
						return response;
					}
				} else {
					// The ticket number is passed as the barCode argument, so bar_code is
					// rewritten along with qr_code. Blank request fields keep their stored values,
					// and pushed_status goes back to 0.
					BaseResponse result  = SqliteUtil.executeUpdate(setSql(temp, qrCode,
							temp.getEticketNumber()).toString(),null);
					if (!result.getResultCode().equals(
							ResponseCodeEnums.SUCCESS.getCode())) {
						response.setResultCode(result.getResultCode());
						response.setMessage(result.getMessage());
						return response;
					}
				}
				// The row is read again after the write, so the entry returned reflects what the
				// table now holds, including columns this request left blank.
				EticketResponse queryEticketResponse = new EticketResponse();
				queryEticketResponse.setTicketId(temp.getTicketId());
				SqliteUtil
						.unique(queryEticketResponse,
								"select customer_name,certificate_type,certificate_no ,phone,order_no,physical_ticket_no,invoice_code,check_code,eticket_number,ticket_agency,ticket_agency_code,ticket_type,bus_station_name,bus_station_code,depart_org_name,depart_org_code,reach_station_name,reach_station_code,schedule_code,vehicle_no,ticket_entrance,seat_no,car_card_position,buy_tickets_type,buy_tickets_time,depart_date,depart_time,kilometers,is_flow_class,is_over_time,seat_type,guarantee_slip_no,premium,coverage,is_carry_children,service_type,qr_code,bar_code,ticket_status,pick_ticket_status,checked_ticket_status,pushed_status,business_id,ticket_delivery,wd_factor,para1,para2 from eticket where eticket_number='"
										+ StringEscapeUtils.escapeSql(temp.getEticketNumber()) + "'");
				if (queryEticketResponse.getResultCode().equals(ResponseCodeEnums.SUCCESS.getCode())) {
					// 生成电子票信息返回
					etList.add(queryEticketResponse);
				} else {
					// A failed re-read drops etList entirely, even for tickets already written and
					// sent earlier in this call.
					response.setResultCode(ResponseCodeEnums.CREATE_ELECTRONIC_TICKET_ERROR.getCode());
					response.setMessage(ResponseCodeEnums.CREATE_ELECTRONIC_TICKET_ERROR
							.getDescription());
					return response;
				}
				// The job gets the request, now carrying its ticket number, and the QR string; its
				// status request is null. It starts only after the row has been stored and read
				// back.
				SendEticketJob job = new SendEticketJob(temp, qrCode, null);
				//开启分线程发送
				job.now();
			}
			response.setResultCode(ResponseCodeEnums.SUCCESS.getCode());
			response.setMessage(ResponseCodeEnums.SUCCESS.getDescription());
			// etList holds one re-read row per request, in request order.
			response.setEtList(etList);
			return response;
		} catch (Exception e) {
			// Any exception maps to CREATE_ELECTRONIC_TICKET_ERROR. Rows written and jobs started
			// before the failure are not undone.
			response.setResultCode(ResponseCodeEnums.CREATE_ELECTRONIC_TICKET_ERROR
					.getCode());
			response.setMessage(ResponseCodeEnums.CREATE_ELECTRONIC_TICKET_ERROR
					.getDescription());
			log.error("生成电子票信息异常", e);
		}
		return response;
	}

	/**
	 * 更新电子票状态
	 * 
	 * @return
	 */
	public BaseResponse updateETicketStatus(EticketStatusRequest request) {
		// Raised before the null check, so a null request still sets the shared flag.
		setBoolean();
		BaseResponse response = new BaseResponse();
		try {
			if (null == request) {
				response.setResultCode(ResponseCodeEnums.PARAM_ERROR.getCode());
				response.setMessage(ResponseCodeEnums.PARAM_ERROR.getDescription());
				log.error("更新电子票状态请求参数为空!");
				return response;
			} else if (StringUtils.isEmpty(request.getEticketNo())) {
				response.setResultCode(ResponseCodeEnums.PARAM_ERROR.getCode());
				response.setMessage(ResponseCodeEnums.PARAM_ERROR.getDescription());
				log.error("更新电子票状态请求参数为空!");
				return response;
			}
			// The operate date has day precision (yyyy-MM-dd), unlike the timestamp insertEticket
			// stores in para1.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String operateDate = format.format(new Date());
			EticketStatusRequest queryRequest = new EticketStatusRequest();
			// Only existence is tested. A non-SUCCESS code from getStatusModel means no status row
			// yet and leads to an insert; SUCCESS leads to an update.
			SqliteUtil
					.getStatusModel(queryRequest,
							"select eticket_no from eticketStatus where eticket_no='"
									+ StringEscapeUtils.escapeSql(request.getEticketNo()) + "'");
			if (!queryRequest.getResultCode().equals(
					ResponseCodeEnums.SUCCESS.getCode())) {
				StringBuffer sql = new StringBuffer();
				sql
						.append("insert into eticketStatus(eticket_no,ticket_status,pick_ticket_status,checked_ticket_status,");
				sql.append(" pushed_status,physical_ticket_no,invoice_code,operate_date)");
				sql.append(" values (?,?,?,?,?,?,?,?)");
				// A first status row stores every status field as given, including null or empty
				// values, with pushed_status "0".
				BaseResponse result = SqliteUtil.executeInsert(sql.toString(),
						request.getEticketNo(), request.getTicketStatus(),
						request.getPickTicketStatus(),
						request.getCheckedTicketStatus(),
						"0",// 未推送
						request.getPhysicalTicketNo(), request.getInvoiceCode(),
						operateDate);
				// On insert failure the database layer's result is returned as is and no send job
				// is started.
				if (!result.getResultCode().equals(
						ResponseCodeEnums.SUCCESS.getCode())) {
					log.error("更新电子票状态插入数据错误!");
					return result;
				}
			} else {
				// Each non-empty field adds "column='value', ". operate_date and the closing
				// pushed_status=0 are always appended, so the trailing comma is always followed by
				// a column. With only ticketStatus 2 this gives: update eticketStatus set
				// ticket_status='2', operate_date='<today>', pushed_status=0 where eticket_no
				// ='<no>'.
				StringBuffer sql = new StringBuffer();
				sql.append("update eticketStatus set ");
				if (StringUtils.isNotEmpty(request.getTicketStatus())) {
					// escapeSql doubles each single quote, so a value containing an apostrophe
					// stays inside its quoted literal.
					sql.append(" ticket_status='" + StringEscapeUtils.escapeSql(request.getTicketStatus())
							+ "', ");
				}
				if (StringUtils.isNotEmpty(request.getPickTicketStatus())) {
					sql.append("pick_ticket_status='"
							+ StringEscapeUtils.escapeSql(request.getPickTicketStatus()) + "', ");
				}
				if (StringUtils.isNotEmpty(request.getCheckedTicketStatus())) {
					sql.append("checked_ticket_status='"
							+ StringEscapeUtils.escapeSql(request.getCheckedTicketStatus()) + "', ");
				}
				if (StringUtils.isNotEmpty(request.getPhysicalTicketNo())) {
					sql.append("physical_ticket_no='"
							+ StringEscapeUtils.escapeSql(request.getPhysicalTicketNo()) + "', ");
				}
				if (StringUtils.isNotEmpty(request.getInvoiceCode())) {
					sql.append("invoice_code='" + StringEscapeUtils.escapeSql(request.getInvoiceCode())
							+ "', ");
				}
				sql.append("operate_date='" + operateDate + "', ");
				sql.append("pushed_status=0");
				sql.append(" where eticket_no ='" + StringEscapeUtils.escapeSql(request.getEticketNo())
						+ "' ");
				// The statement has no placeholders, so no bind values are passed. A failed update
				// returns before any send job starts.
				response = SqliteUtil.executeUpdate(sql.toString(),null);
				if (!response.getResultCode().equals(
						ResponseCodeEnums.SUCCESS.getCode())) {
					return response;
				}
			}
			// The request carries the same operate date that was written to the table, so the job
			// sees a value that matches the stored row.
			request.setOperateDate(operateDate);
			// Only the status request is passed; ticket and QR are null, which sets this job apart
			// from the one started in eticketProd.
			SendEticketJob job = new SendEticketJob(null, null, request);
			// 只执行一次
			job.now();
			response.setResultCode(ResponseCodeEnums.SUCCESS.getCode());
			response.setMessage(ResponseCodeEnums.SUCCESS.getDescription());
		} catch (Exception e) {
			// request is non-null here, because a null request returns before any statement that
			// could throw.
			response.setResultCode(ResponseCodeEnums.UPDATE_ELECTRONIC_TICKET_STATUS
					.getCode());
			response.setMessage(ResponseCodeEnums.UPDATE_ELECTRONIC_TICKET_STATUS
					.getDescription());
			log.error("更新电子票状态异常,请求参数:" + request.getEticketNo()
					+ ",ticketStatus:" + request.getTicketStatus()
					+ ",pickTicketStatus:" + request.getPickTicketStatus()
					+ ",checkedTicketStatus:"
					+ request.getCheckedTicketStatus(), e);
		}
		return response;
	}

	/**
	 * 查询电子票信息
	 * 
	 * @return
	 */
	public EticketResponse queryeTicket(String eticketNumber) {
		// There is no try/catch in this method, so an exception from SqliteUtil.unique reaches the
		// caller.
		EticketResponse response = new EticketResponse();
		if (StringUtils.isEmpty(eticketNumber)) {
			response.setResultCode(ResponseCodeEnums.PARAM_ERROR.getCode());
			response.setMessage(ResponseCodeEnums.PARAM_ERROR.getDescription());
			log.error("根据电子票号查询电子票信息请求参数为空!");
			return response;
		}
		// unique fills the response object itself, including its result code, which the check
		// below relies on.
		SqliteUtil
				.unique(response,
						"select customer_name,certificate_type,certificate_no ,phone,order_no,physical_ticket_no,invoice_code,check_code,eticket_number,ticket_agency,ticket_agency_code,ticket_type,bus_station_name,bus_station_code,depart_org_name,depart_org_code,reach_station_name,reach_station_code,schedule_code,vehicle_no,ticket_entrance,seat_no,car_card_position,buy_tickets_type,buy_tickets_time,depart_date,depart_time,kilometers,is_flow_class,is_over_time,seat_type,guarantee_slip_no,premium,coverage,is_carry_children,service_type,qr_code,bar_code,ticket_status,pick_ticket_status,checked_ticket_status,pushed_status,business_id,ticket_delivery,wd_factor,para1,para2 from eticket where eticket_number='"
								+ StringEscapeUtils.escapeSql(eticketNumber) + "'");
		// On failure the code and message set by the lookup are returned unchanged. On success the
		// message is replaced with the standard SUCCESS description.
		if (!response.getResultCode().equals(ResponseCodeEnums.SUCCESS.getCode())) {
			return response;
		}
		response.setResultCode(ResponseCodeEnums.SUCCESS.getCode());
		response.setMessage(ResponseCodeEnums.SUCCESS.getDescription());
		return response;
	}

	/**
	 * 根据电子票号更新电子票状态为作废
	 * 
	 * @return
	 */
	public BaseResponse cancelTicket(String eticketNumber) {
		// Marks a ticket as void in eticketStatus only; the ticket_status column in the eticket
		// table is not touched. No send job is started and the shared flag is not raised.
		BaseResponse response  = new BaseResponse();
		try {
			if (StringUtils.isEmpty(eticketNumber)) {
				response.setResultCode(ResponseCodeEnums.PARAM_ERROR.getCode());
				response.setMessage(ResponseCodeEnums.PARAM_ERROR.getDescription());
				log.error("更新电子票状态请求参数为空!");
				return response;
			}
			// This update binds its three values as parameters, in the order ticket_status,
			// pushed_status, eticket_no.
			StringBuffer sql = new StringBuffer();
			sql.append("update eticketStatus set ");
			sql.append(" ticket_status=? ,");
			sql.append(" pushed_status=?");
			sql.append(" where eticket_no =?");
			log.info("根据电子票号更新票状态为作废开始sql:" + sql.toString());
			response = SqliteUtil.executeUpdate(sql.toString(),"3",
					// 3表示作废
					"0",// 未推送
					eticketNumber);
			log.info("根据电子票号更新票状态为作废end:");

			// The database layer's result is returned directly on failure; on success its message
			// is replaced with the SUCCESS description.
			if (!response.getResultCode().equals(ResponseCodeEnums.SUCCESS.getCode())) {
				return response;
			}
			response.setResultCode(ResponseCodeEnums.SUCCESS.getCode());
			response.setMessage(ResponseCodeEnums.SUCCESS.getDescription());

		} catch (Exception e) {
			// Exceptions map to UPDATE_CANCEL, a different code from the status-update failure
			// used by updateETicketStatus.
			response.setResultCode(ResponseCodeEnums.UPDATE_CANCEL.getCode());
			response.setMessage(ResponseCodeEnums.UPDATE_CANCEL.getDescription());
			log.error("根据电子票号更新票状态为作废异常", e);
		}
		return response;
	}

	/**
	 * 根据电子票号更新电子票信息
	 * 
	 * @param request
	 * @return
	 */
	public BaseResponse updateETicket(EticketNoProdRequest request) {
		// Rewrites the stored eticket row from the request's non-empty fields. It does not raise
		// the shared flag and starts no send job.
		BaseResponse response  = new BaseResponse();
		try {
			if (null == request
					|| StringUtils.isEmpty(request.getEticketNumber())) {
				response.setResultCode(ResponseCodeEnums.PARAM_ERROR.getCode());
				response.setMessage(ResponseCodeEnums.PARAM_ERROR.getDescription());
				log.error("更新电子票信息请求参数错误!");
				return response;
			}
			// With null qrCode and barCode the stored qr_code and bar_code are kept. pushed_status
			// is still reset to 0.
			String sql = setSql(request, null, null);
			log.info("更新电子票信息开始sql:" + sql);
			response = SqliteUtil.executeUpdate(sql,null);
			log.info("更新电子票信息end:");

			if (!response.getResultCode().equals(ResponseCodeEnums.SUCCESS.getCode())) {
				return response;
			}
			response.setResultCode(ResponseCodeEnums.SUCCESS.getCode());
			response.setMessage(ResponseCodeEnums.SUCCESS.getDescription());
		} catch (Exception e) {
			// Exceptions here share the UPDATE_ELECTRONIC_TICKET_STATUS code with
			// updateETicketStatus.
			response.setResultCode(ResponseCodeEnums.UPDATE_ELECTRONIC_TICKET_STATUS
					.getCode());
			response.setMessage(ResponseCodeEnums.UPDATE_ELECTRONIC_TICKET_STATUS
					.getDescription());
			log.error("更新电子票信息异常", e);
		}
		return response;
	}

	/**
	 * Builds an UPDATE for the eticket row keyed by temp's ticket number. Every non-empty field
	 * adds "column='value', ", and pushed_status=0 always closes the SET list. For example,
	 * customerName A plus qrCode Q gives: update eticket set customer_name='A', qr_code='Q',
	 * pushed_status=0 where eticket_number ='N'. With every field blank, only pushed_status is
	 * reset.
	 */
	private String setSql(EticketNoProdRequest temp, String qrCode,
			String barCode) {
		StringBuffer sql = new StringBuffer();
		sql.append("update eticket set ");
		if (StringUtils.isNotEmpty(temp.getCustomerName())) {
			sql.append("customer_name='" + StringEscapeUtils.escapeSql(temp.getCustomerName()) + "', ");
		}
		if (StringUtils.isNotEmpty(temp.getCertificateType())) {
			sql.append("certificate_type='" + StringEscapeUtils.escapeSql(temp.getCertificateType())
					+ "', ");
		}
		if (StringUtils.isNotEmpty(temp.getCertificateNo())) {
			sql.append("certificate_no='" + StringEscapeUtils.escapeSql(temp.getCertificateNo()) + "', ");
		}
		if (StringUtils.isNotEmpty(temp.getPhone())) {
			sql.append("phone='" + StringEscapeUtils.escapeSql(temp.getPhone()) + "', ");
		}
		if (StringUtils.isNotEmpty(temp.getOrderNo())) {
			sql.append("order_no='" + StringEscapeUtils.escapeSql(temp.getOrderNo()) + "', ");
		}
		if (StringUtils.isNotEmpty(temp.getPhysicalTicketNo())) {
			sql.append("physical_ticket_no='" + StringEscapeUtils.escapeSql(temp.getPhysicalTicketNo())
					+ "', ");
		}
		if (StringUtils.isNotEmpty(temp.getInvoiceCode())) {
			sql.append("invoice_code='" + StringEscapeUtils.escapeSql(temp.getInvoiceCode()) + "', ");
		}
		if (StringUtils.isNotEmpty(temp.getCheckCode())) {
			sql.append("check_code='" + StringEscapeUtils.escapeSql(temp.getCheckCode()) + "', ");
		}
		if (StringUtils.isNotEmpty(temp.getTicketAgency())) {
			sql.append("ticket_agency='" + StringEscapeUtils.escapeSql(temp.getTicketAgency()) + "', ");
		}
		if (StringUtils.isNotEmpty(temp.getTicketAgencyCode())) {
			sql.append("ticket_agency_code='" + StringEscapeUtils.escapeSql(temp.getTicketAgencyCode())
					+ "', ");
		}
		if (StringUtils.isNotEmpty(temp.getTicketType())) {
			sql.append("ticket_type='" + StringEscapeUtils.escapeSql(temp.getTicketType()) + "', ");
		}
		if (StringUtils.isNotEmpty(temp.getBusStationName())) {
			sql.append("bus_station_name='" + StringEscapeUtils.escapeSql(temp.getBusStationName()) + "', ");
		}
		if (StringUtils.isNotEmpty(temp.getBusStationCode())) {
			sql.append("bus_station_code='" + StringEscapeUtils.escapeSql(temp.getBusStationCode()) + "', ");
		}
		if (StringUtils.isNotEmpty(temp.getDepartOrgName())) {
			sql.append("depart_org_name='" + StringEscapeUtils.escapeSql(temp.getDepartOrgName()) + "', ");
		}
		if (StringUtils.isNotEmpty(temp.getDepartOrgCode())) {
			sql.append("depart_org_code='" + StringEscapeUtils.escapeSql(temp.getDepartOrgCode()) + "', ");
		}
		if (StringUtils.isNotEmpty(temp.getReachStationName())) {
			sql.append("reach_station_name='" + StringEscapeUtils.escapeSql(temp.getReachStationName())
					+ "', ");
		}
		if (StringUtils.isNotEmpty(temp.getReachStationCode())) {
			sql.append("reach_station_code='" + StringEscapeUtils.escapeSql(temp.getReachStationCode())
					+ "', ");
		}
		if (StringUtils.isNotEmpty(temp.getScheduleCode())) {
			sql.append("schedule_code='" + StringEscapeUtils.escapeSql(temp.getScheduleCode()) + "', ");
		}
		if (StringUtils.isNotEmpty(temp.getVehicleNo())) {
			sql.append("vehicle_no='" + StringEscapeUtils.escapeSql(temp.getVehicleNo()) + "', ");
		}
		if (StringUtils.isNotEmpty(temp.getTicketEntrance())) {
			sql.append("ticket_entrance='" + StringEscapeUtils.escapeSql(temp.getTicketEntrance()) + "', ");
		}
		if (StringUtils.isNotEmpty(temp.getSeatNo())) {
			sql.append("seat_no='" + StringEscapeUtils.escapeSql(temp.getSeatNo()) + "', ");
		}
		if (StringUtils.isNotEmpty(temp.getCarCardPosition())) {
			sql.append("car_card_position='" + StringEscapeUtils.escapeSql(temp.getCarCardPosition())
					+ "', ");
		}
		if (StringUtils.isNotEmpty(temp.getBuyTicketsType())) {
			sql.append("buy_tickets_type='" + StringEscapeUtils.escapeSql(temp.getBuyTicketsType()) + "', ");
		}
		if (StringUtils.isNotEmpty(temp.getBuyTicketsTime())) {
			sql.append("buy_tickets_time='" + StringEscapeUtils.escapeSql(temp.getBuyTicketsTime())
					+ "', ");
		}
		if (StringUtils.isNotEmpty(temp.getDepartDate())) {
			sql.append("depart_date='" + StringEscapeUtils.escapeSql(temp.getDepartDate()) + "', ");
		}
		if (StringUtils.isNotEmpty(temp.getDepartTime())) {
			sql.append("depart_time='" + StringEscapeUtils.escapeSql(temp.getDepartTime()) + "', ");
		}
		if (StringUtils.isNotEmpty(temp.getKilometers())) {
			sql.append("kilometers='" + StringEscapeUtils.escapeSql(temp.getKilometers()) + "', ");
		}
		if (StringUtils.isNotEmpty(temp.getIsFlowClass())) {
			sql.append("is_flow_class='" + StringEscapeUtils.escapeSql(temp.getIsFlowClass()) + "', ");
		}
		if (StringUtils.isNotEmpty(temp.getIsOverTime())) {
			sql.append("is_over_time='" + StringEscapeUtils.escapeSql(temp.getIsOverTime()) + "', ");
		}
		if (StringUtils.isNotEmpty(temp.getSeatType())) {
			sql.append("seat_type='" + StringEscapeUtils.escapeSql(temp.getSeatType()) + "', ");
		}
		if (StringUtils.isNotEmpty(temp.getGuaranteeSlipNo())) {
			sql.append("guarantee_slip_no='" + StringEscapeUtils.escapeSql(temp.getGuaranteeSlipNo())
					+ "', ");
		}
		if (StringUtils.isNotEmpty(temp.getPremium())) {
			sql.append("premium='" + StringEscapeUtils.escapeSql(temp.getPremium()) + "', ");
		}
		if (StringUtils.isNotEmpty(temp.getCoverage())) {
			sql.append("coverage='" + StringEscapeUtils.escapeSql(temp.getCoverage()) + "', ");
		}
		if (StringUtils.isNotEmpty(temp.getIsCarryChildren())) {
			sql.append("is_carry_children='" + StringEscapeUtils.escapeSql(temp.getIsCarryChildren())
					+ "', ");
		}
		if (StringUtils.isNotEmpty(temp.getServiceType())) {
			sql.append("service_type='" + StringEscapeUtils.escapeSql(temp.getServiceType()) + "', ");
		}
		if (StringUtils.isNotEmpty(temp.getTicketStatus())) {
			sql.append(" ticket_status='" + StringEscapeUtils.escapeSql(temp.getTicketStatus()) + "', ");
		}
		if (StringUtils.isNotEmpty(temp.getPickTicketStatus())) {
			sql.append("pick_ticket_status='" + StringEscapeUtils.escapeSql(temp.getPickTicketStatus())
					+ "', ");
		}
		if (StringUtils.isNotEmpty(temp.getCheckedTicketStatus())) {
			sql.append("checked_ticket_status='"
					+ StringEscapeUtils.escapeSql(temp.getCheckedTicketStatus()) + "', ");
		}
		if (StringUtils.isNotEmpty(temp.getBusinessId())) {
			sql.append("business_id='" + StringEscapeUtils.escapeSql(temp.getBusinessId()) + "', ");
		}
		if (StringUtils.isNotEmpty(temp.getTicketDelivery())) {
			sql.append("ticket_delivery='" + StringEscapeUtils.escapeSql(temp.getTicketDelivery()) + "', ");
		}
		// qrCode and barCode come from the arguments rather than the request, so each caller
		// decides whether those columns change.
		if (StringUtils.isNotEmpty(qrCode)) {
			sql.append("qr_code='" + StringEscapeUtils.escapeSql(qrCode) + "', ");
		}
		if (StringUtils.isNotEmpty(barCode)) {
			sql.append("bar_code='" + StringEscapeUtils.escapeSql(barCode) + "', ");
		}
		if (StringUtils.isNotEmpty(temp.getWdFactor())) {
			sql.append("wd_factor='" + StringEscapeUtils.escapeSql(temp.getWdFactor()) + "', ");
		}
		// Always last, so the ", " left after any optional clause is followed by a column. If this
		// line were removed, a statement with any optional field would end its SET list in a
		// comma.
		sql.append("pushed_status=0");
		sql.append(" where eticket_number ='" + StringEscapeUtils.escapeSql(temp.getEticketNumber())
				+ "' ");
		return sql.toString();
	}

	/**
	 * Builds the QR string as the ticket number, a '#', and the current local time to the second.
	 * Two calls for the same number in different seconds therefore give different strings.
	 */
	private String produceQRCode(String eticketNumber) {
		StringBuffer sb = new StringBuffer();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sb.append(eticketNumber);
		sb.append("#");
		sb.append(sdf.format(new Date()));
		return sb.toString();
	}

	/**
	 * Inserts a full eticket row for eticketProd. The request's ticket number fills both
	 * eticket_number and bar_code, the QR string fills qr_code, pushed_status is "0", and para1
	 * gets the insert time.
	 */
	private BaseResponse insertEticket(EticketNoProdRequest temp, String qrCode) {
		StringBuffer sql = new StringBuffer();
		sql.append("insert into eticket(customer_name,certificate_type,certificate_no,phone,order_no,physical_ticket_no,invoice_code,");
		sql.append("check_code,eticket_number,ticket_agency,ticket_agency_code,ticket_type,bus_station_name,bus_station_code,depart_org_name,");
		sql.append("depart_org_code,reach_station_name,reach_station_code,schedule_code,vehicle_no,ticket_entrance,seat_no,car_card_position,");
		sql.append("buy_tickets_type,buy_tickets_time,depart_date,depart_time,kilometers,is_flow_class,is_over_time,seat_type,guarantee_slip_no,");
		sql.append("premium,coverage,is_carry_children,service_type,qr_code,bar_code,ticket_status,pick_ticket_status,checked_ticket_status,");
		sql.append("pushed_status,business_id,ticket_delivery,wd_factor,para1,para2) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

		log.info("生成电子票号入库开始sql:" + sql.toString());
		// A new SimpleDateFormat is created on every call, so no formatter instance is shared
		// between threads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String operateDate=sdf.format(new Date());
		// Values bind by position and must follow the column list above exactly. ticketStatus,
		// pickTicketStatus and checkedTicketStatus are stored as given, even when empty.
		BaseResponse result = SqliteUtil.executeInsert(sql.toString(),
				temp.getCustomerName(), temp.getCertificateType(),
				temp.getCertificateNo(), temp.getPhone(), temp.getOrderNo(),
				temp.getPhysicalTicketNo(), temp.getInvoiceCode(),
				temp.getCheckCode(), temp.getEticketNumber(),
				temp.getTicketAgency(), temp.getTicketAgencyCode(),
				temp.getTicketType(), temp.getBusStationName(),
				temp.getBusStationCode(), temp.getDepartOrgName(),
				temp.getDepartOrgCode(), temp.getReachStationName(),
				temp.getReachStationCode(), temp.getScheduleCode(),
				temp.getVehicleNo(), temp.getTicketEntrance(), temp.getSeatNo(),
				temp.getCarCardPosition(), temp.getBuyTicketsType(),
				temp.getBuyTicketsTime(), temp.getDepartDate(),
				temp.getDepartTime(), temp.getKilometers(),
				temp.getIsFlowClass(), temp.getIsOverTime(),
				temp.getSeatType(), temp.getGuaranteeSlipNo(),
				temp.getPremium(), temp.getCoverage(),
				temp.getIsCarryChildren(), temp.getServiceType(), qrCode,
				temp.getEticketNumber(), temp.getTicketStatus(),
				temp.getPickTicketStatus(), temp.getCheckedTicketStatus(),
				"0",// 未推送
				temp.getBusinessId(), temp.getTicketDelivery(),
				temp.getWdFactor(), operateDate, null);
		log.info("生成电子票号入库结束!");
		return result;
	}

	/**
	 * Only ever moves the shared flag from false to true; calling it when the flag is already true
	 * changes nothing.
	 */
	private synchronized void setBoolean() {
		if(!flag){
			flag = true;
		}
	}
	
	/**
	 * Reads the static field, so every instance sees the same value.
	 */
	public Boolean getFlag() {
		return flag;
	}

	/**
	 * Writes the static field through the class name, so resetting the flag here resets it for
	 * every instance.
	 */
	public void setFlag(Boolean flag) {
		EticketService.flag = flag;
	}

	/**
	 * Copies the request's fields into a new EticketResponse, using the given QR string and the
	 * ticket number as bar code, the same pairing insertEticket stores.
	 */
	private EticketResponse setReturnParam(EticketNoProdRequest temp,
			String qrCode) {
		EticketResponse response = new EticketResponse();
		response.setTicketId(temp.getTicketId());
		response.setWdFactor(temp.getWdFactor());
		response.setTicketDelivery(temp.getTicketDelivery());
		response.setBusinessId(temp.getBusinessId());
		response.setCustomerName(temp.getCustomerName());
		response.setCertificateType(temp.getCertificateType());
		response.setCertificateNo(temp.getCertificateNo());
		response.setPhone(temp.getPhone());
		response.setOrderNo(temp.getOrderNo());
		response.setPhysicalTicketNo(temp.getPhysicalTicketNo());
		response.setInvoiceCode(temp.getInvoiceCode());
		response.setCheckCode(temp.getCheckCode());
		response.setEticketNumber(temp.getEticketNumber());
		response.setTicketAgency(temp.getTicketAgency());
		response.setTicketAgencyCode(temp.getTicketAgencyCode());
		response.setTicketType(temp.getTicketType());
		response.setBusStationName(temp.getBusStationName());
		response.setBusStationCode(temp.getBusStationCode());
		response.setDepartOrgName(temp.getDepartOrgName());
		response.setDepartOrgCode(temp.getDepartOrgCode());
		response.setReachStationName(temp.getReachStationName());
		response.setReachStationCode(temp.getReachStationCode());
		response.setScheduleCode(temp.getScheduleCode());
		response.setVehicleNo(temp.getVehicleNo());
		response.setTicketEntrance(temp.getTicketEntrance());
		response.setSeatNo(temp.getSeatNo());
		response.setCarCardPosition(temp.getCarCardPosition());
		response.setBuyTicketsType(temp.getBuyTicketsType());
		response.setBuyTicketsTime(temp.getBuyTicketsTime());
		response.setDepartDate(temp.getDepartDate());
		response.setDepartTime(temp.getDepartTime());
		response.setKilometers(temp.getKilometers());
		response.setIsFlowClass(temp.getIsFlowClass());
		response.setIsOverTime(temp.getIsOverTime());
		response.setSeatType(temp.getSeatType());
		response.setGuaranteeSlipNo(temp.getGuaranteeSlipNo());
		response.setPremium(temp.getPremium());
		response.setCoverage(temp.getCoverage());
		response.setIsCarryChildren(temp.getIsCarryChildren());
		response.setServiceType(temp.getServiceType());
		response.setTicketStatus(temp.getTicketStatus());
		response.setPickTicketStatus(temp.getPickTicketStatus());
		response.setCheckedTicketStatus(temp.getCheckedTicketStatus());
		response.setQrCode(qrCode);
		response.setBarCode(temp.getEticketNumber());
		response.setPara1(temp.getPara1());
		response.setPara2(temp.getPara2());
		return response;
	}
	
}
