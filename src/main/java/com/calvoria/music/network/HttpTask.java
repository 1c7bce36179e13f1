/*
 * A Runnable that performs one HTTP request and reports the outcome to an HttpCallback. The
 * constructor chosen decides between POST (form-encoded params sent to url plus apiName) and GET.
 * run checks connectivity, executes the request, reads the body as UTF-8 (decompressing gzip when
 * the response says so) and hands the text to parseResponse. Every outcome ends in a single
 * onResult call on the thread that runs the task: code 0 with the parsed object on success, or a
 * nonzero code with null otherwise.
 */
package com.calvoria.music.network;

import android.content.Context;

import com.calvoria.music.storage.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.CharArrayBuffer;

public final class HttpTask implements Runnable{

    private HttpClient httpClient = null;
    /**返回码**/
    private int resultCode;
    /**返回结果**/
    private Object result;

    private String url;
    private List params;
    private HttpCallback callback;
    private Context appContext;
    private boolean isPost = true;

    /**
     * 创建POST请求，请求地址为url与apiName拼接
     */
    public HttpTask(Context context, String url, String apiName, List params, HttpCallback callback) {
        if (context == null) {
            throw new IllegalArgumentException("HttpRequest args is null");
        }
        
        // Keeps the application context rather than the one passed in, which may be shorter-lived.
        this.appContext = context.getApplicationContext();
        this.url = url + apiName;
        this.params = params;
        this.callback = callback;
        this.httpClient = HttpClientFactory.getHttpClient();
    }
    
    public HttpTask(Context context, String url, HttpCallback callback) {
	if (context == null) {
	    throw new IllegalArgumentException("HttpRequest args is null");
	}
	
	this.appContext = context.getApplicationContext();
	this.url = url;
	// GET requests send no body, so any query must already be part of url.
	this.isPost = false;
	this.callback = callback;
	this.httpClient = HttpClientFactory.getHttpClient();
    }

    /**
     * 通知{@link HttpCallback}请求结果
     * @param resultCode
     * @param result
     */
    private void notifyCallback(final int resultCode, final Object result) {
	if (null != callback) {
	    callback.onResult(resultCode, result);
	}
    }
    
    @Override
    public final void run() {
	// Without a network the request is never attempted, and the callback gets 65537.
	if (!AppUtils.isNetworkAvailable(appContext)) {
	    resultCode = 65537;
	    notifyCallback(resultCode, null);
	    return;
	}

	HttpResponse response = null;
	int httpCode = 0;
	try {
	    
	    if (isPost) {
		HttpPost request = new HttpPost(url);
		request.setHeader("Accept-Encoding", "gzip");
		request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		response = httpClient.execute(request);
	    } else {
		HttpGet get = new HttpGet(url);
		get.setHeader("Accept-Encoding", "gzip");
		get.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
    		response = httpClient.execute(get);
	    }
	    httpCode = response.getStatusLine().getStatusCode();
	
	} catch (Exception e) {
	    e.printStackTrace();
	    // Timeouts map to 65538, other I/O failures to 65540 and anything else to 196609. The
	    // order of the checks matters, because both timeout types are themselves IOExceptions.
	    if (e instanceof ConnectTimeoutException
		    || e instanceof SocketTimeoutException) {
		resultCode = 65538;
		notifyCallback(resultCode, null);
	    } else if (e instanceof IOException) {
		resultCode = 65540;
		notifyCallback(resultCode, null);
	    } else {
		resultCode = 196609;
		notifyCallback(resultCode, null);
	    }
	    // The entity is consumed only when a response arrived before the failure, which releases
	    // the connection back to the client.
	    if (response != null) {
		try {
		    response.getEntity().consumeContent();
		} catch (final Exception err) {

		}
	    }
	    
	    return;
	}
	
	if (httpCode != 200) {
	    // A non-200 status is reported as 69632 plus the status, so 404 gives 70036, and the body
	    // is not read.
	    resultCode = 69632 + httpCode;
	    notifyCallback(resultCode, null);
	    try {
		response.getEntity().consumeContent();
	    } catch (final Exception err) {
		// ignore
	    }
	} else {
	    String contentStr = null;
	    Reader reader = null;
	    CharArrayBuffer buffer = null;
	    try {
		HttpEntity entity = response.getEntity();

		InputStream inputStream;
		// 使用gzip解压缩返回的数据流
		if (entity.getContentEncoding() != null
			&& entity.getContentEncoding().getValue().contains("gzip")) {
		    inputStream = new GZIPInputStream(entity.getContent());
		} else {
		    inputStream = entity.getContent();
		}
		// An unknown length (-1) falls back to 4096; the value only sizes the initial buffer,
		// which grows as needed.
		int contentLength = (int) entity.getContentLength();
		
		if (contentLength < 0) {
		    contentLength = 4096;
		}

		reader = new InputStreamReader(inputStream, "UTF-8");
		buffer = new CharArrayBuffer(contentLength);
		try {
		    char[] tmp = new char[1024];
		    int size;
		    while ((size = reader.read(tmp)) != -1) {
			buffer.append(tmp, 0, size);
		    }
		} finally {
		    reader.close();
		}
		contentStr = buffer.toString();
	    } catch (IOException e) {
		// A failure while reading or decompressing the body gives 65541.
		resultCode = 65541;
		notifyCallback(resultCode, null);
		try {
		    response.getEntity().consumeContent();
		} catch (final Exception err) {
		    //ignore
		}
		return;
	    }
	    try {
		// Any Throwable thrown by parseResponse is reported as 131072 with a null result; on
		// success the parsed object is also kept in the result field.
		result = callback.parseResponse(contentStr);
		resultCode = 0;
		notifyCallback(resultCode, result);
	    } catch (Throwable e) {
		resultCode = 131072;
		notifyCallback(resultCode, null);
	    } finally {
		try {
		    // The entity is consumed on every path after the status was read, so the connection
		    // can be reused.
		    response.getEntity().consumeContent();
		} catch (final Exception err) {
		    
		}
	    }
	}
    }
    
    /**
     * 判断是否请求成功
     * @param resultCode
     * @return
     */
    public static boolean isSuccess(final int resultCode) {
	return resultCode == 0;
    }
    
    
}
