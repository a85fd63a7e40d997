/*
 * Pushes locally stored e-ticket rows and e-ticket status rows from SQLite to a remote sync
 * server, and records each row's outcome in its pushed_status column. doJob runs only if
 * EticketService reports its flag as true. It first sends the eticket batch to /eticket/datasync
 * and then calls propellingStatus, which sends the eticketStatus batch to
 * /eticket/eticketStatusUpdate. Both steps share SERVER_URL, NUMBER and the batch size COUNT, and
 * select only rows whose pushed_status is 0 or 2. They set those rows to 1 when the decrypted JSON
 * reply carries the success code, and to 2 otherwise, so the rows stay selectable for a later run.
 */
package job;

import bus365.et.EticketService;

import enums.ResponseCodeEnums;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import play.Play;
import play.jobs.Job;
import play.jobs.OnApplicationStart;

import utils.HttpClientUtil;
import utils.SqliteUtil;
import utils.bus365.security.AESUtil;
import utils.bus365.serial.JSONUtil;

/**
 * With async set, Play starts this job when the application starts, without holding up startup,
 * and runs it once.
 */
@OnApplicationStart(async = true)
public class SyncDataServerJob extends Job<Object> {
    Logger log = org.apache.log4j.Logger.getLogger(SyncDataServerJob.class);
    private String ENCODING = "UTF-8";
    /**
     * Base address read once from the sync.data.server setting when the class loads; both endpoint
     * paths are appended to it.
     */
    private static final String SERVER_URL = Play.configuration.getProperty("sync.data.server");
    /**
     * Optional job.number setting; when present it replaces the default batch size held in COUNT.
     */
    private static final String NUMBER = Play.configuration.getProperty("job.number");
    /**
     * Upper limit on rows per query; it stays 100 unless job.number is set, e.g. job.number=20
     * makes both queries end in limit 20.
     */
    private int COUNT = 100;

    @Override
    public void doJob() throws Exception {
        // Nothing is synced, not even statuses, unless this flag is true.
        if (new EticketService().getFlag()) {
            try {
                // Returning here leaves doJob, so propellingStatus is also skipped when the URL is
                // missing.
                if (StringUtils.isEmpty(SERVER_URL)) {
                    log.error("同步电子票数据获取配置URL为空!");
                    return;
                }

                // A non-numeric job.number makes parseInt throw; the catch below logs it and skips
                // the ticket push, while propellingStatus still runs and fails the same way.
                if (StringUtils.isNotEmpty(NUMBER)) {
                    COUNT = Integer.parseInt(NUMBER);
                }

                // Takes rows never pushed (0) or whose last push failed (2), most recent
                // depart_date first, so with more pending rows than COUNT the oldest departures
                // wait for a later run.
                List eticketList = SqliteUtil.list("select customer_name,certificate_type,certificate_no ,phone,order_no,physical_ticket_no,invoice_code,check_code,eticket_number,ticket_agency,ticket_agency_code,ticket_type,bus_station_name,bus_station_code,depart_org_name,depart_org_code,reach_station_name,reach_station_code,schedule_code,vehicle_no,ticket_entrance,seat_no,car_card_position,buy_tickets_type,buy_tickets_time,depart_date,depart_time,kilometers,is_flow_class,is_over_time,seat_type,guarantee_slip_no,premium,coverage,is_carry_children,service_type,qr_code,bar_code,ticket_status,pick_ticket_status,checked_ticket_status,pushed_status,business_id,ticket_delivery,wd_factor,para1,para2 from eticket where pushed_status=" + 0
                        + " or pushed_status=" + 2 + " ORDER BY depart_date DESC limit " + COUNT);

                // An empty or null result makes no HTTP call and changes no rows.
                if (null != eticketList && eticketList.size() > 0) {
                    //同步电子票
                    String outResult = HttpClientUtil.httpPost(SERVER_URL + "/eticket/datasync", eticketList, ENCODING);
                    // The rows from SqliteUtil.list are posted as they are; an empty reply counts
                    // as a failed call and is handled in the else branch below.
                    if (StringUtils.isNotEmpty(outResult)) {
                        //收到返回值，解密返回值
                        outResult = AESUtil.generateDecrypt(outResult, "AES_KEY_PLACEHOLDER");
                        // Only resultCode decides the outcome; any other value, or a missing one,
                        // takes the failure branch.
                        Map responseMap = JSONUtil.paseJson2Map(outResult);
                        //返回码相同为成功
                        if (ResponseCodeEnums.SUCCESS.getCode().equals(responseMap.get("resultCode"))) {
                            // On success every row of this batch is marked as pushed (1), with one
                            // update per row.
                            for (int i = 0; i < eticketList.size(); i++) {
                                HashMap eticketMap = (HashMap) eticketList.get(i);

                                StringBuffer updateSql = new StringBuffer();
                                updateSql.append("update eticket set ");
                                updateSql.append(" pushed_status=?");
                                updateSql.append(" where eticket_number =?");
                                // Rows are matched by eticket_number, so every stored row sharing
                                // that number is updated, including rows that are not in this
                                // batch.
                                SqliteUtil.executeUpdate(updateSql.toString(), "1", eticketMap.get("eticket_number"));
                            }
                        } else {
                            //同步失败便于之后重新同步推送处理
                            for (int i = 0; i < eticketList.size(); i++) {

                                // The server rejected the batch, so each row is set to 2, which
                                // keeps it inside the WHERE clause of the next selection; the
                                // server's message is then logged.
                                HashMap eticketMap = (HashMap) eticketList.get(i);

                                StringBuffer updateSql = new StringBuffer();
                                updateSql.append("update eticket set ");
                                updateSql.append(" pushed_status=?");
                                updateSql.append(" where eticket_number =?");
                                SqliteUtil.executeUpdate(updateSql.toString(), "2", eticketMap.get("eticket_number"));
                            }
                            //同步失败记录日志
                            log.error("电子票同步数据失败(电子票表eticket,5秒执行的job):" + responseMap.get("message"));
                        }
                    } else {
                        //调用同步接口失败便于之后重新同步推送处理
                        for (int i = 0; i < eticketList.size(); i++) {
                            // With no reply body, rows are set to 2 just as for a rejected batch.
                            HashMap eticketMap = (HashMap) eticketList.get(i);

                            StringBuffer updateSql = new StringBuffer();
                            updateSql.append("update eticket set ");
                            updateSql.append(" pushed_status=?");
                            updateSql.append(" where eticket_number =?");
                            SqliteUtil.executeUpdate(updateSql.toString(), "2", eticketMap.get("eticket_number"));
                        }
                        //调用同步接口失败记录日志
                        log.error("电子票信息同步数据失败(电子票表eticket,5秒执行的job),调用同步接口返回为空!");
                    }
                }
            } catch (Exception e) {
                // An exception anywhere above, including one inside the update loops, is only
                // logged; rows already updated keep their new value and the rest keep 0 or 2.
                log.error("电子票数据同步异常(电子票表eticket,5秒执行的job),url:" + SERVER_URL + "/eticket/datasync" + ",异常日志:" + e);
            }

            // Runs after the ticket step whatever its outcome, except when the URL check returned
            // early.
            propellingStatus();
        }


    }

