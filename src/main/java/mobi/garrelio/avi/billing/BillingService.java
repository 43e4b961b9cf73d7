/*
 * Runs the app's in-app billing traffic as a started service that binds to the store's billing
 * service and sends it requests. Commands arrive in onStart. Confirm and purchase-info commands
 * become BillingRequest objects. Signed purchase broadcasts are verified and passed to
 * ResponseHandler, and response-code broadcasts clear the matching request from the id map. A
 * request runs at once when the static binder is set; otherwise enqueue binds and parks it in
 * pendingRequests, which onServiceConnected drains in order. The binder and both collections are
 * static, so they outlive each service instance.
 */
package mobi.garrelio.avi.billing;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import unnamed.Consts;
import unnamed.IMarketBillingService;
import unnamed.ResponseHandler;
import unnamed.Security;

public class BillingService extends Service implements ServiceConnection {
	/**
	 * Binder proxy set by onServiceConnected and cleared on disconnect or after a RemoteException;
	 * execute treats null as not connected.
	 */
	private static IMarketBillingService billingService;
	/**
	 * FIFO of requests waiting for a connection, filled by enqueue and emptied from the head by
	 * onServiceConnected.
	 */
	private static LinkedList pendingRequests = new LinkedList();
	/**
	 * Requests already sent, keyed by the boxed request id the store returned; an entry is removed
	 * when a RESPONSE_CODE broadcast with that id arrives.
	 */
	private static HashMap pendingRequestsById = new HashMap();

	/**
	 * A null list from verifyPurchase drops the whole batch silently. Every verified purchase is
	 * reported to ResponseHandler, and the notification ids of those that carry one are confirmed
	 * together in one request under the same startId.
	 */
	private void processPurchaseData(int startId, String purchaseData, String signature) {

		ArrayList purchaseInfos = Security.verifyPurchase(purchaseData, signature);
		if (purchaseInfos != null) {
			ArrayList notificationIds = new ArrayList();
			Iterator iterator = purchaseInfos.iterator();
			while (iterator.hasNext()) {
				Security.VerifiedPurchase purchaseInfo = (Security.VerifiedPurchase) iterator.next();
				if (purchaseInfo.notificationId != null) {
					notificationIds.add(purchaseInfo.notificationId);
				}
				ResponseHandler.purchaseResponse(this, purchaseInfo.purchaseState, purchaseInfo.productId, purchaseInfo.orderId,
					purchaseInfo.purchaseTime, purchaseInfo.developerPayload);
			}
			// No confirm request is sent when no purchase carried a notification id.
			if (!notificationIds.isEmpty()) {
				confirmNotifications(startId, (String[]) notificationIds.toArray(new String[notificationIds.size()]));
			}
		}
	}

	private boolean confirmNotifications(int startId, String[] notifyIds) {
		return new ConfirmNotificationsRequest(startId, notifyIds).enqueue();
	}

	/**
	 * Returns true only when bindService accepted the bind; the connection itself arrives later
	 * through onServiceConnected.
	 */
	private boolean bindToMarketService() {
		try {
			Log.i("BillingService", "binding to Market billing service");
			// Android 5 binds services by explicit intents only: name the Market's package.
			boolean bindResult = bindService(new Intent("com.android.vending.billing.MarketBillingService.BIND")
					.setPackage("com.android.vending"), this, 1);
			if (bindResult)
				return true;
			Log.e("BillingService", "Could not bind to service.");
		} catch (SecurityException e) {
			Log.e("BillingService", "Security exception: " + e);
		}
		return false;
	}

