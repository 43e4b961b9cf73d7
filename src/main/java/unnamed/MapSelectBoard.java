/*
 * Shows the list of maps as scrolling rows and handles touches on them. buildRows turns
 * MapRegistry.levels into three parallel lists, rowActors, rowButtons and rowData, stacked upward
 * from listBottom. onAreaTouched sends each event to the row buttons, to scrollDetector (which
 * calls back onScroll) and to whichever bottom button is shown, and on release starts settling or
 * flinging. onManagedUpdate then runs the intro slide, the pull back into the range maxScroll..0
 * and the decaying fling, all through scrollBy, which moves every row and adds to scrollOffset.
 * The constructor leaves the rows empty, so buildRows must run before anything is listed.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;

import com.badlogic.gdx.utils.Array;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.R;
import mobi.garrelio.avi.engine.TDGameEngine;

/**
 * Map selection menu.
 * The list area can be dragged and scrolled, if the list is longer than one page.
 * Scroll with inertia.
 */
public final class MapSelectBoard extends BoundedRectangle implements TouchArea
{
	/**
	 * rowActors, rowButtons and rowData are parallel lists with one entry per row, in the same
	 * order. Group header rows hold a null button and null data.
	 */
	public Array rowActors = new Array();
	/**
	 * The four maps below cache labels and values by row index. They are filled lazily while
	 * drawing.
	 */
	public HashMap highPriceLabels = new HashMap();
	/**
	 * highPriceValues and scoreValues are written only when a label is first made for a row index.
	 */
	public HashMap highPriceValues = new HashMap();
	public HashMap scoreLabels = new HashMap();
	public HashMap scoreValues = new HashMap();
	public Array rowButtons = new Array();
	/** Color modifiers that cycle the row button colors. */
	public ColorFadeModifier[] tabs = new ColorFadeModifier[5];
	
	/** The list data associated with this list. */
	public Array rowData = new Array();
	
	/** Scroller for drag operations. */
	public TouchDetector scrollDetector = new TouchDetector(this);

	/**
	 * Set when the more-maps button is pressed. Read on activation to measure how long it was
	 * held.
	 */
	public long lastTouchTime;
	
	/**
	 * Whether the latest touch event lay inside the list area. Drags only scroll the list while
	 * this is true.
	 */
	private boolean touchingList;
	
	/** Padding for each row. */
	private static int padding = 2;


	/** Size of the record star icons. */
	private float buttonSize;
	/**
	 * The three star sprites are shared by all rows. onManagedDraw moves one to each star slot and
	 * draws it again, so their positions only matter during a draw.
	 */
	private Sprite2 starSmall;
	private Sprite2 starMedium;
	private Sprite2 starLarge;


	public Sprite2 backdrop;
	public Sprite2 logo;


	/** Left of list area. */
	public float listLeft;

	/** Bottom of list area. */
	public float listBottom;
	
	/** Width of list area. */
	public float listWidth;
	
	/** Height of List area. */
	public float listHeight;

	/**
	 * Also one shared instance, moved next to every locked row before it is drawn.
	 */
	public CostLabel lockedLabel;
	
	/**
	 * Equals listHeight / 7. Row placement, hit-test centers, star offsets and maxScroll all
	 * depend on it. On the 800 x 480 board it is about 36.7.
	 */
	public float rowHeight;

	public CostLabel upgradeLabel;
	/**
	 * The upgrade and more-maps buttons cover the same rectangle. Only one is ever drawn or given
	 * touches, chosen by GameSettings.c2dmAvailable at each draw and touch.
	 */
	private ToggleButton2 upgradeButton;

	public CostLabel updateMapLabel;
	private ToggleButton2 moreMapsButton;
	/**
	 * Its text is fixed in the constructor from c2dmAvailable. onManagedDraw decides when it
	 * shows.
	 */
	public CostLabel tipLabel;
	
	/**
	 * Seconds until the rows appear. It stays zero until buildRows sets it to 0.5, and nothing is
	 * drawn while it is positive.
	 */
	public float introTimer;
	
	/**
	 * True after a drag has moved the list. onAreaTouched uses it to drop row presses, then clears
	 * it.
	 */
	public boolean scrolling;
	/**
	 * Motion after release: each update moves the rows by scrollVelocity * deltaTime and lets the
	 * velocity decay.
	 */
	public boolean flinging;
	/**
	 * Pull-back toward the range maxScroll..0. It turns itself off once the offset is inside that
	 * range.
	 */
	public boolean settling;
	
	/**
	 * Milliseconds of the previous interactive scroll. 0 means no drag has been timed since the
	 * last touch down or buildRows.
	 */
	public long lastScrollTime;
	/**
	 * Units per second. Its sign follows the drag direction and carries into the fling.
	 */
	public float scrollVelocity;
	
