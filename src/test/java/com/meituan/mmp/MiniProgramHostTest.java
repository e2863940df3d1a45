/*
 * Checks, under Robolectric, how the mini-program host behaves once the application has started.
 * It covers the env info and preload count set up at start, personalization switches read back
 * from stored settings, and the MSI env provider's device, user and location loader. It also
 * covers the router and pay screens, which forward during create, and the input confirm bar. The
 * tests share process-wide state such as AppInfo static fields, the logged-in user and the preload
 * count. So each change to AppInfo.channel or deviceId is set back to an empty string, and the
 * login check logs out in a finally block.
 */
package com.meituan.mmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.meituan.android.base.AppInfo;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.mmp.lib.HeraActivity1;
import com.meituan.mmp.lib.HeraActivity2;
import com.meituan.mmp.lib.api.auth.PersonalizationInfo;
import com.meituan.mmp.lib.api.location.MMPLocationLoader;
import com.meituan.mmp.lib.api.pay.MPCashierActivity1;
import com.meituan.mmp.lib.config.HeraInitInterface;
import com.meituan.mmp.lib.engine.MMPHornPreloadConfig;
import com.meituan.mmp.lib.router.EmptyActivity2;
import com.meituan.mmp.lib.widget.InputConfirmBar;
import com.meituan.mmp.main.IEnvInfo;
import com.meituan.mmp.main.MMPEnvHelper;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.provider.EnvInfoProvider;
import com.meituan.passport.UserCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The host initializer, MSI init, the pay and router screens and the input bar, as the engine and Android run them. */
@RunWith(RobolectricTestRunner.class)
public class MiniProgramHostTest {

    @Test
    public void appStartSetsUpEnvAndThenPreloads() {
        // The env info registered at start reports the inner app id as not third-party and a null
        // id as third-party, so a missing id is treated as third-party.
        IEnvInfo env = MMPEnvHelper.getEnvInfo();
        assertFalse(env.isThirdMiniProgram(MiniProgramApiTest.INNER_APP));
        assertTrue(env.isThirdMiniProgram(null));
        // With this channel isProdEnv reports false; the channel goes back to the empty string
        // right after, so later tests do not see it.
        AppInfo.channel = "meituaninternaltest";
        assertFalse(env.isProdEnv());
        AppInfo.channel = "";
        // Nobody is logged in here, so the user id is the empty string rather than null.
        assertEquals("", env.getUserID());
        assertEquals("gh_84b9766b95bc", MMPHornPreloadConfig.getPreloadAppId());

        // asyncInit, posted by the start, preloads once the main thread runs it (once per process)
        shadowOf(Looper.getMainLooper()).idle();
        // Read after idling, so the count includes the preload the start posted; it must be above
        // zero.
        int preloads = MMPHornPreloadConfig.getInstance().getPreloadCount();
        assertTrue(preloads > 0);
        // A second, direct asyncInit on the same application adds no preload: the count read
        // before it must equal the count after.
        new HeraInitInterface().asyncInit(RuntimeEnvironment.getApplication());
        assertEquals(preloads, MMPHornPreloadConfig.getInstance().getPreloadCount());
    }

    @Test
    public void personalizationSwitchesComeFromStoredLawSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // The law settings are stored under mtPtLawSettings in the mtplatform_group store, and
        // each getPersonalizationInfo call reflects the latest write.
        CIPStorageCenter store = CIPStorageCenter.instance(app, "mtplatform_group");
        // JSON holding only adSwitch false gives contentSwitch TRUE, for the absent key, and
        // adSwitch FALSE.
        store.setString("mtPtLawSettings", "{\"adSwitch\":false}", null);
        PersonalizationInfo info = MMPEnvHelper.getIPersonalizationInfo().getPersonalizationInfo();
        assertEquals(Boolean.TRUE, info.contentSwitch);
        assertEquals(Boolean.FALSE, info.adSwitch);

