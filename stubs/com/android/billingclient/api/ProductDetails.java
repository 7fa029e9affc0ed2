// Stand-in for Google Play Billing (not served here): a product with one price: a one-time offer (inapp) or one base-plan offer with one pricing phase (subs).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class ProductDetails {
    private final String productId;
    private final String productType;
    private final OneTimePurchaseOfferDetails oneTimeOffer;
    private final List<SubscriptionOfferDetails> subscriptionOffers;

    /**
     * This constructor is public here, unlike Play Billing, where ProductDetails comes only from a
     * product details query.
     */
    public ProductDetails(String productId, String productType, String formattedPrice, long priceAmountMicros, String currencyCode) {
        this.productId = productId;
        this.productType = productType;
        if (BillingClient.ProductType.SUBS.equals(productType)) {
            oneTimeOffer = null;
            PricingPhase phase = new PricingPhase(formattedPrice, priceAmountMicros, currencyCode);
            // The offer token is built from the product id here, while Play Billing's tokens are
            // opaque strings from the store.
            subscriptionOffers = Collections.singletonList(new SubscriptionOfferDetails("base", null,
                    productId + ":base", new PricingPhases(Collections.singletonList(phase))));
        } else {
            oneTimeOffer = new OneTimePurchaseOfferDetails(formattedPrice, priceAmountMicros, currencyCode);
            subscriptionOffers = null;
        }
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    /** Null for a subscription. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimeOffer;
    }

    /** Null for an in-app product. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOffers;
    }

    @Override
    public String toString() {
        return "ProductDetails{" + productType + "/" + productId + "}";
    }

    public static class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String currencyCode;

        OneTimePurchaseOfferDetails(String formattedPrice, long priceAmountMicros, String currencyCode) {
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
            this.currencyCode = currencyCode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return currencyCode;
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String basePlanId;
        private final String offerId;
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String basePlanId, String offerId, String offerToken, PricingPhases pricingPhases) {
            this.basePlanId = basePlanId;
            this.offerId = offerId;
            this.offerToken = offerToken;
            this.pricingPhases = pricingPhases;
        }

        public String getBasePlanId() {
            return basePlanId;
        }

        /** Null for a base plan. */
        public String getOfferId() {
            return offerId;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> list;

        PricingPhases(List<PricingPhase> list) {
            this.list = list;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return list;
        }
    }

    /** Same price fields as a one-time offer. */
    public static final class PricingPhase extends OneTimePurchaseOfferDetails {
        /**
         * Play Billing's PricingPhase does not extend the one-time offer class and also carries
         * billing period and recurrence fields; here it only reuses the price fields.
         */
        PricingPhase(String formattedPrice, long priceAmountMicros, String currencyCode) {
            super(formattedPrice, priceAmountMicros, currencyCode);
        }
    }
}
