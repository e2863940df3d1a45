/*
 * A developer settings screen that reads and writes debug switches, mostly static fields on
 * MockLocationConstants plus a few persisted or config-backed flags. initView finds every widget,
 * sets each control from the current shared state, and then attaches a listener that writes
 * changes back. Several checkbox groups act as mutually exclusive radio groups by unchecking their
 * peers inside the listener. showInfo rebuilds a text summary of the mock and config state after
 * most changes. The point picker is started with a request code, and onActivityResult copies the
 * picked coordinates into the longitude and latitude fields.
 */
package com.meituan.sankuai.map.unity.lib.modules.develop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.base.BaseActivity;
import com.meituan.sankuai.map.unity.lib.common.MockLocationConstants;
import com.meituan.sankuai.map.unity.lib.preference.MapPreferences;
import com.meituan.sankuai.map.unity.lib.utils.ToastUtils;
import com.meituan.sankuai.map.unity.lib.utils.MapConfigManager;
import com.meituan.sankuai.map.unity.lib.utils.DebugUtils;

public class DevToolActivity extends BaseActivity {
    /**
     * Links jumpToSelectPoint to onActivityResult; only a result that carries this code fills the
     * coordinate fields.
     */
    private static final int REQUEST_CODE_SELECTPOINT = 1002;

    private Toolbar toolbar;
    private CheckBox customLocationCB;
    private CheckBox isOverseas;
    private CheckBox isStageEnv;
    private TextInputLayout longitudeTextInputLayout;
    private TextInputLayout latitudeTextInputLayout;
    private TextInputLayout cityIdInputLayout;
    private TextInputEditText longitudeET;
    private TextInputEditText latitudeET;
    private TextInputEditText cityIdET;
    private CheckBox mCheckBoxBaidu, mCheckBoxTencent, mCheckBoxGaode, mShowLocationCB, mShowSelectPointCB, mCrossRouteCB, mHistoryCB;
    private CheckBox mTencentMapCB, mMtMapCB, mMtBike, mCloseMapStyle;
    private CheckBox mRequestCB,mShowToastCB;
    private CheckBox mShowMapLevelCB;
    private CheckBox mShowBoundsCB;
    private TextView showInfoTV;

