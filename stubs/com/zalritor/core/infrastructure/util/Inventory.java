/*
 * Stand-in for the Play billing store (its in-app billing helper): no store is reached here.
 * See IabHelper for what it answers.
 */
package com.zalritor.core.infrastructure.util;

import java.util.Map;

public class Inventory {
	private final Map<String, SkuDetails> skuDetails;
	private final Map<String, Purchase> purchases;

	Inventory(Map<String, SkuDetails> skuDetails, Map<String, Purchase> purchases) {
		this.skuDetails = skuDetails;
		this.purchases = purchases;
	}

	public SkuDetails getSkuDetails(String sku) {
		return skuDetails.get(sku);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
