/*
 * Wraps one SQLite database file, eticket.db in the application's sqlite folder, behind static
 * synchronized helpers that create tables, run updates and inserts, read ticket rows into response
 * beans, list rows as maps and add a missing column. Each public operation follows the same
 * sequence: take the shared connection from getConnection, run statements through the shared stat
 * and rs fields, and call closeAll in a finally block. Since closeAll closes the connection and
 * clears the waitcon flag that getConnection set, each operation opens and closes its own
 * connection. Most operations report their outcome as a ResponseCodeEnums code and message on a
 * result object, and SQL failures are caught and logged, not thrown.
 */
package utils;

import enums.ResponseCodeEnums;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import models.BaseResponse;
import models.EticketResponse;
import models.EticketStatusRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import play.Play;

/**
 * sqlite数据库操作工具类
 */
public class SqliteUtil {

	private static final Logger log = LoggerFactory.getLogger(SqliteUtil.class);
	/**
	 * Folder that holds the database file, fixed when the class loads; getConnection creates it
	 * when absent and appends eticket.db to it, so it must end with the separator.
	 */
	public static final String DataPath = Play.applicationPath + "/sqlite/";

	/**
	 * The connection, statement and result set are shared static fields, so only one operation can
	 * use them at a time; every method that uses them is synchronized on the class, and the waitcon
	 * flag and closeAll keep that order.
	 */
	private static Connection con = null;
	private static PreparedStatement stat = null;
	private static ResultSet rs = null;
	/**
	 * Set only by getConnection when it hands out the connection and cleared only at the end of
	 * closeAll, so it spans exactly one operation.
	 */
	private static boolean waitcon = false;
	
	static {
		try {
			// Loading the driver class registers it with DriverManager; if loading fails, only an
			// error is logged, and each later getConnection then fails in
			// DriverManager.getConnection, logs it and returns null.
			Class.forName("org.sqlite.JDBC");
		} catch (ClassNotFoundException e) {
			log.error("初始化Sqlite数据库JDBC错误!", e);
		}
    }

	/**
	 * All members are static, so no instance is needed.
	 */
	private SqliteUtil() { }

	/**
	 * Hands out the shared connection once waitcon is clear. It polls every 2 ms up to 15000
	 * times, about 30 seconds, then logs and returns null. Every caller holds the class lock from
	 * here until its closeAll, so the flag is found set only when an earlier closeAll failed.
	 */
	public static synchronized Connection getConnection() {
		int i = 0;
		try {
			while (true) {
				if (!waitcon) {
					waitcon = true;
					// mkdirs also creates any missing parent folders, so the driver can create
					// eticket.db inside on first use.
					File file = new File(DataPath);
					if (!file.exists()) {
						file.mkdirs();
					}
					// Only the Windows case changes the URL: the folder part is lower-cased, while
					// the file name stays eticket.db. For example an os.name of "Windows 10"
					// lower-cases to "windows 10", indexOf returns 0, and the branch at the next
					// test runs; on other systems indexOf returns -1 and the path is kept as it
					// is.
					String osName = System.getProperties().getProperty("os.name").toLowerCase();
					int indexOf = osName.indexOf("windows");
					String url = "jdbc:sqlite:" + DataPath + "eticket.db";

					if (indexOf > -1) {
						url = "jdbc:sqlite:" + DataPath.toLowerCase() + "eticket.db";
					}

					// A new connection is opened on every call and closed again by closeAll, so
					// nothing is pooled; it starts in JDBC's default auto-commit mode.
					con = DriverManager.getConnection(url);

					return con;
				} else {
					// another caller holds the connection; wait and retry
					try {
						Thread.sleep(2L);
					} catch (Exception ignored) {
					}

					// Pre-increment: the first wait makes i 1, and after the 15000th wait i
					// reaches 15000, the test fails, and the method logs and returns null.
					if (++i < 15000)
						continue;
					log.error(ResponseCodeEnums.GETCONNECTION_ERROR.getDescription());
					return null;
				}
			}
		} catch (SQLException e) {
			// waitcon was already set true before the driver threw, so it stays set until the
			// caller's finally runs closeAll.
			log.error("获取数据库连接错误!", e);
		}
		return null;
	}

