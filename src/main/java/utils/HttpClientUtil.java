/*
 * Sends HTTP requests for the rest of the program and returns the response body, mostly as a
 * String. Most methods build a fresh commons-httpclient HttpClient per call with the 5000 ms
 * connect and socket timeouts held in the static fields. Each of those runs one method object,
 * reads the whole body, and releases the connection in finally, while httpGet_Stream hands back
 * its stream with the connection still open. Two variants serialize a list to JSON, encrypt it
 * through AESUtil and send it as the single "data" parameter built by transFromMap. asyncPostText
 * uses AsyncHttpClient with a logging handler, and the map-based httpPost goes through Play's WS
 * library.
 */
package utils;

import com.ning.http.client.AsyncHandler;
import com.ning.http.client.AsyncHttpClient;
import com.ning.http.client.AsyncHttpClient.BoundRequestBuilder;
import com.ning.http.client.HttpResponseBodyPart;
import com.ning.http.client.HttpResponseHeaders;
import com.ning.http.client.HttpResponseStatus;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.lang.StringUtils;

import play.Logger;
import play.libs.WS;
import play.libs.WS.HttpResponse;

import utils.bus365.security.AESUtil;
import utils.bus365.serial.JSONUtil;

public class HttpClientUtil {
	
	/**
	 * Connect timeout in milliseconds, read by every commons-httpclient method here except the
	 * four-argument httpGet, which takes its own.
	 */
	private static int connectionTimeout = 5000;
	/**
	 * Socket read timeout in milliseconds with the same reach as connectionTimeout; a read that
	 * stalls longer than this throws out of executeMethod or the body read.
	 */
	private static int soTimeout = 5000;
	public static final int TIMEOUT = 10;
	/**
	 * Assigned to the WS request's timeout field in the map-based httpPost, so it is not a
	 * millisecond value like the fields above.
	 */
	public static final int TIMEOUTLONG = 20;
	
	/**
	 * Only the map-based httpPost reads this field, to decode the WS response; the other methods
	 * take an encoding parameter of the same name that shadows it.
	 */
	public static String encoding = "UTF-8";
	
    /**
     * 发送get请求，参数经AES加密后放在data中
     * @throws Exception 
     */
    public static String httpGet(String url, List param, String encoding) throws Exception {
    	
    	// Holds the single "data" entry, which transFromMap turns into a one-element NameValuePair
    	// array.
    	Map<String, String> requestParams = new HashMap<String, String>();
		String responseText = null;
    	GetMethod getMethod = null;
    	
    	try {
    		// The list is first serialized to JSON text, and that text is what gets encrypted; a
    		// failure here is caught below, logged and rethrown.
    		String content = JSONUtil.parseObject(param);
			requestParams.put("data", AESUtil.generateEncrypt(content, "AES_KEY_PLACEHOLDER"));
    	
	        // A new client per call, so nothing is pooled across calls; the timeouts go on its
	        // connection manager before any request runs.
	        HttpClient httpClient = new HttpClient();
	        httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(connectionTimeout);
	        httpClient.getHttpConnectionManager().getParams().setSoTimeout(soTimeout);
	        
	        getMethod = new GetMethod( url );
	        // Passing pairs form-encodes them, e.g. a value abc+/= becomes data=abc%2B%2F%3D, so
	        // such characters survive in the URL; any query already in url is replaced.
	        getMethod.setQueryString(transFromMap(requestParams));
	        // With a null encoding, no charset or Content-Type is set and the library defaults
	        // apply.
	        if(null != encoding){
	        	getMethod.getParams().setCredentialCharset(encoding);
	        	getMethod.setRequestHeader("Content-Type", "application/x-www-form-urlencoded; text/html; charset="+encoding);
	        }
	        
	        httpClient.executeMethod( getMethod );
	        // The body is copied into a String before finally releases the connection, so the
	        // result stays valid after release.
	        responseText = getMethod.getResponseBodyAsString();
    	} catch (Exception e) {
    		// Logs the url and the cause, then rethrows the same exception so callers still see
    		// the failure.
    		Logger.error("发送get请求返回值responsetext:"+responseText);
    		Logger.error("发送get请求url:"+url);
    		Logger.error("发送get请求超时或异常:"+e);
			throw e;
		} finally {
			// getMethod is still null if serialization or encryption failed first, hence the
			// guard.
			if(getMethod !=null){
        		getMethod.releaseConnection();
        	}
		}
        
        return responseText;
    }
    
