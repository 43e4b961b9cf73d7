/*
 * Taps the main menu's About label, follows the started intent into the help activity and checks
 * that its WebView loaded the English help asset and that this asset exists and can be read.
 */
package mobi.garrelio.avi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import unnamed.CostLabel;
import unnamed.GameController;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class HelpTest {

	@Test
	public void theAboutButtonOpensTheHelpPageOfTheLanguage() throws Exception {
		Player player = Player.launch();
		CostLabel about = GameController.background.aboutLabel;
		// Taps the label's centre, computed from its position and size.
		player.tap(about.getX() + about.getWidth() / 2, about.getY() + about.getHeight() / 2);

		Intent intent = Shadows.shadowOf(player.activity()).getNextStartedActivity();
		assertEquals(GameHelpActivity.class.getName(), intent.getComponent().getClassName());
		GameHelpActivity help = Robolectric.buildActivity(GameHelpActivity.class, intent).setup().get();
		WebView page = (WebView) help.findViewById(R.id.MapEditorReadMeWebView);
		// The default English locale selects help_en.html from the assets.
		assertEquals("file:///android_asset/help_en.html", Shadows.shadowOf(page).getLastLoadedUrl());
		// Reading one byte shows the asset exists and is not empty.
		try (InputStream in = help.getAssets().open("help_en.html")) {
			assertTrue(in.read() >= 0);
		}
	}
}
