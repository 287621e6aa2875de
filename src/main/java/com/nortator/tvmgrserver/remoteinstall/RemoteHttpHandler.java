/*
 * HTTP request handler whose only action is to construct a RemoteRequestProcessor from the stored
 * context, the request, the response and the HTTP context. Nothing is returned or kept from that
 * call.
 */
package com.nortator.tvmgrserver.remoteinstall;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

/**
 * HTTP請求的處理者,交給RemoteRequestProcessor處理
 */
public final class RemoteHttpHandler implements HttpRequestHandler {
	public Context context;

	public RemoteHttpHandler(Context context) {
		this.context = context;
	}

	@Override
	public final void handle(HttpRequest request, HttpResponse response,
			HttpContext httpcontext) throws HttpException, IOException {

		new RemoteRequestProcessor(context, request, response,
				httpcontext);

	}

}
