package com.ixvadex.weather.clock.library;

import androidx.appcompat.app.AppCompatActivity;

import com.ixvadex.mobilerisecommonlibrary.Log;

/**
 * Base of the buy screen. It holds the Huawei in-app purchase paths, which only a Huawei build
 * (Constants.isHuaweiBuild) takes; this build buys through the billing client instead.
 */
public class ActivityAbstractInAppPurchase extends AppCompatActivity {

    /**
     * Only logs. The callback is never called, so a caller waiting on it gets no answer.
     */
    public void checkIfAvailableHUAWEIIAP(OnHuaweiPaymentAvailableCallBack callBack) {
        Log.d(Constants.LOG_TAG, "Huawei in-app purchases are not part of this build");
    }

    /**
     * Nothing is bought here; this build sells through the billing client.
     */
    public void initPurchase(String productId, int type) {
        Log.d(Constants.LOG_TAG, "Huawei in-app purchases are not part of this build: " + productId);
    }

    public void redirectToSubsctriptionPage() {
        Log.d(Constants.LOG_TAG, "Huawei in-app purchases are not part of this build");
    }
}