	/**
	 * Total distance the rows have moved since buildRows. The rest range is maxScroll to 0, and
	 * any offset outside it is pulled back by settling.
	 */
	public float scrollOffset;

	/** This is the total height of all the created rows. */
	public float contentHeight;

	/**
	 * Zero or negative lower scroll bound. buildRows only assigns it when there are more than
	 * seven rows.
	 */
	public float maxScroll;

	/**
	 * Builds everything except the rows: the star and backdrop sprites, the list geometry derived
	 * from width and height, the five-step colour cycle, both bottom buttons and the tip label.
	 */
	public MapSelectBoard(float width, float height)
	{
		super(0, 0, width, height);
		
		Font largeFont = GameFonts.largeFont;
		Font smallFont = GameFonts.smallFont;
		
		// gridSize / 3 is both the star width and the step between star slots on a row.
		buttonSize = GameContext.gridSize / 3.0f;
		
		starSmall = new Sprite2(0, 0, buttonSize, buttonSize, GameImages.getInstance().redLife);
		starMedium = new Sprite2(0, 0, buttonSize, buttonSize, GameImages.getInstance().greenLife);
		starLarge = new Sprite2(0, 0, buttonSize, buttonSize, GameImages.getInstance().purpleLife);
		
		backdrop = new Sprite2(0, 0, width, height, GameImages.getInstance().selectMapBackground);
		// One / one-minus-source-alpha blending expects the image colors to be premultiplied by
		// alpha.
		backdrop.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// Logo pixel sizes for large screens and for the rest. The aspect ratio is about 3.7 in
		// both.
		float logoWidth = DeviceEnvironment.isLargeScreen ? 299 : 239;
		float logoHeight = DeviceEnvironment.isLargeScreen ? 80 : 64;
		// Centered horizontally, and vertically within a band of height / 4 measured from y 0.
		logo = new Sprite2((width - logoWidth) / 2, (height / 4 - logoHeight) / 2, logoWidth, logoHeight, GameImages.getInstance().choosemapString);
		
		// The list area is set as fractions of the board. On an 800 x 480 board it spans x 121.6
		// to 681.6 and y 94.8 to 351.6.
		float listLeft = width * 0.152f;
		float listBottom = height * 0.1975f;
		float listWidth = width * 0.70f;
		float listHeight = height * 0.535f;

		// this is the actual list area.
		this.listLeft = listLeft;
		this.listBottom = listBottom;
		this.listWidth = listWidth;
		this.listHeight = listHeight;

		Resources rr = TDGameEngine.activity.getResources();
		// Text for rows that cannot be opened. onManagedDraw places it on each such row.
		lockedLabel = new CostLabel(0, 0, smallFont, rr.getString(R.string.text_full_version));
		
		// Seven rows fill one page. buildRows uses the same seven to compute maxScroll.
		float rowHeight = listHeight / 7;
		this.rowHeight = rowHeight;
		
		// color cycle, each modifier restarts the next one when it finishes
		tabs[0] = new ColorFadeModifier(1, 0.64f, 0, 1, 0, 0, new TimedModifier.FinishListener() {
			@Override
			public void onFinished(ModifierState modifierState, Object item) {
				// Starting tabs[1] here keeps the cycle going. Without it the colour would stop
				// after the first fade.
				tabs[1].reset();
			}
		});
		// Kept registered so reset() can restart it after it finishes. Only tabs[0] starts
		// running; the other four start finished and wait for their predecessor. Each modifier's
		// last three color values equal the next one's first three, and tabs[4] ends on tabs[0]'s
		// start. That start is also the row button color set in buildRows, so the cycle has no
		// jumps.
		tabs[0].keepRegistered();
		registerEntityModifier(tabs[0]);

		tabs[1] = new ColorFadeModifier(1, 0, 0, 1, 0, 1, new TimedModifier.FinishListener() {
			@Override
			public void onFinished(ModifierState modifierState, Object item) {
				tabs[2].reset();
			}
		}) {
			{
				// Starts idle until the previous modifier's listener resets it.
				this.finished = true;
			}
			
			@Override
			public Object clone() {
				return super.copy();
			}
		};
		tabs[1].keepRegistered();
		registerEntityModifier(tabs[1]);
		
		tabs[2] = new ColorFadeModifier(1, 0, 1, 0.62f, 0.12f, 1, new TimedModifier.FinishListener() {
			@Override
			public void onFinished(ModifierState modifierState, Object item) {
				tabs[3].reset();
			}
		}) {
			{
				this.finished = true;
			}
			
			@Override
			public Object clone() {
				return super.copy();
			}
		};
		tabs[2].keepRegistered();
		registerEntityModifier(tabs[2]);

		tabs[3] = new ColorFadeModifier(0.62f, 0.12f, 1, 0, 0, 0.76f, new TimedModifier.FinishListener() {
			@Override
			public void onFinished(ModifierState modifierState, Object item) {
				tabs[4].reset();
			}
		}) {
			{
				this.finished = true;
			}
			
			@Override
			public Object clone() {
				return super.copy();
			}
		};
		tabs[3].keepRegistered();
		registerEntityModifier(tabs[3]);

		tabs[4] = new ColorFadeModifier(0, 0, 0.76f, 1, 0.64f, 0, new TimedModifier.FinishListener() {
			@Override
			public void onFinished(ModifierState modifierState, Object item) {
				tabs[0].reset();
			}
		}) {
			{
				this.finished = true;
			}
			
			@Override
			public Object clone() {
				return super.copy();
			}
		};
		tabs[4].keepRegistered();
		registerEntityModifier(tabs[4]);
		
		upgradeLabel = new CostLabel(0, 0, largeFont, rr.getString(R.string.text_upgrade_to_full_version));
		float upgradeLabelHeight = upgradeLabel.getHeight();
		float upgradeLabelWidth = upgradeLabel.getWidth();
		
		// Centers the label across the list width. With listWidth 560 and a label 300 wide, it
		// starts 130 to the right of listLeft.
		float upgradeLabelLeft = (0 + listLeft) + (listWidth - upgradeLabelWidth) / 2;
		// Centers it vertically in a row-height band whose bottom is the list top. The lift of 2 *
		// spaceBetweenButtons is added when it is positioned.
		float upgradeLabelBottom = (0 + listBottom + listHeight) + (rowHeight - upgradeLabelHeight) / 2;
		
		// Half of the height left above the list after reserving 2.5 rows. On the 800 x 480 board:
		// (480 - 94.8 - 256.8 - 91.7) / 2 ≈ 18.3.
		float spaceBetweenButtons = (height - listBottom - listHeight - 2.5f * rowHeight) / 2;
		// The upgrade and more-maps buttons share the same rectangle, two gaps above the list.
		// GameSettings.c2dmAvailable decides which one is drawn and takes touches.
		upgradeLabel.setPosition(upgradeLabelLeft, upgradeLabelBottom + spaceBetweenButtons * 2);
		// Same rectangle as the label band: listWidth wide, one rowHeight tall, 2 *
		// spaceBetweenButtons above the list top.
		upgradeButton = new ToggleButton2(0 + listLeft, 0 + listBottom + listHeight + spaceBetweenButtons * 2, listWidth, rowHeight, true) {
			@Override
			public boolean onActivate() 
			{
				// In debug mode the press is still reported as handled, but nothing is logged or
				// opened.
				if (!GameSettings.debugMode)
				{
					Analytics.logEvent("upgradeToFull", null);
					
					// Hands a fixed address to whichever activity handles ACTION_VIEW, started
					// from the engine's activity.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=com.example.app.full"));
					TDGameEngine.activity.startActivity(intent);
				}
				return true;
			}
		};
		
		// ... more maps button
		updateMapLabel = new CostLabel(0, 0, largeFont, rr.getString(R.string.text_update_map));
		float updateMapLabelHeight = updateMapLabel.getHeight();
		float updateMapLabelWidth = updateMapLabel.getWidth();
		
		float updateMapLabelLeft = (0 + listLeft) + (listWidth - updateMapLabelWidth) / 2;
		float updateMapLabelBottom = (0 + listBottom + listHeight) + (rowHeight - updateMapLabelHeight) / 2;
		
		updateMapLabel.setPosition(updateMapLabelLeft, updateMapLabelBottom + spaceBetweenButtons * 2);
		moreMapsButton = new ToggleButton2(0 + listLeft, 0 + listBottom + listHeight + spaceBetweenButtons * 2, listWidth, rowHeight, true) {
			@Override
			public boolean onActivate() 
			{
				// Read before switching scenes. The loading screen is shown, and game layers
				// restored later, only when the map update was unfinished at this point.
				boolean mapUpdateCompleted = MapUpdater.isAllDone();
				
				// true when more than two seconds passed since the press started
				boolean consumeTouch = System.currentTimeMillis() - lastTouchTime > 2000;
				
				if (!mapUpdateCompleted)
				{
					GameController.showLoading();
				}
				GameController.switchScene();
				
				Analytics.logEvent("moreMaps", null);
				
				// Copied into a final local so the anonymous Runnable can read it.
				final boolean timedOutCopy = consumeTouch;
				// The rest runs later as a pending task, after the scene switch.
				GameController.addPendingTask(new Runnable()
				{
					public void run()
					{
						// Only a press held longer than two seconds triggers this call.
						if (timedOutCopy)
						{
							MapUpdater.ensureMapSource("test");
						}
						
						// Runs whether or not the long-press call was made.
						GameController.showResultScene();
						
						if (!mapUpdateCompleted)
						{
							GameController.showGameLayers();
						}
					}
				});
				return true;
			}
			
			@Override
			public void onPress()
			{
				// Stamps the start of the press. onActivate subtracts it from the time of
				// activation.
				lastTouchTime = System.currentTimeMillis();
			}
		};
		
		// The tip text depends on c2dmAvailable, just as the choice of button does.
		if (GameSettings.c2dmAvailable)
		{
			tipLabel = new CostLabel(0, 0, smallFont, rr.getString(R.string.text_have_map_update));
		}
		else
		{
			tipLabel = new CostLabel(0, 0, smallFont, rr.getString(R.string.text_full_version_tips));
		}
		float tipLabelWidth = tipLabel.getWidth();
		// Right-aligned to the list's right edge, one gap above the list top and below the
		// buttons.
		float tipLabelLeft = (0 + listLeft + listWidth - tipLabelWidth);
		// One spaceBetweenButtons above the list top, so the tip sits between the list and the
		// button band that starts at twice that gap.
		float tipLabelBottom = (0 + listBottom + listHeight) + spaceBetweenButtons;
		tipLabel.setPosition(tipLabelLeft, tipLabelBottom);
		tipLabel.setColor(1, 0, 0);
	}
	
