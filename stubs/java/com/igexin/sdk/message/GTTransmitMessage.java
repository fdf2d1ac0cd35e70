// 代替个推推送 SDK 的 GTTransmitMessage：一条透传消息，内容是推送服务器收到的 payload。
package com.igexin.sdk.message;

public class GTTransmitMessage {

    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
