/*
 * Shows a bundled help page in a WebView, loading asset help_<language>.html, with
 * GameSettings.lastMap inserted before .html when DeviceEnvironment.isOverseas is false.
 */
package mobi.garrelio.avi;

import android.os.Bundle;
import android.webkit.WebView;

import unnamed.DeviceEnvironment;
import unnamed.GameSettings;

public class GameHelpActivity extends FlurryActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.map_editor_read_me);

			
		try {
			String html = "file:///android_asset/help_" + DeviceEnvironment.language + (DeviceEnvironment.isOverseas ? "" : GameSettings.lastMap) + ".html";
			webView = (WebView) findViewById(R.id.MapEditorReadMeWebView);
			webView.loadUrl(html);
		} catch (Exception e) {
			// Any failure is rethrown unchecked, so creating the activity fails instead of
			// carrying on.
			throw new RuntimeException(e);
		}
	}

}
