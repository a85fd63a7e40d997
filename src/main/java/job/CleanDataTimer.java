/*
 * Sets up a daemon Timer that deletes already-pushed rows older than today from both tables, once
 * at once and then every PERIOD. Rows that were never pushed, or that are dated today, are kept.
 * Each call to cleanTimer starts a further timer thread.
 */
package job;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import models.BaseResponse;

import org.apache.log4j.Logger;

import utils.SqliteUtil;

/**
 * 清理数据定时器：立即执行一次，之后每24小时执行一次，
 * 删除已推送(pushed_status='1')且日期早于今天的电子票和电子票状态
 */
public class CleanDataTimer {
	Logger log = Logger.getLogger(CleanDataTimer.class);
	private static final long PERIOD = 24L * 60 * 60 * 1000;// 执行间隔24小时

	public void cleanTimer() {
		// As a daemon the thread does not keep the JVM alive; the start-up test finds it by this
		// name.
		Timer timer = new Timer("CleanDataTimer", true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The depart_date and operate_date columns are compared as text, so old rows are
				// matched correctly as long as stored dates use the same zero-padded yyyy-MM-dd
				// form.
				String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
				BaseResponse eticket = SqliteUtil.executeUpdate(
						"delete from eticket where pushed_status='1' and depart_date<?", today);
				BaseResponse status = SqliteUtil.executeUpdate(
						"delete from eticketStatus where pushed_status='1' and operate_date<?", today);
				log.info("清理" + today + "之前已推送数据结束,电子票表返回码:" + eticket.getResultCode()
						+ ",电子票状态表返回码:" + status.getResultCode());
			}
		}, 0, PERIOD);
	}
}
