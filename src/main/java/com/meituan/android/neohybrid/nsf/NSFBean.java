/*
 * Serializable holder for one key string, readable only through its getter and marked with
 * JsonBean.
 */
package com.meituan.android.neohybrid.nsf;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public class NSFBean implements Serializable {

    private static final long serialVersionUID = -2261417793753802548L;

    private String key;

    public String getKey() {
        return key;
    }

}
