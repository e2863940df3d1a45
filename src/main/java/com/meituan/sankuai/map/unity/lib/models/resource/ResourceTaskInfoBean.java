/*
 * Carries a task's id key, rule id key, status and start flag, all as raw strings. Each setter
 * replaces null with "" and each getter returns "" for an unset field. canStart is kept as text
 * here with no boolean conversion.
 */
package com.meituan.sankuai.map.unity.lib.models.resource;

import com.meituan.sankuai.map.unity.lib.base.BaseModel;

public class ResourceTaskInfoBean extends BaseModel {
    private String canStart;
    private String status;
    private String taskIdKey;
    private String taskRuleIdKey;

    public String getTaskIdKey() {
        return this.taskIdKey == null ? "" : this.taskIdKey;
    }

    public void setTaskIdKey(String taskIdKey) {
        this.taskIdKey = taskIdKey == null ? "" : taskIdKey;
    }

    public String getTaskRuleIdKey() {
        return this.taskRuleIdKey == null ? "" : this.taskRuleIdKey;
    }

    public void setTaskRuleIdKey(String taskRuleIdKey) {
        this.taskRuleIdKey = taskRuleIdKey == null ? "" : taskRuleIdKey;
    }

    public String getStatus() {
        return this.status == null ? "" : this.status;
    }

    public void setStatus(String status) {
        this.status = status == null ? "" : status;
    }

    /**
     * Returns the flag text unchanged, so callers must compare it themselves; "" covers both an
     * unset and an empty value.
     */
    public String getCanStart() {
        return this.canStart == null ? "" : this.canStart;
    }

    public void setCanStart(String canStart) {
        this.canStart = canStart == null ? "" : canStart;
    }
}
