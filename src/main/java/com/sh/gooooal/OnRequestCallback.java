/*
 * Callback for asynchronous requests; ERROR_SUCCESS marks success.
 */
package com.sh.gooooal;

public interface OnRequestCallback {

	public static final int ERROR_SUCCESS = 0;
	
	public void onResponseFetched(int errorCode, Object obj);
	
}
