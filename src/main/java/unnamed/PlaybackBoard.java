/*
 * Shows the saved replays as a scrolling list with seven rows visible at a time, each row a
 * decoded name label paired with a TouchButton at the same index in entries and buttons.
 * loadPlaybackFiles rebuilds both arrays and resets the scroll state. onAreaTouched sets
 * touchInside, feeds the TouchDetector and passes taps to the visible rows, while onScroll shifts
 * the rows through scrollBy, which also measures finger velocity. After release, onManagedUpdate
 * animates either a bounce back into range or a decaying fling. scrollOffset is the total shift
 * applied to every row since loading, and its resting range is minScrollOffset to 0.
 */
package unnamed;

import android.util.Log;
import android.view.MotionEvent;

import com.badlogic.gdx.utils.Array;

import java.net.URLDecoder;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.GameSceneActivity;
import mobi.garrelio.avi.engine.TDGameEngine;

public final class PlaybackBoard extends BoundedRectangle implements TouchArea
{
	// layout
	public float listX;
	public float listY;
	public float listWidth;
	public float listHeight;
	public float rowHeight;
	private static int textInset = 2;
	
	/**
	 * Five color fades chained in a ring. Only the first starts running; the other four start
	 * marked finished until the one before them resets them.
	 */
	public ColorFadeModifier[] colorCyclers = new ColorFadeModifier[5];
	
	public Array entries = new Array();
	public Array buttons = new Array();
	
	public Sprite2 listBackground;
	public Sprite2 header;
	
	// scroll position. -offset scrolls up (shows further rows beneath) 
	public float scrollOffset;
	// how far it can scroll down (does not count having to scroll back to 0)
	public float minScrollOffset;
	// how high the list goes, in pixels
	public float contentHeight;
	
	public TouchDetector touchDetector = new TouchDetector(this);
	public boolean touchActive;
		
	public float scrollVelocity;
	public long lastTouchTime;
	public boolean flinging;
	/** touch is inside list area */
	private boolean touchInside;
	/** the scroll area is bouncing back */
	public boolean bouncing;
	
	public PlaybackBoard(float width, float height) 
	{
		// The board itself sits at 0,0.
		super(0,0,width,height);
		
		Font font = GameFonts.largeFont;
		listBackground = new Sprite2(0,0,width,height, GameImages.getInstance().selectMapBackground);
		// GL_ONE with GL_ONE_MINUS_SRC_ALPHA blends the background as premultiplied alpha.
		listBackground.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
     
		float headerwidth = DeviceEnvironment.isLargeScreen ? 186 : 149;
		float headerheight = DeviceEnvironment.isLargeScreen ? 55 : 44;
		
		// Centered horizontally and vertically within the top quarter. For example, height 400 on a
		// large screen gives y = (100-55)/2 = 22.5.
		header = new Sprite2 ((width-headerwidth)/2, (height/4-headerheight)/2, headerwidth, headerheight, GameImages.getInstance().replistString);
				
		// layout and configuration
		listX = 0.152f*width;
		// List rectangle as fractions of the board. With height 400, listHeight is 214 and rowHeight
		// is about 30.57.
		listY = 0.1975f*height;
		listWidth = width*0.7f;
		listHeight = height*0.535f;
		
		TDGameEngine.activity.getResources();
		// Seven rows fill the list height, and loadPlaybackFiles uses the same 7 to size the
		// scroll range.
		float numRows = 7;
		rowHeight = listHeight / numRows;
		
		// each cycler starts the next one when finished
		colorCyclers[0] = new ColorFadeModifier(1.0f, 0.64f, 0, 1.0f, 0, 0, new ModifierState.Listener() 
		{
			@Override
			public void onModifierFinished(ModifierState p, Object item) 
			{
				colorCyclers[1].reset();
			}
		});
		
		colorCyclers[0].keepRegistered();
		registerEntityModifier(colorCyclers[0]);
		
		// Its first three values repeat the last three of cycler 0, and the same link holds from
		// each cycler to the next and from the last back to the first.
		colorCyclers[1] = new ColorFadeModifier(1.0f,0,0,1.0f,0,1.0f, new ModifierState.Listener() 
		{
			@Override
			public void onModifierFinished(ModifierState p, Object item) 
			{
				colorCyclers[2].reset();
			}
		})
		{
			{
				// Starts in the finished state, so it stays idle until the previous cycler
				// finishes and resets it.
				this.finished = true;
			}
			@Override
			public Object clone()
			{
				return super.copy();
			}
		};
		
		colorCyclers[1].keepRegistered();
		registerEntityModifier(colorCyclers[1]);
		
		colorCyclers[2] = new ColorFadeModifier(1.0f,0,1.0f,0.62f,0.12f,1.0f,  new ModifierState.Listener() 
		{
			@Override
			public void onModifierFinished(ModifierState p, Object item) 
			{
				colorCyclers[3].reset();
			}
		})
		{
			{
				this.finished = true;
			}
			@Override
			public Object clone()
			{
				return super.copy();
			}
		};
		
		colorCyclers[2].keepRegistered();
		registerEntityModifier(colorCyclers[2]);
		
		colorCyclers[3] = new ColorFadeModifier(0.62f,0.12f,1.0f,0,0,0.76f,  new ModifierState.Listener() 
		{
			@Override
			public void onModifierFinished(ModifierState p, Object item) 
			{
				colorCyclers[4].reset();
			}
		})
		{
			{
				this.finished = true;
			}
			@Override
			public Object clone()
			{
				return super.copy();
			}
		};
		
		colorCyclers[3].keepRegistered();
		registerEntityModifier(colorCyclers[3]);
		
		colorCyclers[4] = new ColorFadeModifier(0,0,0.76f,1.0f,0.64f,0,  new ModifierState.Listener() 
		{
			@Override
			public void onModifierFinished(ModifierState p, Object item) 
			{
				colorCyclers[0].reset();
			}
		})
		{
			{
				this.finished = true;
			}
			@Override
			public Object clone()
			{
				return super.copy();
			}
		};
		
		colorCyclers[4].keepRegistered();
		registerEntityModifier(colorCyclers[4]);
	}
	