	/**
	 * Tints only the row buttons. Header rows have no button and are skipped.
	 */
	@Override
	public void setColor(float r, float g, float b)
	{
		for (int i = 0, n = rowButtons.size; i < n; i++)
		{
			TouchButton entryButton = (TouchButton) rowButtons.get(i);
			if (entryButton != null)
			{
				entryButton.setColor(r, g, b);
			}
		}
	}

	/**
	 * Scroll the maps in the list by some amount.
	 */
	private void scrollBy(float distance, boolean interactive)
	{
		// Only interactive drags update the fling velocity. The first drag after a reset just
		// records the time. Elapsed time is floored at 10 ms so closely spaced events cannot give
		// huge speeds: 5 units in 2 ms counts as 500 per second. A zero velocity is not stored, so
		// the last real motion carries into the fling.
		if (interactive)
		{
			if (lastScrollTime != 0)
			{
				long now = System.currentTimeMillis();
				// Milliseconds to seconds. A drag 50 ms after the previous one gives 0.05.
				float elapsed = (now - lastScrollTime) / 1000f;
				if (elapsed < 0.01f)
				{
					elapsed = 0.01f;
				}
				// For example, 30 units over 0.05 s gives 600 units per second.
				float velocity = distance / elapsed;
				if (velocity != 0)
				{
					scrollVelocity = velocity; 
				}
				
				// Only timed drags advance the timestamp, so each velocity covers the gap since
				// the previous drag.
				lastScrollTime = now;
			}
			else
			{
				lastScrollTime = System.currentTimeMillis();
			}
		}
		
		// Rows keep absolute positions, so every label and button moves by the same distance.
		// scrollOffset only tracks the total.
		scrollOffset += distance;
		// A non-interactive scroll clears the flag. While it is set, onAreaTouched releases row
		// presses.
		this.scrolling = interactive;
		
		// Both lists hold one entry per row, so the same index is valid in each.
		int length = rowActors.size;
		Array entryActors = this.rowActors;
		Array touchButtons = this.rowButtons;
		for (int i = 0; i < length; i++)
		{
			CostLabel entryLabel = (CostLabel) entryActors.get(i);
			float top = entryLabel.getY() + distance;
			entryLabel.setPosition(entryLabel.getX(), top);
			
			TouchButton entryButton = (TouchButton) touchButtons.get(i);
			if (entryButton != null)
			{
				float buttonTop = entryButton.getY() + distance;
				entryButton.setPosition(entryButton.getX(), buttonTop);
			}
		}
	}

