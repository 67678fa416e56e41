package com.belsalia.language.server.data;

/**
 * Reply of applyOauthToken: data is the logged-in user with the game state.
 */
public class LoginRes extends CommonRes {
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }

    @Override
    public void URLDecode() {
        super.URLDecode();
        if (data != null)
            data.URLDecode();
    }
}
