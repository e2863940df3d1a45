// Stand-in for the short-video list SDK's video page holder (outside code): a full-page FrameLayout (the video
// surface itself is not drawn) that knows its row and column in the list; the list has one column.
package com.sankuai.meituan.shortvideocore.adapter.holder;

import android.view.View;

import com.sankuai.meituan.shortvideocore.adapter.item.ShortVideoItem;

public class ItemHolder extends TouchableHolder {
    private int row;

    public ItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(ShortVideoItem item, int position) {
        super.bind(item, position);
        row = position;
    }

    public int getRowIndex() {
        return row;
    }

    public int getRow() {
        return row;
    }

    public int getSpanCount() {
        return 1;
    }

    public int getColumnCount() {
        return 1;
    }

    public int getColumnIndex() {
        return 0;
    }

    public int getOffset() {
        return 0;
    }
}
