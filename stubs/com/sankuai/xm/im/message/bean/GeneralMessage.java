// Stand-in for the IM SDK's general (custom card) message: its payload bytes, card type and summary text.
package com.sankuai.xm.im.message.bean;

public class GeneralMessage {
    private final byte[] data;
    private final int type;
    private final String summary;

    public GeneralMessage(byte[] data, int type, String summary) {
        this.data = data;
        this.type = type;
        this.summary = summary;
    }

    public byte[] getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    public String getSummary() {
        return summary;
    }
}
