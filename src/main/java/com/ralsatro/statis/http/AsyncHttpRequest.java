package com.ralsatro.statis.http;

import com.ralsatro.statis.http.AsyncHttp.ContentType;
import com.ralsatro.statis.http.AsyncHttp.Method;
import com.ralsatro.statis.http.AsyncHttp.Protocol;
import com.ralsatro.statis.http.model.ModelParser;
import com.ralsatro.statis.http.model.TextModelParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements a class to store request information.
 * 
 */
public class AsyncHttpRequest {

	private Object mCallerCookie;

	/**
	 * The request reads its fields live from the builder, so builder changes after build() still
	 * show in this request.
	 */
	private Builder mBuilder;

	/**
	 * Implements a request builder.
	 * 
	 */
	public static class Builder {

		private ContentType mContentType;

		private Map<String, String> mHeaders;

		private Map<String, String> mParams;

		private Method mMethod = Method.GET;

		private Protocol mProtocol = Protocol.HTTP;

		private ModelParser mParser;

		private String mUrlString;

		private Object mPostObject;

		/**
		 * Creates a {@link AsyncHttpRequest} object backed by this builder.
		 * 
		 * @return a {@link AsyncHttpRequest} object
		 */
		public AsyncHttpRequest build() {
			// A URL is required; every other field has a default or may stay null.
			if (mUrlString == null) {
				throw new IllegalArgumentException("Url not set");
			}

			// A text parser is the default, so a built request always has a parser and the null
			// checks in AsyncHttpTask never fire for built requests.
			if (mParser == null) {
				mParser = new TextModelParser();
			}

			return new AsyncHttpRequest(this);
		}

		public ContentType getAccept() {
			return mContentType;
		}

		public Map<String, String> getHeaders() {
			return mHeaders;
		}

		public Method getMethod() {
			return mMethod;
		}

		public ModelParser getModelParser() {
			return mParser;
		}

		public Map<String, String> getParams() {
			return mParams;
		}

		public Object getPostObject() {
			return mPostObject;
		}

		public Protocol getProtocol() {
			return mProtocol;
		}

		public String getUrlString() {
			return mUrlString;
		}

		/**
		 * Headers are created lazily and stay null until an Accept is set; readers must handle a
		 * null map.
		 */
		public Builder setAccept(ContentType type) {
			if (mHeaders == null) {
				mHeaders = new HashMap<String, String>();
			}

			mHeaders.put("Accept", type.value());
			return this;
		}

		public Builder setMethod(Method method) {
			mMethod = method;
			return this;
		}

		public Builder setModelParser(ModelParser aParser) {
			this.mParser = aParser;
			return this;
		}

		/**
		 * Replaces all the old params with new ones.
		 * 
		 * @param params
		 */
		public Builder setParams(Map<String, String> params) {
			if (mParams != null) {
				mParams.clear();
			}

			mParams = params;
			return this;
		}

		public Builder setPostObject(Object object) {
			this.mPostObject = object;
			return this;
		}

		public Builder setProtocol(Protocol protocol) {
			mProtocol = protocol;
			return this;
		}

		public Builder setUrlString(String urlString) {
			mUrlString = urlString;
			return this;
		}
	}

	/**
	 * Only build() creates requests, so the URL check always runs first.
	 */
	private AsyncHttpRequest(Builder builder) {
		this.mBuilder = builder;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	/**
	 * Gets cookie object of caller certain request which is needed when response returns from server.
	 * 
	 * @return the caller cookie object
	 */
	public Object getCallerCookie() {
		return mCallerCookie;
	}

	/**
	 * Gets request headers.
	 * 
	 * @return request headers map
	 */
	public Map<String, String> getHeaders() {
		return mBuilder.getHeaders();
	}

	/**
	 * Gets http method of current request.
	 * 
	 * @return {@link Method}
	 */
	public Method getMethod() {
		return mBuilder.getMethod();
	}

	/**
	 * Gets current model parser.
	 * 
	 * @return {@link ModelParser}
	 */
	public ModelParser getModelParser() {
		return mBuilder.getModelParser();
	}

	/**
	 * Gets request params.
	 */
	public Map<String, String> getParams() {
		return mBuilder.getParams();
	}

	/**
	 * Gets object of post operation.
	 * 
	 * @return the post object
	 */
	public Object getPostObject() {
		return mBuilder.getPostObject();
	}

	/**
	 * Gets protocol of current request.
	 * 
	 * @return {@link Protocol}
	 */
	public Protocol getProtocol() {
		return mBuilder.getProtocol();
	}

	/**
	 * Gets request url.
	 */
	public String getUrlString() {
		return mBuilder.getUrlString();
	}

	/**
	 * Sets cookie object of caller for current request which will be used when http response returns.
	 * 
	 * @param cookie
	 */
	public void setCallerCookie(Object cookie) {
		this.mCallerCookie = cookie;
	}
}
