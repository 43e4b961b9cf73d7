/*
 * Checks that the options board, opened from the main menu, toggles sound, graphics, notifications
 * and animation, and that a new launch loads the changed values. A Chinese SIM country makes the
 * notification row appear. After the toggles, the test goes back to the main menu and stops the
 * activity. It then resets the static settings to their defaults before launching again, so the
 * false values can come only from what was stored.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import mobi.garrelio.avi.Player;
import mobi.garrelio.avi.engine.TDGameEngine;

/** The options board, opened from the main menu: its rows change the settings, and a new start keeps them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class OptionsTest {

	@Test
	public void tappedSettingsChangeAndANewStartReadsThemBack() {
		// A Chinese SIM makes the notification row show (GameSettings.c2dmAvailable).
		Shadows.shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("cn");
		Player player = Player.launch();
		assertTrue(GameSettings.soundEnabled);
		assertTrue(GameSettings.graphicsHigh);
		assertTrue(GameSettings.supportC2dm);
		assertTrue(GameSettings.mainMenuAnimation);

		tap(player, GameController.background.optionLabel);
		// Scene 20 is the options board, shown on the menu camera layer.
		assertEquals(20, GameController.sceneState);
		OptionsMenu options = GameController.mapScene;
		assertSame(TDGameEngine.menuCameraLayer, options.getParent());

		tap(player, options.soundLabel);
		assertFalse(GameSettings.soundEnabled);
		assertEquals(OptionsMenu.soundOffText, options.soundLabel.text);
		tap(player, options.graphicsLabel);
		assertFalse(GameSettings.graphicsHigh);
		// Low graphics also lowers the particle limit to 75.
		assertEquals(75, GameSettings.maxParticles);
		tap(player, options.notificationLabel);
		assertFalse(GameSettings.supportC2dm);
		assertEquals(OptionsMenu.notificationOffText, options.notificationLabel.text);
		tap(player, options.animationLabel);
		assertFalse(GameSettings.mainMenuAnimation);

		player.activity().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Player.wait(300);
		// Back from options returns to the main menu, scene 0.
		assertEquals(0, GameController.sceneState);

		// The player leaves; a new start begins from the defaults a new process has, then loads the settings.
		player.game.pause().stop();
		// Static fields keep their values between launches in one test, so they are set back to
		// true by hand; without this the asserts below would pass even if nothing had been stored.
		GameSettings.soundEnabled = true;
		GameSettings.graphicsHigh = true;
		GameSettings.supportC2dm = true;
		GameSettings.mainMenuAnimation = true;
		Player.launch();
		assertFalse(GameSettings.soundEnabled);
		assertFalse(GameSettings.graphicsHigh);
		// Loading graphics as low sets the particle limit to 75 again.
		assertEquals(75, GameSettings.maxParticles);
		assertFalse(GameSettings.supportC2dm);
		assertFalse(GameSettings.mainMenuAnimation);
	}

	/**
	 * Taps the label's centre.
	 */
	private static void tap(Player player, CostLabel label) {
		player.tap(label.getX() + label.getWidth() / 2, label.getY() + label.getHeight() / 2);
	}
}
