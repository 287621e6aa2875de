/*
 * Sends one JSON request over HTTP and reports the outcome to a Handler as a Message whose obj is
 * the given parser. With no network connection it posts code 5 at once. Otherwise it builds a PUT,
 * POST or GET, adds the "head" entries as headers and the "body" as the entity, and runs the call
 * on a new thread through RequestCallable for up to 15 seconds. It posts 1 when a 200 response is
 * read, 2 for a network or status failure, and 4 for a parse error.
 */
package com.nortator.tvmgrserver.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nortator.tvmgrserver.http.request.RequestType;
import com.nortator.tvmgrserver.utils.Constants;
import com.nortator.tvmgrserver.utils.LogUtil;
import com.nortator.tvmgrserver.utils.WifiUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class RequestSender
{
  /**
   * Blocks the calling thread while it waits for the response and reads the body.
   */
  public static void sendRequest(Context paramContext, Handler paramHandler, String paramString, JSONObject paramJSONObject, BaseParse paramBaseParse, RequestType paramRequestType)
  {
    HttpResponse localHttpResponse = null;
    LogUtil.DebugLog("post", "请求参数：url:" + paramString + " postJsonData:" + paramJSONObject.toString());
    if (!WifiUtils.isNetworkConnected(paramContext))
    {
      Message localMessage1 = new Message();
      localMessage1.what = 5;
      localMessage1.obj = paramBaseParse;
      paramHandler.sendMessage(localMessage1);
    }
    else
    {
      HttpRequestBase request;
      if (paramRequestType == RequestType.PUT)
        request = new HttpPut(paramString);
      else if (paramRequestType == RequestType.POST)
        request = new HttpPost(paramString);
      else if (paramRequestType == RequestType.GET)
        request = new HttpGet(paramString);
      else
        request = null;
      request.setHeader("Content-Type", "application/json");
      request.setHeader("Accept", "application/json");
      // The JSON needs a "head" object, and each of its key/value pairs is added as a header after
      // the two JSON content headers.
      JSONObject localJSONObject = paramJSONObject.optJSONObject("head");
      Iterator<String> localIterator = localJSONObject.keys();
      while (localIterator.hasNext())
      {
        String str3 = localIterator.next();
        request.addHeader(str3, localJSONObject.optString(str3));
      }
      BasicHttpParams localBasicHttpParams = new BasicHttpParams();
      // The three limits cover waiting for a pooled connection, opening the connection (15000 ms)
      // and waiting between data packets.
      ConnManagerParams.setTimeout(localBasicHttpParams, Constants.TIMEOUT_TIME);
      HttpConnectionParams.setConnectionTimeout(localBasicHttpParams, 15000);
      HttpConnectionParams.setSoTimeout(localBasicHttpParams, Constants.TIMEOUT_LOADDATA);
      DefaultHttpClient localDefaultHttpClient = new DefaultHttpClient(localBasicHttpParams);
      // route through the CMWAP gateway proxy
      if (WifiUtils.isCMWAP(paramContext))
      {
        // The proxy host is read from the wap.proxy.host system property, with a fixed default,
        // and uses port 80.
        HttpHost localHttpHost = new HttpHost(System.getProperty("wap.proxy.host", "10.0.0.172"), 80);
        localDefaultHttpClient.getParams().setParameter("http.route.default-proxy", localHttpHost);
      }
      int i;
      try
      {
        // The body is built even for GET, where it is never attached. A missing "body" object
        // therefore throws here and ends as code 2.
        StringEntity localStringEntity = new StringEntity(paramJSONObject.optJSONObject("body").toString(), "UTF-8");
        if (paramRequestType == RequestType.PUT)
          ((HttpPut)request).setEntity(localStringEntity);
        else if (paramRequestType == RequestType.POST)
          ((HttpPost)request).setEntity(localStringEntity);
        RequestCallable localRequestCallable = new RequestCallable(localDefaultHttpClient, request);
        // Running execute on its own thread is what allows the wait below to be bounded; a
        // timed-out worker thread keeps running.
        FutureTask localFutureTask = new FutureTask(localRequestCallable);
        new Thread(localFutureTask).start();
        try
        {
          localFutureTask.get(15L, TimeUnit.SECONDS);
        }
        catch (Exception localException1)
        {
          // a timeout leaves the response empty and is handled below
        }
        // The response is taken from the callable rather than the future, because executeRequest
        // returns true whatever happened.
        localHttpResponse = localRequestCallable.getResponse();
        if ((localHttpResponse != null) && (localHttpResponse.getStatusLine().getStatusCode() == 200))
        {
          i = 1;
        }
        else
        {
          // Abort stops a request still in flight after a timeout and releases the connection of a
          // non-200 response.
          request.abort();
          i = 2;
        }
      }
      catch (Exception localException2)
      {
        localException2.printStackTrace();
        i = 2;
      }
      if (i != 2)
      {
        try
        {
          String str2 = EntityUtils.toString(localHttpResponse.getEntity());
          LogUtil.DebugLog("post", "返回数据:" + str2);
          // The head is parsed first to obtain the result code, and the full payload is parsed
          // only when that code equals Constants.REQUEST_SUCCEED_CODE. i becomes 1 either way, so
          // a non-success code still arrives as 1 with the parser's code set.
          paramBaseParse.parseHeadJsonObj(str2);
          if (Constants.REQUEST_SUCCEED_CODE.equals(paramBaseParse.getCode()))
            paramBaseParse.parseJsonObj(str2);
          i = 1;
        }
        catch (IOException localIOException)
        {
          localIOException.printStackTrace();
          i = 2;
        }
        catch (ParseDataException localParseDataException)
        {
          i = 4;
        }
      }
      Message localMessage2 = new Message();
      localMessage2.what = i;
      localMessage2.obj = paramBaseParse;
      paramHandler.sendMessage(localMessage2);
    }
  }

  /**
   * Wraps a single execute call so it can run in a FutureTask. The worker thread writes the
   * response, and sendRequest reads it after the wait.
   */
  static final class RequestCallable
    implements Callable
  {
    private HttpResponse response;
    private DefaultHttpClient client;
    private HttpRequestBase request;

    RequestCallable(DefaultHttpClient paramDefaultHttpClient, HttpRequestBase paramHttpRequestBase)
    {
      this.client = paramDefaultHttpClient;
      this.request = paramHttpRequestBase;
    }

    /**
     * Returns true in every case, so success is judged only by getResponse().
     */
    private Boolean executeRequest()
      throws Exception
    {
      try
      {
        this.response = this.client.execute(this.request);
      }
      catch (Exception localException)
      {
        // a failed request leaves the response empty
      }
      return Boolean.valueOf(true);
    }

    public final HttpResponse getResponse()
    {
      return this.response;
    }

    @Override
    public final Object call()
      throws Exception
    {
      return executeRequest();
    }
  }
}
