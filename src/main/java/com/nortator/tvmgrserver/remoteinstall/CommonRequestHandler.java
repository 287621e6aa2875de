/*
 * Passes every incoming HTTP request, with its response and context, to a new
 * RemoteRequestProcessor built around the stored Android context; handle itself writes nothing to
 * the response.
 */
package com.nortator.tvmgrserver.remoteinstall;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class CommonRequestHandler implements HttpRequestHandler {
    public Context appContext = null;

    public CommonRequestHandler(Context context){
        this.appContext = context;
    }

    @Override
    public void handle(HttpRequest httpRequest, HttpResponse httpResponse, HttpContext httpContext) throws HttpException, IOException {
        // The processor is neither stored nor called again here, so the request's handling starts
        // in its constructor.
        new RemoteRequestProcessor(appContext, httpRequest, httpResponse, httpContext);
    }
}
