package com.meituan.android.common.aidata.entity;

import com.meituan.android.common.aidata.data.api.IEvent;

/**
 * One reported event with the fields the sep rules compare.
 */
public class EventData implements IEvent {
    public String nm;
    public String category;
    public String val_cid;
    public String val_bid;
    public String val_ref;
    public int isAuto;
    public int nt;
    public String mge_type;
}
