/*
 * Runs one HTTP request on a background thread and hands the outcome to a callback on the UI
 * thread. doInBackground takes the first ApiInfo, keeps its callback, and passes its fields to
 * execJsonData, which opens the connection, sets timeouts, headers and an optional body, then
 * records status, message, headers and, on 200 only, a parsed JSON body. Any exception goes
 * through handleException, which swaps the code and message for preset values. Both paths leave
 * their results in instance fields that are packed into an ApiResult, and onPostExecute passes
 * that to the callback's network callback.
 */
package com.application.cricket.util;

import android.os.AsyncTask;
import android.os.Build;

import com.application.cricket.object.ApiInfo;
import com.application.cricket.object.ApiResult;

import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class NetworkAsyncTask extends AsyncTask<ApiInfo, Integer, ApiResult>
{
	private final String TAG = this.getClass().getSimpleName();
	
	private CustomCallBack mCustomCallBack;
	
	/**
	 * Results of the current request, filled by execJsonData or handleException and copied into
	 * the ApiResult it returns.
	 */
	private int mResponseCode;
	private String mResponseMsg;
	private Map<String, List<String>> mHeaderMap;
	private Exception mException;
	private JSONObject mJsonObj;
	
	@Override
	protected ApiResult doInBackground(ApiInfo... apiInfo)
	{
		// Only the first ApiInfo is used; its callback is kept in a field so onPostExecute, which
		// runs later on the UI thread, can reach it.
		mCustomCallBack = apiInfo[0].getCustomCallBack();
		
		return execJsonData(apiInfo[0].getApiName(), apiInfo[0].getUrl(), apiInfo[0].getMethod(), apiInfo[0].isJsonData(), apiInfo[0].getData(), apiInfo[0].getVersion(), apiInfo[0].getSessionId());
	}
	
	/* InBackground */
	public ApiResult execJsonData(String apiName, URL url, String method, boolean isJsonData, String data, String version, String sessionId)
	{
		HttpURLConnection urlConnection = null;
		String jsonString = "";
		
		this.disableConnectionReuseIfNecessary();
		
		try
		{
			// The protocol is lowercased before the comparison; both branches store the connection
			// in the same HttpURLConnection variable.
			if(url.getProtocol().toLowerCase().equals(ConstantValue.HTTPS))
			{
				urlConnection = (HttpsURLConnection) url.openConnection();
			}
			else
			{
				urlConnection = (HttpURLConnection) url.openConnection();
			}
			
			// The same timeout covers both connecting and each read; a timeout ends in
			// handleException as a SocketTimeoutException.
			urlConnection.setReadTimeout(ConstantValue.API_TIMEOUT_MILLIS);
			urlConnection.setConnectTimeout(ConstantValue.API_TIMEOUT_MILLIS);
			urlConnection.setRequestMethod(method);
			
			if(isJsonData)
				urlConnection.setRequestProperty(ConstantValue.CONTENT_TYPE, ConstantValue.APP_JSON);
			
			// A non-null version is set only by the header variants in NetworkManager, so only
			// they send User-Agent and Version.
			if(version != null)
			{
				urlConnection.setRequestProperty(ConstantValue.USER_AGENT, System.getProperty("http.agent"));
				urlConnection.setRequestProperty(ConstantValue.VERSION, version);
			}
			
			// An empty session id means no Cookie header; otherwise the cookie is the JSESSIONID
			// constant followed by the id.
			if(!sessionId.equals(""))
				urlConnection.setRequestProperty(ConstantValue.COOKIE, ConstantValue.JSESSIONID + sessionId);
			
			if(data != null)
			{
				/* write the request body */
				urlConnection.setDoOutput(true);
				// setDoOutput must come before getOutputStream, and the body is written before
				// connect().
				OutputStream os = urlConnection.getOutputStream();
				os.write(data.getBytes(ConstantValue.UTF8));
				os.flush();
				os.close();
			}
			
			urlConnection.connect();
			
			mResponseCode = urlConnection.getResponseCode();
			mResponseMsg = urlConnection.getResponseMessage();
			mHeaderMap = urlConnection.getHeaderFields();
			
			mException = null;
			if(mResponseCode == HttpURLConnection.HTTP_OK)
			{
				// Lines are joined without separators. A 200 response whose body is not valid JSON
				// makes the JSONObject constructor throw, so the result becomes the generic
				// EXCEPTION_CODE instead of 200.
				Scanner sc = new Scanner(urlConnection.getInputStream());
				while(sc.hasNextLine())
				{
					jsonString += sc.nextLine();
				}
				
				mJsonObj = new JSONObject(jsonString);
			}
			else
			{
				// Non-200 responses keep their status, message and headers but carry no body.
				mJsonObj = null;
			}
		}
		catch(Exception e)
		{
			this.handleException(e);
		}
		finally
		{
			// The connection is null only when openConnection itself threw, so disconnect runs for
			// every connection that was opened.
			if(urlConnection != null)
			{
				urlConnection.disconnect();
			}
		}
		
		return new ApiResult(mResponseCode, mResponseMsg, mHeaderMap, mException, mJsonObj, apiName);
	}
	
	private void disableConnectionReuseIfNecessary()
	{
		// Work around pre-Froyo bugs in HTTP connection reuse.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
		{
			System.setProperty(ConstantValue.HTTP_KEEP_ALIVE, "false");
		}
	}
	
	/**
	 * ConnectException is a subclass of SocketException, so it has to be tested before
	 * SocketException or it would get the generic socket code.
	 */
	private void handleException(Exception e)
	{
		e.printStackTrace();
		
		if(e instanceof SocketTimeoutException)
		{
			mResponseCode = ConstantValue.SOCKET_TIMEOUT_CODE;
			mResponseMsg = ConstantValue.SOCKET_TIMEOUT_EXCEPTION;
		}
		else if(e instanceof ConnectException)
		{
			mResponseCode = ConstantValue.CONNECT_CODE;
			mResponseMsg = ConstantValue.CONNECT_EXCEPTION;
		}
		else if(e instanceof SocketException)
		{
			mResponseCode = ConstantValue.SOCKET_CODE;
			mResponseMsg = ConstantValue.SOCKET_EXCEPTION;
		}
		else if(e instanceof UnknownHostException)
		{
			mResponseCode = ConstantValue.UNKNOWN_HOST_CODE;
			mResponseMsg = ConstantValue.UNKNOWN_HOST_EXCEPTION;
		}
		else
		{
			mResponseCode = ConstantValue.EXCEPTION_CODE;
			mResponseMsg = ConstantValue.EXCEPTION;
		}
		
		mException = e;
		mJsonObj = null;
	}
	
	/* InUI */
	@Override
	protected void onProgressUpdate(Integer... values)
	{
		
	}
	
	@Override
	protected void onPostExecute(ApiResult result)
	{
		// Runs on the UI thread with the value doInBackground returned, including the failure
		// results built by handleException.
		mCustomCallBack.getNetworkCallback().onNetworkResult(result);
	}
}
