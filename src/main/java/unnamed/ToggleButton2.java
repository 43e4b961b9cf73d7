package unnamed;

import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

/**
 * A rectangular on-screen button with a toggle state.
 * Use this class to show text-based or graphic-based buttons or labels. The
 * exact behavior is defined only in the abstract method onActivate().
 */
public abstract class ToggleButton2 extends ManagedEntity {  
  // When additiveBlend is true, the frame is blended additively and the
  // overlay is drawn only while the button is pressed.
  private Sprite2[] baseParts;
  private Sprite2[] overlayParts;
  public float offRed = 0.004f;
  public float offGreen = 0.043f;
  public float offBlue = 0.137f;
  public float onRed = 0.004f;
  public float onGreen = 0.043f;
  public float onBlue = 0.137f;
  public float width;
  public float height;

  /**
   * Shared by every button. setTileRegions must fill these before any constructor runs, because
   * the constructor reads frameTiles[0] and highlightTiles[0].
   */
  private static Texture2[] frameTiles = new Texture2[9];
  private static Texture2[] highlightTiles = new Texture2[9];

  // User touch flags.
  public boolean pressed;
  public boolean wasPressed;
  public boolean checked;

  /** Splits both textures into 3x3 tiles for the frame and the highlight. */
  public static void setTileRegions(Texture2 background, Texture2 overlay) {
    // Slices use the width for both axes, so each region is treated as square: corners are 3/8 and
    // the middle is 1/4. A 64-wide region gives 24 + 16 + 24 = 64. Integer division can drop
    // pixels: 30 gives 11 + 7 + 11 = 29.
    int left = background.getTextureX();
    int top = background.getTextureY();
    int t = background.getWidth();
    Texture tex = background.getTexture();
    int sideLengthD = t * 3 / 8;
    int sideLengthS = t / 4;
    Texture2[] fillTiles = frameTiles;
    Texture2[] fillOverlayTiles = highlightTiles;
    // Top.
    fillTiles[0] = new Texture2(tex, left, top, sideLengthD, sideLengthD);
    fillTiles[1] = new Texture2(
        tex, left + sideLengthD, top,
        sideLengthS, sideLengthD);
    fillTiles[2] = new Texture2(
        tex, left + sideLengthD + sideLengthS, top,
        sideLengthD, sideLengthD);
    // Middle.
    fillTiles[3] = new Texture2(
        tex, left, top + sideLengthD,
        sideLengthD, sideLengthS);
    fillTiles[4] = new Texture2(
        tex, left + sideLengthD, top + sideLengthD,
        sideLengthS, sideLengthS);
    fillTiles[5] = new Texture2(
        tex, left + sideLengthD + sideLengthS, top + sideLengthD,
        sideLengthD, sideLengthS);
    // Bottom.
    fillTiles[6] = new Texture2(
        tex, left, top + sideLengthD + sideLengthS,
        sideLengthD, sideLengthD);
    fillTiles[7] = new Texture2(
        tex, left + sideLengthD, top + sideLengthD + sideLengthS,
        sideLengthS, sideLengthD);
    fillTiles[8] = new Texture2(
        tex, left + sideLengthD + sideLengthS, top + sideLengthD + sideLengthS,
        sideLengthD, sideLengthD);

    // The overlay region is sliced the same way, using its own width.
    left = overlay.getTextureX();
    top = overlay.getTextureY();
    t = overlay.getWidth();
    tex = overlay.getTexture();
    sideLengthD = t * 3 / 8;
    sideLengthS = t / 4;
    // Top.
    fillOverlayTiles[0] = new Texture2(tex, left, top, sideLengthD, sideLengthD);
    fillOverlayTiles[1] = new Texture2(
        tex, left + sideLengthD, top,
        sideLengthS, sideLengthD);
    fillOverlayTiles[2] = new Texture2(
        tex, left + sideLengthD + sideLengthS, top,
        sideLengthD, sideLengthD);
    // Middle.
    fillOverlayTiles[3] = new Texture2(
        tex, left, top + sideLengthD,
        sideLengthD, sideLengthS);
    fillOverlayTiles[4] = new Texture2(
        tex, left + sideLengthD, top + sideLengthD,
        sideLengthS, sideLengthS);
    fillOverlayTiles[5] = new Texture2(
        tex, left + sideLengthD + sideLengthS, top + sideLengthD,
        sideLengthD, sideLengthS);
    // Bottom.
    fillOverlayTiles[6] = new Texture2(
        tex, left, top + sideLengthD + sideLengthS,
        sideLengthD, sideLengthD);
    fillOverlayTiles[7] = new Texture2(
        tex, left + sideLengthD, top + sideLengthD + sideLengthS,
        sideLengthS, sideLengthD);
    fillOverlayTiles[8] = new Texture2(
        tex, left + sideLengthD + sideLengthS, top + sideLengthD + sideLengthS,
        sideLengthD, sideLengthD);
  }
  
