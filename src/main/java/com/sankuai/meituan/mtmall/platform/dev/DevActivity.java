/*
 * Developer screen built from a layout plus views added to its root in code. It offers a code
 * scanner, radio switches that read and write the passport and pay environments in EnvConfig, and
 * a launcher for an external test-environment list. It also has an MMP debug toggle, a Mach debug
 * page, a log test page, a version label and a set of deep-link shortcuts. Views created in code
 * are appended in the order onCreate calls their builders.
 */
package com.sankuai.meituan.mtmall.platform.dev;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.meituan.android.common.channel.ChannelReader;
import com.meituan.mmp.lib.DebugHelper;
import com.sankuai.meituan.mtmall.main.R;
import com.sankuai.meituan.mtmall.platform.base.route.RouteHelper;

public class DevActivity extends FragmentActivity {

    /**
     * The root of the inflated layout; every view built in code is appended here, so it must be
     * assigned before any add method runs.
     */
    private LinearLayout rootLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls below, or they return null.
        setContentView(R.layout.mtm_activity_dev);
        rootLayout = (LinearLayout) findViewById(R.id.root);
        bindScanButton();
        setupPassportEnvSwitch();
        setupPayEnvSwitch();
        setupOtherEnvSwitch();
        // From here on, onCreate appends views in order after the layout's own children: the MMP
        // toggle, the Mach button, the version label, then the two jump labels built in
        // bindJumpLinks.
        addMmpDebugButton();
        addMachDebugButton();
        bindLoganButton();
        addVersionLabel();
        bindJumpLinks();
    }

    private void addVersionLabel() {
        TextView versionTextView = new TextView(this);
        // The label joins "商城 v", the value from a.b() and the channel suffix, for example "商城 v"
        // + that value + "-1234".
        versionTextView.setText("商城 v" + com.meituan.android.base.a.b() + getChannelSuffix(this));
        // -2 is WRAP_CONTENT for both width and height.
        rootLayout.addView(versionTextView, new LinearLayout.LayoutParams(-2, -2));
    }

    /**
     * Tries "buildNum" first, then "buildnum". For example, "1234" gives "-1234". Null or empty
     * gives "".
     */
    public String getChannelSuffix(Context context) {
        String buildNum = ChannelReader.getChannelInfo(context, "buildNum");

        if (TextUtils.isEmpty(buildNum)) {
            buildNum = ChannelReader.getChannelInfo(context, "buildnum");
        }

        // Each key is looked up at most once, and the lowercase key is tried only when the first
        // lookup is empty.
        return TextUtils.isEmpty(buildNum) ? "" : "-" + buildNum;
    }

    private void bindLoganButton() {
        // This button comes from the layout, unlike the code-built buttons.
        findViewById(R.id.btn_logan).setOnClickListener(this::openLoganTest);
    }


    private void openLoganTest(View view) {
        LoganTestActivity.start(this);
    }

    private void addMachDebugButton() {
        addButton("打开MachDebug页面", this::openMachDebug);
    }

    private void openMachDebug(View view) {
        com.sankuai.waimai.router.a.a(this, "mach://debug");
    }

    /**
     * Appends a wrap-content button to the end of rootLayout, after whatever was added before it.
     */
    private void addButton(String s, View.OnClickListener listener) {
        Button btn = new Button(this);
        btn.setText(s);
        btn.setOnClickListener(listener);
        rootLayout.addView(btn, new LinearLayout.LayoutParams(-2, -2));
    }

    private void addMmpDebugButton() {
        // The label shows the state read when the screen opens, and toggleMmpDebug rewrites it on
        // each click.
        addButton("mmp is DEBUG : " + DebugHelper.b(), DevActivity::toggleMmpDebug);
    }

    private static void toggleMmpDebug(View view) {
        // Writes the negation of b() into a, then reads b() again for the label, so the text shows
        // the value after the write.
        DebugHelper.a = !DebugHelper.b();
        // The guard keeps the cast from failing if the listener is ever attached to a view that is
        // not a TextView.
        if (view instanceof TextView) {
            ((TextView) view).setText("mmp is DEBUG : " + DebugHelper.b());
        }
    }

    private void bindScanButton() {
        findViewById(R.id.scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DevActivity.this, ZXingCaptureActivity.class));
            }
        });
    }

    private void setupPassportEnvSwitch() {
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.switch_passport_env);

        // Pre-selects a button from the stored value: 1 selects prod, 2 selects st, and any other
        // value selects test.
        if (EnvConfig.getPassportEnv() == 1) {
            ((RadioButton) findViewById(R.id.passport_prod)).setChecked(true);
        } else if (EnvConfig.getPassportEnv() == 2) {
            ((RadioButton) findViewById(R.id.passport_st)).setChecked(true);
        } else {
            ((RadioButton) findViewById(R.id.passport_test)).setChecked(true);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The values written here use the same 1, 2 and 3 mapping the initial selection
                // reads, so reopening the screen shows the last choice.
                if (checkedId == R.id.passport_prod) {
                    EnvConfig.setPassportEnv(1);
                    EnvConfig.setPassportEnv(1);
                } else if (checkedId == R.id.passport_st) {
                    EnvConfig.setPassportEnv(2);
                    EnvConfig.setPassportEnv(2);
                } else {
                    EnvConfig.setPassportEnv(3);
                    EnvConfig.setPassportEnv(3);
                }
            }
        });
    }

    private void setupPayEnvSwitch() {
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.switch_pay_env);

        // Compares by exact string, so any other URL, including null, pre-selects the test button.
        if ("https://pay.example".equals(EnvConfig.getPayBaseUrl())) {
            ((RadioButton) findViewById(R.id.pay_prod)).setChecked(true);
        } else if ("http://stable.pay-st.example".equals(EnvConfig.getPayBaseUrl())) {
            ((RadioButton) findViewById(R.id.pay_st)).setChecked(true);
        } else {
            ((RadioButton) findViewById(R.id.pay_test)).setChecked(true);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each choice stores one of the literal URLs compared above, so the test button
                // maps to the third URL.
                if (checkedId == R.id.pay_prod) {
                    EnvConfig.setPayBaseUrl("https://pay.example");
                } else if (checkedId == R.id.pay_st) {
                    EnvConfig.setPayBaseUrl("http://stable.pay-st.example");
                } else {
                    EnvConfig.setPayBaseUrl("http://stable.pay-test.example");
                }
            }
        });
    }

    private void setupOtherEnvSwitch() {
        findViewById(R.id.switch_other_env).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The class is looked up by name, so when it is absent from the build a click
                    // only prints the stack trace and opens nothing.
                    Class cls = Class.forName("com.sankuai.meituan.switchtestenv.TestEnvListActivity");
                    Intent intent = new Intent(DevActivity.this, cls);
                    startActivity(intent);

                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void bindJumpLinks() {
        findViewById(R.id.tv1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An implicit intent carrying only a URI; whatever handles the shopapp scheme
                // resolves it, and if nothing does, startActivity throws
                // ActivityNotFoundException, which is not caught here.
                Intent intent = new Intent();
                intent.setData(Uri.parse("shopapp://mall.example/mtmall"));
                startActivity(intent);
            }
        });
        findViewById(R.id.tv2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setData(Uri.parse("shopapp://mall.example/meituanmall/mtmall"));
                startActivity(intent);
            }
        });
        findViewById(R.id.tv3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setData(Uri.parse("shopapp://mall.example/meituanmall/settings"));
                startActivity(intent);
            }
        });
        findViewById(R.id.tv4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setData(Uri.parse("shopapp://mall.example/meituanmall/category"));
                startActivity(intent);
            }
        });

        findViewById(R.id.tv5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inner page address is percent-encoded, so its own query parameters stay
                // inside the single url value.
                String url = "shopapp://mall.example/meituanmall/enlightweb?url=" +
                        "https%3A%2F%2Fmarket.example%2Fgd%2Fsingle.html%3Fel_biz%3Dwaimai%26el_page%3Dgundam.loader%" +
                        "26activity_id%3D364183%26gundam_id" + "%3D4e5TL4";
                // Unlike the other links, this one goes through RouteHelper instead of a raw
                // intent.
                RouteHelper.open(DevActivity.this, url);
            }
        });

        findViewById(R.id.tv6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // targetPath is percent-encoded, so its path and query reach the mini-program as
                // one parameter.
                String url = "shopapp://mall.example/mmp?appId=YOUR_MMP_APP_ID&targetPath" +
                        "=%2FmtMall%2Fsub_pages%2FrankList%2Findex%3FrefererType%3D1%26thh_source%3D352" +
                        "%26thhType%3Dtuanhaohuo";
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
        // tv7 and tv8 are created in code, so they appear at the end of rootLayout, after the
        // views added earlier in onCreate.
        TextView tv7 = new TextView(this);
        tv7.setText("跳转MRN排行榜");
        rootLayout.addView(tv7, new LinearLayout.LayoutParams(-2, -2));

        tv7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setData(Uri.parse("shopapp://mall.example/meituanmall/mrn?mrn_biz=thh&mrn_entry=mtmall-ranklist&mrn_component=index"));
                startActivity(intent);
            }
        });

        TextView tv8 = new TextView(this);
        tv8.setText("跳转https://web-dev.example/page/40");
        rootLayout.addView(tv8, new LinearLayout.LayoutParams(-2, -2));

        tv8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The embedded web URL is passed unencoded; it has no query string of its own to
                // split.
                intent.setData(Uri.parse("shopapp://mall.example/meituanmall/web?url=https://web-dev.example/page/40"));
                startActivity(intent);
            }
        });

    }
}
