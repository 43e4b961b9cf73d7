package unnamed;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the signed purchase data that Market billing sends, and keeps the nonces of the
 * purchase-information requests still waiting for an answer.
 */
public final class Security {
	/**
	 * The app's Market public key (base64 X.509). The source carries none, so no signature
	 * verifies and no purchase is taken.
	 */
	private static final String MARKET_PUBLIC_KEY = "";

	private static final SecureRandom random = new SecureRandom();
	private static final HashSet<Long> knownNonces = new HashSet<Long>();

	/** One order of verified purchase data. */
	public static final class VerifiedPurchase {
		public Consts.PurchaseState purchaseState;
		public String notificationId;
		public String productId;
		public String orderId;
		public long purchaseTime;
		public String developerPayload;

		VerifiedPurchase(Consts.PurchaseState purchaseState, String notificationId, String productId,
				String orderId, long purchaseTime, String developerPayload) {
			this.purchaseState = purchaseState;
			this.notificationId = notificationId;
			this.productId = productId;
			this.orderId = orderId;
			this.purchaseTime = purchaseTime;
			this.developerPayload = developerPayload;
		}
	}

	public static long generateNonce() {
		long nonce = random.nextLong();
		knownNonces.add(nonce);
		return nonce;
	}

	public static void removeNonce(long nonce) {
		knownNonces.remove(nonce);
	}

	/**
	 * Returns the orders of the signed data, or null when the signature does not verify, the data
	 * can't be read, or its nonce is not one we sent.
	 */
	public static ArrayList verifyPurchase(String signedData, String signature) {
		if (signedData == null) {
			Log.e("Security", "data is null");
			return null;
		}
		if (!verify(signedData, signature)) {
			Log.w("Security", "signature does not match data");
			return null;
		}
		ArrayList purchases = new ArrayList();
		try {
			JSONObject json = new JSONObject(signedData);
			long nonce = json.optLong("nonce");
			if (!knownNonces.contains(nonce)) {
				Log.w("Security", "nonce not found: " + nonce);
				return null;
			}
			removeNonce(nonce);
			JSONArray orders = json.optJSONArray("orders");
			int count = orders == null ? 0 : orders.length();
			for (int i = 0; i < count; i++) {
				JSONObject order = orders.getJSONObject(i);
				purchases.add(new VerifiedPurchase(
						Consts.PurchaseState.valueOf(order.getInt("purchaseState")),
						order.has("notificationId") ? order.getString("notificationId") : null,
						order.getString("productId"),
						order.optString("orderId", ""),
						order.getLong("purchaseTime"),
						order.has("developerPayload") ? order.getString("developerPayload") : null));
			}
		} catch (JSONException e) {
			Log.e("Security", "bad purchase data", e);
			return null;
		}
		return purchases;
	}

	private static boolean verify(String signedData, String signature) {
		if (TextUtils.isEmpty(signature) || TextUtils.isEmpty(MARKET_PUBLIC_KEY)) {
			return false;
		}
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(MARKET_PUBLIC_KEY, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e("Security", "signature check failed", e);
			return false;
		}
	}
}
