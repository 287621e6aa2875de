/*
 * Callbacks that report a request's failure or success, each with a message string.
 */
package com.nortator.tvmgrserver.network;

public interface OnNetworkCompleteListener<T> {
	public void onNetworkCompleteFailed(IRequest<T> request, String msg);

	public void onNetworkCompleteSuccess(IRequest<T> request, String msg);
}
