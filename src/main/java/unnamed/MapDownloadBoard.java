/*
 * Shows the pending downloadable maps as a scrollable list grouped under display-name headers,
 * with one action button below it that acts as download, cancel or refresh depending on
 * MapUpdater.updateState and the pending count. buildRows fills two parallel arrays of row labels
 * and row highlights, and scrollBy moves both together. onAreaTouched passes touches inside the
 * list to the TouchDetector, which calls back onScroll. Touches outside the list go to whichever
 * button is active. onManagedUpdate animates the list back into range or lets a released drag
 * coast. onManagedDraw culls rows outside the list box and picks the status text and button. Five
 * color tweens restart one another in a ring.
 */
package unnamed;

import android.content.res.Resources;
import android.util.Log;
import android.view.MotionEvent;

import com.badlogic.gdx.utils.Array;

import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.R;
import mobi.garrelio.avi.engine.TDGameEngine;

public final class MapDownloadBoard extends BoundedRectangle implements TouchArea {
   
   public Sprite2 backgroundSprite;
   public Sprite2 buttonSprite;
   
   /**
    * Parallel arrays: index i in both refers to the same row. Header rows hold null in
    * rowHighlights, so every loop over them must skip nulls.
    */
   public Array rowSprites;
   public Array rowHighlights;
   
   public float listLeft;
   public float listTop;
   public float listWidth;
   public float listHeight;
   
   /**
    * Inset from the list edges: map names start this far right of listLeft, and headers end this
    * far left of the list's right edge.
    */
   private static int padding = 2;
   public float rowHeight;

   public CostLabel downloadLabel;
   private ToggleButton2 downloadButton;
   
   public CostLabel cancelLabel;
   private ToggleButton2 cancelButton;
   
   public CostLabel refreshLabel;
   private ToggleButton2 refreshButton;
   
   public TextLabel statusText;
   
   /**
    * Total height of all rows (row count times rowHeight), recomputed by buildRows.
    */
   public float contentHeight;
   
   /**
    * Starts at 0 with the first row at listTop and goes negative as the list moves up; the resting
    * range is [minScrollOffset, 0].
    */
   public float scrollOffset;
   public float minScrollOffset;
   
   /**
    * flinging coasts with scrollVelocity after a release; settling pulls an out-of-range offset
    * back to the nearest bound. ACTION_UP sets only one of the two.
    */
   public boolean flinging;
   public float scrollVelocity;
   public boolean scrolling;
   public long lastTouchTime;
   public boolean settling;
   
   private boolean touchInside;

   /**
    * Snapshot of the pending count taken when a download starts, so progress can be shown as
    * done/total while the pending count shrinks.
    */
   private int totalMapCount;
   
   /**
    * The last three values of each tween equal the first three of the next (tween 0 ends at 1,0,0
    * and tween 1 starts there), and tween 4 ends where tween 0 starts, so the sequence closes on
    * itself.
    */
   public ColorFadeModifier[] colorCycleTweens;
   public TouchDetector gestureHandler;

