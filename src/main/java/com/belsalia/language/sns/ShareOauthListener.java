package com.belsalia.language.sns;

import android.os.Bundle;

/**
 * Result of binding a network account in Share, named by the network ("qzone", "renren"...).
 */
public interface ShareOauthListener {
    void onOauthComplete(String SnsName, Bundle values);

    void onOauthCancel(String SnsName, Bundle values);

    void onOauthError(String SnsName, String e);
}
