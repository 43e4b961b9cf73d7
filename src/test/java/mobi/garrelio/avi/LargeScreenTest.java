/*
 * Builds the splash on a 540x960 screen and checks that the logo's size is scaled from the
 * 600x1000 layout separately in each direction.
 */
package mobi.garrelio.avi;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The splash on a 540x960 screen, which is not a whole multiple of the large 600x1000 layout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp-mdpi")
public class LargeScreenTest {

	@Test
	public void theSplashLogoIsScaledByTheScreensShareOfTheLayout() {
		AndroidsVsInsects splash = Robolectric.buildActivity(mobi.garrelio.avi.full.AndroidsVsInsects.class).setup().get();
		// The content view's first child is the splash layout, and the logo is that layout's
		// second child.
		ViewGroup layout = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);

		// The English logo is 428x148 at 600x1000: 0.9 and 0.96 of it here.
		ViewGroup.LayoutParams logo = layout.getChildAt(1).getLayoutParams();
		// 540/600 = 0.9 and 960/1000 = 0.96: 428 × 0.9 = 385.2 gives 385, and 148 × 0.96 = 142.08
		// gives 142.
		assertEquals(385, logo.width);
		assertEquals(142, logo.height);
	}
}
