package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK: the message of a share, wrapping one media object.
 */
public class WXMediaMessage {

    /** The content of a message: a web page or an image. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
