/*
 * Checks the EULA screen. Agreeing finishes it and starts the dashboard, and the acceptance is
 * kept so that later launches go straight on. Disagreeing shows a warning and records no
 * acceptance. With the LaunchedFromNav extra, the EULA is shown even once accepted.
 */
package com.oracle.OPERACloudMobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.oracle.OPERACloudMobile.ui.activities.OPERADashboardActivity;
import com.oracle.OPERACloudMobile.ui.activities.OPERAEulaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EulaTest {

    /**
     * Takes the EULA activity through create, start and resume with the given intent; null gives a
     * plain launch.
     */
    private static Activity launch(Intent intent) {
        return Robolectric.buildActivity(OPERAEulaActivity.class, intent).setup().get();
    }

    /**
     * An accepted EULA finishes itself and starts OPERADashboardActivity.
     */
    private static void assertOpensDashboard(Activity eula) {
        assertTrue(eula.isFinishing());
        assertEquals(OPERADashboardActivity.class.getName(), shadowOf(eula).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void agreeingOpensTheDashboardNowAndOnLaterLaunches() {
        Activity eula = launch(null);
        assertFalse(eula.isFinishing());
        assertTrue(eula.findViewById(R.id.eulaTV).isShown());
        assertNull(shadowOf(eula).getNextStartedActivity());

        eula.findViewById(R.id.btnAgree).performClick();
        assertOpensDashboard(eula);
        // A fresh launch opens the dashboard without a click, so the acceptance is stored beyond
        // the activity that took it.
        assertOpensDashboard(launch(null));
    }

    @Test
    public void disagreeingWarnsAndKeepsTheEulaUnaccepted() {
        Activity eula = launch(null);
        eula.findViewById(R.id.btnDisagree).performClick();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        assertEquals("Warning", shadowOf(warning).getTitle().toString());
        assertFalse(eula.isFinishing());
        assertNull(shadowOf(eula).getNextStartedActivity());
        // A fresh launch still stays on the EULA, so disagreeing stored no acceptance.
        assertFalse(launch(null).isFinishing());
    }

    @Test
    public void launchedFromNavShowsTheEulaThoughAccepted() {
        // The EULA is accepted first, so the screen staying open next is due to the extra alone.
        launch(null).findViewById(R.id.btnAgree).performClick();
        Activity eula = launch(new Intent().putExtra("LaunchedFromNav", 1));
        assertFalse(eula.isFinishing());
        assertTrue(eula.findViewById(R.id.btnAgree).isShown());

        // disagreeing there withdraws the acceptance
        eula.findViewById(R.id.btnDisagree).performClick();
        assertFalse(launch(null).isFinishing());
    }
}
