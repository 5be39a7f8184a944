/*
 * Tests of IabHelper covering setup, inventory queries, the purchase flow, activity results and
 * consume, against billing services bound through Robolectric's shadows. Each test makes a fresh
 * RSA key pair. Its public half, X.509-encoded and in Base64, is the key the helper checks
 * purchase signatures with. sign signs purchase JSON with SHA1withRSA, using either that private
 * key or a key from otherKey. installStore makes the helper's billing Intent resolve and binds it
 * to the given service object. With no store installed, setup fails as billing unavailable.
 * PaidStore serves owned purchases from two parallel lists and a buy Intent for any sku.
 */
package com.cynolin.payments.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.util.Pair;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * IabHelper against the store's billing service stand-in, which answers unpaid, and against a
 * store written here that owns and sells (test code only): a purchase counts only when the store
 * reports it and it is signed with the app's key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IabHelperTest {

    /**
     * The request code given to launchPurchaseFlow. handleActivityResult claims only results that
     * carry this code.
     */
    private static final int RC_REQUEST = 10001;

    private Application app;
    private KeyPair appKeys;
    private String appPublicKey;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A new pair for every test, so no key or signature carries over between tests. 1024 bits
        // keeps key generation quick.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        appKeys = generator.generateKeyPair();
        // NO_WRAP keeps the key on a single line with no line breaks.
        appPublicKey = Base64.encodeToString(appKeys.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    @Test
    public void withoutBillingServiceSetupEndsUnavailable() {
        // No billing service resolves, so setup fails with the billing-unavailable response.
        IabResult result = setUp(new IabHelper(app, appPublicKey));
        assertTrue(result.isFailure());
        assertEquals(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, result.getResponse());
    }

    @Test
    public void standInStoreOwnsNothingAndPurchaseEndsUnpaid() throws Exception {
        // The bare Stub is bound as the store. The assertions below show how it answers.
        installStore(new IInAppBillingService.Stub());
        IabHelper helper = new IabHelper(app, appPublicKey);
        assertTrue(setUp(helper).isSuccess());

        // Asks for sku details of two skus. Neither purchases nor a listing come back.
        Inventory inventory = helper.queryInventory(true, Arrays.asList("credits_100", "basic_usca_tariff_and"));
        assertTrue(inventory.getAllPurchases().isEmpty());
        assertFalse(inventory.hasPurchase("credits_100"));
        assertNull(inventory.getSkuDetails("credits_100"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object[]> finished = new ArrayList<>();
        // The listener runs before launchPurchaseFlow returns, which is why exactly one outcome is
        // recorded at once. No purchase screen is started.
        helper.launchPurchaseFlow(activity, "credits_100", IabHelper.ITEM_TYPE_INAPP, RC_REQUEST, listener(finished), "payload");
        assertEquals(1, finished.size());
        IabResult result = (IabResult) finished.get(0)[0];
        assertTrue(result.isFailure());
        assertEquals(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, result.getResponse());
        assertNull(finished.get(0)[1]);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // "sig" is not a real signature. consumeSync still returns one result pair per purchase,
        // and this one reports item not owned.
        Purchase notOwned = new Purchase(IabHelper.ITEM_TYPE_INAPP, purchaseJson("credits_100", "token-1"), "sig");
        List<Pair<Purchase, IabResult>> consumed = helper.consumeSync(Collections.singletonList(notOwned));
        assertEquals(IabHelper.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, consumed.get(0).second.getResponse());
    }

    @Test
    public void ownedPurchaseCountsOnlyWhenSignedWithTheAppKey() throws Exception {
        // owned and signatures are parallel lists: the signature at index i belongs to the
        // purchase data at index i.
        String data = purchaseJson("unlimited_usca_tariff_and", "token-2");
        PaidStore store = new PaidStore();
        store.owned.add(data);
        store.signatures.add(sign(data, appKeys.getPrivate()));
        installStore(store);
        IabHelper helper = new IabHelper(app, appPublicKey);
        assertTrue(setUp(helper).isSuccess());

        // Passing false skips the sku details lookup. Only owned purchases are read.
        Inventory inventory = helper.queryInventory(false, null);
        assertTrue(inventory.hasPurchase("unlimited_usca_tariff_and"));
        assertEquals(Collections.singletonList("unlimited_usca_tariff_and"), inventory.getAllOwnedSkus(IabHelper.ITEM_TYPE_INAPP));
        assertEquals("token-2", inventory.getPurchase("unlimited_usca_tariff_and").getToken());

        // A purchase signed with any other key is not taken, and the query reports it.
        String forged = purchaseJson("credits_500", "token-3");
        // The store's lists are read again on the next query, so the forged entry shows up there.
        store.owned.add(forged);
        store.signatures.add(sign(forged, otherKey()));
        // One bad signature fails the whole query, even though the first purchase is still validly
        // signed.
        try {
            helper.queryInventory(false, null);
            fail("a forged purchase must fail the inventory query");
        } catch (IabException e) {
            assertEquals(IabHelper.IABHELPER_VERIFICATION_FAILED, e.getResult().getResponse());
        }
    }

    @Test
    public void purchaseResultIsPaidOnlyWithTheAppSignature() throws Exception {
        // An empty PaidStore, used only for its buy Intent.
        installStore(new PaidStore());
        IabHelper helper = new IabHelper(app, appPublicKey);
        assertTrue(setUp(helper).isSuccess());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object[]> finished = new ArrayList<>();
        helper.launchPurchaseFlow(activity, "credits_100", IabHelper.ITEM_TYPE_INAPP, RC_REQUEST, listener(finished), "payload");
        assertTrue("the buy intent waits for the purchase screen", finished.isEmpty());

        // Returns false for a foreign code and records nothing.
        assertFalse("another request code is left to the activity", helper.handleActivityResult(RC_REQUEST + 1, Activity.RESULT_OK, new Intent()));

        String data = purchaseJson("credits_100", "token-4");
        // The result is claimed (true), but the signature comes from another key, so the listener
        // gets a verification failure.
        assertTrue(helper.handleActivityResult(RC_REQUEST, Activity.RESULT_OK, purchaseResult(data, sign(data, otherKey()))));
        assertEquals(IabHelper.IABHELPER_VERIFICATION_FAILED, ((IabResult) finished.get(0)[0]).getResponse());

        // A cancelled result also reaches the listener, with user-cancelled and no purchase.
        assertTrue(helper.handleActivityResult(RC_REQUEST, Activity.RESULT_CANCELED, new Intent()));
        assertEquals(IabHelper.IABHELPER_USER_CANCELLED, ((IabResult) finished.get(1)[0]).getResponse());
        assertNull(finished.get(1)[1]);

        // The same data signed with the app key succeeds. The Purchase is read from the JSON: sku,
        // the type passed at launch and the developer payload.
        assertTrue(helper.handleActivityResult(RC_REQUEST, Activity.RESULT_OK, purchaseResult(data, sign(data, appKeys.getPrivate()))));
        IabResult paid = (IabResult) finished.get(2)[0];
        assertTrue(paid.isSuccess());
        Purchase purchase = (Purchase) finished.get(2)[1];
        assertEquals("credits_100", purchase.getSku());
        assertEquals(IabHelper.ITEM_TYPE_INAPP, purchase.getItemType());
        assertEquals("payload", purchase.getDeveloperPayload());
    }

    @Test
    public void resultMessageNamesTheResponse() {
        // The message is code, colon, description. A message is put before that as "message
        // (response: ...)". A blank message such as " " is treated as none. An unknown code such
        // as 42 gives "Unknown".
        assertEquals("7:Item Already Owned", new IabResult(7, null).getMessage());
        assertEquals("Success (response: 7:Item Already Owned)", new IabResult(7, "Success").getMessage());
        assertEquals("-1003:Purchase signature verification failed", new IabResult(-1003, " ").getMessage());
        assertEquals("42:Unknown", IabHelper.getResponseDesc(42));
    }

    /**
     * The one-element array holds the result, because a lambda can only assign to an effectively
     * final local. Idling the main looper lets the service connection callback run, so setup has
     * ended before the result is read.
     */
    private IabResult setUp(IabHelper helper) {
        IabResult[] result = new IabResult[1];
        helper.startSetup(r -> result[0] = r);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("setup must end", result[0]);
        return result[0];
    }

    /**
     * The ResolveInfo lets the helper find a service for its Intent. The bind mapping then hands
     * the store object to the helper's ServiceConnection under that component name.
     */
    private void installStore(IInAppBillingService.Stub store) {
        Intent intent = new Intent(IabHelper.BILLING_SERVICE_ACTION).setPackage(IabHelper.BILLING_SERVICE_PACKAGE);
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = IabHelper.BILLING_SERVICE_PACKAGE;
        info.serviceInfo.name = "InAppBillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(IabHelper.BILLING_SERVICE_PACKAGE, "InAppBillingService"), store);
    }

    /**
     * Records each outcome as a {result, purchase} pair, in call order. A call to
     * onIabPurchaseFailed fails the test.
     */
    private static IabHelper.OnIabPurchaseFinishedListener listener(List<Object[]> finished) {
        return new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                finished.add(new Object[]{result, info});
            }

            @Override
            public void onIabPurchaseFailed(String error) {
                fail("the helper reports every outcome through onIabPurchaseFinished: " + error);
            }
        };
    }

    /**
     * The Intent a purchase screen returns: response OK, the purchase JSON and its signature.
     */
    private static Intent purchaseResult(String data, String signature) {
        Intent intent = new Intent();
        intent.putExtra(IabHelper.RESPONSE_CODE, IabHelper.BILLING_RESPONSE_RESULT_OK);
        intent.putExtra(IabHelper.RESPONSE_INAPP_PURCHASE_DATA, data);
        intent.putExtra(IabHelper.RESPONSE_INAPP_SIGNATURE, signature);
        return intent;
    }

    /**
     * purchaseState 0 and the payload "payload" match the payload the tests pass to
     * launchPurchaseFlow.
     */
    private static String purchaseJson(String sku, String token) {
        return "{\"orderId\":\"GPA.1234\",\"packageName\":\"com.cynolin\",\"productId\":\"" + sku
                + "\",\"purchaseTime\":1500000000000,\"purchaseState\":0,\"developerPayload\":\"payload\","
                + "\"purchaseToken\":\"" + token + "\"}";
    }

    /**
     * Signs the string's bytes in the default charset. The JSON here is ASCII, so any common
     * charset yields the same bytes.
     */
    private static String sign(String data, PrivateKey key) throws Exception {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(key);
        signature.update(data.getBytes());
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    /**
     * A new key on every call, so a signature made with it never verifies against the app key.
     */
    private static PrivateKey otherKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair().getPrivate();
    }

    /**
     * A store that reports the purchases in owned and hands out a buy intent: only tests use it.
     */
    private class PaidStore extends IInAppBillingService.Stub {
        /**
         * getPurchases puts these lists into each reply, so entries added after installing appear
         * in the next query.
         */
        final ArrayList<String> owned = new ArrayList<>();
        final ArrayList<String> signatures = new ArrayList<>();

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle bundle = new Bundle();
            // The in-app type gets the owned lists. Any other type, such as subscriptions, gets
            // empty lists. The item list is empty in every reply.
            boolean inapp = IabHelper.ITEM_TYPE_INAPP.equals(type);
            ArrayList<String> skus = new ArrayList<>();
            bundle.putStringArrayList(IabHelper.RESPONSE_INAPP_ITEM_LIST, skus);
            bundle.putStringArrayList(IabHelper.RESPONSE_INAPP_PURCHASE_DATA_LIST, inapp ? owned : new ArrayList<String>());
            bundle.putStringArrayList(IabHelper.RESPONSE_INAPP_SIGNATURE_LIST, inapp ? signatures : new ArrayList<String>());
            return bundle;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle bundle = new Bundle();
            bundle.putInt(IabHelper.RESPONSE_CODE, IabHelper.BILLING_RESPONSE_RESULT_OK);
            bundle.putParcelable(IabHelper.RESPONSE_BUY_INTENT,
                    PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }
    }
}
