// Stand-in for the pull-to-refresh library's list view (obfuscated `b`, PullToRefreshListView): the
// refreshable view is a ListView with the id android.R.id.list, as the library gives it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class b extends c<ListView> {

    public b(Context context) {
        super(context);
    }

    public b(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }
}
