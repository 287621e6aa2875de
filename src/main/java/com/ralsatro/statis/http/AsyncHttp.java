/*
 * Groups the fixed strings that the async HTTP classes put on requests: charset names, the gzip
 * encoding token, the JSON and form content types, method names and protocol names. Each nested
 * enum stores its string in a final field set by its constructor and returns it from value().
 * Callers use the enum in code and pass value() to the connection API.
 */
package com.ralsatro.statis.http;

/**
 * Defines some const variables and utility functions for an async http
 * operation.
 * 
 */
public final class AsyncHttp {

	/**
	 * Defines character set values.
	 * 
	 */
	public static enum CharSet {

		/**
		 * ISO88591 maps each byte to one char, so AsyncHttpTask uses it to carry raw response
		 * bytes inside a String.
		 */
		UTF8("UTF-8"), ISO88591("ISO-8859-1");

		private final String mCharSet;

		private CharSet(String charSet) {
			this.mCharSet = charSet;
		}

		public final String value() {
			return mCharSet;
		}
	}

	/**
	 * Defines content encoding values.
	 * 
	 */
	public static enum ContentEncoding {

		GZIP("gzip");

		private final String mEncoding;

		private ContentEncoding(String encoding) {
			this.mEncoding = encoding;
		}

		public final String value() {
			return mEncoding;
		}
	}

	/**
	 * Defines content types.
	 * 
	 */
	public static enum ContentType {

		JSON("application/json"), ENCODED_URL("application/x-www-form-urlencoded");

		private final String mType;

		private ContentType(String type) {
			this.mType = type;
		}

		public final String value() {
			return mType;
		}
	}

	/**
	 * Defines http methods.
	 * 
	 */
	public static enum Method {

		POST("POST"), GET("GET");

		private final String mMethod;

		private Method(String method) {
			this.mMethod = method;
		}

		public final String value() {
			return mMethod;
		}
	}

	/**
	 * Defines protocols.
	 * 
	 */
	public static enum Protocol {

		HTTP("HTTP"), HTTPS("HTTPS");

		private final String mProtocol;

		private Protocol(String protocol) {
			this.mProtocol = protocol;
		}

		public final String value() {
			return mProtocol;
		}
	}
}
