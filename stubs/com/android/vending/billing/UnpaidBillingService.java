// Stand-in for the store's billing service behind IInAppBillingService, which can't be had here.
// It takes no payment, so it answers unpaid: nothing is owned and a buy or a consume of what is not
// owned is refused. Its catalogue and any owned purchase are set only by explicit calls (a test's).
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class UnpaidBillingService extends IInAppBillingService.Stub {
	public static final int OK = 0;
	public static final int BILLING_UNAVAILABLE = 3;
	public static final int ITEM_UNAVAILABLE = 4;
	public static final int DEVELOPER_ERROR = 5;
	public static final int ITEM_ALREADY_OWNED = 7;
	public static final int ITEM_NOT_OWNED = 8;

	/** SKU -> {type, details JSON}. */
	private final Map<String, String[]> catalogue = new LinkedHashMap<String, String[]>();
	/** SKU -> {purchase data JSON, signature, token}. */
	private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
	private int orders = 0;

	/** Lists an item for sale. */
	public synchronized void addItem(String sku, String type, String title, String price) {
		Map<String, Object> details = new HashMap<String, Object>();
		details.put("productId", sku);
		details.put("type", type);
		details.put("title", title);
		details.put("price", price);
		catalogue.put(sku, new String[] { type, new JSONObject(details).toString() });
	}

	/** Marks a listed item as owned, with the given signature; returns its purchase data. */
	public synchronized String setOwned(String sku, String signature) {
		if (!catalogue.containsKey(sku)) {
			throw new IllegalArgumentException("Not in the catalogue: " + sku);
		}
		orders++;
		String token = "token." + orders + "." + sku;
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("orderId", "order." + orders);
		data.put("productId", sku);
		data.put("purchaseTime", System.currentTimeMillis());
		data.put("purchaseState", 0);
		data.put("purchaseToken", token);
		String json = new JSONObject(data).toString();
		owned.put(sku, new String[] { json, signature, token });
		return json;
	}

	private static Bundle answer(int response) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", response);
		return bundle;
	}

	private boolean listed(String sku, String type) {
		String[] item = catalogue.get(sku);
		return item != null && item[0].equals(type);
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? OK
				: BILLING_UNAVAILABLE;
	}

	@Override
	public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type,
			Bundle skusBundle) {
		ArrayList<String> skus = skusBundle == null ? null
				: skusBundle.getStringArrayList("ITEM_ID_LIST");
		if (skus == null) {
			return answer(DEVELOPER_ERROR);
		}
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skus) {
			if (listed(sku, type)) {
				details.add(catalogue.get(sku)[1]);
			}
		}
		Bundle bundle = answer(OK);
		bundle.putStringArrayList("DETAILS_LIST", details);
		return bundle;
	}

	/** No buy screen is ever given: an owned item answers 7, any other is refused unpaid. */
	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku,
			String type, String developerPayload) {
		if (!listed(sku, type)) {
			return answer(ITEM_UNAVAILABLE);
		}
		return answer(owned.containsKey(sku) ? ITEM_ALREADY_OWNED : BILLING_UNAVAILABLE);
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
			String continuationToken) {
		ArrayList<String> skus = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (Map.Entry<String, String[]> e : owned.entrySet()) {
			if (listed(e.getKey(), type)) {
				skus.add(e.getKey());
				data.add(e.getValue()[0]);
				signatures.add(e.getValue()[1]);
			}
		}
		Bundle bundle = answer(OK);
		bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return bundle;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (Map.Entry<String, String[]> e : owned.entrySet()) {
			if (e.getValue()[2].equals(purchaseToken)) {
				owned.remove(e.getKey());
				return OK;
			}
		}
		return ITEM_NOT_OWNED;
	}
}
