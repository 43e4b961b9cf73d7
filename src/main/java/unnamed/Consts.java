/*
 * The constants of the billing protocol. The enum ordinals are the values sent on the wire, so the
 * order of the constants must not change.
 */
package unnamed;

/**
 * Constants of Market billing (API version 1) as BillingService reads them.
 */
public final class Consts {
	/** The request id a billing response gives when it did not take the request. */
	public static final long INVALID_REQUEST_ID = -1L;

	/** Answers of the billing service; the service sends the ordinal. */
	public enum ResponseCode {
		RESULT_OK,
		RESULT_USER_CANCELED,
		RESULT_SERVICE_UNAVAILABLE,
		RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE,
		RESULT_DEVELOPER_ERROR,
		RESULT_ERROR;

		/** An unknown code counts as RESULT_ERROR. */
		public static ResponseCode valueOf(int index) {
			ResponseCode[] values = values();
			// Example: -1 or 9 gives RESULT_ERROR.
			if (index < 0 || index >= values.length) {
				return RESULT_ERROR;
			}
			return values[index];
		}
	}

	/** States of an order in the signed purchase data; the data gives the ordinal. */
	public enum PurchaseState {
		PURCHASED,
		CANCELED,
		REFUNDED;

		/** An unknown state counts as CANCELED. */
		public static PurchaseState valueOf(int index) {
			PurchaseState[] values = values();
			// Example: 3 gives CANCELED.
			if (index < 0 || index >= values.length) {
				return CANCELED;
			}
			return values[index];
		}
	}
}