   public MapDownloadBoard(float width, float height) {
      super(0, 0, width, height);

      gestureHandler = new TouchDetector(this);
      
      rowSprites = new Array();
      rowHighlights = new Array();
      colorCycleTweens = new ColorFadeModifier[5];
      
      final Font fontB = GameFonts.largeFont;
      
      backgroundSprite = new Sprite2(0, 0, width, height, GameImages.getInstance().selectMapBackground);
      // GL_ONE with GL_ONE_MINUS_SRC_ALPHA is the premultiplied-alpha blend, so the source color
      // is added unscaled and the destination is kept in proportion to the transparency.
      backgroundSprite.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
      
      float buttonSpriteWidth = DeviceEnvironment.isLargeScreen ? 299 : 239;
      float buttonSpriteHeight = DeviceEnvironment.isLargeScreen ? 80 : 64;
      // Centered horizontally and vertically centered within the top quarter of the board.
      buttonSprite = new Sprite2((width - buttonSpriteWidth) / 2.0f, (height / 4 - buttonSpriteHeight) / 2.0f, buttonSpriteWidth, buttonSpriteHeight, GameImages.getInstance().mapListString);

      // The list box as fractions of the board: for an 800x480 board it spans x 121.6 to 681.6 and
      // y 94.8 to 351.6.
      float listOffX = width * 0.152f;
      float listOffY = height * 0.1975f;
      float listWidth = width * 0.7f;
      float listHeight = height * 0.535f;
      this.listLeft = listOffX;
      this.listTop = listOffY;
      this.listWidth = listWidth;
      this.listHeight = listHeight;
      
      Resources res = TDGameEngine.activity.getResources();
      // Seven rows fill the box, matching NUM_DISP_ROWS in buildRows; e.g. 256.8 / 7 = 36.69 per
      // row.
      this.rowHeight = listHeight / 7.0f;
      float rh = rowHeight;
      
      colorCycleTweens[0] = new ColorFadeModifier(1.0f, 0.64f, 0.0f, 1.0f, 0.0f, 0.0f, new ModifierState.Listener() {
         @Override
         public final void onModifierFinished(final ModifierState state, final Object data) {
               // Each listener resets the next tween in the ring (0 to 1 to 2 to 3 to 4 to 0), so
               // the cycle repeats indefinitely.
               colorCycleTweens[1].reset();
         }
      });
      colorCycleTweens[0].keepRegistered();
      registerEntityModifier(colorCycleTweens[0]);
      
      colorCycleTweens[1] = new ColorFadeModifier(1.0f, 0f, 0f, 1.0f, 0f, 1.0f, new ModifierState.Listener() {
         @Override
         public final void onModifierFinished(final ModifierState state, final Object data) {
               colorCycleTweens[2].reset();
         }
      }) {
         {
            // Tweens 1 to 4 start out finished, so only tween 0 runs at first and each later one
            // starts when its predecessor resets it.
            finished = true;
         }
         
         @Override
         public final Object clone() {
            return super.copy();
         }
      };
      colorCycleTweens[1].keepRegistered();
      registerEntityModifier(colorCycleTweens[1]);
      
      colorCycleTweens[2] = new ColorFadeModifier(1.0f, 0.0f, 1.0f, 1.0f * 0.62f, 1f * 0.12f, 1.0f, new ModifierState.Listener() {
         @Override
         public final void onModifierFinished(final ModifierState state, final Object data) {
               colorCycleTweens[3].reset();
         }
      }) {
         {
            finished = true;
         }
         
         @Override
         public final Object clone() {
            return super.copy();
         }
      };
      colorCycleTweens[2].keepRegistered();
      registerEntityModifier(colorCycleTweens[2]);
      
      colorCycleTweens[3] = new ColorFadeModifier(1f * 0.62f, 1f * 0.12f, 1.0f, 0, 0.0f, 0.76f, new ModifierState.Listener() {
         @Override
         public final void onModifierFinished(final ModifierState state, final Object data) {
               colorCycleTweens[4].reset();
         }
      }) {
         {
            finished = true;
         }
         
         @Override
         public final Object clone() {
            return super.copy();
         }
      };
      colorCycleTweens[3].keepRegistered();
      registerEntityModifier(colorCycleTweens[3]);
      
      colorCycleTweens[4] = new ColorFadeModifier(0.0f, 0.0f, 0.76f, 1.0f, 0.64f, 0.0f, new ModifierState.Listener() {
         @Override
         public final void onModifierFinished(final ModifierState state, final Object data) {
               colorCycleTweens[0].reset();
         }
      }) {
         {
            finished = true;
         }
         
         @Override
         public final Object clone() {
            return super.copy();
         }
      };
      colorCycleTweens[4].keepRegistered();
      registerEntityModifier(colorCycleTweens[4]);
      
      downloadLabel = new CostLabel(0, 0, fontB, res.getString(R.string.text_download_map));
      float downloadLabelHeight = downloadLabel.getHeight();
      float downloadLabelWidth = downloadLabel.getWidth();
      // Half the space left below the list after reserving 2.5 rows. With the 480-high example:
      // (480 - 94.8 - 256.8 - 91.7) / 2 = 18.3, which puts the status text at 369.9 and the button
      // at 388.3.
      float dOffY = (height - listOffY - listHeight - 2.5f * rh) / 2.0f;
      // Centers the label inside the button rectangle created below.
      downloadLabel.setPosition((listWidth - downloadLabelWidth) / 2.0f + listOffX, (rh - downloadLabelHeight) / 2.0f + (listOffY + listHeight + 2 * dOffY));
      
      // Download, cancel and refresh buttons share this one rectangle; only one is drawn and given
      // touches at a time, selected by updateState and the pending count.
      downloadButton = new ToggleButton2(listOffX, listOffY + listHeight + 2 * dOffY, listWidth, rowHeight, true) {
         @Override
         public final boolean onActivate() {
            Analytics.logEvent("downloadMaps", null);
            //Determines how many maps need to be downloaded
            totalMapCount = MapUpdater.totalPending();
            
            // The forum list fetch runs on its own thread so network work stays off the thread
            // that handles touches. A failure is only logged, and an empty or null result is not
            // saved.
            Thread getMapListThread = new Thread() {
               public void run() {
                  try {
                     Map forumList = ForumApiClient.fetchForums();
                     if (forumList != null && forumList.size() > 0) {
                        MapFileUtil.saveForumsInfo(forumList);
                     }
                  } catch (Exception ex) {
                     Log.e("UpdateMapBoard", "forumList", ex);
                  }
               }
            };
            getMapListThread.start();
            
            // The update runs on a second independent thread; nothing orders it relative to the
            // forum fetch.
            Thread downloadThread = new Thread() {
               public void run() {
                  MapUpdater.startUpdate();
               }
            };
            downloadThread.start();
            return true;
         }
      };
      
      cancelLabel = new CostLabel(0, 0, fontB, res.getString(R.string.text_cancel));
      float cancelLabelHeight = cancelLabel.getHeight();
      float cancelLabelWidth = cancelLabel.getWidth();
      cancelLabel.setPosition((listWidth - cancelLabelWidth) / 2.0f + listOffX, (rh - cancelLabelHeight) / 2.0f + (listOffY + listHeight + 2 * dOffY));
      
      cancelButton = new ToggleButton2(listOffX, listOffY + listHeight + 2 * dOffY, listWidth, rowHeight, true) {
         @Override
         public final boolean onActivate() {
            MapUpdater.cancelUpdate();
            return true;
         }
      };
      
      refreshLabel = new CostLabel(0, 0, fontB, res.getString(R.string.text_refresh));
      float refreshLabelHeight = refreshLabel.getHeight();
      float refreshLabelWidth = refreshLabel.getWidth();
      refreshLabel.setPosition((listWidth - refreshLabelWidth) / 2.0f + listOffX, (rh - refreshLabelHeight) / 2.0f + (listOffY + listHeight + 2 * dOffY));
      
      refreshButton = new ToggleButton2(listOffX, listOffY + listHeight + 2 * dOffY, listWidth, rowHeight, true) {
         @Override
         public final boolean onActivate() {
            MapUpdater.refreshAll();
            // Rebuilding rows also resets all scroll and fling state to the top of the new list.
            buildRows();
            return true;
         }
      };
      
      statusText = new TextLabel(listOffX, listOffY + listHeight + dOffY, GameFonts.smallFont, "", 40);
      statusText.setColor(1f, 0f, 0f);
   }
   
