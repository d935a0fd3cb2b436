/*
 * Binds to the store's billing service and runs its calls for the app. startSetup must report
 * success before any query, consume or purchase, because each of those first takes the bound
 * service through checkReady and throws when it is missing or the helper is disposed. Queries and
 * consumes make their remote calls on a fresh thread through runAsync and post the listener call
 * to the main thread, while purchase flows ask for the buy screen on the caller's thread. A single
 * busy flag, asyncOperation, lets only one of these operations run at a time.
 */
package com.obsavel.billing.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.json.JSONException;

/**
 * Talks to the store's in-app billing service (API 3): binds to it, checks support, reads the
 * user's purchases and the catalogue on a background thread with the answer on the main thread,
 * consumes, and starts purchase flows. Purchases whose signature doesn't verify with the key are
 * left out of the inventory.
 */
public class IabHelper {
	public static final int API_VERSION = 3;
	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ITEM_TYPE_SUBS = "subs";
	/** The store's billing-unavailable response, also given when the service can't be bound. */
	public static final int BILLING_UNAVAILABLE = 3;
	/**
	 * Each of these becomes the response of an IabResult when a failure happens on this side of
	 * the call rather than in the store.
	 */
	public static final int ERROR_REMOTE_EXCEPTION = -1001;
	public static final int ERROR_BAD_RESPONSE = -1002;
	public static final int ERROR_SEND_INTENT_FAILED = -1004;

	private static final String TAG = "IabHelper";
	/**
	 * Bundle key of the store's response code in every answer read here; a missing key reads as 0
	 * through Bundle.getInt.
	 */
	private static final String RESPONSE_CODE = "RESPONSE_CODE";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	private final Context context;
	private final String publicKey;
	/**
	 * Bound to the main looper, so answers posted by runAsync reach listeners on the UI thread
	 * whichever thread built the helper.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean debugLog = false;
	/**
	 * Set by dispose and never cleared; the setup callback and the inventory answer check it so a
	 * late reply is dropped.
	 */
	private boolean disposed = false;
	/**
	 * Name of the running operation, or null when idle; read and written only under the helper's
	 * lock.
	 */
	private String asyncOperation;
	private ServiceConnection connection;
	/**
	 * Volatile because the connection callbacks and dispose write it, while checkReady may read it
	 * from any thread.
	 */
	private volatile IInAppBillingService service;

	public IabHelper(Context context, String base64PublicKey) {
		// The application context keeps the binding from being tied to the lifetime of a caller's
		// activity.
		this.context = context.getApplicationContext();
		this.publicKey = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		debugLog = enable;
	}

	private void logDebug(String msg) {
		if (debugLog) {
			Log.d(TAG, msg);
		}
	}

