/*
 * Checks ElderPrivacyAgreementDialog's two buttons, and how an elder-mode page waits for that
 * agreement before an other-login type is set. The show helper builds a dialog with a message
 * resource, an agree text and two listeners that append to the calls list. It then commits the
 * dialog so that its view exists for lookups. The last test follows the whole path: the page opens
 * the other-login sheet, and a tap on the sheet's first entry shows the agreement dialog instead
 * of setting a login type. Only the agree click then lets the login go on.
 */
package com.meituan.passport.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.meituan.passport.ElderBasePassportFragment;
import com.meituan.passport.R;
import com.meituan.passport.login.condition.DialogShowCondition;
import com.meituan.passport.utils.ThemeColorHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ElderPrivacyAgreementDialogTest {
    /**
     * JUnit makes a fresh instance per test, so this list records only that test's listener calls,
     * in order.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * setup() takes the activity through create, start and resume, so fragments can be shown on
     * it.
     */
    private FragmentActivity activity() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private ElderPrivacyAgreementDialog show(FragmentActivity activity) {
        ElderPrivacyAgreementDialog dialog = ElderPrivacyAgreementDialog.Builder.create()
                .messageResourceId(R.string.passport_token_invalid_please_relogin)
                .agreeText("Yes")
                .agreeListener(v -> calls.add("agree"))
                .rejectListener(v -> calls.add("reject"))
                .expect(ElderPrivacyAgreementDialog.Expect.AGREE)
                .build();
        // show() only schedules the fragment; executing pending transactions attaches it at once,
        // so getView() in find is not null.
        dialog.show(activity.getSupportFragmentManager(), "privacy");
        activity.getSupportFragmentManager().executePendingTransactions();
        return dialog;
    }

    /**
     * Looks up a TextView inside the dialog's own view, so the dialog must already be shown.
     */
    private static TextView find(ElderPrivacyAgreementDialog dialog, int id) {
        return (TextView) dialog.getView().findViewById(id);
    }

    @Test
    public void agreeButtonCallsTheAgreeListenerAndCloses() {
        FragmentActivity activity = activity();
        ElderPrivacyAgreementDialog dialog = show(activity);
        // The message is the resource given to the builder; agree shows the custom text, and
        // reject shows the default passport_elder_reject string.
        assertEquals(activity.getString(R.string.passport_token_invalid_please_relogin),
                find(dialog, R.id.passport_privacy_agreement_message).getText().toString());
        TextView agree = find(dialog, R.id.passport_privacy_agreement_agree);
        TextView reject = find(dialog, R.id.passport_privacy_agreement_reject);
        assertEquals("Yes", agree.getText().toString());
        assertEquals(activity.getString(R.string.passport_elder_reject), reject.getText().toString());
        // Agree is drawn in ThemeColorHelper's highlight color and reject in its normal color,
        // both for this activity.
        assertEquals(ThemeColorHelper.getHighlightColor(activity), agree.getCurrentTextColor());
        assertEquals(ThemeColorHelper.getNormalColor(activity), reject.getCurrentTextColor());

        agree.performClick();
        // Dismissal goes through a fragment transaction, so it has to be executed before isAdded()
        // can report false.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals("[agree]", calls.toString());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void rejectButtonCallsTheRejectListenerAndCloses() {
        FragmentActivity activity = activity();
        ElderPrivacyAgreementDialog dialog = show(activity);
        find(dialog, R.id.passport_privacy_agreement_reject).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals("[reject]", calls.toString());
        assertFalse(dialog.isAdded());
    }

    /**
     * A minimal elder page: onBeforeOAuthLogin records the handlingAgreement flag at the moment it
     * runs, and onCreateView returns a bare View so showOtherLoginDialog has a view to pass.
     */
    public static class ElderPage extends ElderBasePassportFragment {
        final List<String> steps = new ArrayList<>();

        @Override
        protected void onBeforeOAuthLogin() {
            steps.add("before:" + handlingAgreement);
        }

        @Override
        protected void onAgreementConfirmed() {
        }

        @Override
        public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle state) {
            return new View(inflater.getContext());
        }
    }

    @Test
    public void wechatLoginStartsOnlyAfterTheAgreement() {
        FragmentActivity activity = activity();
        ElderPage page = new ElderPage();
        // commitNow attaches the page synchronously, so its view and child fragment manager are
        // ready for the next call.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The condition's type "elder" is passed on to the sheet as its arg_fragment_type
        // argument.
        page.showOtherLoginDialog(R.string.passport_token_invalid_please_relogin, page.getView(), new android.os.Bundle(), new DialogShowCondition("elder"));
        page.getChildFragmentManager().executePendingTransactions();
        // The sheet lives in the page's child fragment manager under the tag
        // otherLoginServiceDialog.
        OtherLoginDialogFragment sheet = (OtherLoginDialogFragment) page.getChildFragmentManager().findFragmentByTag("otherLoginServiceDialog");
        assertEquals("elder", sheet.getArguments().getString("arg_fragment_type"));

        ((android.view.ViewGroup) sheet.getView()).getChildAt(0).performClick();
        // The tap on the first entry sets no login type yet; instead it puts the agreement dialog
        // on the activity's manager under the tag privacyAgreementDialog.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNull(sheet.getLoginType());
        ElderPrivacyAgreementDialog agreement = (ElderPrivacyAgreementDialog) activity.getSupportFragmentManager().findFragmentByTag("privacyAgreementDialog");
        find(agreement, R.id.passport_privacy_agreement_agree).performClick();
        // The work after the agree click is posted to the main looper, so idling it is what lets
        // the login go on.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one before-login step ran, and it saw handlingAgreement as true; afterwards the
        // login type is "weixin" and the flag is false again.
        assertEquals("[before:true]", page.steps.toString());
        assertEquals("weixin", sheet.getLoginType());
        assertFalse(page.handlingAgreement);
    }
}