   /**
    * Moves the offset and every row label and highlight by dist. While dragging it estimates
    * velocity as dist over the seconds since the previous drag step, with a 0.01 s floor: 12 px
    * after 4 ms gives 12 / 0.01 = 1200 px/s. The first step after a reset only records the time.
    */
   private void scrollBy(float dist, boolean dragging) {
      if (dragging) {
         if (lastTouchTime != 0) {
            long time = System.currentTimeMillis();
            float vel = dist / ((time - lastTouchTime) / 1000f < 0.01 ? 0.01f : (time - lastTouchTime) / 1000f);
            // A zero-distance step does not overwrite the velocity, so a pause at the end of a
            // drag keeps the last nonzero speed for the fling.
            if (vel != 0) {
               scrollVelocity = vel;
            }
            lastTouchTime = time;
         } else {
            lastTouchTime = System.currentTimeMillis();
         }
      }
      scrollOffset += dist;
      scrolling = dragging;
      Array items = rowSprites;
      Array selectButtons = rowHighlights;
      for (int i = 0, n = items.size; i < n; ++i) {
         CostLabel item = (CostLabel)items.get(i);
         item.setPosition(item.getX(), item.getY() + dist);
         TouchButton b = (TouchButton)selectButtons.get(i);
         // Header rows have no highlight.
         if (b != null)
            b.setPosition(b.getX(), b.getY() + dist);
      }
   }
   
