/*
 * Sends a command as a form POST with Basic authorization to a fixed path under the configured
 * host, and turns the reply into a RequestResult holding a code, a message and output lines.
 * setAuth and setUrl fill static fields shared by the single instance and must be called before
 * request, which otherwise returns code -10. checkError classifies the reply first, and paseResult
 * splits it only when that check gives code 0.
 */
package com.prirarix.egapp.util;

import android.util.Log;

import com.prirarix.egapp.com.util.AjaxHttpRequest;

import java.io.IOException;

public class CliEngine {

	private static String tag = CliEngine.class.getSimpleName();

	private static CliEngine _obj;
	private static String auth = null;
	private static String url = null;

	public static void setAuth(String _auth) {
		// The argument is appended as-is after the scheme, so the caller passes only the
		// credential part of the header value.
		auth = "Basic " + _auth;
	}

	public static void setUrl(String _uri) {
		// For a base X, posts go to X/WEB_VMS/LEVEL15/, and a trailing slash on X gives a double
		// slash.
		url = _uri + "/WEB_VMS/LEVEL15/";
	}

	public static CliEngine getInstance() {
		if (_obj == null) {
			_obj = new CliEngine();
		}
		return _obj;
	}

	public RequestResult request(String mode, String cmd) {

		final RequestResult result = new RequestResult();

		if (auth == null || url == null) {
			result.setCode(-10);
			result.setMsg("请先初始化连接信息");
			return result;
		}

		// cmd and mode are inserted unencoded, so an & or = inside them splits the form fields.
		String postData = "command=" + cmd + "&strurl=" + mode
				+ "%04&mode=%02PRIV_EXEC&signname=Red-Giant.";

		try {
			final AjaxHttpRequest ajax = new AjaxHttpRequest();
			ajax.setRequestHeader("Authorization", auth);
			ajax.setReadyStateChangeListener(new AjaxHttpRequest.ReadyStateChangeListener() {
				@Override
				public void onReadyStateChange() {
					// ready state 4: response complete
					if (ajax.getReadyState() == 4) {
						String resultStr = ajax.getResponseText();
						checkError(result, resultStr);
						if (result.getCode() == 0) {
							String[] content = paseResult(resultStr);
							result.setContent(content);
						}
					}
				}
			});
			// The false flag requests a synchronous call, so the listener has filled result before
			// request returns it.
			ajax.open("POST", url, false);
			ajax.send(postData);
		} catch (IOException e) {
			result.setCode(-9);
			result.setMsg("网络连接异常");
			Log.e(tag, e.toString());
		}

		return result;
	}

	private static void checkError(RequestResult ret, String resultStr) {
		Log.v(tag, resultStr);
		// The first matching marker wins, so a reply containing both memory messages gets -1.
		if (resultStr.contains("query error: out of memory")) {
			ret.setCode(-1);
			ret.setMsg("内存溢出");
		} else if (resultStr.contains("not enough memory")) {
			ret.setCode(-2);
			ret.setMsg("内存不足");
		} else if (resultStr.contains("Authorization Required")) {
			ret.setCode(-3);
			ret.setMsg("用户名或密码错误");
		} else {
			ret.setCode(0);
		}
	}

	/**
	 * Keeps the text between the first and last "<OPTION>\r\n", drops other markers and splits
	 * lines: "x<OPTION>\r\na\r\nb\r\n<OPTION>\r\n" gives {"a", "b"}; fewer than two markers give {}.
	 */
	private static String[] paseResult(String strResult) {
		int nBegin = strResult.indexOf("<OPTION>\r\n");
		int nEnd = strResult.lastIndexOf("<OPTION>\r\n");

		if (nBegin == nEnd) {
			return new String[] {};
		} else {
			String s = strResult.substring(nBegin + "<OPTION>\r\n".length(), nEnd).replaceAll(
					"<OPTION>", "").trim();
			if (s.equals("")) {
				return new String[] {};
			} else {
				return s.split("\r\n");
			}

		}
	}

	public static void main(String[] args) {
	}
}
