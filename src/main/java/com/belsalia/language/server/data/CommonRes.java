package com.belsalia.language.server.data;

import com.belsalia.language.server.RPCClient;

/**
 * Envelope of every server reply: success flag and error code. Subclasses add their own data (and
 * UploadRecordRes its grouthData); RPCClient calls URLDecode on each parsed reply.
 */
public class CommonRes {
    private boolean success;
    private String errorcode;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorcode() {
        return errorcode;
    }

    public void URLDecode() {
        errorcode = RPCClient.URLDecode(errorcode);
    }
}
