/*
 * Starts a Play application from the example directory and runs one EticketService call, picked by
 * the first argument, using the second argument as its input. It then prints the response as JSON,
 * sleeps, stops Play and exits. List and object arguments are parsed with Gson, a count with
 * Integer.valueOf, and ticket numbers are passed on as raw strings.
 */
import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

import bus365.et.EticketService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import models.EticketNoProdRequest;
import models.EticketStatusRequest;

import play.Play;

import utils.bus365.serial.JSONUtil;

/**
 * 示例宿主：启动Play(加载play.plugins中的EticketDalneTo)，调用一个EticketService方法并打印结果。
 * 用法：java -cp "target/classes:$(cat target/classpath.txt)" example/EticketExample.java <方法> <参数>
 */
public class EticketExample {

	public static void main(String[] args) throws Exception {
		// Both the method name and its argument are required; with fewer than two arguments Play
		// is never started.
		if (args.length < 2) {
			System.out.println("usage: EticketExample <method> <argument>");
			return;
		}
		Play.init(new File("example"), "");
		Play.start();
		EticketService service = new EticketService();
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
		// EticketNoProdRequest objects instead of plain maps.
		Type listType = new TypeToken<List<EticketNoProdRequest>>() { }.getType();
		String method = args[0];
		String argument = args[1];
		Object response;
		if ("getEticketNumber".equals(method)) {
			response = service.getEticketNumber(Integer.valueOf(argument));
		} else if ("eticketNoProd".equals(method)) {
			response = service.eticketNoProd(gson.<List<EticketNoProdRequest>>fromJson(argument, listType));
		} else if ("eticketProd".equals(method)) {
			response = service.eticketProd(gson.<List<EticketNoProdRequest>>fromJson(argument, listType));
		} else if ("updateETicketStatus".equals(method)) {
			response = service.updateETicketStatus(gson.fromJson(argument, EticketStatusRequest.class));
		} else if ("queryeTicket".equals(method)) {
			response = service.queryeTicket(argument);
		} else if ("cancelTicket".equals(method)) {
			response = service.cancelTicket(argument);
		} else if ("updateETicket".equals(method)) {
			response = service.updateETicket(gson.fromJson(argument, EticketNoProdRequest.class));
		} else {
			// An unknown method still reaches the print below, so the message comes out as a JSON
			// string.
			response = "unknown method: " + method;
		}
		System.out.println(JSONUtil.parseObject(response));
		// 等待即时推送和一次定时同步完成
		int jobTime = Integer.parseInt(Play.configuration.getProperty("job.time", "5"));
		// With the default job.time of 5 the wait is 5 * 1000 + 1500 = 6500 ms, which is 1.5 s
		// past one job period.
		Thread.sleep(jobTime * 1000L + 1500L);
		Play.stop();
		// System.exit ends the JVM even if non-daemon threads are still alive after Play.stop.
		System.exit(0);
	}
}
