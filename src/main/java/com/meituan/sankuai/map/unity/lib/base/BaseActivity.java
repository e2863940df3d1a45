/*
 * Base activity for the map screens that acts as its own LifecycleOwner, measures the screen and
 * sets up the page statistics key in onCreate, then hands off to the subclass through
 * parsingIntent. Any setContentView overload calls the subclass's initView afterwards with the
 * Bundle kept from onCreate, and setContentViewWithDataBinding suppresses that automatic call so
 * initView runs once, after the layout is set. The lifecycle registry is created in onCreate and
 * marked in onStart, onResume and onDestroy, so getLifecycle returns null before onCreate.
 * Permission, keyboard, dialog and statistics helpers use the activity as context, and the is*
 * switches read on/off flags through ConfigManager.
 */
package com.meituan.sankuai.map.unity.lib.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.utils.LogUtils;
import com.meituan.sankuai.map.unity.lib.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements LifecycleOwner {

    /**
     * Statistics page key generated in onCreate from this activity; every click and view event
     * written by addBackStatistics and addBackDisplayStatistics is tagged with it.
     */
    public String pageInfoKey;
    protected LifecycleRegistry mLifecycleRegistry;
    /**
     * Display size in pixels, set only in onCreate; both stay 0 until then.
     */
    protected int screenWidth = 0;
    protected int screenHeight = 0;
    /**
     * Page id sent with every statistics event; the base class never assigns it, so subclasses
     * must set it.
     */
    protected String mCid;
    /**
     * Extra fields attached to every statistics event; the base class only reads this map and
     * never adds to it.
     */
    protected HashMap<String, Object> uploadParams = new HashMap<>();
    public String mMapSource = "";
    public Context mContext;
    /**
     * When true, every setContentView overload calls initView after the layout is set;
     * setContentViewWithDataBinding clears it for its own call so initView is not run twice.
     */
    private boolean shouldAutoInvokeInitView = true;
    /**
     * Bundle from onCreate, kept so initView, which runs from setContentView rather than from
     * onCreate, can still restore state; it is null on a fresh start.
     */
    private Bundle savedInstanceState;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The registry is created before super.onCreate, so getLifecycle, which this class
        // overrides, does not return null if anything calls it during super.onCreate.
        mLifecycleRegistry = new LifecycleRegistry(this);
        mLifecycleRegistry.markState(Lifecycle.State.CREATED);
        super.onCreate(savedInstanceState);
        // Done before any content view is set, so the whole decor view tree is excluded from
        // autofill.
        disableAutoFill();

        mContext = this;
        this.savedInstanceState = savedInstanceState;
        // Transparent status bar with content laid out under it; see setTitleBarStyle.
        setTitleBarStyle(ContextCompat.getColor(mContext, R.color.transparent));
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // The key is set before parsingIntent, so subclass code run while reading the intent
        // already has it for statistics.
        pageInfoKey = AppUtil.generatePageInfoKey(this);
        Statistics.setDefaultChannelName(pageInfoKey, "ditu");
        // Last step of onCreate; initView follows later, when the subclass calls setContentView.
        parsingIntent();
    }

    /**
     * 对Activity中的数据进行解析
     */
    protected abstract void parsingIntent();

    /**
     * Activity UI、数据的添加方法
     */
    protected abstract void initView(@Nullable Bundle savedInstanceState);

    /**
     * 使用dataBinding设置viewModel后的初始化方法
     *
     * @param activity
     * @param id
     */
    public void setContentViewWithDataBinding(@NonNull Activity activity, int id) {
        // Suppresses the automatic initView in the setContentView(int) override so the explicit
        // call below is the only one.
        shouldAutoInvokeInitView = false;
        setContentView(id);
        initView(savedInstanceState);
        // Restores the flag so later setContentView calls invoke initView again.
        shouldAutoInvokeInitView = true;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        //获得view自动调用view
        if (shouldAutoInvokeInitView) {
            initView(savedInstanceState);
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);

        if (shouldAutoInvokeInitView) {
            initView(savedInstanceState);

        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        if (shouldAutoInvokeInitView) {
            initView(savedInstanceState);

        }
    }

    /**
     * 获取焦点后显示键盘
     *
     * @param editText
     */
    public void showKeyBoard(EditText editText) {
        showKeyBoard(editText, 300);
    }

    /**
     * Posts to the EditText's message queue after delayMillis (300 in the one-argument form), so
     * focus is requested once the view has had time to be laid out; SHOW_IMPLICIT marks the
     * request as implicit rather than forced.
     */
    public void showKeyBoard(final EditText editText, long delayMillis) {
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, delayMillis);
    }

    /**
     * 键盘隐藏
     */
    public void removeKeyBoard() {
        // Hides the keyboard from whichever view currently holds focus; if nothing is focused,
        // nothing happens.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        if (v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as the back key; the event still goes to super, and super's
        // return value is what the caller gets.
        if (item != null && item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean checkPermission(String[] permissions) {
        // Below Android 6.0 (API 23) permissions are granted at install, so this reports true
        // without checking.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return true;
        }
        // An empty array gives true; the first permission not granted gives false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermission(String[] permission, int requestCode) {
        // Only permissions returned by getDeniedPermissions are requested; if that array is empty
        // no request is made and no permission result callback follows.
        String[] realReqPermissions = getDeniedPermissions(permission);
        if (realReqPermissions != null && realReqPermissions.length > 0) {
            ActivityCompat.requestPermissions(this, realReqPermissions, requestCode);
        }
    }

    protected String[] getDeniedPermissions(String[] permissions) {
        List<String> deniedList = new ArrayList<>();
        for (String permission : permissions) {
            // A permission counts as denied if it is not granted, or if the system asks for a
            // rationale; for example, with CAMERA granted and LOCATION refused before, the input
            // [CAMERA, LOCATION] gives [LOCATION].
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                deniedList.add(permission);
            }
        }
        // Never null: an empty array when nothing is denied.
        return deniedList.toArray(new String[0]);
    }

    protected boolean verifyPermissions(int[] grantResults) {
        // Returns true only if every result is granted
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Single-button dialog; a null listener leaves the button simply dismissing the dialog.
     */
    protected void showAlertDialog(String title, String message, String confirm, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(BaseActivity.this)
                .setTitle(title).setMessage(message)
                .setPositiveButton(confirm, listener).show();
    }

    /**
     * Two-button dialog: cancel is the negative button and confirm the positive one, each with its
     * own listener.
     */
    public void showAlertDialog(String title, String message, String cancel, DialogInterface.OnClickListener cancelListener, String confirm, DialogInterface.OnClickListener confirmListener) {
        new AlertDialog.Builder(BaseActivity.this)
                .setTitle(title).setMessage(message)
                .setNegativeButton(cancel, cancelListener)
                .setPositiveButton(confirm, confirmListener).show();
    }

    public void addBackStatistics(String label) {
        // Click event on the fixed statistics channel, tagged with pageInfoKey, mCid and
        // uploadParams; call only after onCreate so pageInfoKey is set.
        Statistics.getChannel("ditu").writeModelClick(pageInfoKey, label, uploadParams, mCid);
    }

    public void addBackDisplayStatistics(String label) {
        // Same fields as addBackStatistics, but recorded as a view event instead of a click.
        Statistics.getChannel("ditu").writeModelView(pageInfoKey, label, uploadParams, mCid);
    }

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    /**
     * On API 21 and above the content is laid out under a status bar of the given color with dark
     * icons; older versions go through StatusBarUtils. Any exception is logged and dropped, so
     * styling cannot stop onCreate.
     */
    protected void setTitleBarStyle(int statusBarColor) {
        try {
            StatusBarUtils.setStatusBarMode(this, true);
            if (Build.VERSION.SDK_INT >= 21) {
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().setStatusBarColor(statusBarColor);
                // The flags just set are not this pair, so the decor ends with LAYOUT_FULLSCREEN
                // plus LIGHT_STATUS_BAR, which draws the status bar icons dark.
                if (decorView.getSystemUiVisibility() != (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            } else {
                StatusBarUtils.setStatusBarColor(this, statusBarColor);
            }
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Moves lifecycle observers to DESTROYED after the framework's own teardown.
        mLifecycleRegistry.markState(Lifecycle.State.DESTROYED);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        mLifecycleRegistry.markState(Lifecycle.State.RESUMED);
    }

    @Override
    public void onStart() {
        super.onStart();
        mLifecycleRegistry.markState(Lifecycle.State.STARTED);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void disableAutoFill() {
        // Autofill exists from API 26 on; older devices skip the call, and a failure is only
        // printed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            try {
                getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Each is* switch fetches the on/off config from ConfigManager with the activity context on
     * every call; nothing is cached here, and mContext must be set, which happens in onCreate.
     */
    public boolean isShowHistory() {
        return ConfigManager.INSTANCE.getOnOffData(mContext).getShow_history_record();
    }

    public boolean isCrossRoute() {
        return ConfigManager.INSTANCE.getOnOffData(mContext).getCross_town();
    }

    public boolean isShowLocation() {
        return ConfigManager.INSTANCE.getOnOffData(mContext).getShow_user_loc();
    }

    public boolean isShowSelectPoint() {
        return ConfigManager.INSTANCE.getOnOffData(mContext).getShow_map_sel();
    }
}
