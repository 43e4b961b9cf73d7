/*
 * In-app browser for the game's community pages that can also download shared maps. onCreate wires
 * back, forward and home buttons to the WebView, keeps all link navigation inside it, and mirrors
 * load progress and page title in the window. It then loads either a url passed in the intent,
 * with the saved forum session cookie injected, or a home page chosen by language. A download is
 * fetched directly with the WebView's cookies and user agent, saved as a map XML file, and then
 * the levels and menu rows are rebuilt. The static language field is shared by the home button and
 * the options-menu toggle.
 */
package mobi.garrelio.avi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import unnamed.DeviceEnvironment;
import unnamed.ForumApiClient;
import unnamed.GameController;
import unnamed.MapRegistry;
import unnamed.MapFileUtil;

public class GameBrowserActivity extends FlurryActivity {

	WebView webView;
	CookieManager cookieManager;
	
	private ImageButton goBackButton;
	private ImageButton goForwardButton;
	private ImageButton homeButton;

	final Activity activity = this;
	
	/**
	 * Shared by every instance for the life of the process. It is empty until first seeded from
	 * DeviceEnvironment.language, then holds "zh" or "en" after a menu toggle.
	 */
	private static String language = "";
	private static String forumUrl = "http://game.example/forum/";
	
	/**
	 * Empty means no url came with the intent; updateUrlForLanguage overwrites it with the
	 * language home page.
	 */
	String currentUrl = "";
	
	/**
	 * Seeds language from the device on first use, then picks the Chinese forum for "zh" (any
	 * case) and the other community page for every other value.
	 */
	final void updateUrlForLanguage() {
		if (language.equals("")) {
			language = DeviceEnvironment.language;
		}
		if (language.equalsIgnoreCase("zh")) {
			currentUrl = "http://tieba.baidu.com/f?kw=z%B6%C8%CB%FE%B7%C0";
		} else {
			currentUrl = "https://plus.google.com/communities/109737761250635288359";
		}
	}
	
	final void loadUrl(String url) {
		webView.loadUrl(url);
		// Flushes the cookie store after each navigation. This needs
		// CookieSyncManager.createInstance, which onCreate calls before its first loadUrl.
		CookieSyncManager.getInstance().sync();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must precede setContentView, or the platform rejects the feature request.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.map_editor_browser);
		
