// Stand-in for the sign-in SDK's OAuthItem: a third-party login (type and display name).
package com.meituan.passport.pojo;

public class OAuthItem {
    public String type;
    public String name;

    public OAuthItem(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public static OAuthItem from(String type) {
        String name;
        if ("weixin".equals(type)) {
            name = "WeChat";
        } else if ("tencent".equals(type)) {
            name = "QQ";
        } else {
            name = type;
        }
        return new OAuthItem(type, name);
    }
}