   /**
    * Inserts a header whenever displayName differs from the previous map's, so grouping depends on
    * collectPending returning same-named maps adjacent; otherwise a header repeats. Example: A/x,
    * A/y, B/z gives header A, x, y, header B, z, which is 5 rows. Rows are placed from listTop
    * with no offset, which is why the scroll state is zeroed at the end.
    */
   public final void buildRows() {
      List<DownloadableMap> mapList = MapUpdater.collectPending();
      int count = mapList.size();
      int index = 0;
      float startRowX = listLeft;
      float startRowY = listTop;
      float rowWidth = listWidth;
      float rh = rowHeight;
      final Font fontC = GameFonts.mediumFont;
      final Font fontA = GameFonts.largeFont;
      float nameX = listLeft + padding;
      float catX = listLeft + listWidth - padding;
      rowSprites.clear();
      rowHighlights.clear();
      String category = null;

      for (int i = 0; i < count; ++i) {
         DownloadableMap map = mapList.get(i);
         String name = map.name;

         // new category
         String displayName = map.displayName;
         if (category == null || !category.equals(displayName)) {

            category = displayName;
            // add the category to the list
            CostLabel catSprite = new CostLabel(0, 0, fontA, category);
            // Right-aligns the header at catX and centers it vertically in its row.
            catSprite.setPosition(catX - catSprite.getWidth(), startRowY + index * rh + (rh - catSprite.getHeight()) / 2.0f);
            rowSprites.add(catSprite);
            rowHighlights.add(null);
            ++index;
         }
         CostLabel sprite = new CostLabel(0, 0, fontC, name);
         sprite.setPosition(nameX, startRowY + index * rh + (rh - sprite.getHeight()) / 2.0f);
         rowSprites.add(sprite);
         // The highlight covers the whole row width; its click does nothing.
         TouchButton selectButton = new TouchButton(startRowX, startRowY + index * rh, rowWidth, rh) {
            @Override
            public final void onClick() {
               
            }
         };
         // Same color as the first tween's starting values.
         selectButton.setColor(1.0f, 0.64f, 0.0f);
         rowHighlights.add(selectButton);
         ++index;
      }
      contentHeight = index * rh;
      /*
       * the number of rows that fit in the visible list
       */
      int NUM_DISP_ROWS = 7;
      // Only rows beyond the seven visible ones can be scrolled: 10 rows gives minScrollOffset =
      // -3 * rowHeight, and seven or fewer gives 0, so the list cannot move.
      if (index - NUM_DISP_ROWS > 0)
         minScrollOffset = -(index - NUM_DISP_ROWS) * rh;
      else
         minScrollOffset = 0;
      scrollOffset = 0;
      settling = false;
      scrollVelocity = 0;
      lastTouchTime = 0L;
      flinging = false;
      touchInside = false;
   }
   
   /**
    * Called by the TouchDetector; drags that are not currently inside the list box are ignored.
    */
   @Override
   public final void onScroll(float dx, float dy) {
      if (touchInside) {
         scrollBy(dy, true);
      }
   }
   