    /**
     * No extras are read here; the screen takes all of its state from static fields, preferences
     * and the config manager.
     */
    @Override
    public void parsingIntent() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_tool);
        // Must run after setContentView, because every findViewById in initView searches the
        // layout that was just inflated.
        initView(savedInstanceState);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.app_name);
        customLocationCB = (CheckBox) findViewById(R.id.customLocationCB);
        longitudeTextInputLayout = (TextInputLayout) findViewById(R.id.longitudeTextInputLayout);
        latitudeTextInputLayout = (TextInputLayout) findViewById(R.id.latitudeTextInputLayout);
        cityIdInputLayout = (TextInputLayout) findViewById(R.id.cityIdInputLayout);
        longitudeET = (TextInputEditText) findViewById(R.id.longitudeET);
        latitudeET = (TextInputEditText) findViewById(R.id.latitudeET);
        cityIdET = (TextInputEditText) findViewById(R.id.cityIdET);
        showInfoTV = (TextView) findViewById(R.id.show_info);

        // The checkbox is set before its listener is attached, so this restore does not trigger
        // the visibility toggle; the input rows start with the visibility given in the layout
        // resource.
        customLocationCB.setChecked(MockLocationConstants.isMockLocation);
        if (MockLocationConstants.isMockLocation) {
            // The saved coordinates are shown only while mocking is on, so a user who re-enables
            // it sees the last values that were applied.
            longitudeET.setText(MockLocationConstants.lon + "");
            latitudeET.setText(MockLocationConstants.lat + "");
        }
        // Only shows or hides the longitude, latitude and city id rows; nothing is saved until the
        // apply button at poiDetailBtn is pressed.
        customLocationCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    longitudeTextInputLayout.setVisibility(View.VISIBLE);
                    latitudeTextInputLayout.setVisibility(View.VISIBLE);
                    cityIdInputLayout.setVisibility(View.VISIBLE);
                } else {
                    longitudeTextInputLayout.setVisibility(View.GONE);
                    latitudeTextInputLayout.setVisibility(View.GONE);
                    cityIdInputLayout.setVisibility(View.GONE);
                }

            }
        });
        isOverseas = (CheckBox) findViewById(R.id.is_overseas);
        isStageEnv = (CheckBox) findViewById(R.id.is_st);
        mCheckBoxBaidu = (CheckBox) findViewById(R.id.baidu_data);
        mCheckBoxTencent = (CheckBox) findViewById(R.id.tecent_data);
        mCheckBoxGaode = (CheckBox) findViewById(R.id.gaode_data);
        mShowLocationCB = (CheckBox) findViewById(R.id.isShowLocation);
        mShowSelectPointCB = (CheckBox) findViewById(R.id.isShowSelect);
        mCrossRouteCB = (CheckBox) findViewById(R.id.iscrossroute);
        mHistoryCB = (CheckBox) findViewById(R.id.showHostory);
        mRequestCB = (CheckBox) findViewById(R.id.requestdata);
        mShowToastCB = (CheckBox) findViewById(R.id.showToast);
        mTencentMapCB = (CheckBox) findViewById(R.id.tencent_map);
        mMtMapCB = (CheckBox) findViewById(R.id.mt_map);
        mMtBike= (CheckBox) findViewById(R.id.cb_mtbike);
        mCloseMapStyle = (CheckBox) findViewById(R.id.close_map_style);

        // The staging flag is read from MapPreferences and so outlives the process, unlike the
        // static MockLocationConstants switches set below, which last only as long as the process.
        isStageEnv.setChecked(MapPreferences.getInstance(this).isStageEnv());

        mMtBike.setChecked(MockLocationConstants.MTBIKE_FLAG);
        mMtBike.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Takes effect at once with no confirmation, because other code reads the static
                // field directly.
                MockLocationConstants.MTBIKE_FLAG = isChecked;
            }
        });
        mCloseMapStyle.setChecked(DebugUtils.isCloseMapStyle(this));
        mCloseMapStyle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DebugUtils.setCloseMapStyle(DevToolActivity.this,isChecked);
            }
        });
        // mapType 0 maps to this box and 1 to mMtMapCB, and any other value leaves both unchecked.
        mTencentMapCB.setChecked(MockLocationConstants.mapType==0);
        mTencentMapCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Order matters: unchecking mMtMapCB fires its listener, which sets mapType to -1,
                // and the assignment on the next line then overwrites that with 0.
                if(isChecked){
                    mMtMapCB.setChecked(false);
                    MockLocationConstants.mapType = 0;
                }else {
                    MockLocationConstants.mapType = -1;
                }
            }
        });
        mMtMapCB.setChecked(MockLocationConstants.mapType==1);
        mMtMapCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mTencentMapCB.setChecked(false);
                    MockLocationConstants.mapType = 1;
                }else {
                    MockLocationConstants.mapType = -1;
                }
            }
        });

        // The Baidu, Tencent and Gaode boxes form one exclusive group that selects the mock search
        // key. The peers are unchecked before the key is set, because each peer's listener resets
        // SEARCH_KEY to empty when it is unchecked. For example, with Tencent checked, ticking
        // Baidu first clears the key through Tencent's listener and then sets baidu-test.
        // setChecked(false) on a box that is already unchecked fires no listener.
        mCheckBoxBaidu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCheckBoxTencent.setChecked(false);
                    mCheckBoxGaode.setChecked(false);
                    MockLocationConstants.SEARCH_KEY = "baidu-test";
                } else {
                    MockLocationConstants.SEARCH_KEY = "";
                }
                showInfo();
            }
        });
        mCheckBoxTencent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCheckBoxBaidu.setChecked(false);
                    mCheckBoxGaode.setChecked(false);
                    MockLocationConstants.SEARCH_KEY = "tengxun-test";
                } else {
                    MockLocationConstants.SEARCH_KEY = "";
                }
                showInfo();
            }
        });
        mCheckBoxGaode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCheckBoxBaidu.setChecked(false);
                    mCheckBoxTencent.setChecked(false);
                    MockLocationConstants.SEARCH_KEY = "gaode-test";
                } else {
                    MockLocationConstants.SEARCH_KEY = "";
                }
                showInfo();

            }
        });
        // Runs after the three search-key listeners are attached, so checking the restored box
        // replays its listener, which writes the same key again and refreshes the summary.
        initCheckbox();
        findViewById(R.id.poiDetailBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean userOverseas = isOverseas.isChecked();
                if (customLocationCB.isChecked()) {
                    // When custom location is ticked and either coordinate is blank, the press
                    // does nothing: mocking is not switched on and the previous values are kept.
                    if (longitudeET.getText().toString().isEmpty() || latitudeET.getText().toString().isEmpty()) {
                        return;
                    }
                    MockLocationConstants.isMockLocation = true;
                    // The coordinates are stored exactly as typed, as strings, with no numeric
                    // check.
                    MockLocationConstants.lon = longitudeET.getText().toString();
                    MockLocationConstants.lat = latitudeET.getText().toString();
                    // A city id that is blank or not an integer throws NumberFormatException here,
                    // so cityId keeps its earlier value while lon and lat are still updated.
                    try {
                        MockLocationConstants.cityId = Integer.parseInt(cityIdET.getText().toString());
                    } catch (NumberFormatException e) {
                        // keep the previous city id when none or an invalid one was entered
                    }
                    showInfo();
                } else {
                    MockLocationConstants.isMockLocation = false;
                    showInfo();
                }
            }
        });
        // A click listener is used here, and it runs after the box has toggled, so isChecked
        // already holds the new value. The change is persisted, and the toast tells the user that
        // it needs an app restart to take effect.
        isStageEnv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MapPreferences.getInstance(DevToolActivity.this).setStageEnv(isStageEnv.isChecked());
                ToastUtils.showToast(DevToolActivity.this, "需要重启应用生效", true);
            }
        });
        findViewById(R.id.from_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the picker with a source tag, no starting coordinates and zoom level 10.
                // The result comes back through onActivityResult.
                jumpToSelectPoint("demo", "", "", "10");
            }
        });
        findViewById(R.id.map_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Alternates between 1 and 2 and relabels the button; any value other than 1, for
                // example 0 or -1, moves to 1. The two map-type checkboxes above are not refreshed
                // by this.
                if(MockLocationConstants.mapType == 1){
                    MockLocationConstants.mapType = 2;
                    ((TextView)view).setText("百度地图");
                }else {
                    MockLocationConstants.mapType = 1;
                    ((TextView)view).setText("腾讯地图");
                }
            }
        });
        ((TextView)findViewById(R.id.version_name)).setText("版本号:4.3.2.140");
        // These four boxes take their initial state from the inherited isShow/isCross helpers and
        // write back 1 or 0 into the shared config object held by MapConfigManager, so other
        // screens see the change through the same config.
        mShowLocationCB.setChecked(isShowLocation());
        mShowLocationCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MapConfigManager.getInstance(getApplication()).getConfig().setShow_user_loc(isChecked ? 1 : 0);
                showInfo();
            }
        });
        mShowSelectPointCB.setChecked(isShowSelectPoint());
        mShowSelectPointCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MapConfigManager.getInstance(getApplication()).getConfig().setShow_map_sel(isChecked ? 1 : 0);
                showInfo();
            }
        });
        mCrossRouteCB.setChecked(isCrossRoute());
        mCrossRouteCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MapConfigManager.getInstance(getApplication()).getConfig().setCross_town(isChecked ? 1 : 0);
                showInfo();
            }
        });
        mHistoryCB.setChecked(isShowHistory());
        mHistoryCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MapConfigManager.getInstance(getApplication()).getConfig().setShow_history_record(isChecked ? 1 : 0);
                showInfo();
            }
        });
        // The request and toast switches are plain static booleans with no summary refresh.
        mRequestCB.setChecked(MockLocationConstants.isRequest);
        mRequestCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MockLocationConstants.isRequest = isChecked;
            }
        });

        mShowToastCB.setChecked(MockLocationConstants.showToast);
        mShowToastCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MockLocationConstants.showToast = isChecked;
            }
        });

        findViewById(R.id.search_poi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a search through an ACTION_VIEW deep link with a fixed keyword and fixed
                // coordinates, so the search page can be tested without typing.
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("mapapp://www.mapapp.example/mapchannel/mapsearch?mapsource=search&keyword=重庆&latitude=41.10&longitude=116.11"));
                startActivity(intent);
            }
        });
        // Produces the first summary once the search key and config boxes have been restored. The
        // level and bounds switches set up below are not part of the summary.
        showInfo();

        mShowMapLevelCB = (CheckBox) findViewById(R.id.show_level);
        mShowMapLevelCB.setChecked(MockLocationConstants.showLevel);
        mShowMapLevelCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MockLocationConstants.showLevel = isChecked;
            }
        });

        mShowBoundsCB = (CheckBox) findViewById(R.id.show_bounds);
        // Always starts unchecked, whatever showBounds currently holds; only a tick or untick here
        // writes the field.
        mShowBoundsCB.setChecked(false);
        mShowBoundsCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MockLocationConstants.showBounds = isChecked;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the picker started by jumpToSelectPoint is handled. Other
        // codes and cancelled results are ignored, and a null intent is skipped.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SELECTPOINT) {
            if (data != null) {
                // A missing extra defaults to 0. For example, a result with latitude 31.2 and no
                // longitude fills the fields with 0.0 and 31.2.
                double latitude = data.getDoubleExtra("latitude", 0);
                double longitude = data.getDoubleExtra("longitude", 0);
                // Only the text fields are filled; the mock location is applied only when the user
                // presses the apply button.
                longitudeET.setText(longitude + "");
                latitudeET.setText(latitude + "");
            }
        }
    }

    /**
     * Rebuilds the whole summary from the current shared state on every call instead of editing
     * the previous text. Each entry is a label followed by its value and is placed on its own
     * line, and the text starts with a newline.
     */
    private void showInfo() {
        String info = "";
        info = info + "\n" + "mock的key为：" + MockLocationConstants.SEARCH_KEY;
        info = info + "\n" + "mock定位开关状态：" + (MockLocationConstants.isMockLocation ? "开" : "关");
        info = info + "\n" + "mock的lat为：" + MockLocationConstants.lat;
        info = info + "\n" + "mock的lon为：" + MockLocationConstants.lon;
        info = info + "\n" + "跨城开关：" + isCrossRoute();
        info = info + "\n" + "历史记录：" + isShowHistory();
        info = info + "\n" + "我的位置：" + isShowLocation();
        info = info + "\n" + "地图选点：" + isShowSelectPoint();

        showInfoTV.setText(info);
    }

    private void initCheckbox() {
        // If SEARCH_KEY matches none of the three keys, no box is touched and all three stay
        // unchecked, as they are in the layout.
        if (MockLocationConstants.SEARCH_KEY.equals("gaode-test")) {
            mCheckBoxGaode.setChecked(true);
            mCheckBoxBaidu.setChecked(false);
            mCheckBoxTencent.setChecked(false);
        } else if (MockLocationConstants.SEARCH_KEY.equals("baidu-test")) {
            mCheckBoxGaode.setChecked(false);
            mCheckBoxBaidu.setChecked(true);
            mCheckBoxTencent.setChecked(false);
        } else if (MockLocationConstants.SEARCH_KEY.equals("tengxun-test")) {
            mCheckBoxGaode.setChecked(false);
            mCheckBoxBaidu.setChecked(false);
            mCheckBoxTencent.setChecked(true);
        }
    }

    /**
     * Builds the picker deep link by joining the arguments into the query string. For example,
     * ("demo", "", "", "10") gives mapsource=demo&latitude=&longitude=&zoomlevel=10.
     */
    private void jumpToSelectPoint(String mapSource, String latitude, String longitude, String zoomlevel) {
        String scheme = "mapapp://www.mapapp.example/mapchannel/mappoint/selector?" +
                "mapsource=" + mapSource +
                "&latitude=" + latitude +
                "&longitude=" + longitude;
        // The zoomlevel parameter is added only when a value is given; the latitude and longitude
        // keys are always present, even when their values are empty.
        if (!TextUtils.isEmpty(zoomlevel)) {
            scheme += "&zoomlevel=" + zoomlevel;
        }
        startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(scheme)), REQUEST_CODE_SELECTPOINT);
    }
}
