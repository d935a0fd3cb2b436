/*
 * Keeps the raw catalogue JSON for toString and parses productId, price and title once; missing
 * fields read as empty strings and text that isn't a JSON object throws JSONException.
 */
package com.obsavel.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/** An item's listing in the store's catalogue, from the store's JSON. */
public class SkuDetails {
	private final String json;
	private final String sku;
	private final String price;
	private final String title;

	public SkuDetails(String json) throws JSONException {
		this.json = json;
		JSONObject o = new JSONObject(json);
		sku = o.optString("productId");
		price = o.optString("price");
		title = o.optString("title");
	}

	public String getSku() {
		return sku;
	}

	public String getPrice() {
		return price;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public String toString() {
		return "SkuDetails: " + json;
	}
}
