/*
 * Base class for the Robolectric tests. Before each test it resets the ads, Remote Config and
 * billing test hooks. start launches AppActivity from the package's launcher intent, then idles
 * the main looper so the work it posted runs. The helpers read what the app did from ShadowLog
 * tags and from the latest alert dialog.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** Starts AppActivity as Android does, from the manifest's launcher intent, and reads what it did. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Holds the controller from the latest start, so tests can pause, stop and destroy that
     * activity.
     */
    protected ActivityController<AppActivity> controller;

    @Before
    public void resetStandIns() {
        MobileAds.setLoadsFailForTest(false);
        // With no values published, RemoteConfigTest expects the fetch to fail.
        FirebaseRemoteConfig.publishForTest(null);
        BillingClient.resetForTest();
    }

    /** Launches the launcher activity and lets its posted callbacks run. */
    protected AppActivity start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails early unless the manifest's launcher is AppActivity.
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
        // setup takes the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(AppActivity.class, launch).setup();
        // Lets posted callbacks, such as billing setup and the Remote Config answer, run before
        // the test continues.
        idle();
        return controller.get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The scripts sent to the game through the bridge, in order. */
    protected static List<String> scripts() {
        // The scripts are read from the bridge's log tag, so their order is the order in which
        // they were logged.
        return logs("CocosJavascriptJavaBridge");
    }

    protected static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    protected static String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no dialog has been shown since the last reset.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }
}