	/**
	 * Rebuilds all rows from LevelRegistry.levels. Rows stack upward from listBottom, one
	 * rowHeight each, and the scroll state is reset to match the fresh positions.
	 */
	public void buildRows() {
		// The rows come from MapRegistry.levels. Each element is a MapGroup whose items are
		// MapEntry objects.
		Array levels = MapRegistry.levels;
		
		int n = levels.size;
		
		// Number of rows placed so far. The next row's bottom is listBottom + level * rowHeight,
		// so row 0 sits on the list bottom and later rows stack above it.
		int level = 0;
		
		float left = this.listLeft;
		float bottom = this.listBottom;
		float width = this.listWidth;
		float rowHeight = this.rowHeight;
		
		// smallFont holds GameFonts.mediumFont, which is used for entry titles. Group headers use
		// largeFont.
		Font smallFont = GameFonts.mediumFont;
		Font largeFont = GameFonts.largeFont;
		
		// padding is 2, so titles start 2 units inside the list's left edge and headers end 2
		// units inside its right edge.
		float entryLabelLeft = left + padding;
		float entryLabelRight = left + width - padding;
		
		// Only the three row lists are cleared. The label caches keyed by row index survive, so a
		// label made for an old row i is reused for the new row i with fresh text.
		rowData.clear();
		rowActors.clear();
		rowButtons.clear();
		
		for (int i = 0; i < n; i++)
		{
			final MapGroup levelDef = (MapGroup) levels.get(i);
			String levelName = levelDef.name;
			Array levelEntries = levelDef.items;
			
			int m = levelEntries.size;

			// prepare default
			boolean draw = true;
			
			// With showMapOption 2, a named group is listed only when at least one entry has
			// normalResult 0. Unnamed groups are always listed.
			if (levelName != null)
			{
				if (GameSettings.showMapOption == 2)
				{
					draw = false;
					for (int j = 0; j < m; j++)
					{
						MapEntry e = (MapEntry) levelEntries.get(j);
						if (e.normalResult == 0)
						{
							draw = true;
							break;
						}
					}
				}
			}
			
			if (draw)
			{
				if (levelName != null)
				{
					// Header row: the name is right-aligned, with no button or data.
					CostLabel levelNameLabel = new CostLabel(0, 0, largeFont, levelName);
					// Right-aligned at entryLabelRight and centered vertically in its row.
					levelNameLabel.setPosition(entryLabelRight - levelNameLabel.getWidth(), bottom + (level * rowHeight) + (rowHeight - levelNameLabel.getHeight()) / 2);
					rowActors.add(levelNameLabel);
					rowButtons.add(null);
					rowData.add(null);
					
					level++;
				}
				
				for (int j = 0; j < m; j++)
				{
					MapEntry entry = (MapEntry) levelEntries.get(j);
					// A negative normalResult still passes this filter. Only results above zero
					// are skipped.
					if (GameSettings.showMapOption == 2 && entry.normalResult > 0)
					{
						// only maps with no result are shown in this mode.
						continue;
					}
					
					String entryName = entry.title;
					final String entryId = entry.id;
					
					CostLabel entryLabel = new CostLabel(0, 0, smallFont, entryName);
					// Titles are left-aligned at entryLabelLeft and centered vertically in the
					// row.
					entryLabel.setPosition(entryLabelLeft, bottom + (level * rowHeight) + (rowHeight - entryLabel.getHeight()) / 2);
					
					// The same condition draws the locked label in onManagedDraw and makes
					// onAreaTouched ignore the row.
					if (entry.unlocked && !GameSettings.c2dmAvailable)
					{
						entryLabel.setColor(0.5f, 0.5f, 0.5f);
					}
					
					rowActors.add(entryLabel);
					
					// The button spans the whole row, listWidth by rowHeight, from the row's
					// bottom edge.
					TouchButton entryButton = new TouchButton(left, bottom + (level * rowHeight), width, rowHeight) {
						@Override
						public void onClick()
						{
							// Only the loading screen appears during the click. The scene switch
							// and map start run later in a pending task.
							GameController.showLoading();
							GameController.addPendingTask(new Runnable(){
								public void run() {
									GameController.switchScene();
									// If starting the map throws, the error is logged and the
									// scene is switched again before enterGame(). showGameLayers()
									// runs in both cases.
									try {
										// entryId is captured as a final from the row's MapEntry,
										// so each button starts its own map.
										GameController.startMapByUuid(entryId);
									} catch (Throwable e) {
										Log.e("MainMenuBoard", "can't start Game.", e);
										GameController.switchScene();
										GameController.enterGame();
									}
									GameController.showGameLayers();
								}
							});
						}
					};
					rowData.add(entry);
					entryButton.setColor(1.0f, 0.64f, 0.0f);
					rowButtons.add(entryButton);
					
					level++;
				}
			}
		}
		
		// Rows stay hidden for half a second. onManagedUpdate then pushes them up by listHeight
		// and lets them settle back to 0.
		this.introTimer = 0.5f;
		// Height of all rows together. With 10 rows of 36.7 it is about 367.
		float contentHeight = level * rowHeight;
		this.contentHeight = contentHeight;

		// Rows beyond the seven visible ones. With 10 rows, maxScroll is -3 * rowHeight.
		int pages = level - 7;
		if (pages > 0)
		{
			this.maxScroll = -(pages * rowHeight);
		}
		else
		{
			// With 7 rows or fewer the list cannot scroll, because maxScroll 0 makes both bounds
			// 0.
			this.maxScroll = 0;
		}
		// The rows were just placed at offset 0, so every scroll, fling and settle state restarts
		// to match.
		this.scrollOffset = 0;
		this.settling = false;
		this.scrollVelocity = 0;
		this.lastScrollTime = 0;
		this.flinging = false;
		this.touchingList = false;
	}
	