    /**
     * 发送get请求
     * @throws Exception 
     */
    public static String httpGet(String url, String encoding) throws Exception {
    	
		String responseText = null;
    	GetMethod getMethod = null;
    	
    	try {
	        HttpClient httpClient = new HttpClient();
	        httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(connectionTimeout);
	        httpClient.getHttpConnectionManager().getParams().setSoTimeout(soTimeout);
	        
	        // Same flow as the list overload, but url is sent exactly as given, with no data
	        // parameter added.
	        getMethod = new GetMethod( url );
	        if(null != encoding){
	        	getMethod.getParams().setCredentialCharset(encoding);
	        	getMethod.setRequestHeader("Content-Type", "application/x-www-form-urlencoded; text/html; charset="+encoding);
	        }
	        httpClient.executeMethod( getMethod );
	        responseText = getMethod.getResponseBodyAsString();
    	} catch (Exception e) {
    		Logger.error("发送get请求返回值responsetext:"+responseText);
    		Logger.error("发送get请求url:"+url);
    		Logger.error("发送get请求超时或异常:"+e);
			throw e;
		} finally {
			if(getMethod !=null){
        		getMethod.releaseConnection();
        	}
		}
        
        return responseText;
    }
    
    /**
     * Same as the two-argument httpGet, except both timeouts come from the caller in milliseconds
     * and nothing is logged on failure.
     */
    public static String httpGet(String url, String encoding, int timeoutConnect, int timeoutSocket) throws Exception {
    	
    	GetMethod getMethod = null;
    	
    	try {
	        HttpClient httpClient = new HttpClient();
	        httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(timeoutConnect);
	        httpClient.getHttpConnectionManager().getParams().setSoTimeout(timeoutSocket);
	        
	        getMethod = new GetMethod( url );
	        if(null != encoding){
	        	getMethod.getParams().setCredentialCharset(encoding);
	        	getMethod.setRequestHeader("Content-Type", "application/x-www-form-urlencoded; text/html; charset="+encoding);
	        }
	        httpClient.executeMethod( getMethod );
	        return getMethod.getResponseBodyAsString();
    	} catch (Exception e) {
			throw e;
		} finally {
			if(getMethod !=null){
        		getMethod.releaseConnection();
        	}
		}
    }
    
    /**
     * put请求
     * @throws Exception 
     */
    public static String put(String url, String body, String encoding) throws Exception {
    	
    	PutMethod putMethod = null;
    	try {
	        HttpClient httpClient = new HttpClient();
	        httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(connectionTimeout);
	        httpClient.getHttpConnectionManager().getParams().setSoTimeout(soTimeout);
	        
	        putMethod = new PutMethod( url );
	        
	        // The body is always encoded as UTF-8 with type application/json, whatever encoding is
	        // passed; the encoding argument below only sets the method's content-charset
	        // parameter.
	        RequestEntity requestEntity = new StringRequestEntity(
	        	    body,
	                "application/json",
	                "utf-8");
	        putMethod.setRequestEntity(requestEntity);
	        
	        if(null != encoding){
	        	// This parameter is the library's content charset, which getResponseBodyAsString
	        	// falls back on when the response names no charset.
	        	putMethod.getParams().setParameter("http.protocol.content-charset", encoding);
	        }
	        
	        httpClient.executeMethod(putMethod);
	        return putMethod.getResponseBodyAsString();
    	} catch (Exception e) {
			throw e;
		} finally {
			if(putMethod !=null){
				putMethod.releaseConnection();
        	}
		}
    }
    