   @Override
   public final boolean onAreaTouched(final TouchEvent sceneTouchEvent, final float localX, final float localY) {
      final float originX = this.getX();
      final float originY = this.getY();
      switch (sceneTouchEvent.getAction()) {
      case MotionEvent.ACTION_DOWN:
         // A new press clears velocity, timing and both animations, so the first drag step only
         // records the time.
         this.lastTouchTime = 0L;
         this.scrollVelocity = 0.0f;
         this.settling = false;
         this.flinging = false;
         break;
      }
      // Recomputed on every event, so a drag that leaves the box stops scrolling and its touches
      // go to the buttons instead.
      this.touchInside = (localX >= this.listLeft && localX < this.listLeft + this.listWidth && localY >= this.listTop && localY <= this.listTop + this.listHeight);
      this.gestureHandler.onTouch(sceneTouchEvent);

      // Button choice mirrors onManagedDraw. With maps pending, state 0 or 3 uses download and
      // state 1 uses cancel. With none pending, state 0 or 3 uses refresh. State 2 routes to no
      // button. Any nonzero handleTouch result clears the pressed flag on all three.
      if (!touchInside && GameSettings.c2dmAvailable) {
         if (MapUpdater.totalPending() > 0) {
            if (MapUpdater.updateState == 0 || MapUpdater.updateState == 3) {
               final int buttonState = downloadButton.handleTouch(originX, originY, localX, localY, sceneTouchEvent);
               if (buttonState < 0 || buttonState > 0) {
                  cancelButton.pressed = false;
                  downloadButton.pressed = false;
                  refreshButton.pressed = false;
               }
            } else if (MapUpdater.updateState == 1) {
               final int buttonState = cancelButton.handleTouch(originX, originY, localX, localY, sceneTouchEvent);
               if (buttonState < 0 || buttonState > 0) {
                  cancelButton.pressed = false;
                  downloadButton.pressed = false;
                  refreshButton.pressed = false;
               }
            }
         } else if (MapUpdater.updateState == 0 || MapUpdater.updateState == 3) {
            final int buttonState = refreshButton.handleTouch(originX, originY, localX, localY, sceneTouchEvent);
            if (buttonState < 0 || buttonState > 0) {
               cancelButton.pressed = false;
               downloadButton.pressed = false;
               refreshButton.pressed = false;
            }
         }
      }
      switch (sceneTouchEvent.getAction()) {
      case MotionEvent.ACTION_UP:
         // On release, an out-of-range offset settles back to a bound; otherwise the list coasts
         // with the last drag velocity.
         if (this.scrollOffset > 0.0 || this.scrollOffset < this.minScrollOffset) {
            this.settling = true;
            break;
         }
         this.flinging = true;
         break;
      }
      // Always consumes the event, even outside the list and the buttons.
      return true;
   }
   
   /**
    * Overridden so incoming colors, such as those from the tweens, go only to the row highlights,
    * skipping header nulls.
    */
   @Override
   public final void setColor(final float r, final float g, final float b) {
      Array selectButtons = rowHighlights;
      for (int i = 0, n = selectButtons.size; i < n; ++i) {
         TouchButton button = (TouchButton)selectButtons.get(i);
         if (button != null) {
            button.setColor(r, g, b);
         }
      }
   }
   
