/*
 * Hosts a Cocos game on Android. It exposes static entry points that the game's script layer
 * calls, and sends native results back into script. The static methods reach the running activity
 * through the _appActivity field, which is set in onCreate, so none of them work before onCreate
 * has run. Many of them pass ads, billing, analytics and connectivity work to the
 * ActivityPresenter in presenter. UI and ad/purchase flows are posted with runOnUiThread, while
 * results return to script through CocosHelper.runOnGameThread and evalString calls to window
 * functions. onCreate connects the ad and purchase listeners, and the lifecycle overrides forward
 * to SDKWrapper and, in several cases, to the presenter.
 */
package com.cocos.game;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.cocos.game.mvp.handler.MyAdsListener;
import com.cocos.game.mvp.handler.PurchaseListener;
import com.cocos.game.mvp.presenter.ActivityPresenter;
import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.cocos.service.SDKWrapper;

import java.io.File;

public class AppActivity extends CocosActivity {
    /**
     * Assigned in onCreate and read without a null check by every static method that uses it, so a
     * script call that arrives before onCreate would throw a NullPointerException.
     */
    private static AppActivity _appActivity;
    /**
     * Records the last placement passed to showAdInterstitialDownload; it starts empty until that
     * method runs.
     */
    private static String interParam = "";

    /**
     * Created in onCreate after super.onCreate, and replaced each time the activity is recreated.
     */
    public ActivityPresenter presenter;

    public static boolean IsConnected(){
        return _appActivity.presenter.isConnected();
    }

    public static int getVersionCode (){
        // Returns a fixed number that does not depend on the installed package; showMail reads
        // versionName from the PackageManager instead.
        return 7;
    }

    public static void showToast(String txt){
        // Toasts must be shown on the UI thread, and script callers may be on the game thread, so
        // the call is posted with runOnUiThread.
        _appActivity.runOnUiThread(() -> Toast.makeText(_appActivity, txt, Toast.LENGTH_LONG).show());
    }

    public static void OpenInstagram(String namaAkun){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/" + namaAkun));
        // Pinning the package sends the link to the Instagram app; if that app is missing,
        // startActivity throws ActivityNotFoundException.
        intent.setPackage("com.instagram.android");
        try {
            _appActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The fallback uses the same URI with no package set, so any app that handles web
            // links, such as a browser, can open the profile.
            _appActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/" + namaAkun)));
        }
    }

    public static void OpenYoutubeChannel(){
        try {
            // Tries the app-scheme URI first, and if no app resolves it, opens the https channel
            // page instead.
            _appActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube.com/channel/EXAMPLE_CHANNEL_ID")));
        } catch (ActivityNotFoundException e) {
            _appActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID")));
        }
    }

    public static void OpenIntentURL(String URL){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
        // The URL comes straight from script and is not caught or checked here.
        _appActivity.startActivity(browserIntent);
    }

    public static boolean hasBeenPurchase(){
        // The product id must match the one registered with addInAppProduct in onCreate, or the
        // presenter has nothing to look up.
        return _appActivity.presenter.isPurchased("removeads");
    }

    public static void openPublisherPage(){
        // Market links throw ActivityNotFoundException when no store app is installed; this shows
        // a toast on the UI thread instead of crashing.
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Solite Kids"));
        try {
            _appActivity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            _appActivity.runOnUiThread(() -> Toast.makeText(_appActivity, "Please Check Your Connection!", Toast.LENGTH_SHORT).show());
        }
    }

    public static boolean IsShowMoreOfferPurchase() { return _appActivity.presenter.isMoreOfferPurchase(); }

    public static boolean IsShowMoreInterstitialAd() { return _appActivity.presenter.isMoreInterstitialShow();}

    public static boolean isShowSoliteKidsPromoFreeUser() { return _appActivity.presenter.isShowSoliteKidsPromoFreeUser(); }

    public static boolean isShowSoliteKidsPromoProUser() { return _appActivity.presenter.isShowSoliteKidsPromoProUser(); }

