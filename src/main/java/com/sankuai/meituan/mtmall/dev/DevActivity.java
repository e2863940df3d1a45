/*
 * Builds a developer screen from a layout, then runs a fixed sequence of setup calls. Some calls
 * attach listeners to views already in that layout, and others append new buttons and a version
 * label to the root LinearLayout in call order. The passport and pay radio groups read the current
 * values from AppEnvConfig to preselect a button. When the selection changes, they write the new
 * choice to AppEnvConfig for the running app and to DevEnvStore for storage. The remaining
 * controls start other activities, open router URIs, or flip the mmp debug flag.
 */
package com.sankuai.meituan.mtmall.dev;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.meituan.android.base.AppInfo;
import com.meituan.android.common.channel.ChannelReader;
import com.meituan.mmp.lib.DebugHelper;
import com.sankuai.meituan.mtmall.R;
import com.sankuai.meituan.mtmall.base.AppEnvConfig;
import com.sankuai.meituan.mtmall.base.BaseActivity;
import com.sankuai.meituan.switchtestenv.TestEnvListActivity;
import com.sankuai.waimai.router.Router;

public class DevActivity extends BaseActivity {

    /**
     * Container that addButton and addVersionText append to; it must be assigned before either of
     * them runs.
     */
    private LinearLayout rootLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mtm_activity_dev);

        // Must come before the add calls below, which dereference rootLayout and would throw if it
        // were still null.
        rootLayout = findViewById(R.id.root);
        setupScanButton();
        setupPassportEnvSwitch();
        setupPayEnvSwitch();
        setupOtherEnvButton();
        addTestJumpButton();
        addDebugToggle();
        addMachDebugButton();
        bindLoganButton();
        // Called last so the version label ends up below every button that was appended before it.
        addVersionText();
    }

    private void addVersionText() {
        TextView tv = new TextView(this);
        tv.setText("团好货 v" + AppInfo.getVersionName() + getBuildNumSuffix(this));
        rootLayout.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Looks up the build number under the key buildNum first, and falls back to the lowercase key
     * buildnum when the first lookup is null or empty.
     */
    public String getBuildNumSuffix(Context context) {
        String buildNum = ChannelReader.getChannelInfo(context, "buildNum");
        if (TextUtils.isEmpty(buildNum)) {
            buildNum = ChannelReader.getChannelInfo(context, "buildnum");
        }
        // A null or empty build number gives no suffix. For example, build number 123 with version name 5.0
        // shows "v5.0-123".
        return TextUtils.isEmpty(buildNum) ? "" : "-" + buildNum;
    }

    private void bindLoganButton() {
        findViewById(R.id.btn_logan).setOnClickListener(this::openLoganTest);
    }

    private void openLoganTest(View v) {
        LoganTestActivity.start(this);
    }

    private void addMachDebugButton() {
        addButton("打开MachDebug页面", this::openMachDebug);
    }

    private void openMachDebug(View view) {
        Router.startUri(this, "mach://debug");
    }

    private void addButton(String title, View.OnClickListener l) {
        Button b = new Button(this);
        b.setText(title);
        b.setOnClickListener(l);
        rootLayout.addView(b, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void addDebugToggle() {
        // The label is computed once from the flag's current value; toggleMmpDebug rewrites it
        // after each click.
        addButton("mmp is DEBUG : " + DebugHelper.isDebug(), DevActivity::toggleMmpDebug);
    }

    /**
     * Static because it uses only the DebugHelper flag and the clicked view. It inverts the value
     * that isDebug reports, then refreshes the button's text, since Button extends TextView.
     */
    private static void toggleMmpDebug (View v) {
        DebugHelper.debug = !DebugHelper.isDebug();
        if (v instanceof TextView) {
            ((TextView) v).setText("mmp is DEBUG : " + DebugHelper.isDebug());
        }
    }

    private void addTestJumpButton() {
        addButton("打开测试跳转页面", this::openTestClickActivity);
    }

    private void openTestClickActivity(View v) {
        try {
            // The class is loaded by name, so if it is not present the click only prints a stack
            // trace and nothing opens.
            Class<?> targetClass = Class.forName("com.sankuai.meituan.mtmall.dev.TestClickActivity");
            startActivity(new Intent(this, targetClass));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void setupScanButton() {
        findViewById(R.id.scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DevActivity.this, ZXingCaptureActivity.class));
            }
        });

    }

    private void setupPassportEnvSwitch() {
        // The preselection below runs before the listener is attached, so checking a button here
        // does not write anything back to AppEnvConfig or DevEnvStore.
        RadioGroup switchPassportEnv = (RadioGroup) findViewById(R.id.switch_passport_env);
        // 1 = prod, 2 = stable, anything else = test
        if (AppEnvConfig.getPassportEnv() == 1) {
            ((RadioButton) findViewById(R.id.passport_prod)).setChecked(true);
        } else if (AppEnvConfig.getPassportEnv() == 2) {
            ((RadioButton) findViewById(R.id.passport_st)).setChecked(true);
        } else {
            ((RadioButton) findViewById(R.id.passport_test)).setChecked(true);
        }
        switchPassportEnv.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                // Each choice sets the live code and persists the same code. Any checked id other
                // than the first two maps to 3, so the test button saves 3 even though the read
                // side treats every value besides 1 and 2 as test.
                if (arg1 == R.id.passport_prod) {
                    AppEnvConfig.setPassportEnv(1);
                    DevEnvStore.savePassportEnv(1);
                } else if (arg1 == R.id.passport_st) {
                    AppEnvConfig.setPassportEnv(2);
                    DevEnvStore.savePassportEnv(2);
                } else {
                    AppEnvConfig.setPassportEnv(3);
                    DevEnvStore.savePassportEnv(3);

                }
            }
        });

    }

    private void setupPayEnvSwitch() {
        RadioGroup switchPayEnv = (RadioGroup) findViewById(R.id.switch_pay_env);
        // Hosts are compared by exact string, so a stored host that matches neither of the first
        // two constants, including null, preselects the test button.
        if ("https://pay.mall.example".equals(AppEnvConfig.getPayHost())) {
            ((RadioButton) findViewById(R.id.pay_prod)).setChecked(true);
        } else if ("http://stable.pay.st.mall.example".equals(AppEnvConfig.getPayHost())) {
            ((RadioButton) findViewById(R.id.pay_st)).setChecked(true);
        } else {
            ((RadioButton) findViewById(R.id.pay_test)).setChecked(true);
        }
        switchPayEnv.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                // The same host string goes to AppEnvConfig and to DevEnvStore, which keeps the
                // live and stored values in step; the fallback branch picks the third host.
                if (arg1 == R.id.pay_prod) {
                    AppEnvConfig.setPayHost("https://pay.mall.example");
                    DevEnvStore.savePayHost("https://pay.mall.example");
                } else if (arg1 == R.id.pay_st) {
                    AppEnvConfig.setPayHost("http://stable.pay.st.mall.example");
                    DevEnvStore.savePayHost("http://stable.pay.st.mall.example");
                } else {
                    AppEnvConfig.setPayHost("http://stable.pay.test.mall.example");
                    DevEnvStore.savePayHost("http://stable.pay.test.mall.example");
                }
            }
        });
    }

    private void setupOtherEnvButton() {
        findViewById(R.id.switch_other_env).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the separate environment list screen; this activity stays on the back
                // stack.
                startActivity(new Intent(DevActivity.this, TestEnvListActivity.class));
            }
        });
    }
}