	public void loadPlaybackFiles ()
	{		
		try
		{
			final GameSceneActivity act = TDGameEngine.activity;
			List<String> repList = MapFileUtil.listRepFolders();
			
			int level;
			final int size = repList.size();
			
			float pLocalX = this.listX;
			float pLocalY = this.listY;
			float pWidth = this.listWidth;
			float rowHeight = this.rowHeight;
			Font font = GameFonts.mediumFont;
			Font ffont = GameFonts.largeFont;
			
			final float textX = pLocalX + textInset;
			// Both arrays are emptied so that a reload replaces the rows. An exception in the loop
			// is logged by the catch below and leaves the rows built so far and the previous
			// scroll state.
			entries.clear();
			buttons.clear();
			int v = 0;
			for (level = 0; level < size ; level ++)
			{
				final String name = repList.get(level);
				
				// Names are URL-decoded as UTF-8 and every ".rep" occurrence is removed, so
				// level%201.rep shows as level 1.
				CostLabel costLabel = new CostLabel (0,0,font, URLDecoder.decode (name,"UTF-8").replaceAll("\\.rep", ""));
				// Rows are laid out at scroll offset 0, with row level at listY + level*rowHeight
				// and the label centered vertically in that row.
				costLabel.setPosition (textX, pLocalY + level * rowHeight + (rowHeight-costLabel.getHeight()) / 2);
				entries.add(costLabel);
				
				// The button covers the full row and goes in at the same index as its label;
				// scrollBy, onAreaTouched and onManagedDraw rely on that index to pair them.
				TouchButton button = new TouchButton(pLocalX, pLocalY + level*rowHeight,pWidth, rowHeight) {
					@Override
					public void onClick() 
					{
						// Loading and the scene switch happen at once, while the replay itself is
						// queued as a pending task.
						GameController.showLoading ();
						GameController.switchScene();
						
						GameController.addPendingTask(new Runnable()
						{
							public void run ()
							{
								// A replay that can't be read, or whose map is gone, leads back
								// to the main menu, as a level that fails to start does.
								try {
									GameController.playReplay (name);
								} catch (Throwable e) {
									Log.e("PlaybackBoard", "can't play replay.", e);
									GameController.switchScene();
									GameController.enterGame();
								}
		                        GameController.showGameLayers();
							}
						});
					}
				};
				button.setColor(1f,0.64f,0);
				buttons.add(button);
				v++;
			}
			
			int numRows = v;
			contentHeight = (numRows) * rowHeight;
			
			// Only rows beyond the seven visible ones add scroll range: 10 rows of 30 pixels give
			// minScrollOffset -90, and 7 or fewer rows give 0.
			if (numRows-7 > 0)
			{
				minScrollOffset = -((numRows-7) * rowHeight);
			}
			else
			{
				minScrollOffset = 0;
			}
			
			scrollOffset = 0;
			bouncing = false;
			
			scrollVelocity = 0;
			lastTouchTime = 0;
			flinging = false;
			touchInside = false;
		}
		catch (Exception e) 
		{
			Log.e("PlaybackBoard", "update playbackFile", e);
		}
	}
	
