/*
 * Builds the options screen: up to four rows, each pairing a centred label with a wide toggle.
 * Each toggle flips a GameSettings flag, rewrites its label and logs an analytics event. The sound
 * toggle exists only on devices that are not low-end, the animation row is hidden on slow CPUs,
 * and the notification row needs SDK 8 or later with C2DM available. onAreaTouched and
 * onManagedDraw repeat these checks, so a hidden toggle never receives touches.
 */
package unnamed;

import android.content.res.Resources;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.R;
import mobi.garrelio.avi.engine.TDGameEngine;

/** Scene for configuring game options. */
public final class OptionsMenu extends BoundedRectangle {
  /**
   * These defaults are replaced from string resources by every constructor call. Being static, the
   * latest values are shared by all instances and read by the toggles' onActivate handlers.
   */
  public static String soundOnText = "Sound On";
  public static String soundOffText = "Sound Off";
  public static String lowGraphicsText = "Low quality Graphics";
  public static String highGraphicsText = "High quality Graphics";
  public static String menuAnimOnText = "Menu animation On";
  public static String menuAnimOffText = "Menu animation Off";
  public static String notificationOnText = "Menu animation On";
  public static String notificationOffText = "Menu animation Off";
  
  // The background graphic.
  public Sprite2 background;
  
  private Sprite2 footer;
  
  // Sound Options selector.
  public final TextLabel soundLabel;
  /**
   * Null on low-end devices, so each use is guarded by isLowEndDevice or a null check.
   */
  private ToggleButton2 soundToggle;
  
  // Graphics Options selector.
  public final TextLabel graphicsLabel;
  private ToggleButton2 graphicsToggle;

  // Notification Options selector.
  public final TextLabel notificationLabel;
  private ToggleButton2 notificationToggle;

  // Animation Options selector.
  public final TextLabel animationLabel;
  private ToggleButton2 animationToggle;

  // Note about turning off sound, shown on low-end devices.
  private CostLabel aboutLabel; 
  
  public OptionsMenu(float camWidth, float camHeight) {
    super(0, 0, camWidth, camHeight);
    
    Resources res = TDGameEngine.activity.getResources();
    soundOnText = res.getString(R.string.option_menu_sound_on);
    soundOffText = res.getString(R.string.option_menu_sound_off);
    lowGraphicsText = res.getString(R.string.option_menu_intense_graphics_on);
    highGraphicsText = res.getString(R.string.option_menu_intense_graphics_off);
    menuAnimOnText = res.getString(R.string.option_menu_menu_animation_on);
    menuAnimOffText = res.getString(R.string.option_menu_menu_animation_off);
    notificationOnText = res.getString(R.string.text_notification_on);
    notificationOffText =  res.getString(R.string.text_notification_off);
    
    final Font font = GameFonts.largeFont;
    // Each row is one ninth of the camera height, and rows start at 1.5, 2.5, 3.5 and 4.5 row
    // heights. For example, camHeight 480 gives rows of about 53.3, with the sound row starting at
    // 80.
    final float height = camHeight / 9;
    
    background = new Sprite2(0, 0, camWidth, camHeight, 
        GameImages.getInstance().mainMenuBackground);
    background.setAlpha(0);
    // The footer is 168x58 on large screens and 134x46 otherwise, centred inside the top sixth of
    // the screen. For example, camWidth 800 on a large screen gives x = (800 - 168) / 2 = 316.
    footer = new Sprite2((camWidth -
          (DeviceEnvironment.isLargeScreen ? 168 : 134)) / 2, 
        (camHeight / 6 -
          (DeviceEnvironment.isLargeScreen ? 58 : 46)) / 2,
        DeviceEnvironment.isLargeScreen ? 168 : 134,
        DeviceEnvironment.isLargeScreen ? 58 : 46, 
        GameImages.getInstance().optionString);
    
    soundLabel = new TextLabel(0, 0, font,
        GameSettings.soundEnabled ? soundOnText : soundOffText , 9);
    float fontHeight = soundLabel.getHeight();
    soundLabel.setPosition((camWidth - soundLabel.getWidth()) / 2,
        height * 1.5f + (height - fontHeight) / 2);
    if (!GameSettings.isLowEndDevice) {
      // The toggle starts 4.5/30 of the width in and spans 21/30, leaving equal side margins. Its
      // height is 7/8 of the row with a 1/16 inset above, so 1/16 remains below. Passing true
      // makes the frame blend additively and shows the overlay only while pressed.
      soundToggle = new ToggleButton2(
          4.5f * camWidth / 30,
          height * 1.5f + height/16, camWidth * 21f / 30, height * 7/8,
          true) {
        @Override
        public boolean onActivate() {
          // The flag is read after it flips, so the label and the logged value match the new
          // setting. Returning true lets handleTouch flip checked.
          GameSettings.setSoundEnabled(!GameSettings.soundEnabled);
          soundLabel.setText(GameSettings.soundEnabled ? 
              soundOnText : soundOffText);
          HashMap<String, String> map = new HashMap<String, String>();
          map.put("on", String.valueOf(GameSettings.soundEnabled));
          Analytics.logEvent("toggleSound", map);
          return true;
        }
      };
    }
    graphicsLabel = new TextLabel(0, 0, font,
        GameSettings.graphicsHigh ? lowGraphicsText : highGraphicsText, 21);
    fontHeight = graphicsLabel.getHeight();
    graphicsLabel.setPosition((camWidth - graphicsLabel.getWidth()) / 2,
        height * 2.5f + (height - fontHeight) / 2);
    graphicsToggle = new ToggleButton2(
        4.5f * camWidth / 30,
        height * 2.5f + height / 16, camWidth * 21f / 30, height * 7/8,
        true) {
      @Override
      public boolean onActivate() {
        GameSettings.setGraphicsQuality(!GameSettings.graphicsHigh);
        graphicsLabel.setText(GameSettings.graphicsHigh ? 
            lowGraphicsText : highGraphicsText);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("on", String.valueOf(GameSettings.graphicsHigh));
        Analytics.logEvent("toggleGraphics", map);
        return true;
      }
    };
    notificationLabel = new TextLabel(0, 0, font,
        GameSettings.supportC2dm ?
        notificationOnText : notificationOffText, 21);
    fontHeight = notificationLabel.getHeight();
    notificationLabel.setPosition((camWidth - notificationLabel.getWidth()) / 2,
        height * 3.5f + (height - fontHeight) / 2);
    notificationToggle = new ToggleButton2(
        4.5f * camWidth / 30,
        height * 3.5f + height / 16, camWidth * 21f / 30, height * 7/8,
        true) {
      @Override
      public boolean onActivate() {
        GameSettings.setC2dmSupported(!GameSettings.supportC2dm);
        notificationLabel.setText(GameSettings.supportC2dm ?
            notificationOnText : notificationOffText);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("on", String.valueOf(GameSettings.supportC2dm));
        Analytics.logEvent("toggleNotification", map);
        return true;
      }
    };
    animationLabel = new TextLabel(0, 0, font,
        GameSettings.mainMenuAnimation ? menuAnimOnText : menuAnimOffText, 21);
    fontHeight = animationLabel.getHeight();
    animationLabel.setPosition((camWidth - animationLabel.getWidth()) / 2,
        height * 4.5f + (height - fontHeight) / 2);
    animationToggle = new ToggleButton2(
        4.5f * camWidth / 30,
        height * 4.5f + height / 16, camWidth * 21f / 30, height * 7/8,
        true) {
      @Override
      public boolean onActivate() {
        GameSettings.setMainMenuAnimation(!GameSettings.mainMenuAnimation);
        animationLabel.setText(GameSettings.mainMenuAnimation ? menuAnimOnText : menuAnimOffText);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("on", String.valueOf(GameSettings.mainMenuAnimation));
        Analytics.logEvent("toggleShowAnimation", map);
        return true;
      }
    };
    if (GameSettings.isLowEndDevice) {
      aboutLabel = new CostLabel(0, 0, GameFonts.smallFont,
          res.getString(R.string.text_about_turn_off_sound_for_gs2));
      aboutLabel.setPosition((camWidth - aboutLabel.getWidth()) / 2, 
          0.946f * camHeight);
    }
  }

