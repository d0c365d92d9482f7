/*
 * Performs blocking GET and POST requests with HttpURLConnection and reads the reply as UTF-8
 * text. A lazily created shared instance holds the read timeout and the status of the latest
 * request, so getResponseCode reflects whichever call reached the server last. Errors are printed
 * and logged, and the method returns null. The finally block always calls release, which closes
 * the streams and disconnects, even after a successful read already did so.
 */
package com.peldelia.request;

import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpSyncRequest{
	private final String DEBUG_TAG = "HttpRequest";
	private static HttpSyncRequest instance; 
	public static HttpSyncRequest getInstance(){
		if(instance == null){
			instance = new HttpSyncRequest();
		}
		return instance;
	}
	
	
	/**
	 * Used only through setReadTimeout, in milliseconds.
	 */
	private int timeoutMillis = 5000;//请求超时时间
	/**
	 * Overwritten by each request that gets a status; an earlier value remains if a call fails
	 * before that point.
	 */
	private int responseCode = 0;//请求响应状态
	
	public int getTimeoutMillis() {
		return timeoutMillis;
	}

	public void setTimeoutMillis(int timeoutMillis) {
		this.timeoutMillis = timeoutMillis;
	}

	public int getResponseCode() {
		return responseCode;
	}
	
	/**
	 * 创建一个HttpGet请求
	 * @param httpUrl 请求URL
	 * @return String 返回请求的数据
	 */
	public String get(String httpUrl)
	{
		HttpURLConnection HttpConn = null;
		InputStream in = null;
		try{
			//创建一个URL实例
			URL url = new URL(httpUrl);
			
			HttpConn = (HttpURLConnection) url.openConnection();
			HttpConn.setDoInput(true);
			HttpConn.setDoOutput(false);
			HttpConn.setRequestMethod("GET");
			HttpConn.setReadTimeout(timeoutMillis);//设置超时时间
			HttpConn.setRequestProperty("Content-Type", "text/html; charset=utf-8");
			
			// Reading the status sends the request; for a status of 400 or more, getInputStream
			// throws, so null is returned while responseCode still holds the status.
			responseCode = HttpConn.getResponseCode();
			
			in = HttpConn.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(in,"UTF-8"));  
			String line="";  
			StringBuffer sBuffer = new StringBuffer();
			// readLine drops line breaks, so a body "a\nb" comes back as "ab".
			while((line=br.readLine())!=null){  
				sBuffer.append(line);
			}
			br.close();
			in.close();
			HttpConn.disconnect();
			return sBuffer.toString();
			
		}catch (IOException ex) {  
			ex.printStackTrace();
			Log.e(DEBUG_TAG,ex.getMessage());
		}finally{
			release(HttpConn, in);
		}
		return null;
	}
	
	public String post(String httpUrl){
		if(httpUrl.contains("?")){
			String[] strArr = httpUrl.split("\\?");
			return post(strArr[0], strArr.length > 1 ? strArr[1] : null);
		}
		return post(httpUrl, null);
	}
	
	/**
	 * post方式请求数据
	 * @param httpUrl 请求URL
	 * @param params  请求参数字符串
	 * @return 返回请求的数据
	 */
	public String post(String httpUrl, String params)
	{
		HttpURLConnection httpConn = null;
		OutputStream out = null;
		InputStream in = null;
		try{
			// URL
			URL url = new URL(httpUrl);
			// 进行连接，但是实际上request要在下面的getOutputStream()/getInputStream()中才会真正发到服务器
			httpConn = (HttpURLConnection) url.openConnection();
			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);
			httpConn.setUseCaches(false);
			// Redirects are not followed, so a 3xx reply is read as is and its status is kept in
			// responseCode.
			httpConn.setInstanceFollowRedirects(false);
			httpConn.setRequestMethod("POST");
			httpConn.setReadTimeout(timeoutMillis);
			byte[] data = null;
			// 有数据要传送
			if (params != null && !"".equals(params)) 
			{
				
				// Encoded with the platform default charset; Content-Length counts these bytes,
				// not characters.
				data = params.getBytes();
				// 设置http post的数据长度
				httpConn.setRequestProperty("Content-Length",String.valueOf(data.length));
			}
			
			// The output stream is opened even without data, so a POST with an empty body is still
			// sent.
			out = httpConn.getOutputStream();
			if(data != null){
				out.write(data);
				out.flush();
			}
			
			responseCode = httpConn.getResponseCode();
			
			in = httpConn.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(in,"UTF-8"));  
			String line="";  
			StringBuffer sBuffer = new StringBuffer();
			while((line=br.readLine())!=null){  
				sBuffer.append(line);
			}
			br.close();
			in.close();
			httpConn.disconnect();
			return sBuffer.toString();
		} catch (Exception e)
		{
			e.printStackTrace();
			Log.e(DEBUG_TAG,e.getMessage());
		}finally{
			release(httpConn, out, in);
		}
		return null;
	}
	
	/**
	 * Close errors are ignored, so closing streams the try block already closed cannot raise an
	 * exception from the finally block.
	 */
	private void release(HttpURLConnection conn, Closeable... streams){
		for(Closeable stream : streams){
			if(stream != null){
				try{
					stream.close();
				}catch(IOException ignored){
				}
			}
		}
		if(conn != null){
			conn.disconnect();
		}
	}
}