	// Drag callback, scrolls the list while the touch is inside it.
	@Override
	public void onScroll(float distX, float distY)
	{
		if (touchingList)
		{
			scrollBy(distY, true);
		}
	}

	@Override
	public boolean onAreaTouched(TouchEvent touchEvent, float touchX, float touchY) {
		// Board position, passed to the buttons for their hit tests.
		float parentX = getX();
		float parentY = getY();

		// Row visibility is tested against the same list band used for touchingList.
		float drawStartY = this.listBottom;
		float drawHeight = this.listHeight;

		if (touchEvent.getAction() == MotionEvent.ACTION_DOWN)
		{
			// A new touch stops any running fling or settle and restarts velocity timing.
			lastScrollTime = 0;
			scrollVelocity = 0;
			settling = false;
			flinging = false;
		}
		
		// Left, bottom and top edges are inclusive; the right edge is exclusive.
		this.touchingList = touchX >= this.listLeft && touchX < (this.listLeft + this.listWidth) 
			&& touchY >= this.listBottom && touchY <= (this.listBottom + this.listHeight);
		// The scroller sees every event and may call onDrag, which scrolls only while touchingList
		// is true.
		scrollDetector.onTouch(touchEvent);
		if (touchingList)
		{
			Array rowPayloads = this.rowData;
			Array rowButtons = this.rowButtons;
			int n = rowActors.size;
			// rowsChecked counts visible, pressable rows. touched sums their processTouch results.
			int rowsChecked = 0;
			int touched = 0;
			for (int i = 0; i < n; i++)
			{
				TouchButton button = (TouchButton) rowButtons.get(i);
				if (button == null)
				{
					// no active button
					continue;
				}
				float buttonY = button.getY();
				// A row's center is its button bottom plus half a row.
				float center = buttonY + rowHeight / 2;
				
				// A row counts only when its center lies strictly inside the list area.
				boolean visible = center > drawStartY && center < drawStartY + drawHeight; 
				if (!visible)
				{
					continue;
					// rows outside the list area are ignored
				}
				
				MapEntry data = (MapEntry) rowPayloads.get(i);
				// Headers and locked rows (unlocked while c2dm is unavailable) are not pressable.
				if (data == null || (data.unlocked && !GameSettings.c2dmAvailable))
				{
					continue;
				}
				
				rowsChecked++;
				
				// Results are summed, and a negative sum stops checking further rows.
				touched += button.processTouch(parentX, parentY, touchX, touchY, touchEvent);
				if (touched >= 0)
				{
					// keep checking the next rows
				}
				else
				{
					break;
				}
			}

			// While scrolling, or when the touch results add up to a negative value or to the number
			// of checked rows, no row stays pressed.
			if (scrolling || touched < 0 || touched == rowsChecked)
			{
				// With no checked rows, 0 equals 0 and every press is released.
				for (int i = 0; i < n; i++)
				{
					TouchButton button = (TouchButton) rowButtons.get(i);
					if (button != null)
					{
						button.pressed = false;
					}
				}
				// Cleared here so only drags after this event count as scrolling.
				scrolling = false;
			}
		}
		else if (!GameSettings.c2dmAvailable)
		{
			// Outside the list, any nonzero result clears the shown button's pressed state.
			int result = upgradeButton.handleTouch(parentX, parentY, touchX, touchY, touchEvent);
			if (result < 0) {
				upgradeButton.pressed = false;
			}
			else if (result > 0) {
				upgradeButton.pressed = false;
			}
		}
		else
		{
			int more = moreMapsButton.handleTouch(parentX, parentY, touchX, touchY, touchEvent);
			if (more < 0) {
				moreMapsButton.pressed = false;
			}
			else if (more > 0) {
				moreMapsButton.pressed = false;
			}
		}
		
		if (touchEvent.getAction() == MotionEvent.ACTION_UP)
		{
			// On release, an out-of-range offset is pulled back. Otherwise the list keeps moving
			// with the last drag velocity.
			if (scrollOffset > 0 || scrollOffset < maxScroll)
			{
				settling = true;
			}
			else
			{
				flinging = true;
			}
		}
		
		// Always reports the event as handled, whether it was inside the list or not.
		return true;
	}