	/**
	 * Do scrolling with the passed distances while the touch is inside the list.
	 * Pos y scrolls down, neg scrolls up.
	 */
	public void onScroll(float dx, float dy)
	{
		if (touchInside)
			scrollBy(dy, true);
	}
	
	// moves all rows by dy; touch scrolling also tracks the fling velocity
	private void scrollBy(float dy, boolean fromTouch)
	{
		if (fromTouch)
		{
			// The first move after a touch down only stamps the time, because ACTION_DOWN resets
			// lastTouchTime to 0. Later moves measure velocity in pixels per second.
			if (lastTouchTime != 0)
			{
				long time = System.currentTimeMillis();
				long ms = time - lastTouchTime;
				float seconds = ms / 1000f;
				// Clamps the interval to 10 ms so that moves within the same millisecond can't
				// divide by zero. For example, dy 5 after 20 ms gives 250 pixels per second, and
				// after 0 ms it gives 500.
				if (seconds < 0.01f) seconds = 0.01f;
				float vel = dy/seconds;
				// A zero-distance move keeps the previous velocity, so one still event before
				// lifting doesn't cancel the fling.
				if (vel != 0) scrollVelocity = vel;
				lastTouchTime = time;
			}
			else
			{
				lastTouchTime = System.currentTimeMillis();
			}
		}
		
		scrollOffset += dy;
		// Records whether this shift came from the finger. onAreaTouched uses a true value to
		// release every pressed row, so a row pressed before a drag does not click on release.
		touchActive = fromTouch;
		
		int size = entries.size;
		Array entries = this.entries;
		Array buttons = this.buttons;
		
		// Labels and buttons move together, and TouchButton.setPosition also moves the pressed
		// fill.
		for (int i = 0; i < size; i++)
		{
			CostLabel entry = (CostLabel) entries.get(i);
			entry.setPosition(entry.getX(), entry.getY() + dy);
			
			TouchButton button = (TouchButton) buttons.get(i);
			if (button != null) button.setPosition(button.getX(), button.getY() + dy);
		}
	}
	
