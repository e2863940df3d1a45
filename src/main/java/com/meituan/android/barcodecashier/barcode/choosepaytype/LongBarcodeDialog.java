/*
 * Full-screen dialog that shows a large barcode and its formatted number, and turns it sideways
 * with an animation. The caller builds the dialog, calls showBarcode to fill the views, may call
 * raiseBrightness, and calls animateIn. animateIn rotates the main layout 90 degrees. Until that
 * animation ends, a tap dismisses the dialog at once; after it ends, a tap runs animateOut, which
 * rotates the layout back, fades it out and then dismisses. The click listener on mainLayout is
 * the shared state that these steps swap in turn.
 */
package com.meituan.android.barcodecashier.barcode.choosepaytype;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.barcodecashier.R;
import com.meituan.android.barcodecashier.utils.BarcodeTextUtils;
import com.meituan.android.paycommon.lib.config.BarcodeProvider;
import com.meituan.android.paycommon.lib.config.PayCommonConfig;

public class LongBarcodeDialog extends Dialog {

    /**
     * Root layout that is rotated. Its click listener is dismiss before animateIn ends, animateOut
     * after it ends, and null while animateOut runs.
     */
    LinearLayout mainLayout;
    private Context context;
    private ImageView barcodeImage;
    private TextView numberText;

    public LongBarcodeDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Kept so that getScreenSize can read the display metrics.
        this.context = context;
        setupViews();
    }

    private void setupViews() {
        // Must come before setContentView, since Android rejects window features that are
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.NO_GRAVITY);
        }
        setContentView(R.layout.barcode__activity_big_size);
        setCancelable(true);
        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        mainLayout.setOnClickListener(view -> dismiss());
        barcodeImage = (ImageView) findViewById(R.id.iv_1d_barcode);
        numberText = (TextView) findViewById(R.id.tv_number_code);
        TextView numberText = (TextView) findViewById(R.id.tv_number_code);
        // setLetterSpacing exists only from API 21, so older devices keep the default spacing.
        if (Build.VERSION.SDK_INT >= 21) {
            numberText.setLetterSpacing(0.28f);
        }
    }

    public void showBarcode(String barcode) {
        BarcodeProvider barcodeUtil = PayCommonConfig.getBarcodeProvider();
        // A 900 x 200 pixel bitmap, a wide strip that fits the sideways layout.
        Bitmap barcodeBitmap = barcodeUtil.createBarcode(barcode, 900, 200);
        barcodeImage.setImageBitmap(barcodeBitmap);
        numberText.setText(BarcodeTextUtils.formatCode(barcode));
    }

    public void raiseBrightness() {
        if (getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Brightness is on a 0 to 1 scale and applies only while this window is shown.
        params.screenBrightness = 0.8f;
        getWindow().setAttributes(params);
    }


    /**
     * Returns {widthPixels, heightPixels} of the current display.
     */
    private int[] getScreenSize() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int[] size = new int[2];
        size[0] = dm.widthPixels;
        size[1] = dm.heightPixels;
        return size;
    }

    public void animateIn() {
        int screenWidth = getScreenSize()[0];
        int screenHeight = getScreenSize()[1];
        // The layout is rotated by 90 degrees, so width and height swap
        ViewGroup.LayoutParams layoutParams = mainLayout.getLayoutParams();
        // Example: on a 1080 x 1920 portrait screen the layout becomes 1920 wide and 1080 tall, so
        // after a 90-degree turn it covers the screen.
        layoutParams.width = screenHeight;
        layoutParams.height = screenWidth;
        // For 1080 x 1920 this gives moveDistance = 420 and moveDistance2 = -420. The layout's
        // centre moves from (960, 540) to the screen centre (540, 960) while it rotates about its
        // own centre.
        int moveDistance = (screenHeight - screenWidth) / 2;
        int moveDistance2 = (screenWidth - screenHeight) / 2;
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mainLayout, "alpha", 0.0f, 1.0f);
        ObjectAnimator rotation = ObjectAnimator.ofFloat(mainLayout, "rotation", 0.0f, 90.0f);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(mainLayout, "translationX", 0.0f, moveDistance2);

        ObjectAnimator translationY = ObjectAnimator.ofFloat(mainLayout, "translationY", 0.0f, moveDistance);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(rotation).with(alpha).with(translationX).with(translationY);
        animatorSet.setDuration(300);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Taps switch to the animated exit only once the turn has finished.
                mainLayout.setOnClickListener(view -> animateOut());
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Plays animateIn in reverse: rotation goes from 90 to 0, the offsets go back to 0, alpha goes
     * from 1 to 0, and scale shrinks from 1.5 to 1. The dialog is dismissed when this ends.
     */
    final void animateOut() {
        int screenWidth = getScreenSize()[0];
        int screenHeight = getScreenSize()[1];
        ViewGroup.LayoutParams layoutParams = mainLayout.getLayoutParams();
        layoutParams.width = screenHeight;
        layoutParams.height = screenWidth;
        int moveDistance = (screenHeight - screenWidth) / 2;
        int moveDistance2 = (screenWidth - screenHeight) / 2;
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mainLayout, "alpha", 1.0f, 0.0f);
        ObjectAnimator rotation = ObjectAnimator.ofFloat(mainLayout, "rotation", 90.0f, 0.0f);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(mainLayout, "translationY", moveDistance, 0.0f);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(mainLayout, "translationX", moveDistance2, 0.0f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mainLayout, "scaleX", 1.5f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mainLayout, "scaleY", 1.5f, 1.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(rotation).with(alpha).with(translationX).with(scaleX).with(scaleY).with(translationY);
        animatorSet.setDuration(300);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Clears the listener so that further taps cannot start a second exit animation.
                mainLayout.setOnClickListener(null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LongBarcodeDialog.this.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}
