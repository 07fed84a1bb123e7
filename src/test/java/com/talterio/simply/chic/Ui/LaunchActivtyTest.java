/*
 * Checks under Robolectric that LaunchActivty, once set up, has asked for SplashScreenActivity
 * through startActivityForResult, and that a click on its settings button starts Settings.
 */
package com.talterio.simply.chic.Ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.talterio.simply.chic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivtyTest {

    @Test
    public void startsTheAdSplashAndItsButtonOpensSettings() {
        LaunchActivty launch = Robolectric.buildActivity(LaunchActivty.class).setup().get();
        ShadowActivity shadow = shadowOf(launch);
        // The first creation has no saved state, so this start from onCreate is expected here.
        ShadowActivity.IntentForResult adSplash = shadow.getNextStartedActivityForResult();
        assertEquals(SplashScreenActivity.class.getName(), adSplash.intent.getComponent().getClassName());
        // The button exists only after onCreate's setContentView.
        launch.findViewById(R.id.btn_settings).performClick();
        assertEquals(Settings.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
