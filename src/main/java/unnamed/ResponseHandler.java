package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * Takes the purchase state changes BillingService verified. The game keeps no purchases, so
 * each change is logged.
 */
public final class ResponseHandler {
	public static void purchaseResponse(Context context, Consts.PurchaseState purchaseState, String productId,
			String orderId, long purchaseTime, String developerPayload) {
		Log.i("ResponseHandler", "purchase " + purchaseState + ": product " + productId + ", order " + orderId
				+ ", time " + purchaseTime + ", payload " + developerPayload);
	}
}
