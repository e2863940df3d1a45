/*
 * Shows an alert for a login error code and turns the user's button press into an RxJava result. A
 * confirming press emits the code on codeSubject and completes it, while a dismissing press or a
 * cancel emits UserLockException. getResult exposes codeSubject mapped through onCodeConfirmed.
 * For 401 that opens the login screen, for 403 it hands off to UserUnlockFragment, and for other
 * codes it starts a phone call and then fails. Callers must subscribe before the user presses a
 * button, because a PublishSubject does not replay past events.
 */
package com.meituan.passport.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.meituan.passport.PassportLoginLauncher;
import com.meituan.passport.R;
import com.meituan.passport.UserCenter;
import com.meituan.passport.UserUnlockFragment;
import com.meituan.passport.exception.skyeyemonitor.SkyeyeMonitorManager;
import com.meituan.passport.exception.skyeyemonitor.module.LoginErrorMonitor;
import com.meituan.passport.pojo.LogoutInfo;
import com.meituan.passport.utils.PassportAnalytics;
import com.meituan.passport.utils.SnackbarHelper;

import java.util.HashMap;
import java.util.Map;

public class UserLockDialogFragment extends DialogFragment {
    /**
     * Carries the dialog's outcome: the code on a confirming press, or an error on a dismissing
     * press or a cancel.
     */
    final rx.subjects.PublishSubject<Integer> codeSubject = rx.subjects.PublishSubject.create();

    /**
     * flatMap makes the result follow the follow-up action and complete only after the inner
     * observable does, so for 403 it waits for the unlock fragment's result.
     */
    private final rx.Observable<String> loginResult = codeSubject
            .flatMap(this::onCodeConfirmed);

    // Turns the confirmed error code into the follow-up action
    private rx.Observable<String> onCodeConfirmed(Integer code) {
        // Example: code 403 with a username attaches UserUnlockFragment and returns its
        // getUnlockResult; code 500 dials the service line and fails with the dialog's message.
        int intValue = code;
        if (intValue != 401) {
            if (intValue != 403) {
                callServicePhone();
                return rx.Observable.error(new UserLockException(getArguments().getString("message")));
            }
            // Without a username, the flow fails with the dialog's message instead of opening the
            // unlock screen.
            if (TextUtils.isEmpty(getArguments().getString("username"))) {
                return rx.Observable.error(new UserLockException(getArguments().getString("message")));
            }
            UserUnlockFragment unlockFragment = new UserUnlockFragment();
            // A copy of the arguments is passed, so the unlock fragment sees the same code,
            // message and username.
            unlockFragment.setArguments(new Bundle(getArguments()));
            getActivity().getSupportFragmentManager().beginTransaction().add(unlockFragment, "unlock")
                    .commitAllowingStateLoss();
            return unlockFragment.getUnlockResult();
        }
        // The login screen starts only if an activity in this app's package handles the action;
        // either way the result completes without a value.
        Intent intent = new Intent("com.meituan.android.intent.action.login");
        intent.setPackage(getActivity().getPackageName());
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            getActivity().startActivity(intent);
        }
        return rx.Observable.empty();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

        int code = getArguments().getInt("code");
        String message = getArguments().getString("message");
        LogoutInfo logoutInfo = getArguments().getParcelable("logoutInfo");

        // Used by the confirming buttons. The code is emitted and the subject completed, so
        // onCodeConfirmed runs once.
        final DialogInterface.OnClickListener listener = (di, which) -> {
            codeSubject.onNext(code);
            codeSubject.onCompleted();
        };
        // Used by every dismissing button; the error carries the server message.
        DialogInterface.OnClickListener listener2 = (di, which) -> {
            if (code == 401) {
                PassportAnalytics.trackClick(this, "b_4v0y6glu", "c_4zobz6dy");
            }
            codeSubject.onError(new UserLockException(message));
        };

        // The error is reported each time the dialog is created, before any button is pressed.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", code);
        hashMap.put("message", message);
        ((LoginErrorMonitor) SkyeyeMonitorManager.getInstance().getMonitor("login_error")).reportError(code, hashMap);

        switch (code) {
            case 401:
                Map<String, Object> map = new HashMap<>();
                map.put("code", 401);
                map.put("msg", message);
                PassportAnalytics.trackView(this, "b_ishbbb3n", "c_4zobz6dy", map);
                dialogBuilder
                        .setMessage(getString(R.string.passport_token_invalid_please_relogin))
                        .setPositiveButton(R.string.passport_login, (di, which) -> {
                            if (logoutInfo != null) {
                                UserCenter.getInstance(getActivity()).negativeLogout(logoutInfo, null);
                            } else {
                                UserCenter.getInstance(getActivity()).logout(20000);
                            }
                            PassportAnalytics.trackClick(this, "b_2s9pkzsu", "c_4zobz6dy");
                            listener.onClick(di, which);
                        })
                        .setNegativeButton(R.string.passport_cancel, listener2);
                break;
            // 404 has only a dismissing button, so it always ends in UserLockException.
            case 404:
                dialogBuilder
                        .setMessage(message)
                        .setNegativeButton(R.string.passport_known, listener2);
                break;
            case 403:
                dialogBuilder
                        .setMessage(R.string.passport_detect_account_anomaly_locked)
                        .setPositiveButton(R.string.passport_goto_unlock, listener)
                        .setNegativeButton(R.string.passport_cancel, listener2);
                break;
            // Any other code offers a phone call, which onCodeConfirmed starts before failing.
            default:
                dialogBuilder
                        .setMessage(message)
                        .setPositiveButton(R.string.passport_phone_call, listener)
                        .setNegativeButton(R.string.passport_cancel, listener2);
                break;
        }
        // Create the AlertDialog object and return it
        Dialog dialog = dialogBuilder.create();
        // Touches outside the dialog are ignored, but the back key still cancels it and reaches
        // onCancel.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A cancel ends the result with an error that carries no message.
        codeSubject.onError(new UserLockException());
    }

    public rx.Observable<String> getResult() {
        return loginResult;
    }

    /**
     * The dial URI comes from a string resource. The Toast follows a successful start; if no
     * activity handles the URI, a Snackbar appears on the content view instead.
     */
    final void callServicePhone() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.passport_service_phone_uri)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
            Toast.makeText(getActivity(), R.string.passport_service_phone_time, Toast.LENGTH_LONG).show();
        } catch (ActivityNotFoundException e) {
            View view = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
            SnackbarHelper.make(view, R.string.passport_device_donot_support_phone_call).show();
        }
    }

    /**
     * Kept for older callers and only delegates to PassportLoginLauncher.
     */
    @Deprecated
    public static void show2(Activity activity, int code, String message) {
        PassportLoginLauncher.getInstance().showUserLockDialog(activity, code, message);
    }

    public static class UserLockException extends Exception {
        public UserLockException(String detailMessage) {
            super(detailMessage);
        }

        public UserLockException() {
        }
    }
}
