/*
 * Checks how MapFileUtil and MapRegistry list, load and save maps. The tests cover the registry
 * built from the asset folders at launch and a load of each built-in level. They then cover a save
 * followed by a reload, with both maps compared as XML. The last test writes a downloaded map with
 * its record into the app's files before launch, then expects its load to fail with a
 * SignatureException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.security.SignatureException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import mobi.garrelio.avi.GameSceneActivity;
import mobi.garrelio.avi.Player;
import mobi.garrelio.avi.engine.map.data.EntryExitPairDefine;
import mobi.garrelio.avi.engine.map.data.GridDefine.GridElement;
import mobi.garrelio.avi.engine.map.data.MapDefine;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class MapFileUtilTest {

	@Test
	public void theLevelListIsBuiltFromTheAssetFolders() {
		Player.launch();

		// Index 1 of levels is the Basic group, holding Meadow and Canyon.
		MapGroup basic = MapRegistry.levels.get(1);
		assertEquals("Basic", basic.name);
		assertEquals(2, basic.items.size);
		MapEntry meadow = basic.items.get(0);
		assertEquals("1", meadow.id);
		assertEquals("Meadow", meadow.title);
		// A built-in level's description is "MEM:" plus its path under the asset map folder.
		assertEquals("MEM:1_Basic/1_Meadow_1.xml", meadow.description);
		// Known ids start with unlocked == false: playable without the full version.
		assertFalse(meadow.unlocked);
		assertFalse(basic.items.get(1).unlocked);
		assertSame(meadow, MapRegistry.findByKey("1"));
		// "next level" reads the registry that loadLevels filled.
		assertEquals("2", MapRegistry.nextKey("1"));
	}

	@Test
	public void eachBuiltInLevelLoadsThroughItsDescription() throws Exception {
		GameSceneActivity activity = Player.launch().activity();

		for (MapEntry entry : MapRegistry.levels.get(1).items) {
			// Loads by id with androidEncode false, as the level list does.
			MapDefine map = MapFileUtil.loadMapDefine(entry.id, activity, false);

			// Every built-in level is a grid of 14 by 21 cells.
			assertEquals(14, map.grids.length);
			assertEquals(21, map.grids[0].length);
			assertEquals("1", map.towers.get(0).id);
			assertFalse(map.waves.isEmpty());
			assertTrue(map.money > 0 && map.baseLife > 0);
			assertFalse(map.entryExitPairs.isEmpty());
			for (EntryExitPairDefine pair : map.entryExitPairs) {
				// Grids are indexed [x][y], so each pair's entry and first exit point must be
				// ENTRY and EXIT cells.
				assertEquals(GridElement.ENTRY, map.grids[pair.entryPoint.x][pair.entryPoint.y].gridElement);
				assertEquals(GridElement.EXIT, map.grids[pair.exitPoint[0].x][pair.exitPoint[0].y].gridElement);
			}
		}
	}

	@Test
	public void aMapSavedByTheEditorIsListedAndLoadsWithItsContent() throws Exception {
		GameSceneActivity activity = Player.launch().activity();
		// Loads by description rather than id, with androidEncode true as the editor does.
		MapDefine map = MapFileUtil.loadMapDefine("MEM:1_Basic/2_Canyon_2.xml", activity, true);
		map.money = 321;
		// A changed cell, so the XML comparison below also covers the grid and not only the money.
		map.grids[3][4] = map.grids[0][0];

		// The save returns the new map's description, "SD:" plus its path, and the listing and the
		// reload both use that string.
		String saved = MapFileUtil.saveMapDefine(map, "mine");

		assertEquals("SD:map/mine.xml", saved);
		assertTrue(MapFileUtil.listAllMapEntries(activity).contains(saved));
		MapDefine loaded = MapFileUtil.loadMapDefine(saved, activity, true);
		assertEquals(321, loaded.money);
		// Serialising both through the same parser compares every field at once.
		assertEquals(xml(map), xml(loaded));
	}

	@Test
	public void anInstalledMapWhoseSignatureDoesNotVerifyIsRefused() throws Exception {
		// A map installed by the downloader: its record (with a signature) and its file.
		File files = RuntimeEnvironment.getApplication().getFilesDir();
		File record = new File(files, "enInstallMap/downloadRecord");
		record.getParentFile().mkdirs();
		// The record's colon-separated fields name the map's group and file (1_Extra, 1_Hill_abc),
		// which must match the file's path below; the last field is the signature.
		Files.write(record.toPath(), "abc:1:100:1_Extra:1_Hill_abc:Ym9ndXM=".getBytes());
		File map = new File(files, "enDownloadMap/1_Extra/1_Hill_abc.xml");
		map.getParentFile().mkdirs();
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("map/1_Basic/1_Meadow_1.xml")) {
			Files.copy(in, map.toPath());
		}
		// Launch comes after the files are written, so the registry built at start lists the map.
		GameSceneActivity activity = Player.launch().activity();
		// It is listed; its id is not a built-in one, so it needs the full version.
		assertTrue(MapRegistry.findByKey("abc").unlocked);

		try {
			MapFileUtil.loadMapDefine("abc", activity, false);
			fail("a map with a bogus signature was loaded");
		} catch (SignatureException expected) {
		}
	}

	/**
	 * Serialises with the same xmlParser that MapDefineIo uses.
	 */
	private static String xml(MapDefine map) {
		StringWriter out = new StringWriter();
		MapDefineIo.xmlParser.toXML(map, out);
		return out.toString();
	}
}
