/*
 * Decodes Base64 text using Android's DEFAULT flags.
 */
package unnamed;

import android.util.Base64;

/**
 * Decodes standard Base64 text, such as a key or a signature.
 */
public final class Base64Decoder {

	/** Throws IllegalArgumentException on text that is not Base64. */
	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
