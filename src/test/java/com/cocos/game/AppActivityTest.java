/*
 * Drives AppActivity's static bridge methods end to end under Robolectric. It covers launch and
 * lifecycle forwarding to the banner, the network check, version and logging, toasts and dialogs,
 * links with and without an app to open them, mail and image sharing, unzipping bundles, free
 * space and the back key. For the link tests, handlers are installed in the shadow package manager
 * so the intents resolve. Started intents are then popped in the order they were started.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;

import net.lingala.zip4j.ZipFile;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

public class AppActivityTest extends AppTestCase {

    @Test
    public void startsFromTheLauncherAndHandsLifecycleToTheBanner() throws Exception {
        AppActivity activity = start();

        assertTrue(AdsTest.banner(activity).isAttachedToWindow());
        assertFalse(AppActivity.hasBeenPurchase());
        // setup has run through resume, and by then the banner log already holds pause followed by
        // resume.
        assertEquals("[pause, resume]", logs("AdView").toString());

        controller.pause().stop().destroy();
        // stop adds nothing to the banner's log; only pause and destroy are forwarded.
        assertEquals("[pause, resume, pause, destroy]", logs("AdView").toString());
    }

    @Test
    public void tellsWhetherANetworkIsConnected() throws Exception {
        AppActivity activity = start();
        assertTrue(AppActivity.IsConnected());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline, and both IsConnected and isOnline must report it.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(AppActivity.IsConnected());
        assertFalse(AppActivity.isOnline());
    }

    @Test
    public void givesTheFixedVersionCodeAndLogsForTheScript() throws Exception {
        start();
        assertEquals(7, AppActivity.getVersionCode());

        AppActivity.nativeLog("hello from script");
        assertTrue(logs("cocos").contains("hello from script"));
    }

    @Test
    public void showsAToastAndAnInfoDialog() throws Exception {
        start();
        AppActivity.showToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        AppActivity.makeSimpleDialog("Done");
        assertEquals("Done", latestDialogMessage());
        assertEquals("Info", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // -1 is the dialog's positive button.
        assertEquals("OK", ShadowAlertDialog.getLatestAlertDialog().getButton(-1).getText());
    }

    @Test
    public void opensLinksAndFallsBackWhenNothingHandlesThem() throws Exception {
        AppActivity activity = start();
        // With activity checking on, starting an intent that nothing resolves fails, which leads
        // to the connection toast.
        shadowOf(activity.getApplication()).checkActivities(true);

        AppActivity.openPublisherPage();
        assertEquals("Please Check Your Connection!", ShadowToast.getTextOfLatestToast());
        // Cleared so the second toast is checked on its own and not mistaken for the first.
        ShadowToast.reset();
        AppActivity.ShowRateReview();
        assertEquals("Please Check Your Connection!", ShadowToast.getTextOfLatestToast());

        installHandler("http");
        installHandler("https");
        installHandler("market");
        AppActivity.OpenInstagram("studio");
        // A null package means the link is not tied to one app.
        assertNull(nextStarted(activity, "http://instagram.com/_u/studio").getPackage());
        AppActivity.OpenYoutubeChannel();
        nextStarted(activity, "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID");
        AppActivity.OpenIntentURL("https://example.com/a");
        nextStarted(activity, "https://example.com/a");
        AppActivity.ShowRateReview();
        nextStarted(activity, "market://details?id=com.solitekids.duniasecilrumahsakit");
        activity.GoesToPlayStore("com.example.other");
        nextStarted(activity, "market://details?id=com.example.other");
        AppActivity.openPublisherPage();
        nextStarted(activity, "market://search?q=pub:Solite Kids");
    }

    @Test
    public void writesAMailToSupportWithTheVersionInTheSubject() throws Exception {
        AppActivity activity = start();
        AppActivity.showMail();

        // Mail goes through a chooser; chosen unwraps the intent inside it.
        Intent mail = chosen(activity);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@studio.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Feedback - 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void sharesAnImageThroughTheFileProvider() throws Exception {
        AppActivity activity = start();
        File image = new File(activity.getFilesDir(), "drawing.jpg");
        // Three bytes, so the length read back through the content resolver proves the provider
        // serves this file.
        Files.write(image.toPath(), new byte[] {1, 2, 3});

        AppActivity.ShareImage(image.getPath());

        Intent share = chosen(activity);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.solitekids.duniasecilrumahsakit.provider", uri.getAuthority());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(3, activity.getContentResolver().openInputStream(uri).readAllBytes().length);
    }

    @Test
    public void extractsABundleThenDeletesTheZip() throws Exception {
        AppActivity activity = start();
        File dir = activity.getFilesDir();
        File content = new File(dir, "scene.json");
        try (FileWriter writer = new FileWriter(content)) {
            writer.write("{}");
        }
        File zip = new File(dir, "level1.zip");
        // The zip holds scene.json; deleting the original means its reappearance can only come
        // from extraction.
        new ZipFile(zip).addFile(content);
        content.delete();

        AppActivity.unzip(zip.getPath(), dir.getPath() + "/");

        assertTrue(content.exists());
        assertFalse(zip.exists());
        // The bundle name is the zip's file name without ".zip": level1.zip gives 'level1'.
        assertTrue(scripts().contains("window.onBundleExtracted('level1');"));
    }

    @Test
    public void aBadBundleToastsSendsNoCallbackAndIsDeleted() throws Exception {
        AppActivity activity = start();
        File zip = new File(activity.getFilesDir(), "broken.zip");
        Files.write(zip.toPath(), "not a zip".getBytes());

        AppActivity.unzip(zip.getPath(), activity.getFilesDir().getPath() + "/");

        // The name in the toast comes from broken.zip with ".zip" removed.
        assertEquals("Error when extracting bundle broken", ShadowToast.getTextOfLatestToast());
        assertFalse(zip.exists());
        assertFalse(scripts().toString().contains("onBundleExtracted"));
    }

    @Test
    public void givesFreeExternalSpaceInWholeMegabytes() throws Exception {
        start();
        // With Robolectric's 4096-byte blocks, 262145 available blocks are 1,073,745,920 bytes,
        // just over 1024 MiB, so whole megabytes give 1024.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 300000, 262145, 262145);
        assertEquals(1024, AppActivity.getFreeSpace());
    }

    @Test
    public void backKeyReachesTheScriptThenFinishes() throws Exception {
        AppActivity activity = start();
        activity.onBackPressed();
        idle();

        assertTrue(scripts().contains("window.onBackPressed();"));
        // After the script is told, the activity must be finishing.
        assertTrue(activity.isFinishing());
    }

    /**
     * Adds an activity with a VIEW filter for one scheme, so links with that scheme resolve once
     * activity checking is on.
     */
    private static void installHandler(String scheme) {
        ShadowPackageManager pm = shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName handler = new ComponentName("handler." + scheme, "Handler");
        pm.addActivityIfNotPresent(handler);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(handler, filter);
    }

    private static Intent nextStarted(AppActivity activity, String uri) {
        // Each call pops one started intent, so the calls must follow the order in which the
        // intents were started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(uri, started.getDataString());
        return started;
    }

    private static Intent chosen(AppActivity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
