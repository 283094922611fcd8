/*
 * Serializable base response that keeps the server status code, a message and a parsed-ok flag.
 */
package com.dalvebex.didist.http;

import java.io.Serializable;

/**
 * 服务器响应的基类：statusCode 为服务器返回的 status，ok 表示响应已按约定解析
 */
public class HttpResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private int statusCode;
	private String msg;
	/**
	 * ok and the status code are independent: a response can be parsed with ok true and still
	 * carry a status other than 1, so callers check both.
	 */
	private boolean ok;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

	/** 服务器返回成功 */
	public boolean isStatusOk() {
		// Only status 1 counts as success; 0, the default when unset, does not.
		return statusCode == 1;
	}
}
