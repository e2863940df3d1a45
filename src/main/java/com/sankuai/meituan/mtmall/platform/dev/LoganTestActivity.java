/*
 * Developer screen whose single button writes one timestamped test line to the Logan log on each
 * tap.
 */
package com.sankuai.meituan.mtmall.platform.dev;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sankuai.xm.log.LoganWriter;


/**
 * Developer screen for the Logan log: each tap writes one test line to the log.
 */
public class LoganTestActivity extends FragmentActivity {

    /**
     * The intent gets no new-task flag, so context should be an Activity.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, LoganTestActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is built in code: a vertical root that holds only the button.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button write = new Button(this);
        write.setText("写入Logan测试日志");
        // A new writer is made on each tap; the current time in the message makes each line
        // distinct.
        write.setOnClickListener(v -> new LoganWriter().writeLog("LoganTest", "mtmall", "logan test " + System.currentTimeMillis()));
        root.addView(write);
        setContentView(root);
    }
}