	@Override
	protected void onManagedDraw(GL10 gl, DrawContext drawContext) {
		
		// Nothing is drawn during the intro delay, not even the backdrop.
		if (introTimer > 0) return;
		
		int n = rowActors.size;
		Array entryActors = this.rowActors;
		Array touchButtons = this.rowButtons;
		
		float drawStartY = this.listBottom;
		float drawHeight = this.listHeight;

		float left = this.listLeft;
		float width = this.listWidth;
		float rowHeight = this.rowHeight;
		
		Array rowData = this.rowData;
		
		CostLabel lockedLabel = this.lockedLabel;
		
		float buttonSize = this.buttonSize;
		int padding = MapSelectBoard.padding;

		for (int i = 0; i < n; i++)
		{
			CostLabel entryLabel = (CostLabel) entryActors.get(i);
			// Rows are culled by label position and label height, not by button bounds.
			float entryY = entryLabel.getY();
			float labelHeight = entryLabel.getHeight();
			// Rows lying more than one unit outside the list area are skipped.
			if (entryY + labelHeight < drawStartY - 1 || entryY > drawStartY + drawHeight + 1)
			{
				// out of draw range
				continue;
			}
			
			TouchButton entryButton = (TouchButton) touchButtons.get(i);
			if (entryButton != null)
			{
				// The button is drawn first, so the title label lands on top of it.
				entryButton.onDraw(gl, drawContext);
			}

			entryLabel.onDraw(gl, drawContext);
			
			// Header rows have null data and show only their label.
			MapEntry data = (MapEntry) rowData.get(i);
			if (data != null)
			{
				if (data.unlocked && !GameSettings.c2dmAvailable)
				{
					// Placed four star widths in from the right edge, one step left of the first
					// star slot.
					lockedLabel.setPosition(left + width - padding - buttonSize * 4, entryY + (rowHeight / 2 - buttonSize - padding));
					lockedLabel.onDraw(gl, drawContext);
				}
				else if (GameSettings.showDefaultModeRecord)
				{
					// Tiers are tested from the top: 1500 takes the first branch, 500 the second,
					// 50 the third.
					int score = data.normalResult;
					
					// set for results above 1000, which are drawn as a price
					int infiniteScore = 0;
					
					Sprite2 sprite = null;
					
					// Record display: above 1000, a large star plus a price label; 201 to 1000,
					// small stars; 1 to 200, medium stars; 0 or below, nothing.
					if (score > 1000)
					{
						// With infiniteScore 1, the star steps below are skipped and only the
						// price label follows.
						infiniteScore = 1;
						sprite = starLarge;
					}
					else if (score > 200)
					{
						sprite = starSmall;
					}
					else if (score > 0) 
					{
						sprite = starMedium;
					}
					else
					{
						continue;
					}
					
					// The star count is the score past its tier, capped at three. 202 draws two
					// small stars; 3 or more draws three.
					if (infiniteScore == 0 && score > 200)
					{
						// Example: 350 becomes 150, which still draws three small stars. A score
						// of 150 in the medium tier is not reduced.
						score -= 200;
					}
					
					if (score < 0) score = -score;

					if (score > 0 && infiniteScore == 0) {
						// The three star slots lie 3, 2 and 1 buttonSize in from the right edge
						// minus padding. A count of 2 fills only the first two from the left.
						sprite.setPosition(left + width - padding - buttonSize * 3, rowHeight / 2 - buttonSize - padding + entryY);
						sprite.onDraw(gl, drawContext);
					}
					if (score > 1 && infiniteScore == 0) {
						sprite.setPosition(left + width - padding - buttonSize * 2, rowHeight / 2 - buttonSize - padding + entryY);
						sprite.onDraw(gl, drawContext);
					}
					if (score > 2 && infiniteScore == 0) {
						sprite.setPosition(left + width - padding - buttonSize, rowHeight / 2 - buttonSize - padding + entryY);
						sprite.onDraw(gl, drawContext);
					}

					// for endless, draw the score on right tab
					if (infiniteScore != 0)
					{
						// A score of 1500 shows "$8500".
						int value = 10000 - score;
						
						// Created once per row index, then only given new text.
						TextLabel priceLabel = (TextLabel) highPriceLabels.get(i);
						if (priceLabel == null)
						{
							priceLabel = new TextLabel(0, 0, GameFonts.mediumFont, "$" + String.valueOf(value));
							highPriceLabels.put(i, priceLabel);
							highPriceValues.put(i, value);
							priceLabel.setColor(1, 0, 0.8f);
						}
						else 
						{
							priceLabel.setText("$" + String.valueOf(value));
						}
						// Right-aligned half a star width in from the edge, whatever the width of
						// the text.
						priceLabel.setPosition(left + width - padding - buttonSize * 0.5f - priceLabel.getWidth(), rowHeight / 2 - buttonSize - padding + entryY);
						priceLabel.onDraw(gl, drawContext);
					}
				} 
				else
				{
					// With endless records selected, the eliteResult number is drawn instead of
					// stars.
					int value = data.eliteResult;
					// Cached per row index in scoreLabels. Later frames only replace its text.
					TextLabel scoreLabel = (TextLabel) scoreLabels.get(i);
					if (scoreLabel == null)
					{
						scoreLabel = new TextLabel(0, 0, GameFonts.mediumFont, String.valueOf(value), 3);
						scoreLabels.put(i, scoreLabel);
						scoreValues.put(i, value);
						scoreLabel.setColor(1, 1, 0);
					}
					else
					{
						scoreLabel.setText(String.valueOf(value));
					}
					
					scoreLabel.setPosition(left + width - padding - buttonSize * 0.5f - scoreLabel.getWidth(), rowHeight / 2 - buttonSize - padding + entryY);
					scoreLabel.onDraw(gl, drawContext);
				}
			}
		}

		// Drawn after the rows, so it lies over them.
		backdrop.onDraw(gl, drawContext);
		logo.onDraw(gl, drawContext);
		
		if (!GameSettings.c2dmAvailable)
		{
			upgradeLabel.onDraw(gl, drawContext);
			upgradeButton.onDraw(gl, drawContext);
			tipLabel.onDraw(gl, drawContext);
		}
		else
		{
			updateMapLabel.onDraw(gl, drawContext);
			moreMapsButton.onDraw(gl, drawContext);
			// With c2dm available, the tip shows only while map updates report progress.
			if (MapUpdater.totalPending() > 0) tipLabel.onDraw(gl, drawContext);
		}
	}

