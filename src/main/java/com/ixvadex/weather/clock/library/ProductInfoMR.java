package com.ixvadex.weather.clock.library;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;

import java.util.List;

/**
 * A product the store offers, as the buy screen shows it: its id, type (1 in-app, 2
 * subscription), price and, for a subscription, the billing period of its first pricing phase
 * (an ISO-8601 period such as "P3D" for a trial, "P1M" or "P1Y").
 */
public class ProductInfoMR {

    private final ProductDetails productDetails;

    public ProductInfoMR(ProductDetails productDetails) {
        this.productDetails = productDetails;
    }

    public String getProductId() {
        return productDetails.getProductId();
    }

    public int getType() {
        // Any type other than in-app counts as a subscription (2).
        return BillingClient.ProductType.INAPP.equals(productDetails.getProductType()) ? 1 : 2;
    }

    /** The price the user pays after any trial: the last pricing phase of a subscription. */
    public String getPrice() {
        if (getType() == 1) {
            return productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
        }
        List<ProductDetails.PricingPhase> phases = getPricingPhases();
        // With phases "free for P3D" then "P1M", the monthly price is returned, not the trial's.
        // No offer gives an empty string.
        return phases.isEmpty() ? "" : phases.get(phases.size() - 1).getFormattedPrice();
    }

    public String getSubscriptionPeriod() {
        List<ProductDetails.PricingPhase> phases = getPricingPhases();
        // The first phase, so a product with a trial reports the trial's length.
        return phases.isEmpty() ? "" : phases.get(0).getBillingPeriod();
    }

    private List<ProductDetails.PricingPhase> getPricingPhases() {
        List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
        if (offers == null || offers.isEmpty()) {
            return java.util.Collections.emptyList();
        }
        // Only the first offer is read.
        return offers.get(0).getPricingPhases().getPricingPhaseList();
    }
}
