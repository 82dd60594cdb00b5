// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): WXImageObject, an image to share,
// held as its encoded bytes.
package com.tencent.mm.opensdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;

    public WXImageObject(byte[] imageData) {
        this.imageData = imageData;
    }
}
