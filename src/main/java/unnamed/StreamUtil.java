package unnamed;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams, readers and writers without passing on the IOException.
 */
public final class StreamUtil {

	/** A null argument is ignored; a failure to close is only logged. */
	public static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				Log.e("StreamUtil", "can't close stream.", e);
			}
		}
	}
}
