// Stand-in for Google Play Billing, which is not rebuilt here: a product the store sells. An in-app
// product has a one-time offer whose price is formatted for the default locale; a subscription has
// one offer, named after the product.
package com.android.billingclient.api;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public class ProductDetails {
    private final String mProductId;
    private final String mProductType;
    private final String mTitle;
    private final String mDescription;
    private final OneTimePurchaseOfferDetails mOneTimeOffer;
    private final List<SubscriptionOfferDetails> mSubscriptionOffers;

    ProductDetails(String productId, String productType, String title, String description,
            long priceAmountMicros, String priceCurrencyCode) {
        mProductId = productId;
        mProductType = productType;
        mTitle = title;
        mDescription = description;
        boolean subscription = BillingClient.ProductType.SUBS.equals(productType);
        mOneTimeOffer = subscription ? null : new OneTimePurchaseOfferDetails(priceAmountMicros, priceCurrencyCode);
        // The offer token is built as productId + ":offer", so product "vip" gets "vip:offer".
        // Play Billing takes its offers and tokens from the store.
        mSubscriptionOffers = subscription ? Collections.singletonList(new SubscriptionOfferDetails(productId + ":offer")) : null;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getProductType() {
        return mProductType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return mOneTimeOffer;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return mSubscriptionOffers;
    }

    public static class OneTimePurchaseOfferDetails {
        private final long mPriceAmountMicros;
        private final String mPriceCurrencyCode;

        OneTimePurchaseOfferDetails(long priceAmountMicros, String priceCurrencyCode) {
            mPriceAmountMicros = priceAmountMicros;
            mPriceCurrencyCode = priceCurrencyCode;
        }

        public String getFormattedPrice() {
            NumberFormat format = NumberFormat.getCurrencyInstance();
            format.setCurrency(Currency.getInstance(mPriceCurrencyCode));
            // The price is formatted from micros in the default locale, so 1990000 USD micros
            // gives $1.99 under a US locale. Play Billing returns the store's own formatted
            // string.
            return format.format(mPriceAmountMicros / 1e6);
        }

        public long getPriceAmountMicros() {
            return mPriceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return mPriceCurrencyCode;
        }
    }

    public static class SubscriptionOfferDetails {
        private final String mOfferToken;

        SubscriptionOfferDetails(String offerToken) {
            mOfferToken = offerToken;
        }

        public String getOfferToken() {
            return mOfferToken;
        }
    }
}
