package com.belsalia.parent.res;

/**
 * Reply envelope with a payload of the type named at the call, parsed through a TypeToken.
 */
public class Res<T> extends CommonRes {
	private T data;

	public T getData() {
		return data;
	}
}
