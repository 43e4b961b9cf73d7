/*
 * Launches the game and checks that it lands on the main menu. The menu key opens the replay list
 * and back closes it, with sceneState and the parents of the scenes showing which screen is up. A
 * second test removes external storage before the splash is built and checks that no activity
 * starts and the need-SD-card toast shows.
 */
package mobi.garrelio.avi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Environment;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import mobi.garrelio.avi.engine.TDGameEngine;
import unnamed.GameController;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class GameStartTest {

	@Test
	public void splashOpensTheGameOnTheMainMenu() {
		Player player = Player.launch();

		// sceneState 0 is the main menu, with the background attached to the menu camera layer.
		assertEquals(0, GameController.sceneState);
		assertSame(TDGameEngine.menuCameraLayer, GameController.background.getParent());

		// Its menu key shows the replay list, empty without the full version; back leaves it.
		player.activity().onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// The wait gives the scene switch time to run before it is checked; the replay list is
		// state 60.
		Player.wait(100);
		assertEquals(60, GameController.sceneState);
		assertSame(TDGameEngine.menuCameraLayer, GameController.pauseScene.getParent());
		assertEquals(0, GameController.pauseScene.entries.size);
		player.activity().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Leaving the list gets a longer wait before the menu is checked again.
		Player.wait(500);
		assertEquals(0, GameController.sceneState);
		assertNull(GameController.pauseScene.getParent());
		assertSame(TDGameEngine.menuCameraLayer, GameController.background.getParent());
	}

	@Test
	public void withoutAnSdCardTheSplashSaysSoAndGoesNoFurther() {
		// Storage is marked removed before the splash is built, so its setup already sees no card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		ActivityController<mobi.garrelio.avi.full.AndroidsVsInsects> splash =
				Robolectric.buildActivity(mobi.garrelio.avi.full.AndroidsVsInsects.class).setup();
		Player.wait(1100);

		// No activity was started, and the latest toast holds the need-SD-card text.
		assertNull(Shadows.shadowOf(splash.get()).getNextStartedActivity());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_need_sd_card),
				ShadowToast.getTextOfLatestToast());
	}
}
