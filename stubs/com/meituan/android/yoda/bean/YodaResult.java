// Stand-in for the yoda SDK's YodaResult: a verify server answer (status 1 with data, else error).
package com.meituan.android.yoda.bean;

import com.meituan.android.yoda.retrofit.Error;

import java.util.Map;

public class YodaResult {
    public int status;
    public Map<String, Object> data;
    public Error error;
}
