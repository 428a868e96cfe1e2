// Stand-in for the maker's billing wrapper (com.ixvadex.iap, over Google Play Billing, whose store
// service is not rebuilt). Purchase and ProductDetails are the served billing types. The store
// here always answers unpaid: no purchase is ever made by a purchase flow, and no product can be
// bought. Only a test's own call to setPurchasesForTest puts a purchase in the store.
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
import com.ixvadex.weather.clock.library.ProductInfoMR;

import org.json.JSONObject;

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

    private BillingClientLifecycle(Application application) {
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
            skusWithSkuDetails.setValue(new HashMap<String, ProductDetails>());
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
