/*
 * Follows purchases from AppActivity's static calls through PurchaseModel to the dialog or script
 * the game receives. Each test sets the store's products, the flow result or owned purchases
 * before start, because details and owned purchases are read only when billing setup finishes.
 * Persistence is checked by destroying the activity and starting a new one.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;

import org.junit.Test;

public class PurchaseTest extends AppTestCase {

    /**
     * Runs one purchase and returns the message of the dialog it showed, or null if it showed
     * none.
     */
    private static String purchaseEndsIn() {
        AppActivity.purchaseRemoveAds();
        idle();
        return latestDialogMessage();
    }

    @Test
    public void unpaidAsItShips() {
        start();

        // With no product configured, the price is empty and a purchase attempt ends in the
        // failure dialog.
        assertEquals("", AppActivity.GetPriceRemoveAds());
        assertTrue(purchaseEndsIn().contains("Gagal karena sesuatu hal"));
        assertFalse(AppActivity.hasBeenPurchase());
    }

    @Test
    public void aBoughtProductTurnsAdsOffNowAndAtTheNextStart() {
        BillingClient.addProductForTest("removeads", "Rp 15.000");
        BillingClient.setNextFlowResultForTest(BillingResponseCode.OK);
        start();
        assertEquals("Rp 15.000", AppActivity.GetPriceRemoveAds());

        // A successful purchase shows no dialog; the game gets only the success script.
        assertNull(purchaseEndsIn());
        assertEquals("[window.onPurchaseSucceed();]", scripts().toString());
        assertTrue(BillingClient.purchasesForTest().get(0).isAcknowledged());
        assertTrue(AppActivity.hasBeenPurchase());
        AppActivity.showAdInterstitial();
        idle();
        // Still one script: once the product is bought, an interstitial sends no callback.
        assertEquals(1, scripts().size());

        controller.pause().stop().destroy();
        AppActivity next = start();
        assertTrue(AppActivity.hasBeenPurchase());
        // At the next start the banner is GONE, unlike the INVISIBLE used for an ordinary hide.
        assertEquals(View.GONE, AdsTest.banner(next).getVisibility());
        AppActivity.showAdInterstitialExit();
        idle();
        assertEquals(1, scripts().size());
    }

    @Test
    public void cancelledOwnedAndFailedFlowsGiveTheirDialogs() {
        BillingClient.addProductForTest("removeads", "Rp 15.000");
        start();

        BillingClient.setNextFlowResultForTest(BillingResponseCode.USER_CANCELED);
        assertTrue(purchaseEndsIn().endsWith("versi Pro Gagal"));
        BillingClient.setNextFlowResultForTest(BillingResponseCode.ITEM_ALREADY_OWNED);
        assertTrue(purchaseEndsIn().startsWith("Anda Sudah pernah melakukan pembelian"));
        // The third purchase, with no result set for it, ends in the failure dialog.
        assertTrue(purchaseEndsIn().contains("Gagal karena sesuatu hal"));
        assertFalse(AppActivity.hasBeenPurchase());
    }

    @Test
    public void restoreFindsTheOwnedProduct() {
        BillingClient.addOwnedPurchaseForTest("removeads");
        AppActivity activity = start();
        AppActivity.GetPurchaseHistory();
        idle();

        assertTrue(latestDialogMessage().startsWith("Selamat pembelian item"));
        assertEquals("[window.onPurchaseSucceed();]", scripts().toString());
        // In the same session, restoring hides the banner as INVISIBLE.
        assertEquals(View.INVISIBLE, AdsTest.banner(activity).getVisibility());
        assertTrue(AppActivity.hasBeenPurchase());
    }

    @Test
    public void restoreWithNothingOwnedFails() {
        start();
        AppActivity.GetPurchaseHistory();
        idle();

        assertTrue(latestDialogMessage().startsWith("Restore Gagal"));
        assertTrue(scripts().isEmpty());
    }

    @Test
    public void anOwnedProductNotRestoredGetsTheHintOnlyOnce() {
        BillingClient.addOwnedPurchaseForTest("removeads");
        start();
        // The product is owned at the store but not recorded locally, so onQuery leads to the
        // restore hint at start.
        assertTrue(latestDialogMessage().startsWith("Anda terdeteksi pernah melakukan pembelian"));

        AppActivity.GetPurchaseHistory();
        idle();
        controller.pause().stop().destroy();
        // Dialogs are cleared so that a null message proves the second start showed none, now that
        // the restore has recorded the product.
        org.robolectric.shadows.ShadowAlertDialog.reset();
        start();
        assertNull(latestDialogMessage());
    }
}