	/**
	 * Runs the four statements in the order given, each through executeUpdate on the auto-commit
	 * connection, so a statement that succeeded stays applied even if a later one throws; the
	 * exception skips the rest and is only logged.
	 */
	public static synchronized void createTable(String tabls1, String tabls2,String tabls3,String tabls4)  {
		try {
			con = getConnection();
			if (null == con) {
				log.error("createTable" + ResponseCodeEnums.GETCONNECTION_ERROR.getDescription());
				return;
			}

			stat = con.prepareStatement(tabls1);
			stat.executeUpdate();
			
			stat = con.prepareStatement(tabls2);
			stat.executeUpdate();
			
			stat = con.prepareStatement(tabls3);
			stat.executeUpdate();
			
			stat = con.prepareStatement(tabls4);
			stat.executeUpdate();
		
		} catch (SQLException e) {
			log.error("创建数据库表错误!", e);
		} finally {
			// Runs on the early-return path too, which clears the waitcon flag that getConnection
			// set before the null check.
			closeAll();
		}
	}

	/**
	 * Closes in reverse order of opening, result set, then statement, then connection, and nulls
	 * each field so the next operation starts from empty state. A SQLException from any close
	 * skips the later steps, including clearing waitcon, so the next getConnection polls for its
	 * full time and returns null.
	 */
	private static synchronized void closeAll() {
		try {
			if (null != rs) {
				rs.close();
				rs = null;
			}
			if (null != stat) {
				stat.close();
				stat = null;
			}
			if (null != con) {
				con.close();
				con = null;
			}
			waitcon = false;
		} catch (SQLException e) {
			log.error("关闭数据库连接错误!", e);
		}
	}

