/*
 * Tests IabManager against UnpaidBillingService, a store that Robolectric binds in place of the
 * Play billing service. setUp stocks four items and routes the billing BIND intent to that store.
 * Each test drives the manager through run(), which waits for its main-looper work and any new
 * threads. It then checks the message codes the manager posts to the handler, along with the
 * shared preferences and the static premium flag.
 */
package com.obsavel.billing.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.vending.billing.UnpaidBillingService;
import com.obsavel.billing.util.Purchase;
import com.obsavel.videoeditor.VideoEditorApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IabManagerTest {
	/**
	 * setUp maps this action, restricted to the store's package, to the fake store;
	 * noStoreLeavesNoServiceNorHelper makes it unbindable instead.
	 */
	static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
	/**
	 * Keeps copies made with Message.obtain, because the looper recycles the original message once
	 * handleMessage returns.
	 */
	final List<Message> msgs = new ArrayList<>();
	Application app;
	Activity activity;
	Handler handler;
	UnpaidBillingService store = new UnpaidBillingService();
	/**
	 * JUnit makes a new test instance per test, so each test starts with a fresh manager and
	 * store.
	 */
	IabManager m = new IabManager();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				msgs.add(Message.obtain(msg));
			}
		};
		// Adds three subscriptions and one in-app item; the tests show that the "subs" version
		// prices the 6-month one and the "vip" version prices the VIP item in its place.
		store.addItem("videoshow.month.3", "subs", "Month", "$2");
		store.addItem("videoshow.year.3", "subs", "Year", "$9");
		store.addItem("videoshow.6month.3", "subs", "Half", "$5");
		store.addItem("videoshow.vip.1", "inapp", "VIP", "$20");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(BIND).setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "Billing"), store);
	}

	@After
	public void tearDown() {
		// billingVersion is static, so a test that switches it to "vip" would leak into later
		// tests without this reset.
		VideoEditorApplication.billingVersion = "subs";
	}

	/** Runs call, then the main looper and the background threads it starts, until all is done. */
	void run(Runnable call) throws InterruptedException {
		// Snapshots the live threads first, so that only the threads the call starts are joined.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		call.run();
		shadowOf(Looper.getMainLooper()).idle();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Joins only threads with the default "Thread-" name prefix, waiting at most 5 s each,
			// so a stuck thread cannot hang the test.
			if (!before.contains(t) && t.getName().startsWith("Thread-")) {
				t.join(5000);
			}
		}
		// Idles a second time to run whatever those threads posted back to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	List<Integer> whats() {
		List<Integer> whats = new ArrayList<>();
		for (Message msg : msgs) {
			whats.add(msg.what);
		}
		// Clearing the messages means each call returns only the codes that arrived since the
		// previous call.
		msgs.clear();
		return whats;
	}

	/**
	 * Reads the list that whats() clears, so tests call state(i) before whats(), for example in
	 * purchaseWaitsForSetupAndIsRefusedUnpaid.
	 */
	SkuState state(int i) {
		return (SkuState) msgs.get(i).obj;
	}

	void setup() throws InterruptedException {
		run(() -> m.setup(activity, handler, 5));
		// A finished setup posts exactly one message, with what 5.
		assertEquals(List.of(5), whats());
	}

	/** What 0 per priced SKU: SKU -> "title price". */
	Map<String, String> prices() throws InterruptedException {
		run(() -> m.loadSkuDetails(handler));
		Map<String, String> prices = new HashMap<>();
		for (int i = 0; i < msgs.size(); i++) {
			// After loading, every message must be what 0, one per priced SKU.
			assertEquals(0, msgs.get(i).what);
			prices.put(state(i).sku, state(i).title + " " + state(i).price);
		}
		msgs.clear();
		return prices;
	}

	Map<String, ?> prefs() {
		return app.getSharedPreferences("billing", 0).getAll();
	}

	@Test
	public void setupReadsInventoryAndLoadsPrices() throws Exception {
		setup();
		assertEquals("home_google_play_up", shadowOf(app).getBroadcastIntents().get(0).getAction());
		// With the default version, only the premium flag is written, and it is false.
		assertEquals(Map.of("premium_purchased", false), prefs());
		assertFalse(IabManager.isPremium());
		assertEquals(Map.of("videoshow.month.3", "Month $2", "videoshow.year.3", "Year $9",
				"videoshow.6month.3", "Half $5"), prices());
	}

	@Test
	public void vipVersionSellsVipItemsAndWritesBothFlags() throws Exception {
		VideoEditorApplication.billingVersion = "vip";
		setup();
		// The "vip" version writes the VIP flag next to the premium one.
		assertEquals(Map.of("premium_purchased", false, "vip_purchased", false), prefs());
		assertEquals(Map.of("videoshow.month.3", "Month $2", "videoshow.year.3", "Year $9",
				"videoshow.vip.1", "VIP $20"), prices());
		run(() -> m.launchPurchase(activity, handler, "videoshow.vip.1", "inapp"));
		assertEquals(List.of(2), whats());
	}

	@Test
	public void purchaseWaitsForSetupAndIsRefusedUnpaid() throws Exception {
		run(() -> m.launchPurchase(activity, handler, "videoshow.month.3", "subs"));
		// A purchase before setup posts 1001 and then 5, so launchPurchase runs the setup itself
		// first.
		assertEquals(List.of(1001, 5), whats());
		run(() -> m.launchPurchase(activity, handler, "videoshow.month.3", "subs"));
		assertFalse(state(0).alreadyOwned);
		assertEquals(List.of(2), whats());
		// Marks the yearly item as owned with the given signature; launching it then reports
		// alreadyOwned and what 1 instead of 2.
		store.setOwned("videoshow.year.3", "c2ln");
		run(() -> m.launchPurchase(activity, handler, "videoshow.year.3", "subs"));
		assertTrue(state(0).alreadyOwned);
		assertEquals(List.of(1), whats());
	}

	@Test
	public void noStoreLeavesNoServiceNorHelper() throws Exception {
		shadowOf(app).declareActionUnbindable(BIND);
		run(() -> m.setup(activity, handler, 5));
		run(() -> m.restorePurchases(handler, activity));
		run(() -> m.launchPurchase(activity, handler, "videoshow.month.3", "subs"));
		// With the service unbindable, the three calls post only two messages, 100 and 1.
		assertEquals(List.of(100, 1), whats());
	}

	@Test
	public void purchasesWhoseSignatureFailsAreSkipped() throws Exception {
		setup();
		run(() -> m.restorePurchases(handler, activity));
		assertEquals(List.of(2), whats());
		store.setOwned("videoshow.month.3", "c2ln");
		run(() -> m.restorePurchases(handler, activity));
		// Once an item is owned with this signature, restoring posts nothing and does not count
		// the purchase.
		assertEquals(List.of(), whats());
		assertFalse(m.hasPurchased("videoshow.month.3"));
		m = new IabManager();
		// A new manager that reads the inventory again still does not count it, and premium stays
		// false.
		setup();
		assertFalse(m.hasPurchased("videoshow.month.3"));
		assertFalse(IabManager.isPremium());
	}

	@Test
	public void consumeIsRefusedUnlessOwned() throws Exception {
		setup();
		// Builds the Purchase from the token that setOwned returns, with the same signature.
		Purchase owned = new Purchase("subs", store.setOwned("videoshow.month.3", "c2ln"), "c2ln");
		run(() -> m.consume(owned));
		assertEquals(1, state(0).ownedCount);
		run(() -> m.consume(owned));
		// The first consume reports 3, and the repeated consume of the same purchase reports 4.
		assertEquals(List.of(3, 4), whats());
	}
}
