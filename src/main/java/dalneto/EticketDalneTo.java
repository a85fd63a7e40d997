/*
 * Once the application has started, this Play plugin creates the local SQLite tables eticket and
 * eticketStatus with one index each. It then schedules a repeating server-sync job and a
 * data-cleanup timer, and probes the sync server with an HTTP GET. Table setup runs first, so the
 * jobs started afterwards find the tables in place. Every DDL statement uses "if not exists", so a
 * restart keeps existing tables and their rows. Both configuration values are read once, when the
 * class loads.
 */
package dalneto;

import job.CleanDataTimer;
import job.SyncDataServerJob;

import org.apache.log4j.Logger;

import play.Play;
import play.PlayPlugin;

import utils.HttpClientUtil;
import utils.SqliteUtil;

/**
 * 电子票PlayPlugin类
 */
public class EticketDalneTo extends PlayPlugin {
	Logger log = Logger.getLogger(EticketDalneTo.class);
	/**
	 * Read once at class load from job.time; it gets an "s" suffix before scheduling, so the
	 * default "5" becomes the interval "5s".
	 */
	private static final String SECOND = Play.configuration.getProperty("job.time", "5");//定时器执行间隔时间
	/**
	 * This property has no default, so when sync.data.server is unset the value is null and the
	 * probe URL below becomes "null/eticket/get".
	 */
	private static final String SERVER_URL = Play.configuration.getProperty("sync.data.server");//服务器数据同步URL
	
