/*
 * Runs a camera scanning screen with three modes kept in scanMode: 0 for QR, 1 for AR and 2 for an
 * uploading state. onCreate reads the launch URI's query parameters, and any saved mode overrides
 * the URI's choice. a(View) binds the views and the two tab listeners. Each mode change sets
 * scanMode and then calls j(), which sets which views are visible, and m(), which places the tip
 * and title text. Subclasses hook in through the empty onEnter/onLeave methods and through
 * onPreviewFrameData, which onPreviewFrame feeds with each frame and with c().f() as
 * rotationDegrees.
 */
package com.meituan.android.scan;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.BaseCaptureActivity;
import com.google.zxing.client.android.ViewfinderView;
import com.google.zxing.client.android.s;
import com.meituan.android.base.util.OutsideTouchListener;
import com.meituan.android.scan.aralbum.AlbumView;

public class ArSupportCaptureActivity extends BaseCaptureActivity {

    private static final String TAG = "ArSupportCaptureActivity";
    private ViewfinderView viewfinderView;
    private ImageView backImage;
    private ImageView flashlightImage;
    public AlbumView albumView;

    private TextView tipText;
    private ArView arView;
    private TextView titleText;

    public TextView uploadingText;

    private ViewGroup scanSwitchContainer;
    private View maskView;

    public Button topTipsButton;
    public Button bottomTipsButton;

    public ImageView arMarker;
    public ImageView arRedDotMarker;

    public ImageView qrMarker;
    public ImageView qrRedDotMarker;

    /**
     * Height of the mask view, captured once after its first layout. It stays 0 until then, so m()
     * falls back to the ArView height in AR mode.
     */
    private int maskHeight;

    // 0: QR code, 1: AR, 2: AR uploading
    public int scanMode = 0;

    /**
     * Set only when openAR is exactly "1". Outside mode 2 it decides whether the QR/AR switch tabs
     * are shown.
     */
    private boolean openAr;

    private View qrScanTab;
    private View arScanTab;

    protected String resultText;

    /**
     * True unless albumScanEnable is exactly "0", so a URI without the parameter shows the album
     * button. With no intent data the field keeps its default false.
     */
    protected boolean albumScanEnabled;