    //推送电子票状态
    private void propellingStatus() {
        // Same flow as the ticket push, applied to the eticketStatus table: it selects up to COUNT
        // rows with pushed_status 0 or 2, newest operate_date first, posts them, and sets
        // pushed_status to 1 on a success reply or 2 otherwise.
        try {

            if (StringUtils.isEmpty(SERVER_URL)) {
                log.error("同步电子票状态数据获取配置URL为空!");
                return;
            }


            // COUNT is recomputed here from the same setting, so it matches the value doJob used.
            if (StringUtils.isNotEmpty(NUMBER)) {
                COUNT = Integer.parseInt(NUMBER);
            }
            //推状态eticketStatus
            List eticketList = SqliteUtil.list("select eticket_no,ticket_status,pick_ticket_status,checked_ticket_status,pushed_status,physical_ticket_no,invoice_code,operate_date from eticketStatus where pushed_status=" + 0
                    + " or pushed_status=" + 2 + " ORDER BY operate_date DESC limit " + COUNT);
            if (null != eticketList && eticketList.size() > 0) {
                //推送电子票状态
                String outResultStatus = HttpClientUtil.httpPost(SERVER_URL + "/eticket/eticketStatusUpdate", eticketList, ENCODING);
                // An empty reply means the status push failed, and the else branch marks the rows
                // 2.
                if (StringUtils.isNotEmpty(outResultStatus)) {
                    //收到返回值，解密返回值
                    outResultStatus = AESUtil.generateDecrypt(outResultStatus, "AES_KEY_PLACEHOLDER");
                    Map responseMap = JSONUtil.paseJson2Map(outResultStatus);
                    //电子票推送返回成功
                    if (ResponseCodeEnums.SUCCESS.getCode().equals(responseMap.get("resultCode"))) {
                        // Status rows are keyed by eticket_no, whereas the ticket table uses
                        // eticket_number.
                        for (int i = 0; i < eticketList.size(); i++) {
                            HashMap eticketMap = (HashMap) eticketList.get(i);

                            StringBuffer updateSql = new StringBuffer();
                            updateSql.append("update eticketStatus set ");
                            updateSql.append(" pushed_status=?");
                            updateSql.append(" where eticket_no =?");
                            SqliteUtil.executeUpdate(updateSql.toString(), "1", eticketMap.get("eticket_no"));
                        }
                    } else {
                        //同步失败便于之后重新同步推送处理
                        for (int i = 0; i < eticketList.size(); i++) {
                            // The server rejected the batch, so the rows are marked 2 and the
                            // returned message is logged.
                            HashMap eticketMap = (HashMap) eticketList.get(i);

                            StringBuffer updateSql = new StringBuffer();
                            updateSql.append("update eticketStatus set ");
                            updateSql.append(" pushed_status=?");
                            updateSql.append(" where eticket_no =?");
                            SqliteUtil.executeUpdate(updateSql.toString(), "2", eticketMap.get("eticket_no"));
                        }
                        //同步失败记录日志
                        log.error("电子票状态表同步数据失败(电子票状态表eticketStatus,5秒执行的job):" + responseMap.get("message"));
                    }
                } else {
                    //调用同步接口失败便于之后重新同步推送处理
                    for (int i = 0; i < eticketList.size(); i++) {
                        HashMap eticketMap = (HashMap) eticketList.get(i);

                        StringBuffer updateSql = new StringBuffer();
                        updateSql.append("update eticketStatus set ");
                        updateSql.append(" pushed_status=?");
                        updateSql.append(" where eticket_no =?");
                        SqliteUtil.executeUpdate(updateSql.toString(), "2", eticketMap.get("eticket_no"));
                    }
                    //调用同步接口失败记录日志
                    log.error("电子票状态表同步数据失败(电子票状态表eticketStatus,5秒执行的job),推送接口返回为空!返回值outResultStatus:" + outResultStatus);
                }

            }
        } catch (Exception e) {
            // Exceptions end only this method, and because it is the last step, nothing after it
            // is skipped.
            log.error("电子票状态表数据同步异常(电子票状态表eticketStatus,5秒执行的job),url:" + SERVER_URL + "/eticket/eticketStatusUpdate" + ",异常日志:" + e);
        }
    }
}
