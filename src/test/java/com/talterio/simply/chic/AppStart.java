package com.talterio.simply.chic;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talterio.simply.chic.Ui.Splash;
import com.talterio.simply.chic.Ui.SplashScreenActivity;

import dspconfig.DspConfigServer;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app as Android does, under Robolectric (the README's start command; the test run
 * leaves it out): the DSP config stand-in is started and HTTPS pointed at it, the manifest's
 * MAIN/LAUNCHER activity is opened, each permission request is answered yes as a user would, and
 * the main looper runs through every screen that the app opens. Each screen is printed with the
 * texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        DspConfigServer server = DspConfigServer.start();
        server.pointHttpsAt();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity opener = null;
        Activity activity = null;
        while (intent != null) {
            opener = activity;
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null) {
                shadowOf(app).grantPermissions(request.requestedPermissions);
                // new int[n] holds n times PERMISSION_GRANTED (0).
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
                System.out.println("Permissions granted: " + Arrays.toString(request.requestedPermissions));
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            print("Screen: ", activity);
            intent = null;
            for (int s = 0; s < 10 && (intent = nextStarted(activity)) == null && !activity.isFinishing(); s++) {
                shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            if (activity.isFinishing()) {
                System.out.println("  finished, result code " + shadowOf(activity).getResultCode());
            }
        }
        if (activity.isFinishing() && opener != null) {
            print("Back at: ", opener);
        }
        for (long end = System.currentTimeMillis() + 10000; !InetAddress.getLoopbackAddress().getHostAddress().equals(Splash.IP) && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        System.out.println("IP answered by the DSP config service: Splash " + Splash.IP + ", SplashScreenActivity " + SplashScreenActivity.IP);
        server.stop();
    }

    /** The next activity that activity started, passing over the permission dialog. */
    private static Intent nextStarted(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    private static void print(String how, Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println(how + activity.getClass().getSimpleName() + " " + texts);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
