/*
 * Mutable holder for the server's plain reply, with public fields plus getters and setters, and a
 * toString for logging.
 */
package com.pririvex.net;

/**
 * 服务器通用返回：code 200 为成功，message 为提示或数据
 */
public class JsonBean {
	public int code;
	public String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "JsonBean{code=" + code + ", message=" + message + "}";
	}
}