	/**
	 * Binds the values to placeholders in order, runs the statement in its own transaction and
	 * maps the affected-row count to a code: above zero gives SUCCESS, zero gives EXECUTE_SQL with
	 * its message even without an error, as with an UPDATE whose WHERE matches no row. Any
	 * exception rolls back and also gives EXECUTE_SQL; a missing connection gives
	 * GETCONNECTION_ERROR.
	 */
	public static synchronized BaseResponse executeUpdate(String sql, Object... objects) {
		BaseResponse result = new BaseResponse();
		try {
			con = getConnection();
			if (null == con) {
				log.error("executeUpdate" + ResponseCodeEnums.GETCONNECTION_ERROR.getDescription());
				result.setResultCode(ResponseCodeEnums.GETCONNECTION_ERROR.getCode());
				result.setMessage(ResponseCodeEnums.GETCONNECTION_ERROR.getDescription());
				return result;
			}

			stat = con.prepareStatement(sql);
			// A call with no extra arguments passes an empty array and binds nothing; objects is
			// null only when a null array is passed explicitly.
			if (null != objects) {
				for (int i = 0; i < objects.length; i++) {
					stat.setObject(i + 1, objects[i]);
					// Echoes each bound value to standard output, comma-separated with a line
					// break after the last: for ("A", 3) it prints "A,3" and a newline.
					if (i == (objects.length - 1))
						System.out.print(objects[i] + "\n");
					else {
						System.out.print(objects[i] + ",");
					}
				}
			}
			// Auto-commit is turned off only after binding, so the commit below covers just this
			// one statement; the connection is closed in the finally block anyway.
			con.setAutoCommit(false);
			int num = stat.executeUpdate();
			con.commit();
			con.setAutoCommit(true);
			if (num > 0) {
				result.setResultCode(ResponseCodeEnums.SUCCESS.getCode());
			} else {
				result.setResultCode(ResponseCodeEnums.EXECUTE_SQL.getCode());
				result.setMessage(ResponseCodeEnums.EXECUTE_SQL.getDescription());
			}
		} catch (Exception e) {
			try {
				con.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			result.setResultCode(ResponseCodeEnums.EXECUTE_SQL.getCode());
			result.setMessage(ResponseCodeEnums.EXECUTE_SQL.getDescription());
			log.error("执行sql语句错误!", e);
		} finally {
			closeAll();
		}
		return result;
	}

	/**
	 * 插入数据操作
	 * @param sql
	 * @param objects
	 * @return
	 */
	public static synchronized BaseResponse executeInsert(String sql, Object... objects) {
		// Success here depends on a generated key, not on the row count: one inserted row whose
		// key reads as 7 gives SUCCESS, while zero affected rows leave newInsertID at 0 and give
		// INFORMATION_WAREHOUSING_REEOR, as does any exception after its rollback. The transaction
		// is committed whether or not a key was found.
		BaseResponse result = new BaseResponse();
		try {
			con = getConnection();
			if (null == con) {
				log.error("executeUpdate" + ResponseCodeEnums.GETCONNECTION_ERROR.getDescription());
				result.setResultCode(ResponseCodeEnums.GETCONNECTION_ERROR.getCode());
				result.setMessage(ResponseCodeEnums.GETCONNECTION_ERROR.getDescription());
				return result;
			}
			
			stat = con.prepareStatement(sql);

			if (objects != null) {
				for (int i = 0; i < objects.length; i++) {
					stat.setObject(i + 1, objects[i]);
				}
			}
			con.setAutoCommit(false);
			int rowAffected = stat.executeUpdate();
			// This local rs hides the shared field for the rest of the try block; closeAll works
			// only on the field.
			ResultSet rs = null;
			int newInsertID = 0;
			if (rowAffected > 0) {  
	            // Reads the key the driver reports for the inserted row from column 1 as an int.
	            rs = stat.getGeneratedKeys();  
	            if (rs.next()) {  
	                newInsertID = rs.getInt(1);  
	            }
	            else{
		            log.error("插入语句出错，没有获取到新增的ID！");
	            }
	        }
			con.commit();
			con.setAutoCommit(true);
			if (newInsertID > 0) {
				result.setResultCode(ResponseCodeEnums.SUCCESS.getCode());
			} else {
				result.setResultCode(ResponseCodeEnums.INFORMATION_WAREHOUSING_REEOR.getCode());
				result.setMessage(ResponseCodeEnums.INFORMATION_WAREHOUSING_REEOR.getDescription());
				log.error("插入语句错误!");
			}
		} catch (Exception e) {
			try {
				con.rollback();
				e.printStackTrace();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			result.setResultCode(ResponseCodeEnums.INFORMATION_WAREHOUSING_REEOR.getCode());
			result.setMessage(ResponseCodeEnums.INFORMATION_WAREHOUSING_REEOR.getDescription());
			log.error("插入语句错误!", e);
		} finally {
			closeAll();
		}
		return result;
	}

	/**
	 * Copies the named columns of the first row into the bean and sets SUCCESS. No row, or a
	 * SQLException, for example from a missing column, sets SELECT_BYETICKET instead.
	 */
	public static synchronized void executeQuery(EticketResponse bean, String sql, Object... objects) {
		try {
			con = getConnection();
			// With no connection the bean gets GETCONNECTION_ERROR and no column is read; the
			// finally block still runs closeAll.
			if (null == con) {
				log.error("executeUpdate" + ResponseCodeEnums.GETCONNECTION_ERROR.getDescription());
				bean.setResultCode(ResponseCodeEnums.GETCONNECTION_ERROR.getCode());
				bean.setMessage(ResponseCodeEnums.GETCONNECTION_ERROR.getDescription());
				return;
			}
			
			// Placeholders are bound 1..n from objects in order, the same way as in executeUpdate.
			stat = con.prepareStatement(sql);
			if (objects != null) {
				for (int i = 0; i < objects.length; i++) {
					stat.setObject(i + 1, objects[i]);
				}
			}
			rs = stat.executeQuery();
			// The else branch answers a query that matched no row.
			if (rs.next()) {
				// Columns are read by name, so the SQL must select every one of these names; only
				// the first row is used, and further rows are ignored.
				bean.setCustomerName((rs.getString("customer_name")));
				bean.setCertificateNo(rs.getString("certificate_no"));
				bean.setCertificateType((rs.getString("certificate_type")));
				bean.setPhone((rs.getString("phone")));
				bean.setOrderNo((rs.getString("order_no")));
				bean.setPhysicalTicketNo((rs.getString("physical_ticket_no")));
				bean.setInvoiceCode((rs.getString("invoice_code")));
				bean.setCheckCode((rs.getString("check_code")));
				bean.setEticketNumber((rs.getString("eticket_number")));
				bean.setTicketAgency((rs.getString("ticket_agency")));
				bean.setTicketAgencyCode((rs.getString("ticket_agency_code")));
				bean.setTicketType((rs.getString("ticket_type")));
				bean.setBusStationName((rs.getString("bus_station_name")));
				bean.setBusStationCode((rs.getString("bus_station_code")));
				bean.setDepartOrgName((rs.getString("depart_org_name")));
				bean.setDepartOrgCode((rs.getString("depart_org_code")));
				bean.setReachStationName((rs.getString("reach_station_name")));
				bean.setReachStationCode((rs.getString("reach_station_code")));
				bean.setScheduleCode((rs.getString("schedule_code")));
				bean.setVehicleNo((rs.getString("vehicle_no")));
				bean.setTicketEntrance((rs.getString("ticket_entrance")));
				bean.setSeatNo((rs.getString("seat_no")));
				bean.setCarCardPosition((rs.getString("car_card_position")));
				bean.setBuyTicketsType((rs.getString("buy_tickets_type")));
				bean.setBuyTicketsTime((rs.getString("buy_tickets_time")));
				bean.setDepartDate((rs.getString("depart_date")));
				bean.setDepartTime((rs.getString("depart_time")));
				bean.setKilometers((rs.getString("kilometers")));
				bean.setIsFlowClass((rs.getString("is_flow_class")));
				bean.setIsOverTime((rs.getString("is_over_time")));
				bean.setSeatType((rs.getString("seat_type")));
				bean.setGuaranteeSlipNo((rs.getString("guarantee_slip_no")));
				bean.setPremium((rs.getString("premium")));
				bean.setCoverage((rs.getString("coverage")));
				bean.setIsCarryChildren((rs.getString("is_carry_children")));
				bean.setServiceType((rs.getString("service_type")));
				bean.setQrCode((rs.getString("qr_code")));
				bean.setBarCode((rs.getString("bar_code")));
				bean.setTicketStatus((rs.getString("ticket_status")));
				bean.setPickTicketStatus((rs.getString("pick_ticket_status")));
				bean.setCheckedTicketStatus((rs.getString("checked_ticket_status")));
				bean.setBusinessId((rs.getString("business_id")));
				bean.setWdFactor((rs.getString("wd_factor")));
				bean.setResultCode(ResponseCodeEnums.SUCCESS.getCode());
				bean.setMessage(ResponseCodeEnums.SUCCESS.getDescription());
			} else {
				bean.setResultCode(ResponseCodeEnums.SELECT_BYETICKET.getCode());
				bean.setMessage(ResponseCodeEnums.SELECT_BYETICKET.getDescription());
				log.error("查询语句错误!");
			}
		} catch (SQLException e) {
			bean.setResultCode(ResponseCodeEnums.SELECT_BYETICKET.getCode());
			bean.setMessage(ResponseCodeEnums.SELECT_BYETICKET.getDescription());
			log.error("查询语句错误!", e);
		} finally {
			closeAll();
		}
	}

	/**
	 *  查询语句
	 * @param sql
	 * @return
	 */
	public static synchronized EticketResponse unique(EticketResponse bean, String sql) {
		// Runs sql with no bound parameters, so any values must already be in its text. The first
		// row is copied into a column-name map; each listed column with a non-null value is turned
		// into a string with toString and set, while null or absent columns leave the bean's
		// current value. A number stored as 12 in kilometers arrives as "12". This method also
		// reads ticket_delivery.
		Map<String, Object> map = null;
		try {
			con = getConnection();
			if (null == con) {
				log.error("executeUpdate" + ResponseCodeEnums.GETCONNECTION_ERROR.getDescription());
				bean.setResultCode(ResponseCodeEnums.GETCONNECTION_ERROR.getCode());
				bean.setMessage(ResponseCodeEnums.GETCONNECTION_ERROR.getDescription());
				return bean;
			}
			
			stat = con.prepareStatement(sql);
			rs = stat.executeQuery();
			ResultSetMetaData rsmd = rs.getMetaData();
			int columnCount = rsmd.getColumnCount();
			// Only the first row is read; when there is none, map stays null and the
			// SELECT_BYETICKET branch below is taken.
			if (rs.next()) {
				map = new HashMap<String, Object>();
				for (int i = 1; i <= columnCount; i++) {	
					// If two columns share a name, as in some joins, the later one overwrites the
					// earlier in the map.
					map.put(rsmd.getColumnName(i), rs.getObject(i));
				}
			}
			if (null != map) {
				if (null != map.get("customer_name"))
					bean.setCustomerName(map.get("customer_name").toString());
				if (null != map.get("certificate_no"))
					bean.setCertificateNo(map.get("certificate_no").toString());
				if (null != map.get("certificate_type"))
					bean.setCertificateType(map.get("certificate_type").toString());
				if (null != map.get("phone"))
					bean.setPhone(map.get("phone").toString());
				if (null != map.get("order_no"))
					bean.setOrderNo(map.get("order_no").toString());
				if (null != map.get("physical_ticket_no"))
					bean.setPhysicalTicketNo(map.get("physical_ticket_no").toString());
				if (null != map.get("invoice_code"))
					bean.setInvoiceCode(map.get("invoice_code").toString());
				if (null != map.get("eticket_number"))
					bean.setEticketNumber(map.get("eticket_number").toString());
				if (null != map.get("ticket_agency"))
					bean.setTicketAgency(map.get("ticket_agency").toString());
				if (null != map.get("ticket_agency_code"))
					bean.setTicketAgencyCode(map.get("ticket_agency_code").toString());
				if (null != map.get("ticket_type"))
					bean.setTicketType(map.get("ticket_type").toString());
				if (null != map.get("bus_station_name"))
					bean.setBusStationName(map.get("bus_station_name").toString());
				if (null != map.get("bus_station_code"))
					bean.setBusStationCode(map.get("bus_station_code").toString());
				if (null != map.get("depart_org_name"))
					bean.setDepartOrgName(map.get("depart_org_name").toString());
				if (null != map.get("depart_org_code"))
					bean.setDepartOrgCode(map.get("depart_org_code").toString());
				if (null != map.get("reach_station_name"))
					bean.setReachStationName(map.get("reach_station_name").toString());
				if (null != map.get("reach_station_code"))
					bean.setReachStationCode(map.get("reach_station_code").toString());
				if (null != map.get("schedule_code"))
					bean.setScheduleCode(map.get("schedule_code").toString());
				if (null != map.get("vehicle_no"))
					bean.setVehicleNo(map.get("vehicle_no").toString());
				if (null != map.get("ticket_entrance"))
					bean.setTicketEntrance(map.get("ticket_entrance").toString());
				if (null != map.get("seat_no"))
					bean.setSeatNo(map.get("seat_no").toString());
				if (null != map.get("car_card_position"))
					bean.setCarCardPosition(map.get("car_card_position").toString());
				if (null != map.get("buy_tickets_type"))
					bean.setBuyTicketsType(map.get("buy_tickets_type").toString());
				if (null != map.get("buy_tickets_time"))
					bean.setBuyTicketsTime(map.get("buy_tickets_time").toString());
				if (null != map.get("depart_date"))
					bean.setDepartDate(map.get("depart_date").toString());
				if (null != map.get("depart_time"))
					bean.setDepartTime(map.get("depart_time").toString());
				if (null != map.get("kilometers"))
					bean.setKilometers(map.get("kilometers").toString());
				if (null != map.get("is_flow_class"))
					bean.setIsFlowClass(map.get("is_flow_class").toString());
				if (null != map.get("is_over_time"))
					bean.setIsOverTime(map.get("is_over_time").toString());
				if (null != map.get("seat_type"))
					bean.setSeatType(map.get("seat_type").toString());
				if (null != map.get("guarantee_slip_no"))
					bean.setGuaranteeSlipNo(map.get("guarantee_slip_no").toString());
				if (null != map.get("premium"))
					bean.setPremium(map.get("premium").toString());
				if (null != map.get("coverage"))
					bean.setCoverage(map.get("coverage").toString());
				if (null != map.get("is_carry_children"))
					bean.setIsCarryChildren(map.get("is_carry_children").toString());
				if (null != map.get("service_type"))
					bean.setServiceType(map.get("service_type").toString());
				if (null != map.get("qr_code"))
					bean.setQrCode(map.get("qr_code").toString());
				if (null != map.get("bar_code"))
					bean.setBarCode(map.get("bar_code").toString());
				if (null != map.get("ticket_status"))
					bean.setTicketStatus(map.get("ticket_status").toString());
				if (null != map.get("pick_ticket_status"))
					bean.setPickTicketStatus(map.get("pick_ticket_status").toString());
				if (null != map.get("checked_ticket_status"))
					bean.setCheckedTicketStatus(map.get("checked_ticket_status").toString());
				if (null != map.get("business_id"))
					bean.setBusinessId(map.get("business_id").toString());
				if (null != map.get("ticket_delivery"))
					bean.setTicketDelivery(map.get("ticket_delivery").toString());
				if (null != map.get("wd_factor"))
					bean.setWdFactor(map.get("wd_factor").toString());
				bean.setResultCode(ResponseCodeEnums.SUCCESS.getCode());
				bean.setMessage(ResponseCodeEnums.SUCCESS.getDescription());
			} else {
				bean.setResultCode(ResponseCodeEnums.SELECT_BYETICKET.getCode());
				bean.setMessage(ResponseCodeEnums.SELECT_BYETICKET.getDescription());
			}
			// Logs the whole row map, or null when no row matched.
			log.info("[SQL UNIQUE RESULT]: " + map);
		} catch (Exception e) {
			// Any exception ends here, including a RuntimeException from a setter; fields already
			// set on the bean keep their new values.
			bean.setResultCode(ResponseCodeEnums.SELECT_BYETICKET.getCode());
			bean.setMessage(ResponseCodeEnums.SELECT_BYETICKET.getDescription());
			log.error("查询语句错误!");
			log.error("[SQL UNIQUE RESULT]: " + map, e);
		} finally {
			closeAll();
		}
		return bean;
	}

	/**
	 * Returns each row as a map of column name to value, in result order. No rows gives an empty
	 * list, no connection gives null, and an exception partway through returns the rows added
	 * before it.
	 */
	public static synchronized List<HashMap<Object, Object>> list(String sql) {
		List<HashMap<Object, Object>> returnList = new ArrayList<HashMap<Object, Object>>();
		try {
			con = getConnection();
			if (null == con) {
				log.error("executeUpdate" + ResponseCodeEnums.GETCONNECTION_ERROR.getDescription());
				return null;
			}
			stat = con.prepareStatement(sql);
			rs = stat.executeQuery();
			ResultSetMetaData rsmd = rs.getMetaData();
			int columnCount = rsmd.getColumnCount();
			while (rs.next()) {
				HashMap<Object, Object> map = new HashMap<Object, Object>();
				for (int i = 0; i < columnCount; i++) {
					// JDBC columns are numbered from 1, hence i + 1 in a loop that counts from 0.
					map.put(rsmd.getColumnName(i + 1), rs.getObject(i + 1));
				}
				returnList.add(map);
			}
		} catch (Exception e) {
			log.error("[SQL LIST]: " + returnList, e);
		} finally {
			closeAll();
		}
		return returnList;
	}

	/**
	 * Reads only eticket_no from the first row into model and sets SUCCESS; no row gives
	 * SELECT_BYETICKET. Unlike unique, a connection failure returns null and not the model. A null
	 * or absent eticket_no makes toString throw a NullPointerException, which the catch turns into
	 * SELECT_BYETICKET.
	 */
	public static synchronized EticketStatusRequest getStatusModel(EticketStatusRequest model, String sql) {
		Map<String, Object> map = null;
		try {
			con = getConnection();
			if (null == con){
				log.error("executeUpdate" + ResponseCodeEnums.GETCONNECTION_ERROR.getDescription());
				return null;
			}
			
			stat = con.prepareStatement(sql);
			rs = stat.executeQuery();
			ResultSetMetaData rsmd = rs.getMetaData();
			int columnCount = rsmd.getColumnCount();
			if (rs.next()) {
				map = new HashMap<String, Object>();
				for (int i = 0; i < columnCount; i++) {
					// Same 1-based column mapping as in list, for the first row only.
					map.put(rsmd.getColumnName(i + 1), rs.getObject(i + 1));
				}
			}
			if (null != map) {
				model.setEticketNo(map.get("eticket_no").toString());
				model.setResultCode(ResponseCodeEnums.SUCCESS.getCode());
				model.setMessage(ResponseCodeEnums.SUCCESS.getDescription());
			} else {
				model.setResultCode(ResponseCodeEnums.SELECT_BYETICKET.getCode());
				model.setMessage(ResponseCodeEnums.SELECT_BYETICKET.getDescription());
			}
		} catch (Exception e) {
			model.setResultCode(ResponseCodeEnums.SELECT_BYETICKET.getCode());
			model.setMessage(ResponseCodeEnums.SELECT_BYETICKET.getDescription());
			log.error("查询语句错误!");
			log.error("[SQL STATUS RESULT]: " + map, e);
		} finally {
			closeAll();
		}
		return model;
	}

	/**
	 * 检查字段是否存在
	 * @param tableName
	 * @param columnName
	 */
	public static synchronized void checkColumnExists(String tableName, String columnName) {
		// Adds columnName to tableName as a nullable nvarchar(50) column unless a column with
		// exactly that name exists. The test uses equals, so it is case-sensitive: asking for
		// "Phone" when the table has "phone" goes on to the ALTER. Nothing is returned, and
		// failures are only logged.
		boolean flag = false;
		try {
			con = getConnection();
			if (null == con) {
				log.error("executeUpdate" + ResponseCodeEnums.GETCONNECTION_ERROR.getDescription());
				return;
			}
			
			// With auto-commit off, the ALTER takes effect at the commit below; when the column is
			// found, the method returns before the commit and closeAll closes the connection.
			con.setAutoCommit(false);
			// LIMIT 0 returns no rows; only the result metadata, meaning the table's column names,
			// is inspected.
			stat = con.prepareStatement("select * from \"" + tableName.replace("\"", "\"\"") + "\" LIMIT 0");
			rs = stat.executeQuery();
			ResultSetMetaData rsm = rs.getMetaData();
			int columnCount = rsm.getColumnCount();

			for (int i = 1; i < columnCount + 1; i++) {
				// Prints each column name to standard output while scanning.
				System.out.println(rsm.getColumnName(i));
				if (columnName.equals(rsm.getColumnName(i))) {
					flag = true;
					// Returning from inside the try still runs the finally block, so closeAll runs
					// on this path as well.
					return;
				}
			}
			// 判断是否需要新增字段名称
			if (!flag) {
				// Single quotes in both names are doubled so each stays one quoted token; since
				// the new column allows NULL, rows already in the table hold NULL in it.
				stat = con.prepareStatement("alter table '" + tableName.replace("'", "''") + "' add '"
						+ columnName.replace("'", "''") + "' nvarchar(50) null");
				stat.executeUpdate();
				log.info("新增表的字段完成!");
			}
			con.commit();
			con.setAutoCommit(true);
		} catch (Exception e) {
			// The logged flag shows whether the column was found before the failure.
			log.error("checkColumnExists: " + flag, e);
		} finally {
			closeAll();
		}
	}
	
	
}
