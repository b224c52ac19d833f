/*
 * Stand-in for the Play billing store (its in-app billing helper): no store is reached here.
 * See IabHelper for what it answers.
 */
package com.zalritor.core.infrastructure.util;

public class Purchase {
	private final String sku;
	private final String developerPayload;

	Purchase(String sku, String developerPayload) {
		this.sku = sku;
		this.developerPayload = developerPayload;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
