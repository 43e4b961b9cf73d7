/*
 * Draws a top bar with the remaining-wave count, a difficulty icon and, at difficulty 4, the kill
 * count shown as money. On the win screen, or the defeat screen before play starts, it also shows
 * a capture button. onManagedUpdate rebuilds text only when the watched counters change.
 * onAreaTouched tracks a press on the button and calls onShareClicked on release inside it. While
 * sharePath is null a click captures the screen; once sharePath is set, clicks share that image,
 * and clearSharePath returns the bar to capture mode.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.engine.TDGameEngine;

public final class ScreenShareBar extends BoundedRectangle {
   public Sprite2 captureButton;
   public Sprite2 capturePressedButton;
   public Sprite2 shareButton;
   public Sprite2 sharePressedButton;
   /**
    * X of the difficulty icon, chosen to center the icon plus the lives text across the bar.
    */
   public float numberX;
   public String sharePath;
   private ProgressDialog progressDialog;
   public boolean isPressed;

   private Sprite2 easyIcon;
   private Sprite2 normalIcon;
   private Sprite2 hardIcon;
   private Sprite2 hardestIcon;
   /**
    * Last shown values, compared each frame so text is rebuilt only on change.
    */
   private int lastCoins;
   private final TextLabel coinText;
   private int lastLives;
   private final TextLabel livesText;
   private final TextLabel messageText;

   public ScreenShareBar(final float width, final float height) {
      super(0.0f, 0.0f, width, height);
      this.progressDialog = null;
      float x = 0.0f + width;
      float y = 0.0f;
      // Square buttons at 96% of the bar height, placed one bar-height in from the right edge.
      float w = height * 0.96F;
      float h = w;
      float iconW;
      float iconH;

      // capture (for saving)
      final GameImages imgs = GameImages.getInstance();
      this.captureButton = new Sprite2(x - height, y, w, h, imgs.capture);
      this.capturePressedButton = new Sprite2(x - height, y, w, h, imgs.captureSelected);

      // share (instead of saving)
      this.shareButton = new Sprite2(x - height, y, w, h, imgs.share);
      this.sharePressedButton = new Sprite2(x - height, y, w, h, imgs.shareSelected);

      // text
      final Font fontD = GameFonts.smallFont;
      x = 0.0f;
      y = 0.0f;
      
      // All four difficulty icons share one position and a size of a third of a grid cell; only
      // one is drawn.
      iconW = GameContext.gridSize / 3.0F;
      iconH = iconW;
      this.easyIcon = new Sprite2(x, y, iconW, iconH, imgs.redLife);
      this.normalIcon = new Sprite2(x, y, iconW, iconH, imgs.greenLife);      
      this.hardIcon = new Sprite2(x, y, iconW, iconH, imgs.purpleLife);
      this.hardestIcon = new Sprite2(x, y, iconW, iconH, imgs.yellowLife);
      
      this.lastCoins = PlayerResources.killCount;

      this.coinText = new TextLabel(x, y, fontD, "$" + String.valueOf(this.lastCoins), 5);
      this.coinText.setColor(1.0f, 0.0f, 0.8f);
      
      final int waves = PlayerResources.remainingWaves;
      // Zero-padded to two digits: 7 waves shows x07.
      final String livesString = String.format("x%02d", waves);
      this.lastLives = waves;
      this.livesText = new TextLabel(x, y, fontD, livesString, 3);
      
      // Example: width 480, icon 20 and lives text 30 give numberX = (480 - 20 - 30) / 2 = 215.
      this.numberX = x + (width - iconW - livesText.getWidth())/2.0F;
      easyIcon.setPosition(numberX, 1.0F);
      normalIcon.setPosition(numberX, 1.0F);
      hardIcon.setPosition(numberX, 1.0F);
      hardestIcon.setPosition(numberX, 1.0F);
      // Right-aligns the money text so it ends half an icon width left of the icon.
      coinText.setPosition(numberX - coinText.getWidth() - easyIcon.getWidth()/2.0F, 0.0F);
      livesText.setPosition(numberX + iconW, 1.0F);
      
      // Always null here, so the draw check for it never draws anything.
      messageText = null;
   }

   @Override
   public final void reset() {
   }

   public final void clearSharePath() {
      this.sharePath = null;
   }

   public final void onShareClicked() {
      // First click captures; the capture sprites are hidden so they are not in the shot, and the
      // capture is told whether status is 10.
      if (sharePath == null) {
         captureButton.setVisible(false);
         capturePressedButton.setVisible(false);
         ScreenCaptureEffect.captureScreen(TDGameEngine.status == 10);
         // Analytics is skipped for maps opened from the editor, in both branches.
         if (!TDGameEngine.fromMapEditor) {
            Map<String, String> attr = new HashMap<String, String>();
            attr.put("uuid", TDGameEngine.mapId);
            attr.put("from", TDGameEngine.status == 10 ? "win" : "inGame");
            Analytics.logEvent("captureScreen", attr);
         }
      } else {
         TDGameEngine.isNeedClearUIWhenPauseGame = false;
         
         // The share chooser opens only after a won game not started from the editor; analytics is
         // still logged otherwise.
         if (TDGameEngine.status == 10 && TDGameEngine.result && !TDGameEngine.fromMapEditor) {
            final Intent i = new Intent("android.intent.action.SEND");
            i.setType("image/png");
            // Lets the receiving app read the image URI.
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.putExtra("android.intent.extra.STREAM", Uri.parse(sharePath));
            TDGameEngine.activity.startActivity(Intent.createChooser(i, "Send picture using:"));
         }
         if (!TDGameEngine.fromMapEditor) {
            Map<String, String> attr = new HashMap<String, String>();
            attr.put("uuid", TDGameEngine.mapId);
            attr.put("from", TDGameEngine.status == 10 ? "win" : "inGame");
            Analytics.logEvent("shareScrShot", attr);
         }
      }
   }

   @Override
   protected final void onManagedUpdate(final float d) {
      int val;

      val = PlayerResources.remainingWaves;
      if (val != lastLives) {
         lastLives = val;
         // Unlike the constructor there is no zero padding here: 7 shows x7.
         final String livesString = "x" + ((Integer)lastLives).toString();
         livesText.setText(livesString);
      }
      // Money is tracked only at difficulty 4, the only level that draws it; its position is
      // recomputed because the width changes with the digits.
      if (TDGameEngine.difficultyLevel == 4) {
         val = PlayerResources.killCount;
         // The text and its position are reset only when killCount changes.
         if (val != lastCoins) {
            lastCoins = val;
            coinText.setText("$" + String.valueOf(val));
            coinText.setPosition(numberX - coinText.getWidth() - easyIcon.getWidth()/2.0F, 0.0F);
         }
      }
   }

   @Override
   public final boolean onAreaTouched(final TouchEvent event, final float localX, final float localY) {
      // && binds tighter than ||, so this is a win, or a defeat while the game is not started; the
      // draw method uses the same test.
      boolean onWinScreen = TDGameEngine.status == 10 && TDGameEngine.result;
      boolean onDefeatScreen = TDGameEngine.status == 5;
      boolean handled = false;

      if (onWinScreen || onDefeatScreen && !TDGameEngine.isStarted) {
         final float originX = this.getX();
         final float originY = this.getY();
         final float left = this.captureButton.getX() - originX;
         final float top = this.captureButton.getY() - originY;
         final float right = left + this.captureButton.getWidth();
         final float bottom = top + this.captureButton.getHeight();

         // 1 -> outside the button
         // 0 -> inside the button
         int state = 0;

         // Bounds are strict, so a touch exactly on an edge counts as outside.
         if (localX > left && localX < right && localY > top && localY < bottom) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
               this.isPressed = true;
               break;
            case MotionEvent.ACTION_MOVE:
               if (this.isPressed) {
                  // we were dragged on the button, nothing else happens
                  state = 0;
                  break;
               }
               break;
            case MotionEvent.ACTION_UP:
               // A click needs both the press and the release inside the button.
               if (this.isPressed) {
                  this.onShareClicked();
                  this.isPressed = false;
               }
               break;
            }
         } else {
            // moved outside the button
            state = 1;
         }

         if (state < 0 || state > 0) {
            // no longer on the button
            this.isPressed = false;
         }
         // Every event is claimed while the capture screen condition holds, even outside the
         // button.
         handled = true;
      }
      return handled;
   }

   @Override
   protected final void onManagedDraw(final GL10 gl, final DrawContext context) {
      this.livesText.onDraw(gl, context);

      if (this.messageText != null) {
         this.messageText.onDraw(gl, context);
      }
      
      // Levels 0, 2, 4 and 6 pick an icon; any other value draws no icon.
      if (TDGameEngine.difficultyLevel == 0) {
         normalIcon.onDraw(gl, context);   
      } else if (TDGameEngine.difficultyLevel == 2) {
         easyIcon.onDraw(gl, context);      
      } else if (TDGameEngine.difficultyLevel == 4) {
         hardIcon.onDraw(gl, context);  
         coinText.onDraw(gl, context);
      } else if (TDGameEngine.difficultyLevel == 6) {
         hardestIcon.onDraw(gl, context);    
      }
      
      final boolean onWinScreen = TDGameEngine.status == 10 && TDGameEngine.result;
      final boolean onDefeatScreen = TDGameEngine.status == 5;
      if (onWinScreen || onDefeatScreen && !TDGameEngine.isStarted) {
         // The capture or share sprite is chosen by sharePath, and its pressed variant by
         // isPressed.
         if (this.sharePath == null) {
            if (this.isPressed) {
               this.capturePressedButton.onDraw(gl, context);
            } else {
               this.captureButton.onDraw(gl, context);
            }
         } else if (this.isPressed) {
            this.sharePressedButton.onDraw(gl, context);
         } else {
            this.shareButton.onDraw(gl, context);
         }
      }
   }
}
