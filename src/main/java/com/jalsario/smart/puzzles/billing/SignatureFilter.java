/*
 * Filters a purchase list down to the purchases it accepts, using the public key held since
 * construction. Purchases of the reserved test products pass without any check. Every other
 * purchase must have its data verify against its signature with SignatureVerifier. Rejected
 * purchases are silently dropped and recorded as analytics events, split by whether the signature
 * was empty. The kept list, possibly empty, is handed to the listener through onSuccess.
 */
package com.jalsario.smart.puzzles.billing;

import android.text.TextUtils;

import com.jalsario.smart.puzzles.unlock.AnalyticsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.PurchaseVerifier;
import org.solovyev.android.checkout.RequestListener;

/**
 * Пропускает только те покупки, для которых верифицируется подпись
 */

public class SignatureFilter implements PurchaseVerifier {

    /**
     * Reserved test product ids; a purchase with one of these skus is kept even though it carries
     * no real signature.
     */
    static final Set<String> testProductIds = new HashSet<>(Arrays.asList(
            "android.test.purchased",
            "android.test.canceled",
            "android.test.refunded",
            "android.test.item_unavailable"
    ));
    private final String publicKey;

    public SignatureFilter(String publicKey) {
        this.publicKey = publicKey;
    }

    @Override
    public void verify(List<Purchase> list, RequestListener<List<Purchase>> output) {
        final List<Purchase> verifiedPurchases = new ArrayList<>(list.size());
        for (Purchase purchase : list) {
            // The test-id check comes first, so these purchases never reach signature
            // verification.
            if (testProductIds.contains(purchase.sku)) {
                verifiedPurchases.add(purchase);
            } else if (SignatureVerifier.verify(publicKey, purchase.data, purchase.signature)) {
                verifiedPurchases.add(purchase);
            } else {
                // A rejected purchase does not fail the request; only this analytics event records
                // it, tagged with its sku.
                if (TextUtils.isEmpty(purchase.signature)) {
                    AnalyticsHelper.logCategoryEvent("Purchases", "EmptySignature_ " + purchase.sku);
                } else {
                    AnalyticsHelper.logCategoryEvent("Purchases", "WrongSignature_" + purchase.sku);
                }
            }
        }
        output.onSuccess(verifiedPurchases);
    }
}