	/**
	 * Returns null, so no client can bind to this service; work comes in only through start
	 * intents handled by onStart.
	 */
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		Log.d("BillingService", "Billing service connected");
		billingService = IMarketBillingService.Stub.asInterface(service);
		// Run queued requests; stop the service once all of them went through, rebind if one failed
		int maxStartId = -1;
		BillingRequest r;
		do {
			r = (BillingRequest) pendingRequests.peek();
			if (r == null) {
				if (maxStartId >= 0) {
					Log.i("BillingService", "stopping service, startId: " + maxStartId);
					stopSelf(maxStartId);
				}
				return;
			}
			// A failed execute leaves the request at the head of the queue, so after the rebind
			// below it is retried first and the rest keep their order.
			if (!r.execute())
				break;
			pendingRequests.remove();
			if (maxStartId < r.startId)
				maxStartId = r.startId;
		} while (true);
		// Reached only through the break, when a queued request could not be sent.
		bindToMarketService();
	}

	public void onServiceDisconnected(ComponentName name) {
		Log.w("BillingService", "Billing service disconnected");
		// Queued requests then wait for the next connection, which a later enqueue triggers by
		// binding again.
		billingService = null;
	}

	/**
	 * Dispatches on the intent action, and any other action is ignored. The service is stopped
	 * only from onServiceConnected, once the queue drains.
	 */
	public void onStart(Intent intent, int startId) {
		String action = intent.getAction();
		Log.i("BillingService", "handleCommand() action: " + action);
		if ("mobi.garrelio.avi.CONFIRM_NOTIFICATION".equals(action)) {
			confirmNotifications(startId, intent.getStringArrayExtra("notification_id"));
		}
		else if ("mobi.garrelio.avi.GET_PURCHASE_INFORMATION".equals(action)) {
			// The single notification id is wrapped in a one-element array because the request
			// sends a list of ids.
			String notifyIds[] = {
					intent.getStringExtra("notification_id")
			};
			new GetPurchaseInfoRequest(startId, notifyIds).enqueue();
		}
		else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
			processPurchaseData(startId, intent.getStringExtra("inapp_signed_data"),
					intent.getStringExtra("inapp_signature"));
		}
		else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
			// A missing request id reads as -1. A missing response code falls back to
			// RESULT_ERROR's ordinal, which valueOf maps back to a ResponseCode.
			long requestId = intent.getLongExtra("request_id", -1L);
			Consts.ResponseCode responseCode =
				Consts.ResponseCode.valueOf(intent.getIntExtra("response_code",
			Consts.ResponseCode.RESULT_ERROR.ordinal()));
			BillingRequest request = (BillingRequest) pendingRequestsById.get(Long.valueOf(requestId));
			if (request != null) {
				Log.d("BillingService", request.getClass().getSimpleName() + ": " + responseCode);
			}
			// The id is removed whether or not a request was found, so each id is tracked only
			// until its first response code arrives.
			pendingRequestsById.remove(Long.valueOf(requestId));
		}
	}

	/**
	 * One command to the billing service, tied to the startId that produced it. Subclasses build
	 * and send the bundle in sendRequest and return the store's request id.
	 */
	abstract class BillingRequest {
		protected long requestId;
		final int startId;

		public BillingRequest(int startId) {
			this.startId = startId;
		}

		protected static void logResponse(String requestName, Bundle response) {
			String responseCodeString = Consts.ResponseCode.valueOf(
					response.getInt("RESPONSE_CODE")).toString();
			Log.d("BillingService", requestName + " received " + responseCodeString);
		}

		/**
		 * Every request bundle carries the command name, API version 1 and this app's package
		 * name; subclasses add their own keys.
		 */
		protected final Bundle createRequestBundle(String command) {
			Bundle request = new Bundle();
			request.putString("BILLING_REQUEST", command);
			request.putInt("API_VERSION", 1);
			request.putString("PACKAGE_NAME", getPackageName());
			return request;
		}

		protected abstract long sendRequest()
		throws RemoteException;

		/**
		 * Dropping the binder makes every later execute return false until a new connection is
		 * made.
		 */
		protected void onRemoteException(RemoteException e) {
			Log.w("BillingService", "remote billing service crashed");
			BillingService.billingService = null;
		}

		/**
		 * Runs the request now if connected; otherwise binds and queues it. Returns false only
		 * when both sending and binding fail, and in that case the request is dropped.
		 */
		public final boolean enqueue() {
			if (execute()) {
				return true;
			}
			if (!bindToMarketService()) {
				return false;
			} else {
				pendingRequests.add(this);
				return true;
			}

		}

		/**
		 * Returns true as soon as sendRequest returns, even for a negative id. Only non-negative
		 * ids are recorded, so that a later RESPONSE_CODE broadcast can find the request.
		 */
		public final boolean execute() {
			Log.d("BillingService", getClass().getSimpleName());
			if (billingService != null) {
				try {
					requestId = sendRequest();
					Log.d("BillingService", "request id: " + requestId);
					if (requestId >= 0L) {
						pendingRequestsById.put(Long.valueOf(requestId), this);
					}
					return true;
				} catch (RemoteException e) {
					onRemoteException(e);
				}
			}
			return false;
		}
	}

	final class ConfirmNotificationsRequest extends BillingRequest {
		final String notifyIds[];

		public ConfirmNotificationsRequest(int startId, String notifyIds[]) {
			super(startId);
			this.notifyIds = notifyIds;
		}

		protected final long sendRequest() throws RemoteException {
			Bundle request = createRequestBundle("CONFIRM_NOTIFICATIONS");
			request.putStringArray("NOTIFY_IDS", notifyIds);
			Bundle response =BillingService.billingService.sendBillingRequest(request);
			logResponse("confirmNotifications", response);
			return response.getLong("REQUEST_ID", Consts.INVALID_REQUEST_ID);
		}
	}

	final class GetPurchaseInfoRequest extends BillingRequest {
		final String notifyIds[];
		/**
		 * Nonce of the latest send, kept so it can be discarded if that call fails.
		 */
		long nonce;

		public GetPurchaseInfoRequest(int startId, String notifyIds[]) {
			super(startId);
			this.notifyIds = notifyIds;
		}

		protected final void onRemoteException(RemoteException e) {
			super.onRemoteException(e);
			// The nonce is also removed from Security, since the failed call left it unused.
			Security.removeNonce(nonce);
		}

		protected final long sendRequest() throws RemoteException {
			// A fresh nonce is generated on every attempt, so a retry after a failed send uses a
			// new one.
			nonce = Security.generateNonce();
			Bundle request = createRequestBundle("GET_PURCHASE_INFORMATION");
			request.putLong("NONCE", nonce);
			request.putStringArray("NOTIFY_IDS", notifyIds);
			Bundle response =BillingService.billingService.sendBillingRequest(request);
			logResponse("getPurchaseInformation", response);
			return response.getLong("REQUEST_ID", Consts.INVALID_REQUEST_ID);
		}
	}
}
