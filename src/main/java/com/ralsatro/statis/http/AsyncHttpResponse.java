/*
 * Carries the result of one request to the callback: the entity given to the constructor, the OKAY
 * or FAIL status, an optional message, and the request it answers. The setters return this so the
 * task can chain them after construction; status, message and request stay null until set.
 */
package com.ralsatro.statis.http;

import com.ralsatro.statis.http.model.Model;

/**
 * Implements a response class with parsed model object from model parser stores in it.
 * 
 */
public class AsyncHttpResponse {

	/**
	 * Defines response status.
	 * 
	 */
	public enum Status {

		OKAY("OKAY"), FAIL("FAIL");

		private String mValue;

		private Status(String value) {
			this.mValue = value;
		}
	}

	private String mMessage;

	private Model mEntity;

	private AsyncHttpRequest mRequest;

	private Status mStatus;

	public AsyncHttpResponse(Model entity) {
		this.mEntity = entity;
	}

	public Model getEntity() {
		return mEntity;
	}

	public String getMessage() {
		return mMessage;
	}

	public AsyncHttpRequest getRequest() {
		return mRequest;
	}

	public Status getStatus() {
		return mStatus;
	}

	public AsyncHttpResponse setMessage(String message) {
		this.mMessage = message;
		return this;
	}

	public AsyncHttpResponse setRequest(AsyncHttpRequest request) {
		this.mRequest = request;
		return this;
	}

	public AsyncHttpResponse setStatus(Status status) {
		this.mStatus = status;
		return this;
	}
}
