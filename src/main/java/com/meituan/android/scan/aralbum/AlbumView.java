/*
 * Album button that lets the user pick an image and reports the chosen image's path, or an error,
 * through ResultListener. A click checks the read-storage permission, then opens the image picker
 * or asks for the permission. The host activity must forward onRequestPermissionsResult (request
 * code 0) and onActivityResult (request code 1) to this view for the flow to continue. When the
 * permission is refused and the system will no longer show its prompt, a dialog sends the user to
 * the app's settings page.
 */
package com.meituan.android.scan.aralbum;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.meituan.android.base.util.EventTracker;
import com.meituan.android.scan.R;

public class AlbumView extends FrameLayout implements View.OnClickListener {

    /**
     * Every constructor runs init, so the layout and click handling exist however the view is
     * created.
     */
    public AlbumView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public AlbumView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AlbumView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Both failures and cancellations arrive through onError; cancellations carry an empty
     * message.
     */
    public interface ResultListener {
        void onResult(String result);

        void onError(String msg);
    }

    /**
     * Cast to Activity for permission requests and starting the picker, so the view must be built
     * with an Activity context.
     */
    private Context context;
    /**
     * Whether the rationale flag was true just before the last permission request; compared with
     * its value after a denial.
     */
    private boolean rationaleShown;
    private ResultListener resultListener;

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.layout_album_button, this, true);
        setOnClickListener(this);
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Code 0 is the permission request sent by requestPickPermission.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 0) {
            handlePermissionResult(grantResults);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK reports a cancellation, whatever the request code. An OK result
        // for another request code is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                if (data != null) {
                    if (resultListener != null) {
                        // The picker's content URI is turned into a path before it is passed to
                        // the listener.
                        String decode = AlbumPathUtils.getPath(getContext(), data.getData());
                        resultListener.onResult(decode);
                    }
                } else {
                    notifyCancelled();
                }
            }

        } else {
            notifyCancelled();
        }
    }

    @Override
    public void onClick(View v) {
        requestPickPermission();
        EventTracker.trackClick("", null).withTag("").send();
    }

    /**
     * 相册选取权限申请
     */
    private void requestPickPermission() {
        // When the permission is already granted, the picker opens right away with no prompt.
        boolean storagePermPassed = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (storagePermPassed) {
            getPicFromAlbum();
        } else {
            // Recorded before the request so showSettingsDialogIfDenied can compare it with the
            // value after the user answers.
            rationaleShown = ActivityCompat.shouldShowRequestPermissionRationale(((Activity) context), Manifest.permission.READ_EXTERNAL_STORAGE);
            ActivityCompat.requestPermissions(((Activity) context), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        }
    }

    /**
     * 获取相册图片
     */
    private void getPicFromAlbum() {
        Intent intent;
        // Below API 19, GET_CONTENT filtered to images is used; from 19 on, the media store image
        // picker is used.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }

        try {
            ((Activity) context).startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            // When no app can pick images, the exception message is passed to onError.
            notifyResult(e.getMessage());
        }
    }

    private void handlePermissionResult(@NonNull int[] grantResults) {
        // An empty result array, seen when the request is interrupted, is treated as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getPicFromAlbum();
        } else {
            showSettingsDialogIfDenied();
        }
    }

    private void showSettingsDialogIfDenied() {
        boolean rationaleShouldBeShown = ActivityCompat.shouldShowRequestPermissionRationale(((Activity) context), Manifest.permission.READ_EXTERNAL_STORAGE);
        // The settings dialog appears only when the rationale flag is false both before and after
        // the denial, which happens when the system no longer shows the permission prompt. After
        // an ordinary denial nothing is shown.
        if (!rationaleShown && !rationaleShouldBeShown) {
            showSettingsDialog(((Activity) context), context.getString(R.string.qrcode_dialog_msg_authority));
        }
    }

    private void showSettingsDialog(final Activity activity, String msg) {
        if (activity == null) {
            return;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setPositiveButton(activity.getString(R.string.qrcode_dialog_btn_setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens this app's system details page, where the user can grant the permission by
                // hand.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
            }
        });
        alertDialogBuilder.setNegativeButton(activity.getString(R.string.qrcode_dialog_btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                notifyCancelled();
            }
        });
        if (!activity.isFinishing()) {
            // Not shown on a finishing activity, because showing a dialog there would fail.
            alertDialogBuilder.create().show();
        }
    }

    private void notifyCancelled() {
        if (null != resultListener)
            resultListener.onError("");
    }

    private void notifyResult(String msg) {
        if (null != resultListener)
            resultListener.onError(msg);
    }
}
