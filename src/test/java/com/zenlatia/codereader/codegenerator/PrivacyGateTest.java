/*
 * Walks the privacy gate. A first MainActivity with no stored flag finishes and starts
 * PrivacyPolicyActivity, whose read-more, agree and cancel buttons are then clicked. Agreeing must
 * store the flag and start MainActivity, after which a new MainActivity stays open and shows the
 * scanner. CancelSpy overrides OnCancel to record that the cancel button reaches that method,
 * without running the inherited handler.
 */
package com.zenlatia.codereader.codegenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyGateTest {

    /**
     * Public and static so Robolectric can create it as an activity.
     */
    public static class CancelSpy extends PrivacyPolicyActivity {
        boolean cancelled;

        @Override
        public void OnCancel(View view) {
            cancelled = true;
        }
    }

    @Test
    public void policyMustBeAcceptedBeforeTheScannerShows() {
        // There is no @Before here, so the preferences start without the flag and the gate must
        // trigger.
        MainActivity first = Robolectric.setupActivity(MainActivity.class);
        assertTrue(first.isFinishing());
        Intent policy = shadowOf(first).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), policy.getComponent().getClassName());

        // Started with the same intent that MainActivity sent.
        PrivacyPolicyActivity screen = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get();
        screen.findViewById(R.id.read_more).performClick();
        Intent readMore = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, readMore.getAction());
        // The link is compared against the string resource, so the test holds whatever that
        // resource contains.
        assertEquals(screen.getString(R.string.read_more_link), readMore.getDataString());

        screen.findViewById(R.id.agree).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("privacy", false));
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // The stored flag persists within the test, so this second launch passes the gate.
        MainActivity later = Robolectric.setupActivity(MainActivity.class);
        assertFalse(later.isFinishing());
        assertTrue(later.findViewById(R.id.scanner).isShown());
    }

    @Test
    public void cancelButtonCallsOnCancel() {
        CancelSpy screen = Robolectric.setupActivity(CancelSpy.class);
        screen.findViewById(R.id.cancel).performClick();
        assertTrue(screen.cancelled);
    }
}
