/*
 * Plain @Keep holder of message extension fields: connectSource plus poi and c names and logo
 * URLs.
 */
package com.sankuai.meituan.mtmall.im.model;

import android.support.annotation.Keep;

@Keep
public class IMMsgExtension {
    public int connectSource;
    public String poi_name;
    public String poi_logo_url;
    public String c_name;
    public String c_logo_url;
}
