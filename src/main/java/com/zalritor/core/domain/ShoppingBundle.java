/*
 * Defines a fixed catalogue of five purchasable packs, each pairing a store SKU string with lives,
 * hints and time-boost counts, a display price and a pack number. The private constructor means
 * the static instances below are the only bundles that can exist. setPrice changes one of these
 * shared instances, so every caller sees the new price. getSKUList returns the SKUs in the same
 * order as the pack numbers 1 to 5.
 */
package com.zalritor.core.domain;

import java.util.ArrayList;

public class ShoppingBundle {
	public static final String SKU10 = "hints_10";
	public static final String SKU30 = "hints_30";
	public static final String SKU75 = "hints_75";
	public static final String SKU200 = "hints_200";
	public static final String SKU_SKIP = "skip_level";

	private static final String EURO = "\u20ac";

	/**
	 * Arguments are SKU, lives, hints, time boosts, price and pack number; for example, this pack
	 * gives 10 lives, 4 hints and 6 boosts for 1.79 euros.
	 */
	public static ShoppingBundle ITEM1 = new ShoppingBundle(SKU10, 10, 4, 6, "1.79" + EURO, 1);
	public static ShoppingBundle ITEM2 = new ShoppingBundle(SKU30, 30, 12, 18, "4.49" + EURO, 2);
	public static ShoppingBundle ITEM3 = new ShoppingBundle(SKU75, 75, 30, 45, "8.99" + EURO, 3);
	public static ShoppingBundle ITEM4 = new ShoppingBundle(SKU200, 200, 100, 100, "17.99" + EURO, 4);
	/**
	 * The skip-level pack grants no lives, hints or boosts, so its three counts are all zero.
	 */
	public static ShoppingBundle ITEM_SKIP_LEVEL = new ShoppingBundle(SKU_SKIP, 0, 0, 0, "0.99" + EURO, 5);

	private String SKU;
	private int livesCount;
	private int hintsCount;
	private int timeBoostCount;
	private String price;
	private int packNumber;

	private ShoppingBundle(String SKU, int livesCount, int hintsCount, int timeBoostCount, String price, int packNumber) {
		super();
		this.SKU = SKU;
		this.livesCount = livesCount;
		this.hintsCount = hintsCount;
		this.timeBoostCount = timeBoostCount;
		this.price = price;
		this.packNumber = packNumber;
	}

	public int getLivesCount() {
		return livesCount;
	}

	public int getHintsCount() {
		return hintsCount;
	}

	public int getTimeBoostCount() {
		return timeBoostCount;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSKU() {
		return SKU;
	}

	/**
	 * Builds a new raw list on each call, so a caller may change it without affecting later calls.
	 */
	public static ArrayList getSKUList() {
		ArrayList skuList = new ArrayList();
		skuList.add(SKU10);
		skuList.add(SKU30);
		skuList.add(SKU75);
		skuList.add(SKU200);
		skuList.add(SKU_SKIP);
		return skuList;
	}

	public int getPackNumber() {
		return packNumber;
	}

}