    /**
     * These three come from the URI. m() uses them in AR mode for the title, the tip text and the
     * link the tip opens.
     */
    private String pageTitle;
    private String strategyTitle;
    private String strategyUrl;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no intent or no URI data, every default stays: QR mode, switch tabs hidden, album
        // hidden, no title or tip.
        if (getIntent() != null && getIntent().getData() != null) {
            Uri uri = getIntent().getData();
            if (TextUtils.equals(uri.getQueryParameter("openAR"), "1")) {
                openAr = true;
            }
            // Any selectedAR other than "1", including a missing one, gives QR mode. The URI can
            // never select mode 2.
            this.scanMode = (TextUtils.equals(uri.getQueryParameter("selectedAR"), "1")) ? 1 : 0;
            this.albumScanEnabled = !TextUtils.equals(uri.getQueryParameter("albumScanEnable"), "0");
            this.pageTitle = uri.getQueryParameter("title");
            this.strategyTitle = uri.getQueryParameter("strategyTitle");
            this.strategyUrl = uri.getQueryParameter("strategyUrl");
        }
        if (savedInstanceState != null) {
            // The saved value wins over the URI, so the mode the user switched to survives
            // recreation. It is read under the same key onSaveInstanceState writes, and it may
            // restore mode 2.
            scanMode = savedInstanceState.getInt("cureent_mode", 0);
        }
    }

    @Override
    public int g() {
        return R.layout.activity_ar_support_capture;
    }

    @Override
    public void a(View rootView) {
        // Some views are looked up on rootView and others through the activity's findViewById. The
        // second group is found only if those views are already in the activity's content.
        viewfinderView = (ViewfinderView) rootView.findViewById(R.id.viewfinder_view);

        backImage = (ImageView) rootView.findViewById(R.id.iv_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                f();
            }
        });
        flashlightImage = (ImageView) rootView.findViewById(R.id.iv_flashlight);
        flashlightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OutsideTouchListener.build("", null).label("").send();
                h();
            }
        });

        albumView = (AlbumView) findViewById(R.id.iv_album_view);

        // if the device does not have flashlight in its camera,
        // then remove the switch flashlight button...
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            flashlightImage.setVisibility(View.GONE);
        }

        tipText = (TextView) rootView.findViewById(R.id.tv_tip);
        // The tip stays hidden until m() positions it for the current mode.
        tipText.setVisibility(View.GONE);
        arView = (ArView) rootView.findViewById(R.id.ar_view);
        maskView = rootView.findViewById(R.id.mask_view);
        maskView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so maskHeight records only the first layout's
                // height; later size changes do not update it.
                maskView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                maskHeight = maskView.getHeight();
            }
        });

        titleText = (TextView) rootView.findViewById(R.id.ar_title);
        uploadingText = (TextView) rootView.findViewById(R.id.ar_uploading);
        scanSwitchContainer = (ViewGroup) rootView.findViewById(R.id.scan_switch_container);
        topTipsButton = (Button) findViewById(R.id.top_tips);
        bottomTipsButton = (Button) findViewById(R.id.bottom_tips);
        arMarker = (ImageView) findViewById(R.id.ar_marker);
        arRedDotMarker = (ImageView) findViewById(R.id.ar_reddot_marker);
        qrRedDotMarker = (ImageView) findViewById(R.id.qr_reddot_marker);
        qrMarker = (ImageView) findViewById(R.id.qr_marker);
        qrScanTab = rootView.findViewById(R.id.qr_scan);
        qrScanTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OutsideTouchListener.build("", null).label("").send();

                // Tapping the QR tab while already in QR mode does nothing. onLeaveArMode runs
                // while scanMode still holds the old mode, and onLeaveQrMode runs after the layout
                // has been updated for QR.
                if (scanMode != 0) {
                    if (a_5 != null) {
                        ((DialogShowCondition) a_5).setArMode(false);
                    }
                    onLeaveArMode();
                    scanMode = 0;
                    j();
                    m();

                    onLeaveQrMode();
                }
            }
        });

        arScanTab = rootView.findViewById(R.id.ar_scan);

        arScanTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the AR tab while already in AR mode does nothing. onEnterArMode sees the
                // old scanMode; the views are then refreshed by j() and m() for mode 1.
                if (scanMode != 1) {
                    if (a_5 != null) {
                        ((DialogShowCondition) a_5).setArMode(true);
                    }
                    onEnterArMode();
                    scanMode = 1;
                    j();
                    m();

                    onEnterQrMode();
                }
            }
        });
    }

    @Override
    public boolean h() {
        // The icon and content description follow the state returned by super.h(): the "turn off"
        // label is shown while the state is on, and the "turn on" label otherwise.
        boolean flashOn = super.h();
        flashlightImage.setContentDescription(getString(flashOn ? R.string.zxing_turn_off_flash_button : R.string.zxing_turn_on_flash_button));
        flashlightImage.setImageResource(flashOn ? R.drawable.scanner_flashlight_on : R.drawable.scanner_flashlight_off);
        return flashOn;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key that onCreate reads back.
        outState.putInt("cureent_mode", scanMode);
    }

    @Override
    public void onResume() {
        super.onResume();
        viewfinderView.setCameraManager(c());
        // The icon is reset to the off image on every resume, without reading any flash state.
        flashlightImage.setImageResource(R.drawable.scanner_flashlight_off);
    }

    @Override
    public void onDestroy() {
        viewfinderView.a();
        // The overlay animation is stopped before super.onDestroy, and queued messages are cleared
        // after it.
        arView.stopAnimation();
        super.onDestroy();
        clearMessages();
    }

    protected void onEnterArMode() {
    }


    protected void onLeaveArMode() {

    }

    public void clearMessages() {
        // Removes pending messages with what codes 7 and 8 from a_5, and only when a_5 exists.
        if (a_5 != null) {
            a_5.removeMessages(7);
            a_5.removeMessages(8);
        }
    }

    @Override
    public void l() {

    }

    protected void onEnterQrMode() {

    }

    protected void onLeaveQrMode() {

    }

    @Override
    public void a(s result) {
        super.a(result);
        viewfinderView.a();
    }

    protected void onPreviewFrame(byte[] data, int width, int height) {
        // Each preview frame stops the AR scan-line animation first. When c() is null the frame is
        // dropped and no hook is called.
        arView.stopAnimation();
        if (c() != null) {
            onPreviewFrameData(data, width, height, c().f());
        }
    }

    protected void onPreviewFrameData(byte[] data, int width, int height, int rotationDegrees) {

    }

    /**
     * Works like the AR tab but always runs, even in mode 1 or 2. It skips the onEnterArMode and
     * onEnterQrMode hooks.
     */
    public void switchToArMode() {
        if (a_5 != null) {
            ((DialogShowCondition) a_5).setArMode(true);
        }
        scanMode = 1;
        j();
        m();
    }

    public boolean isScanning() {
        // True for AR and uploading, false for QR.
        return scanMode == 1 || scanMode == 2;
    }

    public void setResultText(String resultText) {
        this.resultText = resultText;
    }

    @Override
    public com.google.zxing.client.android.d i() {
        // Only mode 1 counts as AR here, so a mode restored as 2 builds the condition with AR off.
        return new DialogShowCondition(this, c(), this.scanMode == 1);
    }

    @Override
    public void j() {
        // Mode 0 hides the QR markers and mode 1 hides the AR markers. Mode 2 falls through both
        // branches and keeps the tab selection it had.
        if (scanMode == 0) {
            qrMarker.setVisibility(View.INVISIBLE);
            qrRedDotMarker.setVisibility(View.INVISIBLE);
            viewfinderView.setVisibility(View.VISIBLE);
            arView.setVisibility(View.GONE);
            arView.stopAnimation();
            if (albumScanEnabled) {
                albumView.setVisibility(View.VISIBLE);
            } else {
                albumView.setVisibility(View.GONE);
            }
            topTipsButton.setVisibility(View.GONE);
            bottomTipsButton.setVisibility(View.GONE);
            qrScanTab.setSelected(true);
            arScanTab.setSelected(false);
            titleText.setVisibility(View.GONE);
        } else if (scanMode == 1) {
            arMarker.setVisibility(View.INVISIBLE);
            arRedDotMarker.setVisibility(View.INVISIBLE);
            viewfinderView.setVisibility(View.GONE);
            viewfinderView.a();
            arView.setVisibility(View.VISIBLE);
            albumView.setVisibility(View.GONE);
            topTipsButton.setVisibility(View.VISIBLE);
            bottomTipsButton.setVisibility(View.VISIBLE);
            qrScanTab.setSelected(false);
            arScanTab.setSelected(true);
            // With an empty pageTitle the title keeps whatever visibility it already had.
            if (!TextUtils.isEmpty(pageTitle)) {
                titleText.setText(pageTitle);
                titleText.setVisibility(View.VISIBLE);
            }
        }

        if (scanMode == 2) {
            // Only mode 2 dims the mask with viewfinder_mask and hides the switch tabs. Modes 0
            // and 1 get a fully transparent color 0 instead.
            maskView.setBackground(new ColorDrawable(getResources().getColor(R.color.viewfinder_mask)));
            uploadingText.setVisibility(View.VISIBLE);
            scanSwitchContainer.setVisibility(View.GONE);
            viewfinderView.setVisibility(View.GONE);
            viewfinderView.a();
            topTipsButton.setVisibility(View.VISIBLE);
            bottomTipsButton.setVisibility(View.VISIBLE);
            arView.setVisibility(View.GONE);
            albumView.setVisibility(View.GONE);
            arView.stopAnimation();
            tipText.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
        } else {
            if (!openAr) {
                scanSwitchContainer.setVisibility(View.GONE);
            } else {
                scanSwitchContainer.setVisibility(View.VISIBLE);
            }
            maskView.setBackground(new ColorDrawable(0));
            uploadingText.setVisibility(View.GONE);
        }
    }

    @Override
    public void k() {
        viewfinderView.b();
    }

    public void refreshArView() {
        arView.invalidate();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing hides the uploading text but leaves scanMode unchanged, so the next j() call
        // shows the text again if the mode is still 2.
        if (uploadingText != null) {
            uploadingText.setVisibility(View.GONE);
        }
    }

    @Override
    public void m() {
        // The layout params are changed in place. In mode 2 neither branch runs, so the tip and
        // title stay as j() left them.
        FrameLayout.LayoutParams tipParams = (FrameLayout.LayoutParams) tipText.getLayoutParams();
        if (scanMode == 0) {
            // In QR mode the tip sits a(22) below the bottom of the Rect from c().e(). If c() or
            // that Rect is null it returns early, and the tip keeps its earlier state.
            if (c() == null) {
                return;
            }
            Rect frame = c().e();
            if (frame == null) {
                return;
            }
            tipParams.topMargin = frame.bottom + a(22);
            tipText.setText(getText(R.string.scanner_tip));
            tipText.setCompoundDrawablePadding(0);
            tipText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            tipText.setOnClickListener(null);
            tipText.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
        } else if (scanMode == 1) {
            // If the mask has not been measured yet, the ArView height is used instead. That value
            // is then kept in maskHeight for later calls.
            if (maskHeight <= 0) {
                maskHeight = arView.getHeight();
            }
            if (TextUtils.isEmpty(strategyTitle)) {
                tipText.setVisibility(View.GONE);
            } else {
                // The tip is placed at the vertical middle plus a(135) plus a(22). For example,
                // maskHeight 1000 gives a topMargin of 500 + a(135) + a(22).
                tipParams.topMargin = maskHeight / 2 + a(135) + a(22);
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(strategyTitle);
                tipText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty strategyUrl shows the failure toast instead of starting an
                        // ACTION_VIEW intent.
                        if (!TextUtils.isEmpty(strategyUrl)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strategyUrl));
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            startActivity(intent);
                        } else {
                            Toast.makeText(ArSupportCaptureActivity.this, getString(R.string.zxing_ar_server_fail_msg), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                tipText.setVisibility(View.VISIBLE);
            }

            // title
            if (TextUtils.isEmpty(pageTitle)) {
                titleText.setVisibility(View.GONE);
            } else {
                FrameLayout.LayoutParams newLayoutParams = (FrameLayout.LayoutParams) titleText.getLayoutParams();
                // For maskHeight 1000 this is 1000 - (500 + a(135) + a(42)), which is 500 - a(135)
                // - a(42). For an odd height such as 1001, integer division makes it 501 - a(135)
                // - a(42).
                newLayoutParams.topMargin = maskHeight - (maskHeight / 2 + a(135) + a(42));
                titleText.setText(pageTitle);
                titleText.setVisibility(View.VISIBLE);
            }
        }
    }
}