        // An empty string yields no switches at all: both come back null, not the values of the
        // case above.
        store.setString("mtPtLawSettings", "", null);
        info = MMPEnvHelper.getIPersonalizationInfo().getPersonalizationInfo();
        assertNull(info.contentSwitch);
        assertNull(info.adSwitch);
    }

    @Test
    public void msiInitGivesDeviceAndUserFromHost() {
        Application app = RuntimeEnvironment.getApplication();
        EnvInfoProvider provider = MsiEnvironment.getEnvInfoProvider();
        // The provider reads AppInfo.deviceId when called, so the value set just before is the one
        // returned; it is cleared again before the user checks.
        AppInfo.deviceId = "dev-1";
        assertEquals("dev-1", provider.getDeviceId());
        AppInfo.deviceId = "";
        // Logged out, the user id is the empty string; after login with id 42 it is the decimal
        // string "42".
        assertEquals("", provider.getUserId());
        UserCenter.getInstance(app).login(42, "t");
        // The finally block logs out even if the assert fails, so later tests never start signed
        // in.
        try {
            assertEquals("42", provider.getUserId());
        } finally {
            UserCenter.getInstance(app).logout();
        }
        // The loader created for the refresh strategy is an MMPLocationLoader.
        assertTrue(provider.createLocationLoader(LocationLoaderFactory.LoadStrategy.refresh) instanceof MMPLocationLoader);
    }

    @Test
    public void routerScreenForwardsToItsPageHost() {
        Application app = RuntimeEnvironment.getApplication();
        // The appId extra is the only payload, and the router must copy it onto the intent it
        // starts.
        Intent intent = new Intent(app, EmptyActivity2.class).putExtra("appId", "gh_x");
        // create() alone is enough: the router starts the page host and finishes during onCreate.
        EmptyActivity2 router = Robolectric.buildActivity(EmptyActivity2.class, intent).create().get();
        // getNextStartedActivity returns the intent the router started, which points at
        // HeraActivity2 and carries the same appId.
        Intent next = shadowOf(router).getNextStartedActivity();
        assertEquals(HeraActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("gh_x", next.getStringExtra("appId"));
        assertTrue(router.isFinishing());
    }

    @Test
    public void payScreenReturnsUnpaidToTheMiniProgram() {
        Application app = RuntimeEnvironment.getApplication();
        // Created with no extras, the pay screen ends at once as unpaid.
        MPCashierActivity1 pay = Robolectric.buildActivity(MPCashierActivity1.class,
                new Intent(app, MPCashierActivity1.class)).create().get();
        ShadowActivity shadow = shadowOf(pay);
        // The result is RESULT_CANCELED with pay_result "cancel", and the screen finishes itself.
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        assertEquals("cancel", shadow.getResultIntent().getStringExtra("pay_result"));
        assertTrue(pay.isFinishing());
        // The follow-up start is recorded on the application rather than on the activity, so it is
        // read from the application's shadow; it targets HeraActivity1.
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(HeraActivity1.class.getName(), back.getComponent().getClassName());
    }

    @Test
    public void inputConfirmBarConfirmsAndHides() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built from an empty attribute set, the bar starts GONE, so it is made VISIBLE before the
        // click is tested.
        InputConfirmBar bar = new InputConfirmBar(activity, Robolectric.buildAttributeSet().build());
        assertEquals(View.GONE, bar.getVisibility());
        // A one-element array lets the lambda count calls, since a captured local int cannot be
        // changed.
        final int[] confirmed = {0};
        bar.setOnInputConfirm(() -> confirmed[0]++);
        bar.setVisibility(View.VISIBLE);
        // The first child is the confirm button: one click calls the listener exactly once and
        // hides the bar again.
        Button button = (Button) bar.getChildAt(0);
        assertEquals("确定", button.getText().toString());
        button.performClick();
        assertEquals(1, confirmed[0]);
        assertEquals(View.GONE, bar.getVisibility());
    }
}
