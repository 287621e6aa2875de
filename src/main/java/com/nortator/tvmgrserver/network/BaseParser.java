/*
 * Contract for turning a JSON string into a response object of type T.
 */
package com.nortator.tvmgrserver.network;

import com.nortator.net.IResponse;

public interface BaseParser<T extends IResponse> {

	public T parse(String jsonString);
}
