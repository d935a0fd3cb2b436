package com.obsavel.billing.util;

import java.util.HashMap;
import java.util.Map;

/** The verified purchases the user owns, and the catalogue details asked for, keyed by SKU. */
public class Inventory {
	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();
	private final Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	public Map<String, Purchase> getPurchaseMap() {
		return purchases;
	}

	public void addPurchase(Purchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}

	public SkuDetails getSkuDetails(String sku) {
		return details.get(sku);
	}

	void addSkuDetails(SkuDetails skuDetails) {
		details.put(skuDetails.getSku(), skuDetails);
	}
}