	/** Binds to the store; the listener hears whether in-app billing is supported. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// connection is the only record of the binding, so a second setup is refused instead of
		// binding twice.
		if (connection != null) {
			throw new IllegalStateException("IAB helper is already set up.");
		}
		connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				// Binding can complete after dispose; the service is then neither kept nor
				// reported.
				if (disposed) {
					return;
				}
				IInAppBillingService s = IInAppBillingService.Stub.asInterface(binder);
				IabResult result;
				if (s == null) {
					result = new IabResult(BILLING_UNAVAILABLE, "The store gave no billing service.");
				} else {
					// Stored before the support check, so the service stays set even when the
					// check returns a non-zero response.
					service = s;
					try {
						// Support is checked only for one-time items; a 0 here says nothing about
						// subscriptions.
						int response = s.isBillingSupported(API_VERSION, context.getPackageName(),
								ITEM_TYPE_INAPP);
						result = new IabResult(response, response == 0 ? "Setup successful."
								: "In-app billing is not supported.");
					} catch (RemoteException e) {
						result = new IabResult(ERROR_REMOTE_EXCEPTION, "Billing service failed: " + e);
					}
				}
				logDebug("Setup: " + result);
				listener.onIabSetupFinished(result);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Until the service connects again, every operation fails in checkReady.
				service = null;
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Pins the intent to the store's package, so only that app can answer the bind.
		intent.setPackage("com.android.vending");
		boolean bound = false;
		try {
			bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			Log.e(TAG, "Binding the billing service was refused: " + e);
		}
		// When bindService returns false or throws, no callback will come, so the listener hears
		// it here on the caller's thread and connection is cleared so setup can be tried again.
		if (!bound) {
			connection = null;
			listener.onIabSetupFinished(new IabResult(BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	/** Unbinds from the store; the helper can't be used afterwards. */
	public void dispose() {
		disposed = true;
		if (connection != null) {
			try {
				// unbindService throws IllegalArgumentException for a connection that isn't bound;
				// it is logged and cleanup goes on.
				context.unbindService(connection);
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "Billing service was not bound: " + e);
			}
		}
		connection = null;
		service = null;
	}

	public IInAppBillingService getService() {
		return service;
	}

	private IInAppBillingService checkReady(String operation) {
		// Reads the volatile field once so the null check and the returned value agree even if a
		// disconnect happens meanwhile.
		IInAppBillingService s = service;
		if (disposed || s == null) {
			throw new IllegalStateException("IAB helper is not set up. Can't perform " + operation);
		}
		return s;
	}

	private synchronized void flagStartAsync(String operation) {
		// A second operation throws instead of waiting; only flagEndAsync frees the slot.
		if (asyncOperation != null) {
			throw new IllegalStateException("Can't start " + operation + ": " + asyncOperation
					+ " is in progress.");
		}
		asyncOperation = operation;
	}

	public synchronized void flagEndAsync() {
		asyncOperation = null;
	}

	/** Runs work on a new thread, then hands its answer to the main thread. */
	private void runAsync(final Supplier<Runnable> work) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Runnable answer;
				try {
					// work returns the Runnable to post; if work throws, the flag is still cleared
					// but nothing is posted and the listener is not called.
					answer = work.get();
				} finally {
					// Cleared before the answer is posted, so a listener can start the next
					// operation from its callback.
					flagEndAsync();
				}
				mainHandler.post(answer);
			}
		}).start();
	}

	/**
	 * Reads the user's verified purchases of both types and, when asked, the catalogue details of
	 * those SKUs and of moreSkus.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		// The service is taken on the caller's thread, so a helper that isn't ready throws there
		// rather than on the worker.
		final IInAppBillingService s = checkReady("queryInventory");
		flagStartAsync("refresh inventory");
		runAsync(() -> {
			final Inventory inventory = new Inventory();
			IabResult result;
			try {
				int response = queryPurchases(s, inventory, ITEM_TYPE_INAPP);
				// Subscriptions are read only after one-time items return 0, and details only
				// after both; the first non-zero response ends the chain and becomes the result.
				if (response == 0) {
					response = queryPurchases(s, inventory, ITEM_TYPE_SUBS);
				}
				if (response == 0 && querySkuDetails) {
					response = querySkuDetails(s, inventory, moreSkus);
				}
				result = new IabResult(response, response == 0 ? "Inventory refresh successful."
						: "Error refreshing inventory.");
			} catch (RemoteException e) {
				result = new IabResult(ERROR_REMOTE_EXCEPTION, "Billing service failed: " + e);
			} catch (JSONException e) {
				result = new IabResult(ERROR_BAD_RESPONSE, "Bad data from the store: " + e);
			}
			final IabResult answer = result;
			// The inventory is handed over even on failure, holding whatever was read before the
			// error.
			return () -> {
				if (!disposed) {
					listener.onQueryInventoryFinished(answer, inventory);
				}
			};
		});
	}

	private int queryPurchases(IInAppBillingService s, Inventory inventory, String type)
			throws RemoteException, JSONException {
		String continuation = null;
		do {
			// continuation is null for the first page; each later call passes the token from the
			// previous answer.
			Bundle owned = s.getPurchases(API_VERSION, context.getPackageName(), type, continuation);
			int response = owned.getInt(RESPONSE_CODE);
			ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// The response is checked before the lists, so a store error is returned as is rather
			// than as a bad response.
			if (response != 0) {
				return response;
			}
			// Data and signatures pair up by index, so missing or unequal lists fail the whole
			// read.
			if (data == null || signatures == null || data.size() != signatures.size()) {
				return ERROR_BAD_RESPONSE;
			}
			for (int i = 0; i < data.size(); i++) {
				// A purchase that fails verification is logged and skipped without failing the
				// read.
				if (Security.verifyPurchase(publicKey, data.get(i), signatures.get(i))) {
					inventory.addPurchase(new Purchase(type, data.get(i), signatures.get(i)));
				} else {
					Log.w(TAG, "Skipping a purchase whose signature doesn't verify: " + data.get(i));
				}
			}
			continuation = owned.getString("INAPP_CONTINUATION_TOKEN");
		} while (!TextUtils.isEmpty(continuation));
		return 0;
	}

	private int querySkuDetails(IInAppBillingService s, Inventory inventory, List<String> moreSkus)
			throws RemoteException, JSONException {
		// Starts from the owned SKUs and adds moreSkus without duplicates: owned {a} with moreSkus
		// {a, b} asks for [a, b].
		ArrayList<String> skus = new ArrayList<String>(inventory.getPurchaseMap().keySet());
		if (moreSkus != null) {
			for (String sku : moreSkus) {
				if (!skus.contains(sku)) {
					skus.add(sku);
				}
			}
		}
		// Nothing owned and nothing extra asked for means no call to the store.
		if (skus.isEmpty()) {
			return 0;
		}
		Bundle query = new Bundle();
		query.putStringArrayList("ITEM_ID_LIST", skus);
		// One query Bundle serves both types; each answer adds the details the store lists for
		// that type, and a non-zero response for either stops and is returned.
		for (String type : new String[] { ITEM_TYPE_INAPP, ITEM_TYPE_SUBS }) {
			Bundle answer = s.getSkuDetails(API_VERSION, context.getPackageName(), type, query);
			int response = answer.getInt(RESPONSE_CODE);
			if (response != 0) {
				return response;
			}
			ArrayList<String> list = answer.getStringArrayList("DETAILS_LIST");
			if (list != null) {
				for (String json : list) {
					inventory.addSkuDetails(new SkuDetails(json));
				}
			}
		}
		return 0;
	}

	/** Asks the store to consume the purchase so that it can be bought again. */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		final IInAppBillingService s = checkReady("consume");
		flagStartAsync("consume");
		runAsync(() -> {
			IabResult result;
			try {
				// Only the token is sent to the store; the SKU appears only in the message.
				int response = s.consumePurchase(API_VERSION, context.getPackageName(),
						purchase.getToken());
				result = new IabResult(response, (response == 0 ? "Consumed " : "Could not consume ")
						+ purchase.getSku());
			} catch (RemoteException e) {
				result = new IabResult(ERROR_REMOTE_EXCEPTION, "Billing service failed: " + e);
			}
			final IabResult answer = result;
			return () -> listener.onConsumeFinished(purchase, answer);
		});
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener) {
		launchFlow(activity, sku, ITEM_TYPE_INAPP, requestCode, listener);
	}

	public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener) {
		launchFlow(activity, sku, ITEM_TYPE_SUBS, requestCode, listener);
	}

	/**
	 * Asks the store for the buy screen. A refusal goes to the listener with the store's response;
	 * a buy screen is started for the activity, whose onActivityResult gets the store's answer.
	 */
	private void launchFlow(Activity activity, String sku, String type, int requestCode,
			OnIabPurchaseFinishedListener listener) {
		IInAppBillingService s = checkReady("launchPurchaseFlow");
		flagStartAsync("launchPurchaseFlow");
		IabResult result;
		try {
			Bundle buy = s.getBuyIntent(API_VERSION, context.getPackageName(), sku, type, "");
			int response = buy.getInt(RESPONSE_CODE);
			if (response == 0) {
				PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
				activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode,
						new Intent(), 0, 0, 0);
				// The return still runs the finally, so the busy flag is freed once the screen
				// starts, not when the purchase ends.
				return;
			}
			result = new IabResult(response, "Unable to buy " + sku);
		} catch (RemoteException e) {
			result = new IabResult(ERROR_REMOTE_EXCEPTION, "Billing service failed: " + e);
		} catch (IntentSender.SendIntentException e) {
			result = new IabResult(ERROR_SEND_INTENT_FAILED, "Could not start the buy screen: " + e);
		} finally {
			flagEndAsync();
		}
		// Reached only after a refusal or an exception, so there is no purchase to report.
		listener.onIabPurchaseFinished(result, null);
	}
}
