package com.nortator.net;

/**
 * 接口返回数据: {"status":200,"msg":"...","entity":...}, 由Gson按TypeToken<IResponse<T>>解析.
 */
public class IResponse<T> {

	private int status;
	private String msg;
	private T entity;

	/**
	 * Returns the JSON "status" field, which stays 0 when it is absent.
	 */
	public int getStateCode() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public T getEntity() {
		return entity;
	}
}
