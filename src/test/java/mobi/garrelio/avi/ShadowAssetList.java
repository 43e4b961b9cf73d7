package mobi.garrelio.avi;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Test host fix: Robolectric's AssetManager.list on assets packed in the APK also returns the
 * files of subfolders ("1_Basic/1_Meadow_1.xml" for "map"). On Android it returns only the names
 * directly in the folder ("1_Basic"); this shadow gives that. Registered in robolectric.properties.
 */
@Implements(AssetManager.class)
public class ShadowAssetList extends ShadowArscAssetManager14 {

	@Implementation
	protected static String[] nativeList(long ptr, String path) throws IOException {
		String[] names = ShadowArscAssetManager10.nativeList(ptr, path);
		if (names == null) {
			return null;
		}
		Set<String> children = new LinkedHashSet<String>();
		for (String name : names) {
			int slash = name.indexOf('/');
			children.add(slash < 0 ? name : name.substring(0, slash));
		}
		return children.toArray(new String[0]);
	}
}
