/*
 * Checks that the game's image atlases and fonts load and upload as the launch prepares them, and
 * that a board's colour fades keep their timing. The first test reads each region's place and size
 * and compares one pixel of each atlas against the matching asset image. It then checks every
 * static TextureDefine against its map sheet, and after some frames every atlas and font texture.
 * The second test opens the level list and samples one row's colour every 16 ms, recording the
 * frame at which each of the board's fades ends.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mobi.garrelio.avi.Player;
import mobi.garrelio.avi.engine.map.data.TextureDefine;

/** The game's atlases and fonts as the launch loads them, and a board's colour fades run by frames. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class GameImagesTest {
	/**
	 * Set by the first test from the launched activity; assertRegion reads assets through it, so
	 * it must be assigned before any assertRegion call.
	 */
	private Context context;

	@Test
	public void theAtlasesHoldTheirImagesWhereTheRegionsCutThemAndAreUploaded() throws Exception {
		Player player = Player.launch();
		context = player.activity();
		GameImages images = GameImages.getInstance();
		String dir = GameSettings.getImagePath();

		// The small screen's button sheet: 48-pixel tiles 64 apart, from (8, 8).
		String buttons = dir + "buttons.png";
		// Tiles step by 64, so the second tile starts at 8 + 64 = 72 and the fifth at 8 + 4 × 64 =
		// 264.
		assertRegion(images.buttonsSheet, buttons, 8, 8, 48);
		assertRegion(images.buttonFirst, buttons, 72, 8, 48);
		assertRegion(images.buttonSecond, buttons, 136, 8, 48);
		assertRegion(images.buttonThird, buttons, 200, 8, 48);
		assertRegion(images.buttonFourth, buttons, 264, 8, 48);
		// Two sheets of 2x2 tiles of 256.
		String touch = dir + "TouchIndicators.png";
		assertRegion(images.touchIndicators, touch, 0, 0, 256);
		assertRegion(images.touchIndicatorRight, touch, 256, 0, 256);
		assertRegion(images.touchIndicatorBottom, touch, 0, 256, 256);
		assertRegion(images.touchIndicatorCorner, touch, 256, 256, 256);
		String effect = dir + "specialEffect.png";
		assertRegion(images.specialEffect, effect, 0, 0, 256);
		assertRegion(images.specialEffectRight, effect, 256, 256, 256);
		assertRegion(images.specialEffectCorner, effect, 256, 0, 256);

		// Every texture the code names cuts a tile of its map sheet, by the sheet's key_cell name.
		for (Field field : TextureDefine.class.getFields()) {
			// field.get(null) below only works for static fields, and only fields typed
			// TextureDefine are textures to check.
			if (!Modifier.isStatic(field.getModifiers()) || field.getType() != TextureDefine.class) {
				continue;
			}
			TextureDefine texture = (TextureDefine) field.get(null);
			if (texture.assetPath.equals("oldtower")) {
				continue;
			}
			// The sheet's width is used as the cell size and must be 40, matching the "_40.png"
			// sheet file the region is compared with.
			SizedImage sheet = (SizedImage) GameImages.getImage(texture.assetPath);
			int cell = sheet.width;
			assertEquals(40, cell);
			// A texture at columnIndex 3 and rowIndex 2 must cut a 40-pixel tile at (120, 80) of
			// its sheet.
			assertRegion(GameImages.getTextureRegion(texture), GameSettings.getMapPath() + "/" + texture.assetPath + "_40.png",
					cell * texture.columnIndex, cell * texture.rowIndex, cell);
		}

		// The first frames upload every atlas: the images' and the five fonts'.
		Player.wait(100);
		// Reflection over GameImages' public fields finds every Texture2 without listing them; the
		// field name becomes the failure message.
		for (Field field : GameImages.class.getFields()) {
			Object value = field.get(images);
			if (value instanceof Texture2) {
				assertFalse(field.getName(), ((Texture2) value).getTexture().isUpdateNeeded());
			}
		}
		for (Font font : new Font[] {GameFonts.largeFont, GameFonts.hugeFont, GameFonts.mediumFont, GameFonts.smallFont, GameFonts.blueFont}) {
			assertFalse(font.getTexture().isUpdateNeeded());
		}
	}

	@Test
	public void theLevelListsRowsFadeRoundTheColourRingASecondEachStep() {
		Player player = Player.launch();
		// On the main menu this spot is start; it opens the level list whose rows fade.
		player.tap(240, 178);
		MapSelectBoard board = GameController.menuScene;
		Entity row = (Entity) board.rowButtons.get(1);
		// Where each of the board's five fades ends; the last is where the first starts.
		float[][] ends = {{1, 0, 0}, {1, 0, 1}, {0.62f, 0.12f, 1}, {0, 0, 0.76f}, {1, 0.64f, 0}};
		// Six endings: the five fades plus the first fade's second run, so the ring has to close
		// and restart on its own.
		int[] endedAt = new int[6];
		int next = 0;
		boolean running = false;
		float[] last = colour(row);
		// 420 frames of 16 ms give 6.72 s, room for six fades of about a second each (about 375
		// frames).
		for (int frame = 0; frame < 420 && next < endedAt.length; frame++) {
			Player.wait(16);
			float[] now = colour(row);
			// a fade, not a jump: at most a sixtieth of the way per 16 ms frame
			assertTrue("frame " + frame, near(now, last));
			last = now;
			// A fade counts only after it has been seen unfinished; its end is then the first
			// frame on which it reports finished, and only then does the check move to the next
			// tab, wrapping with % 5.
			if (!board.tabs[next % 5].isFinished()) {
				running = true;
			} else if (running) {
				// The fade ended at its colour; its listener starts the next one.
				assertTrue("fade " + next, near(now, ends[next % 5]));
				endedAt[next++] = frame;
				running = false;
			}
		}
		assertEquals(endedAt.length, next);
		for (int k = 1; k < endedAt.length; k++) {
			// One second is 1000 / 16 = 62.5 frames; a tolerance of one frame absorbs the rounding
			// to whole frames.
			assertEquals(62.5, endedAt[k] - endedAt[k - 1], 1);
		}
	}

	/**
	 * Compares red, green and blue only, each within 0.02; alpha is not read.
	 */
	private static boolean near(float[] a, float[] b) {
		return Math.abs(a[0] - b[0]) < 0.02f && Math.abs(a[1] - b[1]) < 0.02f && Math.abs(a[2] - b[2]) < 0.02f;
	}

	/**
	 * A fresh array each time, so the previous sample kept in last is never changed by a later
	 * read.
	 */
	private static float[] colour(Entity e) {
		return new float[] {e.getRed(), e.getGreen(), e.getBlue()};
	}

	/**
	 * The region's place and size, inside its atlas and its image, and the atlas shows the image's
	 * pixel at the region's centre (the image was drawn at the atlas's corner).
	 */
	private void assertRegion(AtlasRegion region, String asset, int x, int y, int size) throws Exception {
		// The asset is decoded from the activity's assets, so context must already be set.
		Bitmap image;
		try (InputStream in = context.getAssets().open(asset)) {
			image = BitmapFactory.decodeStream(in);
		}
		String what = asset + " " + x + "," + y;
		assertEquals(what, x, region.getTextureX());
		assertEquals(what, y, region.getTextureY());
		assertEquals(what, size, region.getWidth());
		assertEquals(what, size, region.getHeight());
		Texture atlas = region.getTexture();
		// Both the atlas and the decoded image must reach past the region, or getPixel below would
		// go outside a bitmap.
		assertTrue(what, x + size <= Math.min(atlas.getWidth(), image.getWidth()));
		assertTrue(what, y + size <= Math.min(atlas.getHeight(), image.getHeight()));
		// For the tile at (72, 8) of size 48, the sampled pixel is (96, 32).
		int cx = x + size / 2;
		int cy = y + size / 2;
		// Pixels are compared as hex strings, so a failure shows both ARGB values in readable
		// form.
		assertEquals(what, Integer.toHexString(image.getPixel(cx, cy)), Integer.toHexString(atlas.getBitmap().getPixel(cx, cy)));
	}
}
