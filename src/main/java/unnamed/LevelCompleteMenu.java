/*
 * Shows the level-complete screen: a title, a continue button and one of two share-related
 * buttons, over a stream of random particle bursts. refreshTitle must run each time the screen
 * opens. It rearms the one-second intro timer and sets the endless flag that onManagedDraw uses to
 * pick the title. While that timer runs, touches are swallowed and the continue button is hidden.
 * When it expires, the run's playback is saved once. Whether the info board has a share path
 * decides which of the intro and share buttons is updated, drawn and touchable.
 */
package unnamed;

import android.content.res.Resources;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.R;
import mobi.garrelio.avi.engine.TDGameEngine;

/** Screen shown when a level has been completed. */
public final class LevelCompleteMenu extends BoundedRectangle {
  public final CostLabel titleLabel;
  /**
   * Stays null until the first endless completion, when refreshTitle builds it; later calls reuse
   * it.
   */
  public TextLabel endlessTitleLabel;
  public final ToggleButton continueButton;
  public final ToggleButton introButton;
  public final ToggleButton shareButton;
  public String levelKey;
  public boolean isBonusMap;
  public boolean isEndless;
  
  /**
   * Each child is measured and then centred horizontally: the title at y + h/6, continue at y +
   * 5h/12, and intro and share both at y + 9h/12. For example, h = 480 gives rows at y + 80, y +
   * 200 and y + 360. Intro and share can share a spot because draw and touch show only one of them
   * at a time.
   */
  public LevelCompleteMenu(float y, float sceneWidth, float sceneHeight) {
    super(0, y, sceneWidth, sceneHeight);

    Resources res = TDGameEngine.activity.getResources();
    final Font font = GameFonts.largeFont;
    final Font font2 = GameFonts.mediumFont;
    titleLabel = new CostLabel(0, 0, font,
        res.getString(R.string.game_success_title));
    float fontWidth = titleLabel.getWidth();
    float fontHeight = titleLabel.getHeight();
    titleLabel.setPosition((sceneWidth - fontWidth) / 2,
        y + sceneHeight / 6);

    continueButton = new ToggleButton(0, 0, font2,
        res.getString(R.string.button_tap_to_continue)) {
      @Override
      public void onToggle() {
        // Shows the loading screen now and queues the level change as a pending task instead of
        // running it here; the task then returns to the game layers. From the map editor the same
        // map restarts; otherwise the next level starts.
        GameController.showLoading();
        if (TDGameEngine.fromMapEditor) {
          GameController.addPendingTask(new Runnable() {
            @Override
            public void run() {
              TDGameEngine.restart();
              GameController.showGameLayers();
            }
          });
        } else {
          GameController.addPendingTask(new Runnable() {
            @Override
            public void run() {
              TDGameEngine.startNextLevel();
              GameController.showGameLayers();
            }
          });
        }
      }
    };
    continueButton.paddingX = 1;
    continueButton.paddingY = 2;
    fontWidth = continueButton.getWidth();
    fontHeight = continueButton.getHeight();
    continueButton.setPosition((sceneWidth - fontWidth) / 2,
        y + sceneHeight * 5 / 12);

    // Screenshot button.
    introButton = new ToggleButton(0, 0, font2,
        res.getString(R.string.game_screenshot_intro)) {
      @Override
      public void onToggle() {
        TDGameEngine.upsideInfoBoard.onShareClicked();
      }
    };
    introButton.paddingX = 1;
    introButton.paddingY = 2;
    fontWidth = introButton.getWidth();
    fontHeight = introButton.getHeight();
    introButton.setPosition((sceneWidth - fontWidth) / 2,
        y + sceneHeight * 9 / 12);

    // Share button.
    shareButton = new ToggleButton(0, 0, font2,
        res.getString(R.string.game_screenshot_share)) {
      @Override
      public void onToggle() {
        TDGameEngine.upsideInfoBoard.onShareClicked();
      }
    };
    shareButton.paddingX = 1;
    shareButton.paddingY = 2;
    fontWidth = shareButton.getWidth();
    fontHeight = shareButton.getHeight();
    shareButton.setPosition((sceneWidth - fontWidth) / 2,
        y + sceneHeight * 9 / 12);
  }

