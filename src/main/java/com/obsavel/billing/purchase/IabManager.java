/*
 * Drives in-app billing through one shared manager. setup() registers the current flavour's SKUs
 * in skuMap, builds an IabHelper with a flavour-dependent public key and starts its asynchronous
 * setup. When setup finishes, loadSkuDetails fetches prices on a background thread, and
 * queryInventoryAsync feeds queryListener, which stores the inventory, writes entitlements to
 * BillingPrefs and notifies the handler. launchPurchase re-runs setup and, once setupDone is true,
 * starts a purchase flow whose failures reach the handler through PurchaseFinishedListener.
 * restorePurchases reads owned items straight from the billing service, verifies their signatures
 * and rebuilds the inventory. The activity and handler stored by setup serve every callback, so
 * setup must run before the other calls.
 */
package com.obsavel.billing.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.obsavel.billing.util.IabHelper;
import com.obsavel.billing.util.IabResult;
import com.obsavel.billing.util.Inventory;
import com.obsavel.billing.util.Purchase;
import com.obsavel.billing.util.Security;
import com.obsavel.billing.util.SkuDetails;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.BillingPrefs;
import com.obsavel.videoeditor.tool.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class IabManager {
	public static Boolean sFlag;
	public static IabManager instance;
	Activity activity;
	/**
	 * In the VIP flavour these SKUs, together with VIP_SKUS, are registered in skuMap and sent to
	 * the subscription details query; each index pairs with ITEM_QUANTITIES.
	 */
	static final String[] ITEM_SKUS_MAIN = { "videoshow.month.3",
			"videoshow.year.3", "videoshow.year.new", "videoshow.vip.new1" };
	/**
	 * In the subscription flavour these are the only registered SKUs, and owning any one of them
	 * sets the premium flag.
	 */
	static final String[] SUBS_SKUS = { "videoshow.month.3",
			"videoshow.year.3", "videoshow.6month.3" };
	static final int[] ITEM_QUANTITIES = new int[] { 1, 1, 1, 1 };
	static final int[] SUBS_QUANTITIES = new int[] { 1, 1, 1 };
	static final String[] VIP_SKUS = { "videoshow.vip.1","videoshow.month.new" };
	static final int[] VIP_QUANTITIES = new int[] { 1, 1, 1, 1, 1, 1, 1, 1, 1,
			1, 1, 1, 1, 1, 1, 1, 1, 1 };
	/**
	 * In the VIP flavour, owning any one of these sets the premium flag in applyInventory.
	 */
	public static String[] PREMIUM_SKUS = { "videoshow.month.3",
			"videoshow.year.3","videoshow.month.new","videoshow.year.new" };
	/**
	 * Checked in order by applyInventory for the VIP flag.
	 */
	public static String[] VIP_SKU_LIST = { "videoshow.vip.1",
			"videoshow.vip.new1" };

	/**
	 * Lazily creates the shared manager on first call; the constructor is public, so other
	 * instances can still be made.
	 */
	public static IabManager getInstance() {
		if (instance == null) {
			instance = new IabManager();
		}
		return instance;
	}

	/**
	 * Raw service binding taken from the helper when setup finishes. loadSkuDetails and
	 * restorePurchases call it directly and stop early while it is null.
	 */
	private IInAppBillingService billingService;
	private IabHelper billingHelper;
	/**
	 * Together with setupInProgress, this keeps setup() from starting a second helper while one is
	 * pending or already working.
	 */
	private boolean setupDone = false;
	private boolean setupInProgress = false;
	/**
	 * Ensures the inventory query runs at most once per manager.
	 */
	private boolean inventoryQueried = false;
	/**
	 * Maps a SKU to its state: setup() fills it, loadSkuDetails adds prices, and the purchase and
	 * consume callbacks look states up here.
	 */
	private HashMap<String, SkuState> skuMap = new HashMap<String, SkuState>();
	/**
	 * Verified purchases from restorePurchases, keyed by SKU; a later purchase of the same SKU
	 * replaces the earlier one.
	 */
	private Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

	public Inventory inventory = null;

	/**
	 * Verification key for the VIP flavour, and the default when neither flavour applies.
	 */
	private String publicKeyCn = "YOUR_GOOGLE_PLAY_PUBLIC_KEY_1";

	private String publicKeyIntl = "YOUR_GOOGLE_PLAY_PUBLIC_KEY_2";

	private final String publicKeyMain = "YOUR_GOOGLE_PLAY_PUBLIC_KEY_3";
	/**
	 * Set true when setup fails, a consume ends or a purchase result arrives.
	 */
	private boolean flowFinished;

	public static boolean isPremium() {
		return VideoEditorApplication.isProVersion();
	}

	public IabManager() {
		flowFinished = false;
	}

	/**
	 * Registers the flavour's SKUs and, unless a setup is running or has succeeded with a live
	 * helper, disposes any old helper and starts a new asynchronous setup. num == 5, the value
	 * launchPurchase passes, only controls whether a setup failure is logged. Every call re-puts
	 * fresh SkuState objects, which drops prices and counts stored earlier. The activity and
	 * handler are stored only when a new setup starts.
	 */
	public void setup(Activity activity, Handler handler, final int num) {
		LogUtil.d(TAG, "Creating IAB helper.");
		if (VideoEditorApplication.getInstance().isVipVersion()) {
			for (int i = 0; i < ITEM_SKUS_MAIN.length; i++) {
				SkuState skuState = new SkuState();
				skuState.sku = ITEM_SKUS_MAIN[i];
				skuState.maxQuantity = ITEM_QUANTITIES[i];
				skuMap.put(skuState.sku, skuState);
			}
			for (int j = 0; j < VIP_SKUS.length; j++) {
				SkuState skuState = new SkuState();
				skuState.sku = VIP_SKUS[j];
				skuState.maxQuantity = VIP_QUANTITIES[j];
				skuMap.put(skuState.sku, skuState);
			}
		} else if (VideoEditorApplication.getInstance().isSubsVersion()) {
			for (int i = 0; i < SUBS_SKUS.length; i++) {
				SkuState skuState = new SkuState();
				skuState.sku = SUBS_SKUS[i];
				skuState.maxQuantity = SUBS_QUANTITIES[i];
				skuMap.put(skuState.sku, skuState);
			}
		}

		// After a successful setup the helper is set and setupDone is true, so this block is
		// skipped. After a failure the callback nulls the helper and clears setupInProgress, so
		// the next call retries.
		if (!setupInProgress && (billingHelper == null || !setupDone)) {
			setupInProgress = true;

			// Releases the old helper's pending async flag before disposing it.
			if (billingHelper != null) {
				billingHelper.flagEndAsync();
				billingHelper.dispose();
				billingHelper = null;
			}
			String publicKey = publicKeyCn;
			if (VideoEditorApplication.getInstance().isVipVersion()) {
				publicKey = publicKeyCn;
			} else if (VideoEditorApplication.getInstance().isSubsVersion()) {
				publicKey = publicKeyIntl;
			}
			billingHelper = new IabHelper(activity, publicKey);
			this.activity = activity;
			this.handler = handler;
			// Disable debug logging
			billingHelper.enableDebugLogging(false);
			// Start setup.
			// This is asynchronous
			// the specified listener will be called once setup completes.
			LogUtil.d(TAG, "Starting setup.");
			billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					LogUtil.d(TAG, "Setup finished.");

					// 被消毁
					if (billingHelper == null) {
						return;
					}
					// Details are loaded even when setup failed, because loadSkuDetails returns at
					// once while the service is null. The new Handler has no callback, so only the
					// skuMap updates from this load take effect.
					billingService = billingHelper.getService();
					loadSkuDetails(new Handler());

					if (!result.isSuccess()) {
						if (num == 5)
							logError("Problem setting up in-app billing: "
									+ result);
						// Dropping the helper lets the next setup() call build a new one.
						billingHelper = null;

						flowFinished = true;
						setupInProgress = false;
						return;
					}

					LogUtil.d(TAG,
							"Setup successful. Querying inventory.");
					setupDone = true;
					setupInProgress = false;
					// IAB is fully set up. Now, let's get an inventory of
					// stuff we own.

					if (billingHelper != null) {
						try {
							// Clears any pending async flag so that queryInventoryAsync does not
							// throw IllegalStateException for an operation already in progress.
							billingHelper.flagEndAsync();
							if (!inventoryQueried) {
								List<String> moreSkus = new ArrayList<String>();
								if (VideoEditorApplication.getInstance().isVipVersion()) {
									for (int i = 0; i < ITEM_SKUS_MAIN.length; i++) {
										moreSkus.add(ITEM_SKUS_MAIN[i]);
									}
									for (int j = 0; j < VIP_SKUS.length; j++) {
										moreSkus.add(VIP_SKUS[j]);
									}
								} else if (VideoEditorApplication.getInstance().isSubsVersion()) {
									for (int i = 0; i < SUBS_SKUS.length; i++) {
										moreSkus.add(SUBS_SKUS[i]);
									}
								}
								// true asks for SKU details as well as purchases for the listed
								// SKUs.
								billingHelper.queryInventoryAsync(true, moreSkus,
										queryListener);
								// Set only after the call returns, so a throw leaves it false.
								inventoryQueried = true;
							}

						} catch (IllegalStateException e) {
							LogUtil.d(TAG,
									"Creating IAB helper error,exception message:"
											+ e.getMessage());
							if (billingHelper != null) {
								billingHelper.flagEndAsync();
							}
						}
					}
				}
			});

		}
	}

	private final static String TAG = "ObsaVelIABManager";
	private Handler handler = null;

	/**
	 * Stores a successful inventory and applies entitlements. It then either consumes the owned
	 * test SKU and returns, or sends message 5 to the handler and broadcasts home_google_play_up
	 * through the stored activity.
	 */
	IabHelper.QueryInventoryFinishedListener queryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (billingHelper == null)
				return;

			// Is it a failure?
			if (result.isFailure()) {
				logError("Failed to query inventory: " + result);
				return;
			}

			Log.d(TAG, "Query inventory was successful.");

			IabManager.this.inventory = inventory;

			applyInventory(inventory);

			// Consume the test purchase right away if it is owned
			Purchase gasPurchase = inventory.getPurchase(SKU_GAS);
			// While the test SKU is owned, the handler message and the broadcast are skipped;
			// consumeListener reports instead.
			if (gasPurchase != null) {
				Log.d(TAG,
						"We have gas. Consuming it.");
				try {
					billingHelper.consumeAsync(inventory.getPurchase(SKU_GAS),
							consumeListener);
				} catch (Exception e) {
					logError("Error consuming gas. Another async operation in progress.");
				}
				return;
			}

			Log.d(TAG,
					"Initial inventory query finished; enabling main UI.");
			handler.sendEmptyMessage(5);

			Intent intentUP = new Intent("home_google_play_up");
			activity.sendBroadcast(intentUP);
		}
	};

	/**
	 * Exceptions from the helper, such as another async operation being in progress or a null
	 * helper, are only logged; results arrive in consumeListener.
	 */
	public void consume(Purchase purchase) {
		try {
			billingHelper.consumeAsync(purchase, consumeListener);
		} catch (Exception e) {
			logError("Error consuming gas. Another async operation in progress.");
		}
	}

	/**
	 * Calls setup() first. Because setup is asynchronous, on a first call setupDone is usually
	 * still false here, so the handler gets 1001 and the caller must retry. If no helper exists,
	 * the handler gets 1. A SKU missing from skuMap does nothing. Request code 1001 tags the flow
	 * result.
	 */
	public void launchPurchase(Activity activity, Handler handler, String sku,
			String skuType) {
		LogUtil.d(TAG, "Launching purchase flow for " + sku);

		setup(activity, handler, 5);

		if (billingHelper != null) {
			billingHelper.flagEndAsync();
			// Stored so that purchase callbacks report to this caller.
			this.handler = handler;
			if (setupDone) {
				try {
					if (skuMap.get(sku) != null) {
						// "subs" chooses the subscription flow; any other type uses the in-app
						// flow.
						if (skuType.equals("subs")) {
							billingHelper.launchSubscriptionPurchaseFlow(activity, sku,
									1001, new PurchaseFinishedListener(skuMap
											.get(sku)));
						} else
							billingHelper.launchPurchaseFlow(activity, sku, 1001,
									new PurchaseFinishedListener(skuMap
											.get(sku)));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				logError("Google Play init failed,please try it again");
				if (handler != null) {
					handler.sendEmptyMessage(1001);
				}
			}

		} else {
			if (handler != null) {
				handler.sendEmptyMessage(1);
			}
		}

	}

	/**
	 * Google Play's reserved test product ID; queryListener consumes it whenever it is owned.
	 */
	static final String SKU_GAS = "android.test.purchased";

	/**
	 * Runs on a new thread with billing API version 3. It queries subscription details for skuList
	 * and in-app details for skuListVip, then merges the two DETAILS_LIST arrays. For each SKU
	 * found in skuMap it stores the price and title and sets purchaseState to 3. It posts what=0
	 * for every entry, with a null obj when the SKU is not in skuMap.
	 */
	public void loadSkuDetails(final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (billingService == null) {
					return;
				}
				ArrayList<String> skuList = new ArrayList<String>();
				ArrayList<String> skuListVip = new ArrayList<String>();
				if (VideoEditorApplication.getInstance().isVipVersion()) {
					for (int i = 0; i < ITEM_SKUS_MAIN.length; i++) {
						skuList.add(ITEM_SKUS_MAIN[i]);
					}
					for (int j = 0; j < VIP_SKUS.length; j++) {
						skuListVip.add(VIP_SKUS[j]);
					}
				} else if (VideoEditorApplication.getInstance().isSubsVersion()) {
					for (int i = 0; i < SUBS_SKUS.length; i++) {
						skuList.add(SUBS_SKUS[i]);
					}
				}
				// The pairing crosses over: VIP_SKUS go to the inapp query, while ITEM_SKUS_MAIN
				// and SUBS_SKUS go to the subs query.
				Bundle skuDetails = new Bundle();
				skuDetails.putStringArrayList("ITEM_ID_LIST", skuListVip);
				Bundle querySku = new Bundle();
				querySku.putStringArrayList("ITEM_ID_LIST", skuList);
				try {
					Bundle skuDetailsSubs = billingService
							.getSkuDetails(3, activity.getPackageName(),
									"subs", querySku);
					ArrayList<String> listSubs = skuDetailsSubs
							.getStringArrayList("DETAILS_LIST");

					/*
					 * 获取应用内价格
					 */
					Bundle skuDetailsMsg = billingService.getSkuDetails(3,
							activity.getPackageName(), "inapp", skuDetails);
					ArrayList<String> list = skuDetailsMsg
							.getStringArrayList("DETAILS_LIST");
					// Example: 2 subscription entries and 1 in-app entry give a loop over 3; if
					// the subscription list is null, only the in-app entries are used.
					if (list != null) {
						if (listSubs == null) {
							listSubs = skuDetailsMsg
									.getStringArrayList("DETAILS_LIST");
						} else {
							listSubs.addAll(list);
						}
					}

					if (listSubs != null) {
						for (String thisResponse : listSubs) {
							try {
								// 商品详情
								SkuDetails product = new SkuDetails(
										thisResponse);
								LogUtil.d("Videogoogle",
										product.toString());
								SkuState skuDetail = skuMap.get(product.getSku());
								if (skuDetail != null) {
									skuDetail.price = product.getPrice();
									skuDetail.purchaseState = 3;
									skuDetail.title = product.getTitle();
									skuMap.put(product.getSku(), skuDetail);
								}

								if (handler != null) {
									Message msg = new Message();
									msg.obj = skuDetail;
									msg.what = 0;
									handler.sendMessage(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Runs on a new thread and handles only one list: owned in-app items if there are any,
	 * otherwise subscriptions. Verified items go into purchaseMap and inventory, and then
	 * applyInventory runs. Handler codes: 1 per verified in-app item, 0 per verified subscription,
	 * 2 when nothing is owned or on a JSON or remote error, and 100 when the service is not bound.
	 * The package name comes from the activity stored by setup.
	 */
	public void restorePurchases(final Handler handler, Activity currentActivity) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				if (billingService != null) {
					try {
						// A null continuation token reads only the first page of owned items.
						Bundle ownedItemsOne = billingService.getPurchases(3,
								activity.getPackageName(), "subs", null);
						ArrayList<String> purchaseDataListOne = ownedItemsOne
								.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
						ArrayList<String> skulistOne = ownedItemsOne
								.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
						ArrayList<String> signaturelistOne = ownedItemsOne
								.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
						Bundle ownedItems = billingService.getPurchases(3,
								activity.getPackageName(), "inapp", null);

						ArrayList<String> skulist = ownedItems
								.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
						ArrayList<String> purchaseDataList = ownedItems
								.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
						ArrayList<String> signaturelist = ownedItems
								.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

						String publicKey = publicKeyCn;
						if (VideoEditorApplication.getInstance().isVipVersion()) {
							publicKey = publicKeyCn;
						} else if (VideoEditorApplication.getInstance().isSubsVersion()) {
							publicKey = publicKeyIntl;
						}

						// The data, signature and SKU lists are read at the same index, so they
						// must be parallel.
						if (purchaseDataList != null
								&& purchaseDataList.size() > 0) {
							for (int i = 0; i < purchaseDataList.size(); ++i) {
								String purchaseData = purchaseDataList.get(i);
								String signature = signaturelist.get(i);
								String sku = skulist.get(i);
								LogUtil
										.log("test",
												"purchaseData==="
														+ purchaseData);
								try {
									// Items that fail verification are dropped without any
									// message.
									if (Security.verifyPurchase(
											publicKey, purchaseData, signature)) {

										Purchase purcharseItem = new Purchase(
												"inapp", purchaseData,
												signature);

										if (TextUtils.isEmpty(purcharseItem
												.getToken())) {
											LogUtil
													.d("Videogoogle",
															"Purchase data: "
																	+ purchaseData);
										}

										purchaseMap.put(
												purcharseItem.getSku(),
												purcharseItem);
										// With no verified item the inventory can stay null, and
										// applyInventory then returns at once.
										if (inventory == null) {
											inventory = new Inventory();
										}
										inventory.addPurchase(purcharseItem);
										if (sku != null) {
											handler
													.sendEmptyMessage(1);
										}
									}

								} catch (JSONException e) {
									e.printStackTrace();
									handler
											.sendEmptyMessage(2);
								}
							}
						} else if (purchaseDataListOne != null
								&& purchaseDataListOne.size() > 0) {
							for (int j = 0; j < purchaseDataListOne.size(); ++j) {
								String purchaseData = purchaseDataListOne
										.get(j);
								String signature = signaturelistOne.get(j);
								String sku = skulistOne.get(j);
								LogUtil
										.log("test",
												"purchaseData==="
														+ purchaseData);
								try {
									if (Security.verifyPurchase(
											publicKey, purchaseData, signature)) {

										Purchase purcharseItem = new Purchase(
												"subs",
												purchaseData, signature);

										if (TextUtils.isEmpty(purcharseItem
												.getToken())) {
											LogUtil
													.d("Videogoogle",
															"Purchase data: "
																	+ purchaseData);
										}

										purchaseMap.put(
												purcharseItem.getSku(),
												purcharseItem);
										if (inventory == null) {
											inventory = new Inventory();
										}
										inventory.addPurchase(purcharseItem);
										if (sku != null) {
											handler
													.sendEmptyMessage(0);
										}
									}

								} catch (JSONException e) {
									e.printStackTrace();
									handler
											.sendEmptyMessage(2);
								}
							}
						} else {
							handler
									.sendEmptyMessage(2);
						}
						applyInventory(inventory);

					} catch (RemoteException e) {
						e.printStackTrace();
						handler
								.sendEmptyMessage(2);
					}
				} else {
					handler.sendEmptyMessage(100);
				}

			}
		}).start();
	}

	void logError(String msg) {
		LogUtil.e(TAG,
				"**** Error: " + msg);
	}

	/**
	 * Sets the SKU's purchaseState to 2 in both cases. On success it increments ownedCount and
	 * posts what=3; on failure it posts what=4; both messages carry the SkuState. The consumed SKU
	 * must be in skuMap, because its state is read without a null check.
	 */
	IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			LogUtil.d(TAG,
					"Consumption finished. Purchase: " + purchase + ", result: "
							+ result);

			SkuState skuState = skuMap.get(purchase.getSku());

			skuState.purchaseState = 2;
			if (result.isSuccess()) {
				LogUtil
						.d(TAG,
								"Consumption successful. Provisioning.");
				skuState.ownedCount++;
				skuMap.put(purchase.getSku(), skuState);
				if (handler != null) {
					Message msg = new Message();
					msg.obj = skuState;
					msg.what = 3;
					handler.sendMessage(msg);
				}
			} else {
				logError("Error while consuming: "
						+ result);
				if (handler != null) {
					Message msg = new Message();
					msg.obj = skuState;
					msg.what = 4;
					handler.sendMessage(msg);
				}
			}
			flowFinished = true;
			LogUtil
					.d(TAG,
							"End consumption flow.");
		}
	};

	/**
	 * True only when the stored inventory holds the SKU with purchase state 0 (purchased); a null
	 * inventory or a missing SKU gives false.
	 */
	public boolean hasPurchased(String sku) {
		if (inventory == null)
			return false;
		if (inventory.getPurchaseMap().containsKey(sku)) {
			Purchase purchase = (Purchase) inventory.getPurchaseMap().get(
					sku);
			if (purchase.getPurchaseState() == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Works from the inventory field and returns without touching BillingPrefs while that field is
	 * null.
	 */
	public void applyInventory(Inventory mInventory) {
		if (inventory == null) {
			return;
		}
		if (VideoEditorApplication.getInstance().isVipVersion()) {
			/*
			 * 版本批量权益判断
			 */
			for (int i = 0; i < PREMIUM_SKUS.length; i++) {
				if (hasPurchased(PREMIUM_SKUS[i])) {
					BillingPrefs.setPremiumPurchased(activity,
							true);
					i = PREMIUM_SKUS.length;
				} else {
					BillingPrefs.setPremiumPurchased(activity,
							false);
				}
			}
			// Each SKU is checked only while the stored VIP flag is false, so a true flag is never
			// cleared here. Owning videoshow.vip.1 sets it true, and videoshow.vip.new1 is then
			// skipped.
			for (int i = 0; i < VIP_SKU_LIST.length; i++) {
				// VIP权益判断
				if ("videoshow.vip.1".equals(VIP_SKU_LIST[i])
						&& !BillingPrefs.isVipPurchased(activity)) {
					if (hasPurchased(VIP_SKU_LIST[i])) {
						BillingPrefs.setVipPurchased(activity,
								true);
					} else {
						BillingPrefs.setVipPurchased(activity,
								false);
					}
				} else if ("videoshow.vip.new1".equals(VIP_SKU_LIST[i]) && !BillingPrefs.isVipPurchased(activity)) {
					if (hasPurchased(VIP_SKU_LIST[i])) {
						BillingPrefs.setVipPurchased(activity,
								true);
					} else {
						BillingPrefs.setVipPurchased(activity,
								false);
					}
				}

			}
		} else if (VideoEditorApplication.getInstance().isSubsVersion()) {
			/*
			 * 版本批量权益判断
			 */
			for (int i = 0; i < SUBS_SKUS.length; i++) {
				if (hasPurchased(SUBS_SKUS[i])) {
					BillingPrefs.setPremiumPurchased(activity,
							true);
					i = SUBS_SKUS.length;
				} else {
					BillingPrefs.setPremiumPurchased(activity,
							false);
				}
			}
		}

	}

	// Callback for when a purchase is finished
	class PurchaseFinishedListener implements
			IabHelper.OnIabPurchaseFinishedListener {
		/**
		 * The SKU's skuMap state captured when the flow launched; failure results are written into
		 * it.
		 */
		SkuState skuState = null;

		public PurchaseFinishedListener(SkuState skuState) {
			this.skuState = skuState;
		}

		/**
		 * Handles failures only. Response 7 (item already owned) sets alreadyOwned and posts
		 * what=1; any other failure posts what=2. Both set purchaseState to 1.
		 */
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			LogUtil
					.d(TAG,
							"Purchase finished: " + result + ", purchase: "
									+ purchase);
			flowFinished = true;
			// if purchase failed
			if (result.isFailure()) {

				logError("Error purchasing: " + result);
				// 7: item already owned
				if (result.getResponse() == 7) {
					skuState.alreadyOwned = true;
					skuState.purchaseState = 1;
					if (handler != null) {
						Message msg = new Message();
						msg.obj = skuState;
						msg.what = 1;
						handler.sendMessage(msg);
					}
				} else {
					skuState.alreadyOwned = false;
					skuState.purchaseState = 1;
					if (handler != null) {
						Message msg = new Message();
						msg.obj = skuState;
						msg.what = 2;
						handler.sendMessage(msg);
					}
				}
				return;
			}

		}
	}
}
