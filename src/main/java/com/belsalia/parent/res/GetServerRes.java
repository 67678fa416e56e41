/*
 * Holds a server string and a success flag with plain accessors; unlike the other classes in this
 * package it does not extend CommonRes.
 */
package com.belsalia.parent.res;

public class GetServerRes {
	private String server;
	private boolean success;
	public String getServer() {
		return server;
	}
	public void setServer(String server) {
		this.server = server;
	}
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	
}