  /**
   * Nine-slice layout: corners keep the tile size while edges and center stretch. With width 420,
   * height 60 and 24-pixel corners, the middle column is 372 wide and the middle row is 12 tall. A
   * width or height under twice the corner size gives negative middle sizes.
   */
  public ToggleButton2(float x, float y, float width, float height, 
      boolean blend) {
    super(x, y);
    this.width = width;
    this.height = height;
    this.baseParts = new Sprite2[9];
    this.overlayParts = new Sprite2[9];

    // Set before the parts are built because the tint loops below read it.
    additiveBlend = blend;
    Texture2[] fillTiles = frameTiles;
    Sprite2[] baseParts = this.baseParts;
    int sideLengthD = fillTiles[0].getWidth();
    float sideLengthS = width - sideLengthD * 2;
    float centerHeight = height - sideLengthD * 2;
    // First, the base button frame.
    baseParts[0] = new Sprite2(x, y,
        sideLengthD, sideLengthD,
        fillTiles[0]);
    baseParts[1] = new Sprite2(x + sideLengthD, y,
        sideLengthS, sideLengthD,
        fillTiles[1]);
    baseParts[2] = new Sprite2(x + sideLengthD + sideLengthS, y,
        sideLengthD, sideLengthD,
        fillTiles[2]);
    baseParts[3] = new Sprite2(x, y + sideLengthD,
        sideLengthD, centerHeight,
        fillTiles[3]);
    baseParts[4] = new Sprite2(x + sideLengthD, y + sideLengthD,
        sideLengthS, centerHeight,
        fillTiles[4]);
    baseParts[5] = new Sprite2(x + sideLengthD + sideLengthS, y + sideLengthD,
        sideLengthD, centerHeight,
        fillTiles[5]);
    baseParts[6] = new Sprite2(x, y + sideLengthD + centerHeight,
        sideLengthD, sideLengthD,
        fillTiles[6]);
    baseParts[7] = new Sprite2(x + sideLengthD, y + sideLengthD + centerHeight,
        sideLengthS, sideLengthD,
        fillTiles[7]);
    baseParts[8] = new Sprite2(x + sideLengthD + sideLengthS, y + sideLengthD + centerHeight,
        sideLengthD, sideLengthD,
        fillTiles[8]);
    // Tint.
    for (Sprite2 p : baseParts) {
      // Frame tint is (0, 0.5, 0.5). GL_ONE/GL_ONE adds it onto whatever is already drawn
      // underneath.
      p.setColor(0.0f, 0.5f, 0.5f);
      if (additiveBlend) {
        p.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
      }
    }
    
    // Then the highlight overlay.
    Sprite2[] overlayParts = this.overlayParts;
    fillTiles = highlightTiles;
    sideLengthD = fillTiles[0].getWidth();
    sideLengthS = width - sideLengthD * 2;
    centerHeight = height - sideLengthD * 2;
    overlayParts[0] = new Sprite2(x, y,
        sideLengthD, sideLengthD,
        fillTiles[0]);
    overlayParts[1] = new Sprite2(x + sideLengthD, y,
        sideLengthS, sideLengthD,
        fillTiles[1]);
    overlayParts[2] = new Sprite2(x + sideLengthD + sideLengthS, y,
        sideLengthD, sideLengthD,
        fillTiles[2]);
    overlayParts[3] = new Sprite2(x, y + sideLengthD,
        sideLengthD, centerHeight,
        fillTiles[3]);
    overlayParts[4] = new Sprite2(x + sideLengthD, y + sideLengthD,
        sideLengthS, centerHeight,
        fillTiles[4]);
    overlayParts[5] = new Sprite2(x + sideLengthD + sideLengthS, y + sideLengthD,
        sideLengthD, centerHeight,
        fillTiles[5]);
    overlayParts[6] = new Sprite2(x, y + sideLengthD + centerHeight,
        sideLengthD, sideLengthD,
        fillTiles[6]);
    overlayParts[7] = new Sprite2(x + sideLengthD, y + sideLengthD + centerHeight,
        sideLengthS, sideLengthD,
        fillTiles[7]);
    overlayParts[8] = new Sprite2(x + sideLengthD + sideLengthS, y + sideLengthD + centerHeight,
        sideLengthD, sideLengthD,
        fillTiles[8]);
    // Tint.
    for (Sprite2 p : overlayParts) {
      // The overlay is always blended additively. In additive mode it gets the pressed color, blue
      // 0x66/255 = 0.4, because it is drawn only while pressed. Otherwise it starts in the off
      // color.
      if (additiveBlend) {
        p.setColor(0x00/255f, 0x00/255f, 0x66/255f);
      } else {
        p.setColor(offRed, offGreen, offBlue);
      }
      p.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
    }
  }
  
  public boolean additiveBlend;