	@Override
	protected void onManagedUpdate(float deltaTime) {
		super.onManagedUpdate(deltaTime);
		
		if (introTimer > 0)
		{
			// deltaTime is in seconds, so the 0.5 set by buildRows lasts 30 frames at 60 frames
			// per second.
			introTimer -= deltaTime;
			
			// Starting at offset listHeight, settling moves at 3 listHeight per second down to
			// listHeight / 15, then at listHeight / 10 per second. The slide takes about 0.98 s.
			if (introTimer <= 0)
			{
				introTimer = 0;
				settling = true;
				// A programmatic scroll: the rows jump up by listHeight and scrolling is cleared.
				scrollBy(listHeight, false);
			}
		}
		
		if (settling)
		{
			// maxScroll is at most 0, so at most one of the two branches below applies per update.
			float outOfBoundScroll = maxScroll;

			float actualOffset = scrollOffset;
			if (actualOffset > 0)
			{
				// On the 800 x 480 board, 3 * 256.8 / 60 is about 12.8 units per frame at 60
				// frames per second. Within 17.1 of the bound it drops to about 0.43.
				float delta = -3 * listHeight * deltaTime;
				
				// slow down close to the edge
				if (actualOffset < listHeight / 15)
				{
					delta = -listHeight / 10 * deltaTime; 
				}
				
				// Clamped so the list stops exactly at 0 instead of overshooting. The branch below
				// does the same at maxScroll.
				if (actualOffset + delta < 0)
				{
					delta = -actualOffset;
				}
				
				scrollBy(delta, false);
			}
			else if (actualOffset < outOfBoundScroll)
			{
				// The mirror case for offsets below maxScroll: the rows move up toward it.
				float delta = 3 * listHeight * deltaTime;
				
				if (outOfBoundScroll - actualOffset < listHeight / 15)
				{
					delta = listHeight / 10 * deltaTime;
				}
				
				if (actualOffset + delta > outOfBoundScroll)
				{
					delta = outOfBoundScroll - actualOffset;
				}
				
				scrollBy(delta, false);
			}
			else
			{
				// Settling ends once the offset lies inside maxScroll..0.
				settling = false; 
			}
		}
		
		if (flinging && scrollVelocity != 0)
		{
			// Distance for this frame: 600 units per second over 1/60 s is 10.
			float flingOffset = scrollVelocity * deltaTime;
			float actualOffset = scrollOffset;
			float maxScroll = this.maxScroll;
			
			// A fling toward either bound is cut to land exactly on it, and then stops.
			if (actualOffset + flingOffset > 0 && flingOffset > 0)
			{
				flingOffset = -actualOffset;
				flinging = false;
				this.scrollVelocity = 0;
			}
			if (actualOffset + flingOffset < maxScroll && flingOffset < 0)
			{
				flingOffset = maxScroll - actualOffset;
				flinging = false;
				this.scrollVelocity = 0;
			}
			
			// A non-interactive call, so the fling leaves scrollVelocity to the code below instead
			// of measuring it again.
			scrollBy(flingOffset, false);
			
			if (flinging)
			{
				// At 60 frames per second the speed drops about 1.7% per frame, to roughly 36%
				// after one second. Below 2 units per second the fling stops.
				scrollVelocity -= scrollVelocity * deltaTime;
				// Example: 600 loses 10 in a 1/60 s frame, leaving 590.
				if (Math.abs(scrollVelocity) <= 2)
				{
					scrollVelocity = 0;
					flinging = false;
				}
			}
		}
	}
}
