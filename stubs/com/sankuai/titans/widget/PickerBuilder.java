// Stands in for the web container's media-picker request.
package com.sankuai.titans.widget;

import java.util.Arrays;
import java.util.List;

public class PickerBuilder {
    String mediaType = "image";
    List<String> sources;
    int requestCode;
    int maxCount = 1;
    long maxFileSize;

    public PickerBuilder mediaType(String type) {
        mediaType = type;
        return this;
    }

    public PickerBuilder source(String... values) {
        sources = Arrays.asList(values);
        return this;
    }

    public PickerBuilder requestCode(int code) {
        requestCode = code;
        return this;
    }

    public PickerBuilder maxCount(int count) {
        maxCount = count;
        return this;
    }

    public PickerBuilder maxFileSize(long bytes) {
        maxFileSize = bytes;
        return this;
    }

    String accessToken;

    /** The privacy token the picker reads the media with. */
    public PickerBuilder accessToken(String token) {
        accessToken = token;
        return this;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String getMediaType() {
        return mediaType;
    }
}