	/**
	 * 初始化创建sqlite表和索引
	 * 开启定时器任务向服务器同步数据
	 * 检测服务器数据上传通道是否可以连通
	 */
    @Override
    public void afterApplicationStart() {
    	//创建电子票表
    	StringBuffer sb = new StringBuffer();
    	// eticket_number is the primary key, so a ticket number can occupy at most one row. Every
    	// column is declared as text, including dates, times, fees and yes/no flags.
    	sb.append("create table if not exists eticket(");
    	sb.append("customer_name nvarchar(50),");
    	sb.append("certificate_type nvarchar(50),");
    	sb.append("certificate_no nvarchar(50),");
    	sb.append("phone nvarchar(11),");//客户电话
    	sb.append("order_no nvarchar(50),");
    	sb.append("physical_ticket_no nvarchar(50),");//车票号码
    	sb.append("invoice_code nvarchar(50),");//发票号码
    	sb.append("check_code nvarchar(50),");//验证码
    	sb.append("eticket_number nvarchar(50) primary key,");
    	sb.append("ticket_agency nvarchar(50),");//售票代理点
    	sb.append("ticket_agency_code nvarchar(50),");//售票代理点代码
    	sb.append("ticket_type nvarchar(50),");//车票类型
    	sb.append("bus_station_name nvarchar(50),");//始发汽车站
    	sb.append("bus_station_code nvarchar(50),");//始发汽车站代码
    	sb.append("depart_org_name nvarchar(50),");//始发机构
    	sb.append("depart_org_code nvarchar(50),");//始发机构代码
    	sb.append("reach_station_name nvarchar(50),");//到达汽车站
    	sb.append("reach_station_code nvarchar(50),");//到达汽车站代码
    	sb.append("schedule_code nvarchar(50),");//班次代码
    	sb.append("vehicle_no nvarchar(50),");//车牌号
    	sb.append("ticket_entrance nvarchar(50),");// 检票口
    	sb.append("seat_no nvarchar(50),");//座位号
    	sb.append("car_card_position nvarchar(50),");//汽车票位置
    	sb.append("buy_tickets_type nvarchar(50),");//购票方式
    	sb.append("buy_tickets_time nvarchar(50),");//购票时间
    	sb.append("depart_date nvarchar(50),");//发车日期
    	sb.append("depart_time nvarchar(50),");//发车时间
    	sb.append("kilometers nvarchar(50),");//发车公里数
    	sb.append("is_flow_class nvarchar(50),");//是否流水班
    	sb.append("is_over_time nvarchar(50),");//是否加班车
    	sb.append("seat_type nvarchar(50),");//座次情况
    	sb.append("guarantee_slip_no nvarchar(50),");//保险单号
    	sb.append("premium nvarchar(50),");//保险费
    	sb.append("coverage nvarchar(50),");//保险范围
    	sb.append("is_carry_children nvarchar(50),");//是否携童
    	sb.append("service_type nvarchar(50),");//服务类别
    	sb.append("qr_code nvarchar(50),");//二维电子票码
    	sb.append("bar_code nvarchar(50),");//条形电子票码
    	sb.append("ticket_status nvarchar(10),");//电子票状态
    	sb.append("pick_ticket_status nvarchar(10),");//是否取票
    	sb.append("checked_ticket_status nvarchar(10),");//已验票状态
    	// This single-character push flag is the leading column of the composite index defined
    	// below.
    	sb.append("pushed_status nvarchar(1),");//推送状态
    	 //以下是扩展字段
    	sb.append("business_id nvarchar(50),");//企业客户编号
    	sb.append("ticket_delivery nvarchar(100),");//购票地
    	sb.append("wd_factor nvarchar(50),");//售票机构 
    	sb.append("para1 nvarchar(50),");//扩展字段
    	sb.append("para2 nvarchar(50)");//扩展字段
    	sb.append(")");
    	log.info("开始创建sqlite表语句:"+sb.toString());
    	//索引 两个字段复合索引 
    	String createIndex1 = "create index if not exists eticket_pushed_status on eticket(pushed_status,depart_date)";
    	//创建电子票本地状态更新表
    	StringBuffer statusBuilder = new StringBuffer();
    	statusBuilder.append("create table if not exists eticketStatus(");
    	// eticket_no is the primary key, so this table holds one status row per ticket number.
    	statusBuilder.append("eticket_no nvarchar(50) primary key,");//电子票号
    	statusBuilder.append("ticket_status nvarchar(2),");//电子票状态
    	statusBuilder.append("pick_ticket_status nvarchar(2),");//是否取票
    	statusBuilder.append("checked_ticket_status nvarchar(2),");//已验票状态
    	statusBuilder.append("pushed_status nvarchar(1),");//推送状态
    	statusBuilder.append("physical_ticket_no nvarchar(50),");//电子票中的车票号码
    	statusBuilder.append("invoice_code nvarchar(50),");//电子票中的发票号码
    	statusBuilder.append("operate_date nvarchar(50)");//操作时间
    	statusBuilder.append(")");
    	//索引
    	String createIndex = "create index if not exists eticketStatus_pushed_status on eticketStatus(pushed_status,operate_date)";    	
    	// The statements are passed in this order so that each index follows the table it indexes;
    	// an index on a table that does not yet exist cannot be created.
    	SqliteUtil.createTable(sb.toString(),createIndex1,statusBuilder.toString(),createIndex);
    	log.info("创建表,索引结束!");
    	SyncDataServerJob timerSyncJob = new SyncDataServerJob();
    	CleanDataTimer timer = new CleanDataTimer();
    	String returnResult = null;
    	try {
    		// If scheduling throws, the cleanup timer and the probe are skipped and control goes
    		// straight to the catch. If scheduling succeeds, a failed probe afterwards leaves both
    		// jobs running.
    		timerSyncJob.every(SECOND+"s");//定时器间隔，单位秒
    		timer.cleanTimer();//启动清理数据定时器
    		//检测服务器同步是否可以连接
    		returnResult = HttpClientUtil.httpGet(SERVER_URL+"/eticket/get","UTF-8");
    		if("success".equalsIgnoreCase(returnResult)){
    			log.warn("电子票上传数据通道监测成功 connected success!");
    		}else{
    			log.error("电子票上传数据通道监测失败 connect failed!");
    		}
		} catch (Exception e) {
			// A request exception lands here with returnResult still null, so the second log line
			// shows "null" as the result.
			log.error("执行job错误:"+e);
			log.error("电子票上传数据通道监测失败,url:"+SERVER_URL+"/eticket/get"+",请求返回结果:"+returnResult);
		}
    }
}
