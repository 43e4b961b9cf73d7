/*
 * Checks the difficulty choice on a forum map's intro when a Chinese SIM country is set. Both
 * tests copy a forum map to the card, open the level list and tap its fifth row, which is the
 * forum map. The first test picks easy and checks the money, then starts the round. The second
 * first writes a game record for the map, then picks extreme and holds the minus button, counting
 * how much the kill count drops.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import mobi.garrelio.avi.Player;
import mobi.garrelio.avi.engine.TDGameEngine;

/** A forum map in the full version (Chinese SIM): its row plays, and its intro offers the difficulty. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class LevelDifficultyTest {

	@Test
	public void aForumMapOffersEasyWithItsBonusAndStartsOnIt() throws Exception {
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
				.setSimCountryIso("cn");
		LevelListTest.putForumMap();
		Player player = Player.launch();
		// The level list takes 1500 ms to appear, so the row is tapped only after the wait.
		player.tap(240, 178); // main menu: start
		Player.wait(1500);
		// Row 4 is the forum map, after the Basic header, Meadow, Canyon and the forum header.
		TouchButton row = (TouchButton) GameController.menuScene.rowButtons.get(4);
		Rounds.tap(player, row);
		Player.wait(1000);
		assertEquals("forum7", TDGameEngine.mapId);
		// Status 0 is the intro, and difficulty starts at 2.
		assertEquals(0, TDGameEngine.status);
		assertEquals(2, TDGameEngine.difficultyLevel);

		// Easy: 1.3 times the money; pressing the chosen mode again starts the round on it.
		IntroScreen intro = TDGameEngine.mapInfoBoard;
		Rounds.tap(player, intro.easyLabel);
		assertEquals(0, TDGameEngine.difficultyLevel);
		// 1.3 × 50 = 65.
		assertEquals(65, PlayerResources.gold);
		// The second tap does not apply the bonus again: the gold stays 65 once the round runs
		// (status 5).
		Rounds.tap(player, intro.easyLabel);
		assertEquals(5, TDGameEngine.status);
		assertTrue(TDGameEngine.isStarted);
		assertEquals(65, PlayerResources.gold);
	}

	@Test
	public void afterAWinExtremeOffersItsMinusWhichHeldTakesMoreEachHalfSecondPastTheFirst() throws Exception {
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
				.setSimCountryIso("cn");
		LevelListTest.putForumMap();
		// The record must be on the card before launch, so the intro finds an earlier result for
		// forum7 and offers extreme.
		Files.write(new File(Environment.getExternalStorageDirectory(), "ZDefense/gameRecorden").toPath(),
				"forum7=202\n".getBytes());
		Player player = Player.launch();
		player.tap(240, 178); // main menu: start
		Player.wait(1500);
		Rounds.tap(player, (TouchButton) GameController.menuScene.rowButtons.get(4));
		Player.wait(1000);
		IntroScreen intro = TDGameEngine.mapInfoBoard;
		Rounds.tap(player, intro.extremeLabel);
		assertEquals(4, TDGameEngine.difficultyLevel);
		int kills = PlayerResources.killCount;
		ToggleButton minus = intro.decreaseButton;
		// The press lands at the button's centre; the same point is used for the release so it
		// counts as a release on the button.
		float x = minus.getX() + minus.getWidth() / 2, y = minus.getY() + minus.getHeight() / 2;
		player.touch(MotionEvent.ACTION_DOWN, x, y);
		Player.wait(2200);
		player.touch(MotionEvent.ACTION_UP, x, y);
		// Gives the release's own step time to land before the count is read.
		Player.wait(100);
		// One at 1.5 s and two at 2 s held, then one for the release.
		assertEquals(kills - 4, PlayerResources.killCount);
	}
}
