/*
 * Command-line check that a server answers: it builds address/eticket/get?msg=message from the
 * arguments, fetches it through a plain URLConnection and prints whether the body equals
 * "success".
 */
package utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * 命令行连通性检测：向指定地址的 /eticket/get 发送get请求并检查返回值<br>
 * 用法：-u 地址 -p 消息
 */
public class JavaCmd {
	
	/**
	 * Connect and read timeouts in milliseconds for sendGet.
	 */
	private static int connectionTimeout = 5000;
	private static int soTimeout = 5000;
	
	public static void main(String[] args) {
		String url=null;
		String outResult = null;
		try {
			// Expects the layout -u address -p message; with too few arguments an index throws and
			// the catch prints "connect failed!".
			if(args[0].contains("-u") && args[2].contains("-p")){
				String authCode=args[3];
				StringBuffer str = new StringBuffer();
				if (!args[1].contains("http://") && !args[1].contains("https://")) {
					str.append("http://");
				}
				str.append(args[1]);
				str.append("/eticket/get");
				str.append("?msg=" + URLEncoder.encode(authCode, "UTF-8"));
				url = str.toString();
				System.out.println("url:" +url);
			
				outResult=sendGet(url);
				System.out.println("outResult:" +outResult);
				// A null result from a failed sendGet is not equal, so it prints connect failed.
				if ("success".equalsIgnoreCase(outResult)) {
					System.out.println("connected success");
				} else {
					System.out.println("connect failed");
				}
			}else{
				System.out.println("Incorrect command parameters!");
			}
		} catch (Exception e) {
			System.out.println("connect failed!url:"+url+",return param outResult:"+outResult+","+e);
		}
	}	
	
	public static String sendGet(String url) {

		BufferedReader in=null;
		try {
            URL realUrl = new URL(url);
			URLConnection connection = realUrl.openConnection();//打开和URL之间的连接
			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("connection", "Keep-Alive");
			connection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");

			connection.setConnectTimeout(connectionTimeout);//请求超时
			connection.setReadTimeout(soTimeout);//设置读取超时
			
			connection.connect();//建立实际的连接
			
			//定义BufferedReader输入流来读取URL响应
			in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String line;
			StringBuffer result = new StringBuffer();
			// Lines are joined without separators, so a body of success plus a newline still
			// compares equal to success.
			while ((line = in.readLine()) != null) {
				result.append(line);
			}
			return result.toString();
		} catch (Exception e) {
			// Failures are printed and null is returned instead of throwing.
			System.out.println("Exception occur when send http get request!" + e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return null;
	}
}