  /**
   * Called when touch is fired. Override this method for press-down handling.
   */
  public void onPress() {
    // Override.
  }
  
  /**
   * Called when touch is activated. Override this method to implement.
   * @return Whether this button should turn "on" when activated. If false, this
   *     indicates action specific to this "on" state should not be allowed.
   */
  public abstract boolean onActivate();
  
  /**
   * Determine whether the XY touch coordinate passed in in the canvas
   * falls within the bounds of the rectangle.
   * @param event - the touch event.
   * @param touchX - x position of the touch.
   * @param touchY - y position of the touch.
   */
  public int handleTouch(float parentX, float parentY, float touchX, float touchY,
      TouchEvent event) {
    // Bounds are exclusive, so a touch exactly on an edge counts as a miss. A miss does not clear
    // pressed; callers reset it.
    int returnStatus = 0;
    float x = getX() - parentX;
    float y = getY() - parentY;
    float maxX = x + width;
    float maxY = y + height;
    if ((touchX <= x) || (touchX >= maxX) || (touchY <= y) || (touchY >= maxY)) { 
      returnStatus = 1;
    } else {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          pressed = true;
          onPress();
          break;
        case MotionEvent.ACTION_UP:
          if (pressed) {
            // checked flips only when onActivate returns true.
            if (onActivate()) {
              checked = !checked;
            }
            pressed = false;
          } else {
            returnStatus = -10;
          }
          break;
        case MotionEvent.ACTION_MOVE:
          if (!pressed) {
            returnStatus = -10;
          }
          break;
      }
    }
    return returnStatus;
  }
  
  @Override
  protected void onManagedDraw(GL10 gl, DrawContext drawContext) {
    super.onManagedDraw(gl, drawContext);
    // First, draw the basic frame.
    for (Sprite2 s : baseParts) {
      s.onDraw(gl, drawContext);
    }
    
    // Recolor the overlay when the pressed state changes, unless it is
    // additively blended.
    if (pressed != wasPressed && !additiveBlend) {
      // wasPressed holds the last applied state, so recoloring happens only on a change. A change
      // to checked alone is not picked up here; setChecked recolors directly.
      wasPressed = pressed;
      for (Sprite2 p : overlayParts) {
        if (pressed) {
          p.setColor(0x00/255f, 0x00/255f, 0x66/255f);
        } else if (checked) {
          p.setColor(onRed, onGreen, onBlue);
        } else {
          p.setColor(offRed, offGreen, offBlue);
        }
      }
    }
    
    // Draw the overlay.
    if (pressed || !additiveBlend) {
      for (Sprite2 s : overlayParts) {
        s.onDraw(gl, drawContext);
      }
    }
  }
  
  @Override
  public void setPosition(float x, float y) {
    super.setPosition(x, y);
    // The overlay parts also use the frame's corner size. Both textures need the same width for
    // the layers to stay aligned after a move.
    int t = frameTiles[0].getWidth();
    float w = width - t * 2;
    float h = height - t * 2;
    Sprite2[] parts = baseParts;
    // Top element positions.
    parts[0].setPosition(x, y);
    parts[1].setPosition(x + t, y);
    parts[2].setPosition(x + t + w, y);
    // Middle element positions.
    parts[3].setPosition(x, y + t);
    parts[4].setPosition(x + t, y + t);
    parts[5].setPosition(x + t + w, y + t);
    // Bottom element positions.
    parts[6].setPosition(x, y + t + h);
    parts[7].setPosition(x + t, y + t + h);
    parts[8].setPosition(x + t + w, y + t + h);
    
    parts = overlayParts;
    // Top element positions.
    parts[0].setPosition(x, y);
    parts[1].setPosition(x + t, y);
    parts[2].setPosition(x + t + w, y);
    // Middle element positions.
    parts[3].setPosition(x, y + t);
    parts[4].setPosition(x + t, y + t);
    parts[5].setPosition(x + t + w, y + t);
    // Bottom element positions.
    parts[6].setPosition(x, y + t + h);
    parts[7].setPosition(x + t, y + t + h);
    parts[8].setPosition(x + t + w, y + t + h);
  }
  
  // Mutators.
  public void setHighlightColor(float red, float green, float blue) {
    // Takes effect at the next recolor (a pressed change or setChecked), not immediately.
    onRed = red;
    onGreen = green;
    onBlue = blue;
  }
  public void setChecked(boolean b) {
    // Recolors at once with the same priority as drawing: pressed, then checked, then off. An
    // additive overlay is drawn only while pressed, so it keeps the pressed color.
    checked = b;
    for (Sprite2 p : overlayParts) {
      if (pressed || additiveBlend) {
        p.setColor(0x00/255f, 0x00/255f, 0x66/255f);
      } else if (checked) {
        p.setColor(onRed, onGreen, onBlue);
      } else {
        p.setColor(offRed, offGreen, offBlue);
      }
    }
  }
}
