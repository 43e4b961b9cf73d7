/*
 * Wins level 1 with two towers and checks the bar above the map. Its capture button fills
 * sharePath with a gallery content URI, which is null before the capture. Its share button then
 * starts a chooser whose inner send intent carries that URI as a PNG stream. The order matters,
 * since the share tap uses the path that the capture left.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import mobi.garrelio.avi.Player;
import mobi.garrelio.avi.engine.TDGameEngine;

/** The share button of the bar above the map, after a win: a screen capture handed to a send chooser. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ShareTest {

	@Test
	public void aWinsCaptureIsSavedToTheGalleryAndSentThroughAChooser() {
		Player player = Player.launch();
		player.startLevel(1);
		player.buy(0, 7, 10);
		player.buy(1, 7, 9);
		Rounds.playToTheEnd(player);
		assertTrue(TDGameEngine.result);

		ScreenShareBar bar = TDGameEngine.upsideInfoBoard;
		// No capture has been taken yet, so there is no path.
		assertNull(bar.sharePath);
		Rounds.tap(player, bar.captureButton);
		Player.wait(200);
		assertNotNull(bar.sharePath);
		// After 200 ms the path is a gallery image URI under the external content URI.
		assertTrue(bar.sharePath.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));

		Rounds.tap(player, bar.shareButton);
		// Robolectric records the activities started instead of starting them; this takes the one
		// the share tap started.
		Intent chooser = Shadows.shadowOf(player.activity()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		// The stream extra is the saved capture's URI, parsed from sharePath.
		assertEquals(Uri.parse(bar.sharePath), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
