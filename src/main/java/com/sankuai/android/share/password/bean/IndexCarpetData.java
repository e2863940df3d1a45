/*
 * Response model with a code, a message and a payload of display fields; @Keep stops code
 * shrinking from renaming or removing them, so field names still match the data.
 */
package com.sankuai.android.share.password.bean;

import android.support.annotation.Keep;

@Keep
public class IndexCarpetData {
    public Data data;
    public String msg;
    public int code;

    @Keep
    public static class Data {
        public String image;
        public String title;
        public String subTitle;
        public int type;
        public String btn;
        public String userAvatar;
        public String nickName;
        public String toast;
        public String shortLink;
        public String url;
    }
}
