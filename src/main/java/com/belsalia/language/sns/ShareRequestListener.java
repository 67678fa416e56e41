package com.belsalia.language.sns;

import java.io.IOException;

/**
 * Result of a share sent through Share, named by the network.
 */
public interface ShareRequestListener {
    void onRequestComplete(String SnsName, String value);

    void onRequestError(String SnsName, String e);

    void onIOException(String SnsName, IOException e);
}
