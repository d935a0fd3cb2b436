/*
 * Holds one SKU's price, title, quantities and purchase progress for handler messages.
 */
package com.obsavel.billing.purchase;

public class SkuState {
	public String sku;
	public String title;
	public String price;
	public int purchaseState = 0;
	public int maxQuantity = 0;
	public int ownedCount = 0;
	public boolean alreadyOwned = false;
}
