/*
 * Shows the map editor help page by loading an HTML file from the app assets into a WebView,
 * picking the file whose name ends with the current DeviceEnvironment.language value.
 */
package mobi.garrelio.avi;

import android.os.Bundle;
import android.webkit.WebView;

import unnamed.DeviceEnvironment;

public class MapEditorReadMeActivity extends FlurryActivity {
    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         this.setContentView(R.layout.map_editor_read_me);
        try{
			String fileName = "file:///android_asset/" + "map_editor_how_to_" + DeviceEnvironment.language + ".html";
			this.webView = (WebView) findViewById(R.id.MapEditorReadMeWebView);
			this.webView.loadUrl(fileName);
		} catch (Exception e) {
			// Any failure is rethrown unchecked, so the activity fails to start instead of showing
			// an empty view.
			throw new RuntimeException(e);
		}
    }
}
