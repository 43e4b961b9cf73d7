/*
 * Stand-in for the Android Market billing service (AIDL interface
 * com.android.vending.billing.IMarketBillingService), which can't be had here. StandIn is the
 * service: it answers every request RESULT_ERROR with no request id, so nothing is ever bought;
 * only a test's own call to setAnswer makes it answer otherwise.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public interface IMarketBillingService extends IInterface {
	Bundle sendBillingRequest(Bundle request) throws RemoteException;

	abstract class Stub extends Binder implements IMarketBillingService {
		private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/** The service behind the binder; null when it is not one (no remote Market exists here). */
		public static IMarketBillingService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IMarketBillingService) {
				return (IMarketBillingService) local;
			}
			// A binder from another process gives null in this stub, unlike AIDL-generated code,
			// which wraps it in a proxy that forwards calls across processes.
			return null;
		}

		public IBinder asBinder() {
			return this;
		}
	}

	/** The stand-in service. It keeps every request it was sent. */
	class StandIn extends Stub {
		public final List<Bundle> requests = Collections.synchronizedList(new ArrayList<Bundle>());
		private Bundle answer;

		public StandIn() {
			answer = new Bundle();
			answer.putInt("RESPONSE_CODE", Consts.ResponseCode.RESULT_ERROR.ordinal());
		}

		/** For tests: the bundle every later request is answered with. */
		public void setAnswer(Bundle answer) {
			this.answer = answer;
		}

		public Bundle sendBillingRequest(Bundle request) {
			requests.add(request);
			return new Bundle(answer);
		}
	}
}
