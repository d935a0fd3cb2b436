/*
 * Parses the store's purchase JSON once, in the constructor, into fixed fields; text that isn't a
 * JSON object throws JSONException, while missing fields fall back to empty strings or 0.
 */
package com.obsavel.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/** One purchase as the store reports it: its type, the signed purchase data and the signature. */
public class Purchase {
	private final String itemType;
	private final String orderId;
	private final String sku;
	private final String token;
	private final long purchaseTime;
	private final int purchaseState;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		this.itemType = itemType;
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		orderId = o.optString("orderId");
		sku = o.optString("productId");
		purchaseTime = o.optLong("purchaseTime");
		purchaseState = o.optInt("purchaseState");
		// Reads token, falls back to purchaseToken, and gives an empty string when neither is
		// present.
		token = o.optString("token", o.optString("purchaseToken"));
	}

	public String getSku() {
		return sku;
	}

	public String getToken() {
		return token;
	}

	/** 0 purchased, 1 canceled, 2 refunded. */
	public int getPurchaseState() {
		return purchaseState;
	}

	@Override
	public String toString() {
		return "Purchase(" + itemType + " " + sku + ", order " + orderId + ", state " + purchaseState
				+ ", time " + purchaseTime + ")";
	}
}
