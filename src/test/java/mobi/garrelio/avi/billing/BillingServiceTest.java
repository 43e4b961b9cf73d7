/*
 * Runs BillingService under Robolectric with the market billing component bound to
 * IMarketBillingService.StandIn, which records each request Bundle. One test checks what a
 * purchase-information request sends and that the service stops itself after the reply. The other
 * checks that a purchase whose signature does not verify is logged and never handled or confirmed.
 * Results are checked through ShadowLog messages, so the exact log texts are part of the contract.
 */
package mobi.garrelio.avi.billing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import unnamed.IMarketBillingService;
import unnamed.Security;

@RunWith(RobolectricTestRunner.class)
public class BillingServiceTest {

	@Test
	public void aRequestReachesTheMarketAndComesBackUnpaid() {
		Application app = RuntimeEnvironment.getApplication();
		IMarketBillingService.StandIn market = new IMarketBillingService.StandIn();
		// Binding to this component name returns the recording StandIn market in place of a real
		// service.
		Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", "com.android.vending.billing.MarketBillingService"), market);

		Intent ask = new Intent("mobi.garrelio.avi.GET_PURCHASE_INFORMATION").setClass(app, BillingService.class)
				.putExtra("notification_id", "n-1");
		// Starts the service with flags 0 and start id 3.
		BillingService service = Robolectric.buildService(BillingService.class, ask).create().startCommand(0, 3).get();
		// Idling the main looper lets the bind and the request run.
		Shadows.shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, market.requests.size());
		Bundle request = market.requests.get(0);
		assertEquals("GET_PURCHASE_INFORMATION", request.getString("BILLING_REQUEST"));
		assertEquals("mobi.garrelio.avi", request.getString("PACKAGE_NAME"));
		assertArrayEquals(new String[] { "n-1" }, request.getStringArray("NOTIFY_IDS"));
		// The RESULT_ERROR reply is logged, then the service stops itself.
		assertTrue(logged("BillingService", "getPurchaseInformation received RESULT_ERROR"));
		assertTrue(Shadows.shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void aPurchaseWhoseSignatureDoesNotVerifyIsNotTaken() {
		Application app = RuntimeEnvironment.getApplication();
		// A nonce from Security.generateNonce is put into the signed order data.
		String order = "{\"nonce\":" + Security.generateNonce() + ",\"orders\":[{\"notificationId\":\"n-2\","
				+ "\"purchaseState\":0,\"productId\":\"full\",\"orderId\":\"o-2\",\"purchaseTime\":1}]}";
		Intent changed = new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
				.setClass(app, BillingService.class).putExtra("inapp_signed_data", order)
				.putExtra("inapp_signature", "c2lnbmF0dXJl");
		Robolectric.buildService(BillingService.class, changed).create().startCommand(0, 4);
		Shadows.shadowOf(Looper.getMainLooper()).idle();

		assertTrue(logged("Security", "signature does not match data"));
		// No ResponseHandler log and no confirm request means the purchase was neither passed on
		// nor confirmed.
		assertTrue(ShadowLog.getLogsForTag("ResponseHandler").isEmpty());
		assertFalse(logged("BillingService", "ConfirmNotificationsRequest"));
	}

	/**
	 * Returns whether a message with exactly this text was logged under the tag.
	 */
	private static boolean logged(String tag, String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}
}