		goBackButton = (ImageButton) findViewById(R.id.MapEditorBrowserGoBackImageButton);
		goBackButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				}
			}
		});
		
		goForwardButton = (ImageButton) findViewById(R.id.MapEditorBrowserGoForwardImageButton);
		goForwardButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (webView.canGoForward()) {
					webView.goForward();
				}
			}
		});
		
		homeButton = (ImageButton) findViewById(R.id.MapEditorBrowserHomePageImageButton);
		homeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses the current static language, so after a menu toggle Home opens the other
				// language's page.
				updateUrlForLanguage();
				loadUrl(currentUrl);
			}
		});		
		
		webView = (WebView) findViewById(R.id.MapEditorBrowserWebView);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setAllowFileAccess(true);	
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);	
		ForumApiClient.userAgent = webView.getSettings().getUserAgentString();
			
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Log.i("WebView Error", errorCode + ": " + description + " URL:" + failingUrl);
	        }
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {           	
                loadUrl(url);
                // Returning true after loading the link here keeps every link inside this WebView
                // and routes it through loadUrl's cookie sync.
                return true;
            }
        }); 
		
		webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
			    // Activities and WebViews measure progress with different scales.
				activity.setProgress(progress * 100);
				if (progress == 100) {
					activity.setTitle(webView.getTitle());
				}
				
				super.onProgressChanged(view, progress);
            }           
			});   
		
		webView.setDownloadListener(new DownloadListener() {			   
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				android.widget.Toast.makeText(activity, "Start Download", android.widget.Toast.LENGTH_LONG).show();
					
				String fileName;	
															
				// This local shadows the field; the page's own URL supplies the thread number used
				// to tag the saved file.
				String currentUrl = webView.getUrl();
				String threadNo = "";
				// e.g. .../showthread.php?26-thread-title
				if (currentUrl.contains("?")){
					String[] splits = currentUrl.split("\\?");
					threadNo = splits[1];
				
					if (threadNo.contains("-")) {
						splits = threadNo.split("-");
						threadNo = splits[0];
					}
				}
								
				// Trace: a Content-Disposition ending in filename="map1.xml" on thread 26 becomes
				// map1.xml, then map1, then map1_forum26.xml.
				fileName = contentDisposition != null && contentDisposition.contains("filename=")
						? contentDisposition.split("filename=")[1] : URLUtil.guessFileName(url, null, mimetype);					
                fileName = fileName.replaceAll("\"", "");
                fileName = fileName.replaceAll(".xml", "");

				fileName += "_forum" + threadNo;
                fileName += ".xml";
                // getName keeps only the last path segment, so a server-supplied name with
                // directories can't carry them into saveForumMap.
                fileName = new File(fileName).getName();
				
				try{
					URL u = new URL(url);
					HttpURLConnection c = (HttpURLConnection) u.openConnection();
					// Reuses the WebView's user agent and cookies so the server sees the same
					// logged-in session as the page.
					c.setRequestProperty("User-agent", userAgent);
					c.setRequestMethod("GET");
					c.setRequestProperty("Cookie", cookieManager.getCookie(url));
					c.setDoOutput(false);
					c.connect();
																						
					InputStream in = c.getInputStream();								
					MapFileUtil.saveForumMap(fileName, in);
					
					android.widget.Toast.makeText(activity, "Download Complete", android.widget.Toast.LENGTH_LONG).show();
					
					// Reloads levels, refreshes scores and rebuilds the menu rows so the new map
					// shows up without a restart.
					MapRegistry.loadLevels();
					MapRegistry.refreshScores();
					GameController.menuScene.buildRows();
				} catch (IOException e) { 
					Log.e("ex", "", e);
				}				
			}
		});
		
		CookieSyncManager.createInstance(this);
		cookieManager = CookieManager.getInstance();
        
		Bundle bundle = getIntent().getExtras();
		if(bundle != null)
		{
			currentUrl = bundle.getString("url");
		}
		
		// With no url, open the language home page. With one, set the stored session hash as the
		// forum's bb_sessionhash cookie so the page opens in that session, skipping this when the
		// hash is missing or empty.
		if (currentUrl.equals("")) {
			updateUrlForLanguage();
		} else {
			//update sessionhash info into the cookie
			Map<String, String> forumInfo = MapFileUtil.loadForumInfo();
			if (forumInfo != null && 
				forumInfo.get("sessionhash") != null && 
				!forumInfo.get("sessionhash").equals("")) {
				String sessionHash = forumInfo.get("sessionhash");
				cookieManager.setCookie("http://game.example", "bb_sessionhash=" + sessionHash);
						
				// Sync this change with the RAM cookie jar.
				CookieSyncManager.getInstance().sync();
			}			
		}
		
		setTitle("Loading...");
		loadUrl(currentUrl);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
			
		switch (item.getItemId()) {			
			// Item 0 toggles the language: "en" switches to the Chinese page and "zh"; any other
			// value, including an unseeded or device language, switches to the other page and
			// "en".
			case 0:
			{				
				String url;
				if (language.equals("en")) {
					url = "http://tieba.baidu.com/f?kw=z%B6%C8%CB%FE%B7%C0";
					language = "zh";
				} else {
					url = "https://plus.google.com/communities/109737761250635288359";
					language = "en";
				}						
				this.loadUrl(url);				
				
				break;
			}	
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt each time it opens. Clearing first avoids stacking duplicate items,
		// and the label offers the language not currently set.
		menu.clear();
		if (language.equals("en")) {
			menu.add(1, 0, 1, R.string.browser_menu_switch_lanauage_to_zh).setIcon(android.R.drawable.ic_menu_save);
		} else {
			menu.add(1, 0, 1, R.string.browser_menu_switch_lanauage_to_en).setIcon(android.R.drawable.ic_menu_save);
		}					
		return super.onPrepareOptionsMenu(menu);
	}
		
}
