/*
 * Uses a minimal GetResult subclass to check that it keeps one fragment, that
 * startActivityGetResult hands the activity result to its callback, and that the fragment then
 * leaves the activity.
 */
package com.sankuai.titans.widget.getresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A headless result fragment per GetResult subclass, delivering the activity result it asked for. */
@RunWith(RobolectricTestRunner.class)
public class GetResultFragmentTest {
    /**
     * The only thing a subclass must supply is newFragment(), which builds the headless fragment.
     */
    static class PickResult extends GetResult<GetResultFragment> {
        PickResult(FragmentActivity activity) {
            super(activity);
        }

        @Override
        protected GetResultFragment newFragment() {
            return new GetResultFragment();
        }
    }

    @Test
    public void deliversTheResultAndRemovesItself() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PickResult pick = new PickResult(activity);
        GetResultFragment fragment = pick.getFragment();
        // A second getFragment() must return the same instance, not build another.
        assertSame(fragment, pick.getFragment());

        final Intent[] got = new Intent[1];
        Intent request = new Intent(Intent.ACTION_PICK);
        // Request code 7; the lambda stores whatever Intent the fragment delivers.
        fragment.startActivityGetResult(request, 7, data -> got[0] = data);
        Intent result = new Intent().putExtra("picked", "p1");
        // The shadow takes the Intent the fragment started and feeds RESULT_OK back with the
        // result Intent.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, result);

        assertEquals("p1", got[0].getStringExtra("picked"));
        // The fragment is looked up by the subclass's class name as tag; null shows it removed
        // itself after delivering.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(PickResult.class.getName()));
    }
}
