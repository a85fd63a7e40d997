/*
 * Wraps one shared Gson instance that turns objects into JSON and JSON objects into untyped maps.
 * In those maps, numbers come back as Double while strings stay strings.
 */
package utils.bus365.serial;

import java.util.Map;

import com.google.gson.Gson;

/**
 * JSON序列化工具类(gson)
 */
public class JSONUtil {

	private static final Gson GSON = new Gson();

	private JSONUtil() { }

	/**
	 * 对象转JSON字符串
	 */
	public static String parseObject(Object object) {
		return GSON.toJson(object);
	}

	/**
	 * JSON字符串转Map
	 */
	public static Map paseJson2Map(String json) {
		return GSON.fromJson(json, Map.class);
	}
}
