/*
 * Generic reply holder whose message field carries typed data of type T.
 */
package com.pririvex.net;

/**
 * message 中带数据的服务器返回
 */
public class JsonTwoBean<T> {
	private int code;
	private T message;

	public int getCode() {
		return code;
	}

	public T getMessage() {
		return message;
	}
}