    public static void ShowRateReview(){
        // Uses the running app's own package name, so the store opens this app's details page.
        String link = _appActivity.getPackageName();
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + link));
        try {
            _appActivity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            _appActivity.runOnUiThread(() -> Toast.makeText(_appActivity, "Please Check Your Connection!", Toast.LENGTH_SHORT).show());
        }
    }

    public static void showMail(){
        try {
            // Reads versionName so the subject carries the installed version: for example, a
            // subject string "Feedback" and versionName "1.2" give "Feedback - 1.2".
            PackageInfo pInfo = _appActivity.getPackageManager().getPackageInfo(_appActivity.getPackageName(), 0);
            String version = pInfo.versionName;
            String emailSubject = _appActivity.getResources().getString(R.string.email_subject);
            final Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@studio.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject + " - " + version);
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            emailIntent.setType("text/plain");

            // A chooser lets the user pick which mail app handles the ACTION_SEND intent.
            _appActivity.startActivity(Intent.createChooser(emailIntent, "Kirim Email ke Contoh Studio :"));
        } catch (PackageManager.NameNotFoundException e) {
            // A NameNotFoundException for the app's own package only prints a stack trace, and no
            // mail screen opens.
            e.printStackTrace();
        }
    }

    /**
     * An instance method, but it launches through _appActivity like the static helpers; URL is
     * expected to be a package id and is appended to the market details URI.
     */
    public void GoesToPlayStore(String URL) {
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + URL));
        try {
            _appActivity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            _appActivity.runOnUiThread(() -> Toast.makeText(_appActivity, "Please Check Your Connection!", Toast.LENGTH_SHORT).show());
        }
    }

    public static String GetPriceRemoveAds(){
        return _appActivity.presenter.getPrice("removeads");
    }

    public static void purchaseRemoveAds(){
        // The billing flow is started on the UI thread; its result arrives later through the
        // PurchaseListener set in onCreate, not as a return value.
        _appActivity.runOnUiThread(() -> _appActivity.presenter.purchase("removeads"));
    }

    public static void GetPurchaseHistory(){
        _appActivity.presenter.getPurchasedHistory();
    }

    public static void trackLayar(String nama){
        _appActivity.presenter.trackLayar(nama);
    }

    public static void LogFirebaseEvent(String nama){
        _appActivity.presenter.logEvent(nama);
    }

    public static void LogFirebaseEventLagu(String nama, String judul){
        // Logs the event with a single parameter pair whose key is fixed and whose value is the
        // title passed in.
        _appActivity.presenter.logEvent(nama, new Pair<>("Judul Lagu", judul));
    }

    public static void nativeLog(String nama){
        Log.d("cocos", nama);
    }

    public static String getPlayableContent() {
        return _appActivity.presenter.getPlayableContent();
    }

    public static void showRewardVideoAds(String rewardid) {
        Log.d("cocos", "show ads cuy");
        // The rewarded ad is shown on the UI thread; the reward is reported later by
        // onAdsRewarded, which calls window.onAfterVideoAdsShow.
        _appActivity.runOnUiThread(() -> {
            _appActivity.presenter.showRewardedAds(rewardid);
        });
    }

    static boolean isAndroidMHigher(){
        // True on API level 23 and above; ShareImage uses this to choose between a FileProvider
        // URI and a file URI.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    static long getFreeSpace() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Free bytes are the block size times the available block count, computed in long so large
        // volumes do not overflow. Dividing by 1024*1024 truncates to whole MiB: for example,
        // 4096-byte blocks times 25600 blocks is 104857600 bytes, which gives 100.
        long bytesAvailable = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
        return bytesAvailable / (1024 * 1024);
    }

    public static void unzip(final String zipFile, String targetUnzipped){
        final net.lingala.zip4j.ZipFile zipFileToExtracted = new net.lingala.zip4j.ZipFile(zipFile);
        // Derives the name reported to script by removing the target directory and the ".zip"
        // text. For example, "/data/b/level1.zip" with target "/data/b/" gives "level1", so the
        // result depends on whether the target ends with a separator.
        final String folderName = zipFile.replace(targetUnzipped,"").replace(".zip", "");
        try {
            zipFileToExtracted.extractAll(targetUnzipped);
            // Script is told about the bundle only after extractAll returns without throwing.
            CocosJavascriptJavaBridge.evalString("window.onBundleExtracted('"+folderName+"');");
        } catch (Exception e){
            // Any exception from extraction becomes a toast, and window.onBundleExtracted is not
            // called.
            showToast("Error when extracting bundle " + folderName);
        } finally {
            // The archive is deleted in finally, so it is removed whether extraction succeeded or
            // failed.
            deleteFile(new File(zipFile));
        }
    }

    public static void deleteFile(File file){
        // If the file is absent, nothing happens and nothing is logged to script.
        if (file.exists()){
            boolean deleted = file.delete();
            if(deleted)
                CocosJavascriptJavaBridge.evalString("log(\"File has been deleted!\")");
            else
                CocosJavascriptJavaBridge.evalString("log(\"Failed to delete file!\")");
        }
    }

    public static void hideBannerAd() {
        _appActivity.presenter.hideBannerAd();
    }

    public static void makeSimpleDialog(String message){
        // The dialog is built and shown on the UI thread because callers include script calls and
        // purchase callbacks.
        _appActivity.runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(_appActivity);

            builder.setMessage(message);
            builder.setTitle("Info");

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AlertDialog dialog1 = builder.create();
                    dialog1.dismiss();
                }
            });

            // Cancelable, so the user can also dismiss the dialog with back or by tapping outside
            // it.
            builder.setCancelable(true);
            AlertDialog dialog = builder.create();
            dialog.show();
        });
    }

    public static void showBannerAd() {
        _appActivity.presenter.showBannerAd();
    }

    public static void showImageAds() {
    }

    public static void showChartboostAds() {
    }

    public static void showAdInterstitial(){
        _appActivity.runOnUiThread(() -> _appActivity.presenter.showAdInterstitial());
    }

    public static void showAdInterstitialDownload(String placement){
        Log.d("cocos", "Show Ad Interstitial Download: " + placement);
        // The placement is stored before the ad request is posted to the UI thread.
        interParam = placement;
        _appActivity.runOnUiThread(() -> _appActivity.presenter.showAdInterstitial(placement));
    }

    public static void showAdInterstitialExit(){
        // The fixed "exit" placement is passed back through onInterstitialAdsClosed to
        // window.onAfterIntertitialAdsShow, so script can tell an exit ad apart from others.
        _appActivity.runOnUiThread(() -> _appActivity.presenter.showAdInterstitial("exit"));
    }

    public static boolean isOnline() {
        // Asks ConnectivityManager directly instead of the presenter, unlike IsConnected.
        ConnectivityManager cm = (ConnectivityManager) _appActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isData = false;
        if (cm != null) {
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // Reports true only when an active network exists and is both available and connected;
            // a null manager or no active network gives false.
            if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
                isData = true;
            }
        }
        return isData;
    }

    public void callShowInterstitialAds(String placement){
        // evalString is run on the game thread, where the script engine lives; the placement is
        // inserted into the script text between single quotes.
        CocosHelper.runOnGameThread(() -> CocosJavascriptJavaBridge.evalString("window.onAfterIntertitialAdsShow('"+placement+"');"));
    }

    public void callShowVideoAds(String placement){
        CocosHelper.runOnGameThread(() -> CocosJavascriptJavaBridge.evalString("window.onAfterVideoAdsShow('"+placement+"');"));
    }

    public void callPurchaseSucceed(){
        // Called after both a new purchase and a successful restore, so script gets the same event
        // in both cases.
        CocosHelper.runOnGameThread(() -> CocosJavascriptJavaBridge.evalString("window.onPurchaseSucceed();"));
    }

    public void callConsumeSucceed(String productId){
        CocosHelper.runOnGameThread(() -> CocosJavascriptJavaBridge.evalString("window.onConsumeSucceed('"+productId+"');"));
    }

    public void callConsumeFailed(String productId){
        CocosHelper.runOnGameThread(() -> CocosJavascriptJavaBridge.evalString("window.onConsumeFailed('"+productId+"');"));
    }

    public void callBackPressed() {
        // Lets script react to back presses; onBackPressed calls this before default handling.
        CocosHelper.runOnGameThread(() -> CocosJavascriptJavaBridge.evalString("window.onBackPressed();"));
    }

    /* Share Section */
    static void ShareImage(String path) {

        Intent share = new Intent();
        Uri imageUri;
        // On API 23 and above, a content URI comes from FileProvider, and its authority must match
        // a provider declared in the manifest. Older versions use a plain file URI.
        if(isAndroidMHigher()) imageUri = FileProvider.getUriForFile(_appActivity, "com.solitekids.duniasecilrumahsakit.provider", new File(path));
        else imageUri = Uri.fromFile(new File(path));
        share.setAction(Intent.ACTION_SEND);
        // Grants the receiving app read access to the content URI; without it the target app could
        // not open the image.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_STREAM, imageUri);
        share.putExtra(Intent.EXTRA_TEXT, "Gambar ini bagus kan? Gambar ini saya buat pakai aplikasi Secil Belajar Dinosaurus (Gratis). Dapatkan di Google Play: " + "[Link Belum Ada]");
        share.setType("image/jpeg");
        _appActivity.startActivity(Intent.createChooser(share, "Share Mewarnai Dinosaurus"));
    }

    /* Share Section */

    /* Cocos Java Lifecycle */

    @Override
    public void onBackPressed() {
        // SDKWrapper sees the back press first, then script is notified on the game thread, then
        // super applies the default back handling.
        SDKWrapper.shared().onBackPressed();
        callBackPressed();

        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.shared().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so the Cocos activity is set up before the SDK is initialised
        // with it.
        super.onCreate(savedInstanceState);

        SDKWrapper.shared().init(this);
        // _appActivity must be set before hideBannerAd and hasBeenPurchase below, because those
        // static helpers dereference it.
        _appActivity = this;
        presenter = new ActivityPresenter(this);

        // Registers the product before hasBeenPurchase queries it, so the purchase check knows the
        // id.
        presenter.addInAppProduct("removeads");
        hideBannerAd();
        // A stored purchase turns off banner and interstitial ads at startup, before any ad is
        // shown.
        if(hasBeenPurchase()){
            Log.d("cocos", "Has Purchased");
            presenter.setBannerEnabled(false);
            presenter.setInterstitialEnabled(false);
        }
        // Rewarded and closed ad events are sent to script window callbacks with their placement;
        // load failures only show a toast and do not notify script.
        presenter.setAdsListener(new MyAdsListener() {
            @Override
            public void onAdsRewarded(String placement) {
                AppActivity._appActivity.callShowVideoAds(placement);
            }

            @Override
            public void onInterstitialAdsClosed(String placement) {
                AppActivity._appActivity.callShowInterstitialAds(placement);
            }

            @Override
            public void onFailedToLoadInterstitialAds(String placement) {
                Toast.makeText(AppActivity._appActivity, "Gagal menampilkan iklan. Silakan dicoba kembali.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailedToLoadRewardedAds(String placement) {
                Toast.makeText(AppActivity._appActivity, "Gagal menampilkan iklan. Silakan dicoba kembali.", Toast.LENGTH_SHORT).show();
            }
        });

        presenter.setPurchaseListener(new PurchaseListener() {
            @Override
            public void onPurchaseSucceed(String productId, String orderId, String purchaseToken, String signature) {
                // Ads are disabled before script is told, so no further banner or interstitial
                // appears after purchase.
                AppActivity.this.presenter.setBannerEnabled(false);
                AppActivity.this.presenter.setInterstitialEnabled(false);
                AppActivity.this.callPurchaseSucceed();
            }

            @Override
            public void onRestorePurchaseFailed() {
                AppActivity.makeSimpleDialog("Restore Gagal karena anda belum pernah melakukan pembelian sebelumnya");
            }

            @Override
            public void onRestorePurchaseSucceed(String productId) {
                Log.d("cocos", "restore productID: " + productId);
                // A restore only takes effect for the remove-ads product; restores of any other id
                // are only logged.
                if(productId.equals("removeads")){
                    AppActivity.makeSimpleDialog("Selamat pembelian item Dunia Secil Rumah Sakit versi Pro telah berhasil di restore");
                    Log.d("cocos", "restore2 productID: " + productId);
                    AppActivity.this.presenter.setBannerEnabled(false);
                    AppActivity.this.presenter.setInterstitialEnabled(false);
                    Log.d("cocos", "restore3 productID: " + productId);
                    AppActivity.this.callPurchaseSucceed();
                    Log.d("cocos", "restore4 productID: " + productId);
                }
            }

            @Override
            public void onPurchaseOwned() {
                // This shows a dialog only and does not change ad state; the user is asked to run
                // a restore.
                AppActivity.makeSimpleDialog("Anda Sudah pernah melakukan pembelian Dunia Secil Rumah Sakit versi PRO, silahkan lakukan restore dengan menekan tombol restore di halaman setting");
            }

            @Override
            public void onConsumeSucceed(String productId) {
                AppActivity.this.callConsumeSucceed(productId);
            }

            @Override
            public void onConsumeFailed(String productId) {
                AppActivity.this.callConsumeFailed(productId);
            }

            @Override
            public void onPurchaseFailed() {
                AppActivity.makeSimpleDialog("Pembelian Dunia Secil Rumah Sakit versi Pro Gagal karena sesuatu hal, pastikan nominal pulsa anda lebih dari harga yang tertera karena ada Pajak PPN 10% dari harga serta sedikit biaya Operator Seluler. coba lagi yah");
            }

            @Override
            public void onPurchaseCanceled() {
                AppActivity.makeSimpleDialog("Pembelian Dunia Secil Rumah Sakit versi Pro Gagal");
            }

            @Override
            public void onQuery(String productId) {
                Log.d("cocos", "query productID: " + productId);
                // Shows the restore prompt only when a query finds the remove-ads product while
                // the local check still reports it as not purchased.
                if(productId.equals("removeads")){
                    if(!AppActivity.hasBeenPurchase()){
                        AppActivity.makeSimpleDialog("Anda terdeteksi pernah melakukan pembelian Dunia Secil Rumah Sakit versi Pro (bebas iklan). Silahkan pergi ke HALAMAN HAPUS IKLAN tekan TOMBOL PULIHKAN dan nikmati kembali Dunia Secil Rumah Sakit versi Pro Gratis");
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to super first, then to SDKWrapper.
        SDKWrapper.shared().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only release shared resources when this activity is the task root
        if (!isTaskRoot()) {
            return;
        }

        // SDKWrapper and the presenter are only released when this activity is the task root;
        // otherwise onDestroy returns early.
        SDKWrapper.shared().onDestroy();
        presenter.onDestroy(this);
    }

    @Override
    public void onLowMemory() {
        SDKWrapper.shared().onLowMemory();
        super.onLowMemory();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.shared().onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.shared().onPause();
        presenter.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.shared().onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.shared().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // super.onResume runs before the SDK and presenter resume, which is the reverse of the
        // pause order below.
        super.onResume();
        SDKWrapper.shared().onResume();
        presenter.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.shared().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        // SDKWrapper is started before super.onStart, and the presenter after it.
        SDKWrapper.shared().onStart();
        super.onStart();
        presenter.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.shared().onStop();
        presenter.onStop(this);
    }

    /* Cocos Java Lifecycle */
}
