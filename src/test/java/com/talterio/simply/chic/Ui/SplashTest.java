/*
 * Checks Splash under Robolectric: once its two permissions are answered yes, it opens
 * LaunchActivty five seconds later and finishes, and it lets go of its close receiver on destroy.
 * It ignores back and any close broadcast flagged as an ad, loads an ad into adView, and sets
 * Splash.IP from the config service or leaves it unchanged when the service is down.
 * startAndAnswer is the shared start, and await polls with real sleeps for up to ten seconds.
 * Teardown stops any server and clears the HTTPS proxy properties.
 */
package com.talterio.simply.chic.Ui;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.talterio.simply.chic.R;

import dspconfig.DspConfigServer;

import java.net.InetAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private DspConfigServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    private ActivityController<Splash> startAndAnswer() {
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
        Splash splash = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The request must name exactly READ_PHONE_STATE, then READ_EXTERNAL_STORAGE, in that
        // order.
        assertArrayEquals(new String[]{READ_PHONE_STATE, READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        // Drops the starts recorded so far, so each test sees only what follows the answer.
        shadowOf(splash).clearNextStartedActivities();
        return controller;
    }

    /**
     * Returns once the condition holds or 10 s pass, without failing; the caller asserts
     * afterwards.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
    }

    @Test
    public void opensLaunchActivtyFiveSecondsAfterThePermissionAnswerAndLetsGoOfItsReceiver() {
        ActivityController<Splash> controller = startAndAnswer();
        Splash splash = controller.get();
        // 4900 ms and then 100 ms bracket the delay: nothing has started at 4.9 s, and
        // LaunchActivty has started at 5 s after the answer.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(LaunchActivty.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        controller.destroy();
        // After destroy, no receiver for the close action may still be registered.
        assertTrue(shadowOf(splash.getApplication()).getReceiversForIntent(new Intent(Splash.INTER_VIEW_CLOSE_ACTION)).isEmpty());
    }

    @Test
    public void backIsSwallowedAndOnlyTheCloseBroadcastWithoutAdFinishes() {
        Splash splash = startAndAnswer().get();
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // A close broadcast with ad true must leave the activity open; only ad false finishes it.
        splash.sendBroadcast(new Intent(Splash.INTER_VIEW_CLOSE_ACTION).putExtra("ad", true));
        shadowOf(getMainLooper()).idle();
        assertFalse(splash.isFinishing());
        splash.sendBroadcast(new Intent(Splash.INTER_VIEW_CLOSE_ACTION).putExtra("ad", false));
        shadowOf(getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashAdIsLoadedIntoAdView() {
        // No permission answer here, since the ad is expected in adView right after setup.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(1, ((RelativeLayout) splash.findViewById(R.id.adView)).getChildCount());
    }

    @Test
    public void ipIsTheAddressTheConfigServiceSaw() throws Exception {
        server = DspConfigServer.start();
        server.pointHttpsAt();
        // A marker value; the wait ends once the fetch replaces it.
        Splash.IP = "before";
        startAndAnswer();
        await(() -> !"before".equals(Splash.IP));
        // For a local call, the address the service saw is the loopback address.
        assertEquals(InetAddress.getLoopbackAddress().getHostAddress(), Splash.IP);
    }

    @Test
    public void ipStaysWhenTheConfigServiceCannotBeReached() throws Exception {
        server = DspConfigServer.start();
        server.pointHttpsAt();
        // Stopped at once, so the fetch cannot reach the service and fails.
        server.stop();
        Splash.IP = "before";
        startAndAnswer();
        // Waits for the exception line, so the IP check runs only after the fetch has failed.
        BooleanSupplier failed = () -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("[配置公网IP onException]"));
        await(failed);
        assertTrue(failed.getAsBoolean());
        assertEquals("before", Splash.IP);
    }
}
