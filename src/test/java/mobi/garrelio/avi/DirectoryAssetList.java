package mobi.garrelio.avi;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Makes Robolectric's AssetManager.list return the direct children of a folder, as a phone does;
 * Robolectric's own lists every file below it ("1_Basic/1_Meadow_1.xml" for "map").
 */
@Implements(value = AssetManager.class, minSdk = 34, isInAndroidSdk = false)
public class DirectoryAssetList extends ShadowArscAssetManager14 {

	@Implementation
	protected static String[] nativeList(long ptr, String path) throws IOException {
		String[] all = ShadowArscAssetManager14.nativeList(ptr, path);
		if (all == null) {
			return null;
		}
		LinkedHashSet<String> children = new LinkedHashSet<String>();
		for (String name : all) {
			int slash = name.indexOf('/');
			children.add(slash < 0 ? name : name.substring(0, slash));
		}
		return children.toArray(new String[0]);
	}
}
