package com.belsalia.language.server.data;

import com.belsalia.language.server.RPCClient;

/**
 * Reply of GetFinallyScore: data is the expert's feedback text, URL-decoded like the other texts.
 */
public class ProfessorFeedBackRes extends CommonRes {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public void URLDecode() {
        super.URLDecode();
        data = RPCClient.URLDecode(data);
    }
}
