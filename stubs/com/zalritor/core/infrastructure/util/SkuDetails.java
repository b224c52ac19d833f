/*
 * Stand-in for the Play billing store (its in-app billing helper): no store is reached here.
 * See IabHelper for what it answers.
 */
package com.zalritor.core.infrastructure.util;

public class SkuDetails {
	private final String price;
	private final long priceAmountMicros;

	SkuDetails(String price, long priceAmountMicros) {
		this.price = price;
		this.priceAmountMicros = priceAmountMicros;
	}

	public String getPrice() {
		return price;
	}

	public long getPriceAmountMicros() {
		return priceAmountMicros;
	}
}
