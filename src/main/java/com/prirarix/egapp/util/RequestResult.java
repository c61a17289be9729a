/*
 * A plain holder that CliEngine fills through the setters.
 */
package com.prirarix.egapp.util;

/**
 * What CliEngine.request returns: code 0 with the reply's lines as content, or a negative code
 * with its message.
 */
public class RequestResult {

	private int code;
	private String msg;
	/**
	 * Starts empty, so a failed request whose content was never set still iterates as zero lines.
	 */
	private String[] content = new String[] {};

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String[] getContent() {
		return content;
	}

	public void setContent(String[] content) {
		this.content = content;
	}
}
