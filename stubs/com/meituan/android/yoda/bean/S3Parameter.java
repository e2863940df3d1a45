// Stand-in for the yoda SDK's S3Parameter: where and how face images are uploaded (form upload fields).
package com.meituan.android.yoda.bean;

public class S3Parameter {
    public String url;
    public String dir;
    public String accessid;
    public String policy;
    public String signature;
}
