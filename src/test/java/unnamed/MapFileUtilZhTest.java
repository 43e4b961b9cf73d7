/*
 * Checks that with a zh-rCN locale the language is "zh", and that both Basic levels list and load
 * in both loading modes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mobi.garrelio.avi.GameSceneActivity;
import mobi.garrelio.avi.Player;

/** On a Chinese device the levels come from assets/map_zh. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w480dp-h800dp-mdpi")
public class MapFileUtilZhTest {

	@Test
	public void theLevelsAreListedAndLoadedFromTheChineseFolder() throws Exception {
		// The locale comes from the class's qualifiers, so the launch sees a Chinese device.
		GameSceneActivity activity = Player.launch().activity();

		assertEquals("zh", DeviceEnvironment.language);
		MapGroup basic = MapRegistry.levels.get(1);
		assertEquals(2, basic.items.size);
		for (MapEntry entry : basic.items) {
			// The editor's preview loads with androidEncode set, the level list without.
			assertNotNull(MapFileUtil.loadMapDefine(entry.id, activity, true));
			assertNotNull(MapFileUtil.loadMapDefine(entry.id, activity, false));
		}
	}
}