   @Override
   protected final void onManagedUpdate(final float delta) {
      super.onManagedUpdate(delta);
      // Moves toward the violated bound at two list heights per second, clamped to land exactly on
      // it; e.g. 256.8 * 2 * 0.016 gives 8.2 px per frame. Settling ends on the first frame the
      // offset is in range.
      if (settling) {
         float min = minScrollOffset;
         if (this.scrollOffset > 0.0f) {
            float dist = -this.listHeight * 2.0f * delta;
            if (this.scrollOffset + dist < 0.0f) {
               dist = -this.scrollOffset;
            }
            this.scrollBy(dist, false);
         } else if (this.scrollOffset < min) {
            float dist = this.listHeight * 2.0f * delta;
            if (this.scrollOffset + dist > min) {
               dist = min - this.scrollOffset;
            }
            this.scrollBy(dist, false);
         } else {
            this.settling = false;
         }
      }
      if (this.flinging && this.scrollVelocity != 0.0f) {
         float dist = this.scrollVelocity * delta;
         float off = this.scrollOffset;
         float min = minScrollOffset;
         // Clamps a fling step that would pass a bound so it stops exactly there and ends the
         // fling.
         if (off + dist > 0.0f && dist > 0.0f) {
            dist = -off;
            this.flinging = false;
            this.scrollVelocity = 0.0f;
         }
         if (off + dist < min && dist < 0.0f) {
            dist = min - off;
            this.flinging = false;
            this.scrollVelocity = 0.0f;
         }
         this.scrollBy(dist, false);
         if (this.flinging) {
            // Velocity shrinks by the fraction delta each frame (1200 becomes 1180.8 at delta
            // 0.016) and snaps to zero at 2 px/s or less.
            this.scrollVelocity -= this.scrollVelocity * delta;
            if (Math.abs(this.scrollVelocity) <= 2.0f) {
               this.scrollVelocity = 0.0f;
               this.flinging = false;
            }
         }
      }
   }
   
   @Override
   protected final void onManagedDraw(GL10 gl, DrawContext context) {
      
      Array sprites = rowSprites;
      Array items = rowHighlights;
      float top = listTop;
      float threshold = listHeight;
      for (int i = 0, n = sprites.size; i < n; ++i) {
         CostLabel sprite = (CostLabel)sprites.get(i);
         float spriteY = sprite.getY();
         float spriteHeight = sprite.getHeight();
         // cull out non-visible elements
         if (spriteY + spriteHeight < top - 1 || spriteY > top + threshold + 1) {
            continue;
         }
         // otherwise we should draw it
         TouchButton selectButton = (TouchButton)items.get(i);
         if (selectButton != null) {
            selectButton.onDraw(gl, context);
         }
         sprite.onDraw(gl, context);
      }
      Resources res = TDGameEngine.activity.getResources();
      // Drawn after the rows, so the background's alpha decides how much of the list shows through
      // it.
      backgroundSprite.onDraw(gl, context);
      
      
      buttonSprite.onDraw(gl, context);
      
      // Nothing below the list is drawn unless c2dmAvailable; the state order matches the touch
      // routing in onAreaTouched.
      if (GameSettings.c2dmAvailable) {
         if (MapUpdater.updateState == 0) {
            if (MapUpdater.totalPending() > 0) {
               downloadLabel.onDraw(gl, context);
               downloadButton.onDraw(gl, context);
            } else {
               statusText.setText(res.getString(R.string.text_no_map_to_download));
               statusText.onDraw(gl, context);
               refreshLabel.onDraw(gl, context);
               refreshButton.onDraw(gl, context);
            }
         } else if (MapUpdater.updateState == 1) {
            // Progress is the snapshot minus what is still pending: totalMapCount 5 with 2 pending
            // shows 3/5.
            statusText.setText(res.getString(R.string.text_downloading) +  " " + (totalMapCount - MapUpdater.totalPending()) + "/" + totalMapCount);
            statusText.onDraw(gl, context);
            cancelLabel.onDraw(gl, context);
            cancelButton.onDraw(gl, context);
         } else if (MapUpdater.updateState == 2) {
            statusText.setText(res.getString(R.string.text_canceling));
            statusText.onDraw(gl, context);
            cancelLabel.onDraw(gl, context);
            cancelButton.onDraw(gl, context);
         }  else if (MapUpdater.updateState == 3) {
            if (MapUpdater.totalPending() > 0) {
               statusText.setText(res.getString(R.string.text_download_complete));
               downloadLabel.onDraw(gl, context);
               downloadButton.onDraw(gl, context);
            } else {
               statusText.setText(res.getString(R.string.text_download_complete) + res.getString(R.string.text_no_map_to_download));
               refreshLabel.onDraw(gl, context);
               refreshButton.onDraw(gl, context);
            } 
            statusText.onDraw(gl, context);
         }
      }
   }
}
