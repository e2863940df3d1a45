/*
 * Carries six string fields describing a resource task commit, such as its code, message and task
 * identifiers. Every getter and setter turns null into the empty string, so callers reading
 * through the accessors never see null. A field that was never set is still null internally, but
 * its getter reports it as "" as well.
 */
package com.meituan.sankuai.map.unity.lib.models.resource;

import com.meituan.sankuai.map.unity.lib.base.BaseModel;

public class ResourceCommitTaskBean extends BaseModel {
    private String actionNo;
    private String code;
    private String msg;
    private String taskId;
    private String taskNo;
    private String taskRuleNo;

    /**
     * Returning "" for null lets callers compare or concatenate the value without a null check; a
     * missing task id and an empty one look the same.
     */
    public String getTaskId() {
        return this.taskId == null ? "" : this.taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId == null ? "" : taskId;
    }

    public String getCode() {
        return this.code == null ? "" : this.code;
    }

    public void setCode(String code) {
        this.code = code == null ? "" : code;
    }

    public String getMsg() {
        return this.msg == null ? "" : this.msg;
    }

    public void setMsg(String msg) {
        this.msg = msg == null ? "" : msg;
    }

    public String getTaskNo() {
        return this.taskNo == null ? "" : this.taskNo;
    }

    public void setTaskNo(String taskNo) {
        this.taskNo = taskNo == null ? "" : taskNo;
    }

    public String getTaskRuleNo() {
        return this.taskRuleNo == null ? "" : this.taskRuleNo;
    }

    public void setTaskRuleNo(String taskRuleNo) {
        this.taskRuleNo = taskRuleNo == null ? "" : taskRuleNo;
    }

    public String getActionNo() {
        return this.actionNo == null ? "" : this.actionNo;
    }

    public void setActionNo(String actionNo) {
        this.actionNo = actionNo == null ? "" : actionNo;
    }
}
