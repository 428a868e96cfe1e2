// Stand-in for the maker's billing wrapper (com.ixvadex.iap, over Google Play Billing, whose store
// service is not rebuilt). Purchase and ProductDetails are the served billing types. The store
// offers this app's two subscriptions (the monthly one with three days free first, the annual one)
// at its own prices, and always answers unpaid: no purchase is ever made by a purchase flow. Only
// a test's own call to setPurchasesForTest puts a purchase in the store.
package com.ixvadex.iap;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.clock.library.Constants;
import com.ixvadex.weather.clock.library.ProductInfoMR;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The billing client, connected while an observing activity lives. */
public class BillingClientLifecycle implements LifecycleEventObserver {
    private static final String TAG = "BillingClientLifecycle";
    private static volatile BillingClientLifecycle instance;

    /** Set when a purchase flow has just delivered a purchase. */
    public static boolean isNewPurchase = false;

    /** The in-app purchases the store holds for this user. */
    public final MutableLiveData<List<Purchase>> purchaseUpdateEvent = new MutableLiveData<>();
    /** The subscriptions the store holds for this user. */
    public final MutableLiveData<List<Purchase>> subscriptionUpdateEvent = new MutableLiveData<>();
    /** The products the store offers, by product id. */
    public final MutableLiveData<Map<String, ProductDetails>> skusWithSkuDetails = new MutableLiveData<>();

    private final List<Purchase> inAppPurchases = new ArrayList<>();
    private final List<Purchase> subscriptions = new ArrayList<>();
    /** The products the store offers for this app, by product id. */
    private final Map<String, ProductDetails> products = new HashMap<>();

    private BillingClientLifecycle(Application application) {
        try {
            addSubscription(Constants.getApplicationSubscriptionMonthlySKU(application), "Monthly",
                    new String[]{"P3D", "Free", "0"}, new String[]{"P1M", "€1.99", "1990000"});
            addSubscription(Constants.getApplicationSubscriptionAnnuallySKU(application), "Annual",
                    new String[]{"P1Y", "€14.99", "14990000"});
        } catch (Exception e) {
            Log.e(TAG, "catalogue", e);
        }
    }

    /** A subscription whose pricing phases are {ISO-8601 period, formatted price, price in micros}; the last one recurs. */
    private void addSubscription(String productId, String name, String[]... phases) throws Exception {
        JSONArray pricingPhases = new JSONArray();
        for (int i = 0; i < phases.length; i++) {
            boolean last = i == phases.length - 1;
            pricingPhases.put(new JSONObject().put("billingPeriod", phases[i][0]).put("formattedPrice", phases[i][1])
                    .put("priceAmountMicros", Long.parseLong(phases[i][2])).put("priceCurrencyCode", "EUR")
                    .put("recurrenceMode", last ? 1 : 2).put("billingCycleCount", last ? 0 : 1));
        }
        JSONObject offer = new JSONObject().put("basePlanId", productId).put("offerIdToken", productId + "-offer")
                .put("offerTags", new JSONArray()).put("pricingPhases", pricingPhases);
        JSONObject json = new JSONObject().put("productId", productId).put("type", BillingClient.ProductType.SUBS)
                .put("title", name).put("name", name).put("description", name)
                .put("subscriptionOfferDetails", new JSONArray().put(offer));
        // The billing library makes its products from the store's JSON; its constructor is not public.
        Constructor<ProductDetails> constructor = ProductDetails.class.getDeclaredConstructor(String.class);
        constructor.setAccessible(true);
        products.put(productId, constructor.newInstance(json.toString()));
    }

    public static BillingClientLifecycle getInstance(Application application) {
        if (instance == null) {
            synchronized (BillingClientLifecycle.class) {
                if (instance == null) {
                    instance = new BillingClientLifecycle(application);
                }
            }
        }
        return instance;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_CREATE) {
            Log.d(TAG, "connected to the stand-in store");
            queryPurchases();
            skusWithSkuDetails.setValue(new HashMap<>(products));
        }
    }

    /** Hands the store's purchases to the observers. */
    public void queryPurchases() {
        purchaseUpdateEvent.setValue(new ArrayList<>(inAppPurchases));
        subscriptionUpdateEvent.setValue(new ArrayList<>(subscriptions));
    }

    /** The store cannot take payments: the flow ends unpaid and the purchases stay as they are. */
    public int launchPurchaseFlow(Activity activity, ProductInfoMR productInfo) {
        Log.d(TAG, "launchPurchaseFlow " + productInfo.getProductId() + ": billing unavailable");
        queryPurchases();
        return BillingClient.BillingResponseCode.BILLING_UNAVAILABLE;
    }

    /** Marks the purchase with this token acknowledged. */
    public void acknowledgePurchase(String purchaseToken) {
        for (List<Purchase> list : new List[]{inAppPurchases, subscriptions}) {
            for (int i = 0; i < list.size(); i++) {
                Purchase purchase = list.get(i);
                if (purchase.getPurchaseToken().equals(purchaseToken)) {
                    try {
                        JSONObject json = new JSONObject(purchase.getOriginalJson()).put("acknowledged", true);
                        list.set(i, new Purchase(json.toString(), purchase.getSignature()));
                    } catch (Exception e) {
                        Log.e(TAG, "acknowledgePurchase", e);
                    }
                }
            }
        }
    }

    /**
     * For tests only: the store holds these purchases from now on, as if a purchase flow had just
     * delivered them. productType is "inapp" or "subs".
     */
    public void setPurchasesForTest(List<Purchase> purchases, String productType) {
        List<Purchase> list = "subs".equals(productType) ? subscriptions : inAppPurchases;
        list.clear();
        list.addAll(purchases);
        isNewPurchase = true;
        queryPurchases();
    }
}
