package com.belsalia.parent.res;

/**
 * Reply envelope whose payload is a plain string.
 */
public class CommonResString extends CommonRes {
	private String data;

	public String getData() {
		return data;
	}
}
