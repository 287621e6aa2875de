/*
 * An unchecked exception with a fixed message that tells the developer to declare the appkey in
 * AndroidManifest.xml.
 */
package com.ralsatro.statis.exception;

/** appkey 未在 AndroidManifest.xml 中声明 异常 */
public class AppkeyNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 4549519328834551299L;

	public AppkeyNotFoundException() {
		super("appkey not found ,have you declared appkey in your AndroidManifest.xml?");
	}

}