  /**
   * Empty and with no super call, so this menu skips the superclass update each frame.
   */
  @Override
  protected void onManagedUpdate(float secondsElapsed) {}

  @Override
  public boolean onAreaTouched(TouchEvent event, float touchX, float touchY) {
    // handleTouch returns 1 for a touch outside the button, -10 for an up or move inside it that
    // was not pressed first, and 0 otherwise. tabCount counts the toggles tested.
    int returnStatus = 0;
    int tabCount = 1;
    float parentX = getX();
    float parentY = getY();
    returnStatus += graphicsToggle.handleTouch(parentX, parentY, touchX, touchY,
        event);
    // Sound is tested only when graphics was missed, meaning a result of 1.
    if (!GameSettings.isLowEndDevice && returnStatus > 0) {
      returnStatus += soundToggle.handleTouch(parentX, parentY, touchX, touchY,
          event);
      tabCount++;
    }
    // Any -10 makes the sum negative, so the remaining toggles are not tested.
    if (returnStatus >= 0 && !GameSettings.isSlowCpu) {
      returnStatus += animationToggle.handleTouch(parentX, parentY, touchX, touchY,
          event);
      tabCount++;
    }
    
    if (returnStatus >= 0 && GameSettings.sdkVersion >= 8 && GameSettings.c2dmAvailable) {
      returnStatus += notificationToggle.handleTouch(parentX, parentY, touchX, touchY, event);
      tabCount++;
    }

    // Release all buttons when the touch was rejected or missed every button.
    if (returnStatus < 0 || returnStatus >= tabCount) {
      // A touch outside all four shown toggles sums 1+1+1+1 = 4, which equals tabCount, so every
      // button is released. A hit on any toggle leaves the sum below tabCount and keeps that
      // toggle pressed.
      if (soundToggle != null) {
        soundToggle.pressed = false;
      }
      graphicsToggle.pressed = false;
      animationToggle.pressed = false;
      notificationToggle.pressed = false;
    }
    return true;
  }
  
  @Override
  protected void onManagedDraw(GL10 gl, DrawContext drawContext) {
    // Rows appear under the same device checks as in onAreaTouched, except that the sound label is
    // drawn even when its toggle is absent.
    background.onDraw(gl, drawContext);
    graphicsLabel.onDraw(gl, drawContext);
    graphicsToggle.onDraw(gl, drawContext);
    if (!GameSettings.isLowEndDevice) {
      soundToggle.onDraw(gl, drawContext);
    }
    soundLabel.onDraw(gl, drawContext);
    if (!GameSettings.isSlowCpu) {
      animationLabel.onDraw(gl, drawContext);
      animationToggle.onDraw(gl, drawContext);
    }
    if (GameSettings.sdkVersion >= 8 && GameSettings.c2dmAvailable) {
      notificationLabel.onDraw(gl, drawContext);
      notificationToggle.onDraw(gl, drawContext);
    }
    footer.onDraw(gl, drawContext);
    if (aboutLabel != null) {
      aboutLabel.onDraw(gl, drawContext);
    }
  }
}
