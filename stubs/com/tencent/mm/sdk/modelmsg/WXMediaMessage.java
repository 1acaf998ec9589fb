package com.tencent.mm.sdk.modelmsg;

/**
 * Stands in for the WeChat SDK's shared message: title, description, thumbnail and the shared
 * object.
 */
public class WXMediaMessage {

    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