  /**
   * Rearms introTimer, so touches and the continue button wait another second, and sets isEndless.
   * Difficulty 6 selects the endless title.
   */
  public void refreshTitle() {
    introTimer = 1;
    levelKey = LeaderboardIdMap.getLeaderboardId(
        TDGameEngine.mapId, TDGameEngine.difficultyLevel);
    isBonusMap = MapEntry.isDefaultId(TDGameEngine.mapId);
    isEndless = TDGameEngine.difficultyLevel == 6;
    // Endless mode uses its own title, prefixed with the map name.
    if (isEndless) {
      final Font font = GameFonts.largeFont;
      Resources res = TDGameEngine.activity.getResources();
      // Built once and then updated with setText. Unlike the default title, it is placed relative
      // to this menu's own getX() and getY().
      if (endlessTitleLabel == null) {
        endlessTitleLabel = new TextLabel(0, 0, font,
            MapRegistry.findByKey(TDGameEngine.mapId).title + " " +
            res.getString(R.string.game_success_title_on_endless), 25);
      } else {
        endlessTitleLabel.setText(MapRegistry.findByKey(TDGameEngine.mapId).title + " " +
            res.getString(R.string.game_success_title_on_endless));
      }
      float fontWidth = endlessTitleLabel.getWidth();
      float fontHeight = endlessTitleLabel.getHeight();
      endlessTitleLabel.setPosition(getX() + (getWidth() - fontWidth) / 2,
          getY() + getHeight() / 6);
    }
  }

  @Override
  protected void onManagedUpdate(float secondsElapsed) {
    // The first frame the timer drops below zero, it is clamped to 0, which keeps this branch from
    // running again. So the playback is saved at most once per refreshTitle.
    if (introTimer > 0) {
      introTimer -= secondsElapsed;
      if (introTimer < 0) {
        introTimer = 0;

        // Save the playback unless we're in the map editor or already
        // watching a playback.
        if (GameSettings.fullVersion && !TDGameEngine.fromMapEditor &&
            !TDGameEngine.isPlayback) {
          PlaybackStorage.savePlayback(PlayerResources.pendingList);
        }
      }
    }
    super.onManagedUpdate(secondsElapsed);
    continueButton.onUpdate(secondsElapsed);
    if (TDGameEngine.upsideInfoBoard.sharePath == null) {
      introButton.onUpdate(secondsElapsed);
    }
    if (TDGameEngine.upsideInfoBoard.sharePath != null) {
      shareButton.onUpdate(secondsElapsed);
    }

    // Fire off particles at a random interval (between 0.2 and 1 second).
    spawnTimer += secondsElapsed;
    if (spawnTimer > spawnInterval) {
      spawnTimer = 0;
      float xx = MathHelper.randomUpTo(DeviceEnvironment.logicalWidth);
      float yy = MathHelper.randomUpTo(DeviceEnvironment.logicalHeight);
      // Keeps 100 particles of headroom below the system limit; past that, this tick skips the
      // burst, its sound and the grid pulse.
      if (TDGameEngine.particleSystem.liveCount < TDGameEngine.particleSystem.maxParticles  - 100) {
          new ParticleBurst(xx, yy).emit();
          SoundEffects.playExplosion();
        if (GameSettings.graphicsHigh) {
          new GridPulseEffect(xx, yy).spawnEffect();
        }
      }
      spawnInterval = MathHelper.randomBetween(0.2f, 1.0f);
    }
  }
  
  // Timers for particle effects and for enabling buttons.
  public float spawnInterval = 2;
  public float spawnTimer = 0;
  public float introTimer = 1;
  
  @Override
  public boolean onAreaTouched(TouchEvent event, float touchX, float touchY) {
    // Ignore touches if they happen before we actually render the screen.
    if (introTimer > 0) {
      return true;
    }

    int returnStatus = 0;
    float parentX = getX();
    float parentY = getY();
    returnStatus += continueButton.handleTouch(parentX, parentY, touchX, touchY, event);
    
    // Outside the map editor, only the button matching the share-path state gets the touch,
    // mirroring onManagedDraw.
    if (!TDGameEngine.fromMapEditor && TDGameEngine.upsideInfoBoard.sharePath == null) {
      introButton.handleTouch(parentX, parentY, touchX, touchY, event);
    }

    if (!TDGameEngine.fromMapEditor && TDGameEngine.upsideInfoBoard.sharePath != null) {
      shareButton.handleTouch(parentX, parentY, touchX, touchY, event);
    }
    
    // Reset the continue button when the touch missed it or was rejected.
    if (returnStatus < 0 || returnStatus > 0) {
      continueButton.setChecked(false);
    }
    // Always reports the touch as handled, even during the intro delay.
    return true;
  }
  
  @Override
  protected void onManagedDraw(GL10 gl, DrawContext drawContext) {
    // endlessTitleLabel is non-null here, because only refreshTitle sets isEndless to true, and it
    // creates the label in that same branch.
    if (isEndless) {
      endlessTitleLabel.onDraw(gl, drawContext);
    } else {
      titleLabel.onDraw(gl, drawContext);
    }
    if (!TDGameEngine.fromMapEditor) {

      if (TDGameEngine.upsideInfoBoard.sharePath == null) {
        introButton.onDraw(gl, drawContext);
      }
      if (TDGameEngine.upsideInfoBoard.sharePath != null) {
        shareButton.onDraw(gl, drawContext);
      }
    }
    if (introTimer <= 0) {
      continueButton.onDraw(gl, drawContext);
    }
  }
}
