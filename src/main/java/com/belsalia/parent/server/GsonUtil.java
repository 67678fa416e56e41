package com.belsalia.parent.server;

import com.google.gson.Gson;

/**
 * Makes the Gson that writes request bodies and reads server replies and cached JSON.
 */
public class GsonUtil {

	public static Gson createGson() {
		return new Gson();
	}
}
