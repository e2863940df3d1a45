/*
 * Holds a task's id key, rule id key, status and start flag, plus whether its resources loaded.
 * Unlike the resource beans, setters store null as given; only the getters map null to "" for the
 * three key and status strings.
 */
package com.meituan.sankuai.map.unity.lib.models.resource;

import android.text.TextUtils;

import com.meituan.sankuai.map.unity.lib.base.BaseModel;

public class TaskInfoModel extends BaseModel {
    private String canStart;
    private boolean isLoadResourceSuccess;
    private String status;
    private String taskIdKey;
    private String taskRuleIdKey;

    public String getTaskIdKey() {
        return this.taskIdKey == null ? "" : this.taskIdKey;
    }

    public void setTaskIdKey(String taskIdKey) {
        this.taskIdKey = taskIdKey;
    }

    public String getTaskRuleIdKey() {
        return this.taskRuleIdKey == null ? "" : this.taskRuleIdKey;
    }

    public void setTaskRuleIdKey(String taskRuleIdKey) {
        this.taskRuleIdKey = taskRuleIdKey;
    }

    public String getStatus() {
        return this.status == null ? "" : this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean getCanStart() {
        // True only when the stored text is exactly "1"; for example "1" gives true, while "true",
        // "01", "" or null give false.
        return this.canStart != null && TextUtils.equals("1", this.canStart);
    }

    public void setCanStart(String canStart) {
        this.canStart = canStart;
    }

    public boolean isLoadResourceSuccess() {
        // Defaults to false until setLoadResourceSuccess is called, so a fresh model reports a
        // failed load.
        return this.isLoadResourceSuccess;
    }

    public void setLoadResourceSuccess(boolean loadResourceSuccess) {
        this.isLoadResourceSuccess = loadResourceSuccess;
    }
}
