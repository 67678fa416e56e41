package com.belsalia.parent.res;

import com.belsalia.parent.data.GrouthData;

/**
 * Envelope of every server reply: success flag, error code and, when the call earned growth
 * points, the growth data to show.
 */
public class CommonRes {
	private boolean success;
	private String errorcode;
	private GrouthData grouthData;

	public boolean getSuccess() {
		return success;
	}

	public String getErrorcode() {
		return errorcode;
	}

	public GrouthData getGrouthData() {
		return grouthData;
	}

	/**
	 * Called by RPCClient on each parsed reply. The envelope's own fields come plain, so there is
	 * nothing to decode here; a reply carrying URL-encoded text overrides this.
	 */
	public void URLDecode() {
	}
}