    /**
     * del请求
     * @throws Exception 
     */
    public static String delete(String url, String encoding) throws Exception {
    	
    	DeleteMethod deleteMethod = null;
    	try {
	        HttpClient httpClient = new HttpClient();
	        httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(connectionTimeout);
	        httpClient.getHttpConnectionManager().getParams().setSoTimeout(soTimeout);
	        
	        // No request body is attached, so the request is just the url; the response body is
	        // still returned as a String.
	        deleteMethod = new DeleteMethod( url );
	        
	        if(null != encoding){
	        	deleteMethod.getParams().setParameter("http.protocol.content-charset", encoding);
	        }
	        
	        httpClient.executeMethod(deleteMethod);
	        
	        return deleteMethod.getResponseBodyAsString();
    	} catch (Exception e) {
			throw e;
		} finally {
			if(deleteMethod !=null){
        		deleteMethod.releaseConnection();
        	}
		}
    }
    
    /**
     * Runs a caller-built GetMethod and returns its body stream without releasing the connection,
     * since releasing would end the stream. The caller must read the stream and then call
     * releaseConnection on the same GetMethod. Exceptions propagate unlogged.
     */
    public static InputStream httpGet_Stream(GetMethod getMethod, String encoding) throws Exception {
    	
		HttpClient httpClient = new HttpClient();
		httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(connectionTimeout);
		httpClient.getHttpConnectionManager().getParams().setSoTimeout(soTimeout);
		
		if(null != encoding){
			getMethod.getParams().setParameter("http.protocol.content-charset", encoding);
			getMethod.setRequestHeader("Content-Type", "text/html;charset=" + encoding);
		}
		
		httpClient.executeMethod(getMethod);
		return getMethod.getResponseBodyAsStream();
    }
    
    /**
     * 发送post请求，参数经AES加密后放在data中
     * @throws Exception 
     */
    public static String httpPost(String url, List param, String encoding) throws Exception {
    	
    	Map<String, String> requestParams = new HashMap<String, String>();
		String responseText = null;
    	PostMethod postMethod = null;
    	
    	try {
    		String content = JSONUtil.parseObject(param);
			requestParams.put("data", AESUtil.generateEncrypt(content, "AES_KEY_PLACEHOLDER"));
			
	        HttpClient httpClient = new HttpClient();
	        httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(connectionTimeout);
	        httpClient.getHttpConnectionManager().getParams().setSoTimeout(soTimeout);
	        
	        postMethod = new PostMethod( url );
	        if(null != encoding){
	            postMethod.getParams().setParameter("http.protocol.content-charset", encoding);
	        }
	        
	        // addParameters sends the pairs as a form-encoded POST body, so the encrypted text
	        // travels as data=... in the body rather than in the URL.
	        postMethod.addParameters(transFromMap(requestParams));
	        httpClient.executeMethod( postMethod );
	        responseText = postMethod.getResponseBodyAsString();
	        
	        // An empty or null body is only logged; it is still returned to the caller, not
	        // treated as an error.
	        if(StringUtils.isEmpty(responseText)){
	        	Logger.error("发送请求返回值responsetext为空!:"+responseText);
        	}
    	} catch (Exception e) {
    		Logger.error("发送post请求返回值responsetext:"+responseText);
    		Logger.error("发送post请求url:"+url);
    		Logger.error("发送post请求超时或异常:"+e);
			throw e;
		} finally {
			if(postMethod != null){
        		postMethod.releaseConnection();
        	}
		}
        return responseText;
    }
    
    /**
     * 发送post请求(Content-Type:application/json)
     * @throws Exception 
     */
    public static String postText(String url, String body) throws Exception {
    	
    	PostMethod postMethod = null;
    	
    	try {	
	        HttpClient httpClient = new HttpClient();
	        httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(connectionTimeout);
	        httpClient.getHttpConnectionManager().getParams().setSoTimeout(soTimeout);
	        
	        postMethod = new PostMethod( url );
	        
	        // Same JSON entity as put, but there is no encoding argument, so no content-charset
	        // parameter is set.
	        RequestEntity requestEntity = new StringRequestEntity(
	        	    body,
	                "application/json",
	                "utf-8");
	        postMethod.setRequestEntity(requestEntity);
	        httpClient.executeMethod( postMethod );
	        return postMethod.getResponseBodyAsString();
    	} catch (Exception e) {
			throw e;
		} finally {
			if(postMethod != null){
        		postMethod.releaseConnection();
        	}
		}
    }
    
