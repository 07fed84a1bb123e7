/*
 * Checks SplashScreenActivity under Robolectric: the first-run ad path with its stored ad source
 * and result code, a single IP fetch after the permission answer, the back key and the close
 * broadcast, and its two asset image helpers. Before each test the three permissions are granted,
 * and one test denies them again. Teardown stops any DspConfigServer and clears the
 * https.proxyHost and https.proxyPort system properties, which would otherwise outlive the test in
 * the JVM.
 */
package com.talterio.simply.chic.Ui;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.dbs.ShareprefereUtil;
import com.zz.sdk.core.DspAdManager;

import dspconfig.DspConfigServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    private DspConfigServer server;

    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    /**
     * Reads the int the activity stores under PROP_KEY_SDK_INIT_AD_FROM through ShareprefereUtil,
     * giving 0 when it was never written.
     */
    private static int adFrom(Context context) {
        return ShareprefereUtil.getInstance(context).getData("PROP_KEY_SDK_INIT_AD_FROM", 0);
    }

    @Test
    public void firstRunShowsTheDspAdThenLeavesWithItsResult() {
        // canUpload is a shared singleton flag; setting it true first means the later false assert
        // shows the activity cleared it.
        DspAdManager.getInstance().canUpload = true;
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup root = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        // Walks the layout by position: the second child of the content root's second child is the
        // ad container, so a layout change breaks these indexes.
        ViewGroup adContainer = (ViewGroup) ((ViewGroup) root.getChildAt(1)).getChildAt(1);
        assertEquals(Color.WHITE, ((ColorDrawable) adContainer.getBackground()).getColor());
        // The first run stores 1; the second launch below is expected to store 0 in the same
        // store.
        assertEquals(1, adFrom(splash));
        // Five more seconds let the ad run out, so the activity finishes with RESULT_CODE.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(splash.isFinishing());
        assertEquals(SplashScreenActivity.RESULT_CODE, shadowOf(splash).getResultCode());
        assertFalse(DspAdManager.getInstance().canUpload);

        // A second launch in the same test; adFrom(splash) reads the shared store through the
        // first activity's context.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, adFrom(splash));
    }

    @Test
    public void grantingTheThreePermissionsFetchesTheIpOnce() throws Exception {
        // Denied first so the activity has to ask; the answer below then grants all three.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(READ_PHONE_STATE, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        server = DspConfigServer.start();
        server.pointHttpsAt();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(3, request.requestedPermissions.length);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED});
        // Waits until 3 success lines or 3 s, not until the first one, so a second or third fetch
        // has time to appear; with exactly 1, the loop runs the full 3 s.
        for (long end = System.currentTimeMillis() + 3000; fetched() < 3 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals(1, fetched());
    }

    private static long fetched() {
        // Counts the success lines the fetch logs, which ShadowLog keeps for the test.
        return ShadowLog.getLogs().stream().filter(log -> log.msg.contains("[配置公网IP onSuccess]")).count();
    }

    @Test
    public void backIsSwallowedAndTheCloseBroadcastLeavesAtOnce() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The back key alone must not finish the activity.
        assertFalse(splash.isFinishing());
        splash.sendBroadcast(new Intent(SplashScreenActivity.INTER_VIEW_CLOSE_ACTION));
        shadowOf(getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void assetImagesAreBitmapDrawablesAndAMissingOneIsNull() {
        Context context = RuntimeEnvironment.getApplication();
        BitmapDrawable square = (BitmapDrawable) SplashScreenActivity.getDrawableByAssets(context, "square.png");
        // square.png is an asset 8 pixels wide; a missing name gives null, not an exception.
        assertEquals(8, square.getBitmap().getWidth());
        assertNull(SplashScreenActivity.getAssetsBitmap(context, "missing.png"));
    }
}