	// touch pass to list
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) 
	{
		float entityX = this.getX();
		float entityY = this.getY();
		
		final float listTop = this.listY;
		final float listHeight = this.listHeight;
		
		int action = pSceneTouchEvent.getAction();	
		// touch down
		if (action == MotionEvent.ACTION_DOWN) 
		{
			// A new touch stops any bounce or fling and clears the timing, so the first scroll
			// step doesn't use a stale timestamp.
			lastTouchTime = 0;
			scrollVelocity = 0;
			bouncing = false;
			flinging = false;
		}
		
		// normal list
		touchInside = pTouchAreaLocalX >= listX && pTouchAreaLocalX < listX + listWidth &&
					  pTouchAreaLocalY >= listY && pTouchAreaLocalY <= listY + listHeight;
		
		touchDetector.onTouch(pSceneTouchEvent);	
		
		if (touchInside)
		{
			int cumulate = 0;
			int size = entries.size;
			int visibleCount = 0;
			for (int i = 0; i < size; i++)
			{
				TouchButton button = (TouchButton)buttons.get(i);
				if (button == null) continue;
						
				// A row takes part only if its center lies strictly inside the list span, so a row
				// scrolled mostly out of view can't be tapped.
				float y = button.getY() + rowHeight / 2;
				
				if (y <= listTop || y >= listTop + listHeight) continue;
				
				visibleCount++;
				cumulate += button.processTouch (entityX,entityY,pTouchAreaLocalX, pTouchAreaLocalY, pSceneTouchEvent);
				// processTouch returns 1 outside the row, 0 for a handled touch inside it, and -10
				// for a move or release inside without a prior press. A negative total stops the
				// loop.
				if (cumulate < 0) break;
			}
			
			// scrolling, a rejected touch or a touch outside every row releases all rows
			if (touchActive || cumulate < 0 || cumulate == visibleCount)
			{
				for (int i = 0; i < size; i++)
				{
					TouchButton button = (TouchButton)buttons.get(i);
					if (button == null) continue;
					button.pressed = false;
				}
				
				touchActive = false;
			}
		}

		// touch up
		if (action == MotionEvent.ACTION_UP)
		{
			// Releasing past either end starts a bounce; otherwise the list flings with the last
			// measured velocity. With minScrollOffset -90, releasing at -120 bounces and releasing
			// at -40 flings.
			if ((scrollOffset > 0) || (scrollOffset < minScrollOffset))
			{
				bouncing = true;
			}
			else
			{
				flinging = true;
			}
		}
		
		return true;
	}
	
	protected void onManagedDraw (GL10 pGL, DrawContext pDrawContext)
	{
		int size = entries.size;
		Array entries = this.entries;
		Array buttons = this.buttons;
		
		final float scissorTop = this.listY;
		final float scissorBottom = this.listY + listHeight;
		final float left = this.listX;
		final float width = this.listWidth;
		final float bottom = this.listY;
		final float rowHeight = this.rowHeight;
		
		final int textInset = PlaybackBoard.textInset;
		
		for (int i = 0; i < size; i++)
		{
			CostLabel entry = (CostLabel) entries.get(i);
			float y = entry.getY();
			
			// Rows lying wholly above or below the list span, with 1 pixel of slack, are skipped.
			if ((y + entry.getHeight()) < scissorTop - 1 || y > scissorBottom + 1) continue;
			
			TouchButton button = (TouchButton)buttons.get(i);
			if (button != null) button.onDraw(pGL, pDrawContext);
			entry.onDraw(pGL, pDrawContext);
		}
		
		TDGameEngine.activity.getResources();
		listBackground.onDraw(pGL, pDrawContext);
		header.onDraw(pGL, pDrawContext);
	}
	
	protected void onManagedUpdate (float seconds)
	{
		super.onManagedUpdate (seconds);
		
		float minOffset = this.minScrollOffset;
		
		if (bouncing)
		{
			float offset = this.scrollOffset;
			
			if (offset > 0)
			{
				// bounce to top
				float dy = -listHeight * 2f * seconds;
				if (offset + dy < 0) dy = -offset;
				
				scrollBy(dy, false);
			}
			else if (offset < minOffset)
			{
				// bounce to bottom
				float dy = listHeight * 2f * seconds;
				// Same speed toward minOffset, clamped to land exactly on it; once the offset is
				// in range, the next update clears bouncing.
				if (offset + dy > minOffset) dy = minOffset - offset;
				
				scrollBy(dy, false);
			}
			else
			{
				bouncing = false;
			}
		}
		
		if (flinging && scrollVelocity != 0)
		{
			float dy = scrollVelocity * seconds;
			
			float offset = this.scrollOffset;
			// check and stop if hit bounds
			if (offset + dy > 0 && dy > 0)
			{
				dy = -offset;
				scrollVelocity = 0;
				flinging = false;
			}
			
			if (offset + dy < minOffset && dy < 0)
			{
				dy = minOffset - offset;
				scrollVelocity = 0;
				flinging = false;
			}
			
			scrollBy(dy, false);
			
			if (flinging)
			{
				// Each frame the velocity loses the fraction seconds of itself, so at 60 frames
				// per second it drops about 1.7% per frame, and the fling stops once the velocity
				// is at most 2 pixels per second.
				scrollVelocity -= scrollVelocity * seconds;
				
				if (Math.abs(scrollVelocity) <= 2)
				{
					flinging = false;
					scrollVelocity = 0;
				}	
			}
		}
	}
	
	/**
	 * Forwards the color to every row button and leaves the board's own color unchanged, so any
	 * color set on the board shows on the row outlines and pressed fills.
	 */
	@Override
	public void setColor(float pRed, float pGreen, float pBlue) {
		Array buttons = this.buttons;
		int size = buttons.size;
		for (int i = 0; i < size; i++)
		{
			TouchButton button = (TouchButton) buttons.get(i);
			if (button != null) button.setColor(pRed, pGreen, pBlue);
		}
	}
}
