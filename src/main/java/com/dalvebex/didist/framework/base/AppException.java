/*
 * Checked exception built only through three factories that tag the message as an HTTP status,
 * network or run failure; the private constructor blocks any other construction.
 */
package com.dalvebex.didist.framework.base;

/**
 * 应用异常：http状态异常、网络异常、运行异常
 */
public class AppException extends Exception {
	private static final long serialVersionUID = 1L;

	private AppException(String message, Exception cause) {
		super(message, cause);
	}

	public static AppException http(int statusCode) {
		// No cause is attached: http(404) yields the message "http status 404" and a null cause.
		return new AppException("http status " + statusCode, null);
	}

	public static AppException network(Exception e) {
		return new AppException("network", e);
	}

	public static AppException run(Exception e) {
		return new AppException("run", e);
	}
}
