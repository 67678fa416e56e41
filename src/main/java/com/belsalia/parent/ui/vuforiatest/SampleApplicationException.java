package com.belsalia.parent.ui.vuforiatest;

/**
 * Why SampleApplicationSession could not start or stop AR; getString() says it in words.
 */
public class SampleApplicationException extends Exception {

	public SampleApplicationException(String string) {
		super(string);
	}

	public String getString() {
		return getMessage();
	}
}
