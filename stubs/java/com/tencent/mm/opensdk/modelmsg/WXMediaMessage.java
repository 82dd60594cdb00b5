// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): WXMediaMessage, a shared message:
// its media object and the thumbnail bytes.
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public byte[] thumbData;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