    public static void asyncPostText(String url, String body) throws Exception {
        
        AsyncHttpClient asyncHttpClient = null;
        BoundRequestBuilder brb = null;
        try {
            // A new AsyncHttpClient per call; close in finally runs only after f.get() returns or
            // throws, so the request is not cut off mid-flight.
            asyncHttpClient = new AsyncHttpClient();
            brb = asyncHttpClient.preparePost(url).setBody(body).setBodyEncoding("UTF-8");
            Future<String> f = asyncHttpClient.executeRequest(brb.build(), new EsAsyncPostHandler());
            // Blocks until the handler finishes, so the call is synchronous in effect; onCompleted
            // returns null, so the Future's value carries nothing.
            f.get();
        } catch (Exception e) {
            throw e;
        } finally {
            if (null != asyncHttpClient) {
                asyncHttpClient.close();
            }
        }
    }
    
    /**
     * Logs each stage of the response instead of collecting it; every state callback returns
     * CONTINUE so the whole response is received.
     */
    private static class EsAsyncPostHandler implements AsyncHandler<String> {
    	
		@Override
		public STATE onBodyPartReceived(HttpResponseBodyPart part) throws Exception {
			// Each part is decoded on its own, so the log shows the body chunk by chunk as it
			// arrives.
			String value =new String(part.getBodyPartBytes(),"UTF-8"); 
			Logger.log4j.info("onBodyPartReceived:"+value);
			return STATE.CONTINUE;
		}

		@Override
		public String onCompleted() throws Exception {
			Logger.log4j.info("onCompleted:");
			return null;
		}

		@Override
		public STATE onHeadersReceived(HttpResponseHeaders headers) throws Exception {
			Logger.log4j.info("onHeadersReceived:");
			return STATE.CONTINUE;
		}

		@Override
		public STATE onStatusReceived(HttpResponseStatus status) throws Exception {
			Logger.log4j.info("onStatusReceived:");
			return STATE.CONTINUE;
		}

		@Override
		public void onThrowable(Throwable e) {
			Logger.log4j.info("onThrowable:"+e.getMessage());
		}
    }
    
    /**
     * Copies each map entry into a NameValuePair in keySet order; the array length equals the map
     * size, so an empty map gives an empty array.
     */
    private static NameValuePair[] transFromMap(Map<String, String> data){
    	
    	NameValuePair[] pairs = new NameValuePair[data.size()];
    	int i=0;
    	for(String key : data.keySet()){
    		pairs[i] = new NameValuePair();
    		pairs[i].setName(key);
    		pairs[i].setValue(data.get(key));
    		i++;
    	}
    	
    	return pairs;
    }

    public static String httpPost(String url, Map<String, String> data, Map<String, String> headers) {
        String responseText = null;
        try {
            // Uses Play WS rather than commons-httpclient: the entries in data go out as POST
            // parameters, and exceptions pass straight through.
            WS.WSRequest request = WS.url(url);
            if (headers != null) {
                request.headers(new HashMap<String, String>(headers));
            }
            request.timeout = TIMEOUTLONG;
            // Added to a copy of the caller's headers, so this Accept value replaces any Accept the
            // caller passed in without changing the caller's map.
            request.headers.put("Accept", "application/json, text/javascript, */*; q=0.01");
            request.setParameters(data);
            HttpResponse response = request.post();
            // Decoded with the static encoding field, "UTF-8" unless it is reassigned.
            responseText = response.getString(encoding);
        } catch (Exception e) {
            throw e;
        }
        return responseText;
    }
    
}
