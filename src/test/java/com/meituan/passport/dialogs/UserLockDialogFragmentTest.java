/*
 * Checks UserLockDialogFragment, which shows an alert chosen by its code argument and reports the
 * outcome on an Rx result stream. The show helper builds a fresh activity and passes code, message
 * and username as arguments. It subscribes a TestSubscriber before showing, then idles the main
 * looper so the dialog exists. Code 401 signs the user out and completes with no value, and 403
 * with a username opens the unlock fragment and emits the name it finishes with. 403 without a
 * name, 404 and other codes end in an error carrying the given message, while cancelling ends in
 * an error with no message.
 */
package com.meituan.passport.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.TextView;

import com.meituan.passport.R;
import com.meituan.passport.UserCenter;
import com.meituan.passport.UserUnlockFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rx.observers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
public class UserLockDialogFragmentTest {
    /**
     * Set by each show call and read afterwards for strings and started intents, so it always
     * belongs to the last dialog shown.
     */
    private FragmentActivity activity;

    private AlertDialog show(int code, String message, String username, TestSubscriber<String> result) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The dialog theme is set on the activity before the fragment builds its AlertDialog.
        activity.setTheme(R.style.PassportDialogFragment);
        UserLockDialogFragment fragment = new UserLockDialogFragment();
        Bundle args = new Bundle();
        args.putInt("code", code);
        args.putString("message", message);
        args.putString("username", username);
        fragment.setArguments(args);
        // Subscribing before show() means no emission is missed once the buttons are clicked.
        fragment.getResult().subscribe(result);
        fragment.show(activity.getSupportFragmentManager(), "lock");
        activity.getSupportFragmentManager().executePendingTransactions();
        // Idling after the transaction lets posted dialog setup run, so getDialog() returns the
        // shown AlertDialog.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) fragment.getDialog();
    }

    private static String text(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Click handlers may post their work, so each click is followed by an idle of the main looper.
     */
    private static void click(Button button) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Button button(AlertDialog dialog, int which) {
        return dialog.getButton(which);
    }

    @Test
    public void expiredSignInSignsOutAndEndsQuietly() {
        // The user is signed in first so the test can show that the positive button on a 401 signs
        // them out.
        UserCenter.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).login(7L, "token");
        TestSubscriber<String> result = new TestSubscriber<>();
        // Code 401 ignores the given message and shows the token-invalid string, with a cancel
        // label on the negative button.
        AlertDialog dialog = show(401, "expired", null, result);
        assertEquals(activity.getString(R.string.passport_token_invalid_please_relogin), text(dialog));
        assertEquals(activity.getString(R.string.passport_cancel), button(dialog, DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // After the positive click the user is logged out, and the stream completes with no value
        // and no error.
        click(button(dialog, DialogInterface.BUTTON_POSITIVE));
        assertFalse(UserCenter.getInstance(activity).isLogin());
        result.assertNoErrors();
        result.assertNoValues();
        result.assertCompleted();
    }

    @Test
    public void lockedAccountGoesToUnlockWhenTheNameIsKnown() {
        TestSubscriber<String> result = new TestSubscriber<>();
        // 403 with the username bob shows the locked-account string, and the positive button is
        // labelled for unlocking.
        AlertDialog dialog = show(403, "locked", "bob", result);
        assertEquals(activity.getString(R.string.passport_detect_account_anomaly_locked), text(dialog));
        assertEquals(activity.getString(R.string.passport_goto_unlock), button(dialog, DialogInterface.BUTTON_POSITIVE).getText().toString());

        click(button(dialog, DialogInterface.BUTTON_POSITIVE));
        // The unlock screen is added by a fragment transaction under the tag unlock and carries
        // the username argument.
        activity.getSupportFragmentManager().executePendingTransactions();
        UserUnlockFragment unlock = (UserUnlockFragment) activity.getSupportFragmentManager().findFragmentByTag("unlock");
        assertNotNull(unlock);
        assertEquals("bob", unlock.getArguments().getString("username"));
        // Finishing the unlock with the name makes the result emit that name once and then
        // complete.
        unlock.finishUnlock("bob");
        result.assertValue("bob");
        result.assertCompleted();
    }

    @Test
    public void lockedAccountWithoutNameAndInfoDialogEndWithTheMessage() {
        TestSubscriber<String> locked = new TestSubscriber<>();
        // The same 403 without a username cannot go to unlock, so the positive click fails the
        // stream with UserLockException carrying the given message.
        click(show(403, "locked", null, locked).getButton(DialogInterface.BUTTON_POSITIVE));
        locked.assertError(UserLockDialogFragment.UserLockException.class);
        assertEquals("locked", locked.getOnErrorEvents().get(0).getMessage());

        TestSubscriber<String> info = new TestSubscriber<>();
        // 404 shows the message as given, a negative button labelled passport_known and no visible
        // positive button; that negative button ends the stream with the message as the error.
        AlertDialog dialog = show(404, "not found", null, info);
        assertEquals("not found", text(dialog));
        assertEquals(activity.getString(R.string.passport_known), button(dialog, DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertFalse(button(dialog, DialogInterface.BUTTON_POSITIVE).isShown());
        click(button(dialog, DialogInterface.BUTTON_NEGATIVE));
        assertEquals("not found", info.getOnErrorEvents().get(0).getMessage());
    }

    @Test
    public void otherCodesOfferTheServicePhone() {
        TestSubscriber<String> result = new TestSubscriber<>();
        // Any other code, here 500, offers a phone call as the positive action.
        AlertDialog dialog = show(500, "call us", null, result);
        assertEquals("call us", text(dialog));
        assertEquals(activity.getString(R.string.passport_phone_call), button(dialog, DialogInterface.BUTTON_POSITIVE).getText().toString());

        click(button(dialog, DialogInterface.BUTTON_POSITIVE));
        // The positive click starts an activity whose data is the service phone URI from
        // resources, and the stream still fails with the message.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.passport_service_phone_uri), call.getDataString());
        assertEquals("call us", result.getOnErrorEvents().get(0).getMessage());
    }

    @Test
    public void cancellingEndsWithAnError() {
        TestSubscriber<String> result = new TestSubscriber<>();
        AlertDialog dialog = show(404, "not found", null, result);
        // cancel() is used instead of a button: the stream fails with UserLockException whose
        // message is null, unlike the button paths, which carry the given message.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        result.assertError(UserLockDialogFragment.UserLockException.class);
        assertTrue(result.getOnErrorEvents().get(0).getMessage() == null);
    }
}
