/*
 * Hosts the game engine and decides what the player sees on each resume. onLoadEngine prepares
 * audio, device environment, controller and the stored status, then returns the shared
 * TDGameEngine.engine; onLoadResources reads that same engine to register sounds, images and five
 * grid-sized fonts, and onLoadScene builds the scenes. onResumeGame chooses between a result scene
 * for a "NewMap" action, a map path from a pending intent, an archived game, or plain entry, while
 * onPauseGame saves under the same flag. Key presses are turned into scene-state actions, mostly
 * posted to the engine update thread, with shared state held in static fields of GameController
 * and TDGameEngine.
 */
package mobi.garrelio.avi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import java.lang.reflect.Method;

import mobi.garrelio.avi.c2dm.C2DMReceiver;
import mobi.garrelio.avi.engine.TDGameEngine;

import unnamed.DeviceEnvironment;
import unnamed.EngineContext;
import unnamed.Font;
import unnamed.FontRegistry;
import unnamed.GameContext;
import unnamed.GameController;
import unnamed.GameImages;
import unnamed.GameFonts;
import unnamed.OpenfeintStatus;
import unnamed.Scene;
import unnamed.SoundEffects;
import unnamed.StrokeFont;
import unnamed.Texture;
import unnamed.TextureManager;
import unnamed.TextureOptions;
import unnamed.TouchDetector;
import unnamed.TouchEvent;

public class GameSceneActivity extends BaseZoomScrollGameActivity {
	/**
	 * Set in onLoadEngine and used only by the volume keys, which step the music stream.
	 */
	private AudioManager audioManager;
	/**
	 * Set by onNewIntent and read once by the next onResumeGame.
	 */
	private Intent pendingIntent;
	/**
	 * Read from the pending intent extras in onResumeGame and passed back to MapEditorMenuActivity
	 * when Back leaves a game started from the map editor.
	 */
	public String mapPath;
	public String editMapPath;

	@Override
	public final EngineContext onLoadEngine() {
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		DeviceEnvironment.initEnvironment(this);
		GameController.initGame(this);
		OpenfeintStatus.loadOpenfeintStatus();
		// The boxed status is null when nothing was loaded; in that case nothing is saved back.
		if (OpenfeintStatus.openfeintEnabledBoxed != null) {
			OpenfeintStatus
					.saveOpenfeintStatus(OpenfeintStatus.openfeintEnabledBoxed
							.booleanValue());
		}
		return TDGameEngine.engine;
	}

	@Override
	public final void onLoadResources() {
		SoundEffects.loadSounds();
		GameImages.loadTextures();
		GameImages.loadMapImages();
		EngineContext engine = TDGameEngine.engine;
		FontRegistry fontRegistry = engine.getFontRegistry();
		TextureManager textureManager = engine.getTextureManager();

		// Font sizes scale with GameContext.gridSize: with a grid of 48 the large, medium, small,
		// huge and blue fonts get 32, 24, 16, 72 and 24. Each font gets its own texture, and every
		// one of the five is registered below.
		Texture textureA = new Texture(1024, 256, TextureOptions.FONT_OPTIONS);
		GameFonts.largeFont = new StrokeFont(textureA,
				Typeface.create(Typeface.DEFAULT, Typeface.BOLD),
				GameContext.gridSize * 2.0F / 3.0F);

		Texture textureC = new Texture(1024, 1024, TextureOptions.FONT_OPTIONS);
		GameFonts.mediumFont = new StrokeFont(textureC,
				Typeface.create(Typeface.DEFAULT, Typeface.BOLD),
				GameContext.gridSize / 2.0F);

		Texture textureD = new Texture(1024, 128, TextureOptions.FONT_OPTIONS);
		GameFonts.smallFont = new Font(textureD,
				Typeface.create(Typeface.DEFAULT, Typeface.BOLD),
				GameContext.gridSize / 3.0F, Color.WHITE);

		Texture textureB = new Texture(1024, 256, TextureOptions.FONT_OPTIONS);
		GameFonts.hugeFont = new StrokeFont(textureB,
				Typeface.create(Typeface.DEFAULT, Typeface.BOLD),
				GameContext.gridSize * 3.0F / 2.0F);

		Texture textureE = new Texture(256, 64, TextureOptions.FONT_OPTIONS);
		GameFonts.blueFont = new Font(textureE,
				Typeface.create(Typeface.DEFAULT, Typeface.BOLD),
				GameContext.gridSize / 2.0F, 0xFF1C729E);

		fontRegistry.addFont(GameFonts.blueFont);
		fontRegistry.addFont(GameFonts.largeFont);
		fontRegistry.addFont(GameFonts.hugeFont);
		fontRegistry.addFont(GameFonts.smallFont);
		fontRegistry.addFont(GameFonts.mediumFont);

		// Every font texture must reach the texture manager; the order differs from creation
		// order, but each of the five is added once.
		textureManager.addTexture(textureE);
		textureManager.addTexture(textureA);
		textureManager.addTexture(textureC);
		textureManager.addTexture(textureD);
		textureManager.addTexture(textureB);
	}

	@Override
	public final Scene onLoadScene() {
		// Scenes must be built before TDGameEngine.scene is returned.
		GameController.initScenes();
		return TDGameEngine.scene;
	}
	
	@Override
	public final void onResumeGame() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// setSystemUiVisibility only exists from API 11 on, so it is called reflectively
			try {
				Method method = this.renderSurfaceView.getClass().getMethod("setSystemUiVisibility", Integer.TYPE);
				method.invoke(this.renderSurfaceView, View.STATUS_BAR_HIDDEN);
			} catch (Exception e) {
				Log.d("GameSceneActivity", "hidden system bar error", e);
			}
		}

		// Refreshed on every resume so the engine always refers to the live activity.
		TDGameEngine.baseActivity = this;
		boolean mapLoaded = false;
		boolean c2dmMapLoaded = false;
		Bundle pendingBundle = null;
		if (this.pendingIntent != null) {
			pendingBundle = this.pendingIntent.getExtras();
		}
		// Cleared right after its extras are taken, so a later resume without a new intent does
		// not act on it again.
		this.pendingIntent = null;
		
		// getIntent() still returns the launching intent, because onNewIntent never replaces it.
		// Its NewMap action is therefore removed once handled, so a later resume does not replay it.
		Intent intent = getIntent();
		Bundle bundle = null;
		if (intent != null) {
			bundle = intent.getExtras();
		}
		if (bundle != null) {
			String actionName = bundle.getString(C2DMReceiver.ACTION_NAME_KEY);
			Log.d("C2DM", " actionName:" + actionName);
			if (actionName != null && actionName.equals("NewMap")) {
				c2dmMapLoaded = true;
				intent.removeExtra(C2DMReceiver.ACTION_NAME_KEY);
				GameController.showResultScene();
			}
		}
		// A NewMap action may arrive through either the launching intent or a newer one, so both
		// bundles are checked.
		if (pendingBundle != null) {
			String actionName = pendingBundle.getString(C2DMReceiver.ACTION_NAME_KEY);
			Log.d("C2DM", " actionName:" + actionName);
			if (actionName != null && actionName.equals("NewMap")) {
				c2dmMapLoaded = true;
				GameController.showResultScene();
			}
		}
		
		// Map loading is attempted only when no NewMap action was handled. An empty mapPath counts
		// the same as none.
		if (!c2dmMapLoaded) {
			if (pendingBundle != null) {
				this.mapPath = pendingBundle.getString("mapPath");
				this.editMapPath = pendingBundle.getString("editMapPath");

				if (this.mapPath != null && this.mapPath.length() > 0) {
					mapLoaded = true;

					try {
						GameController.startGameWithMap(this.mapPath, true);
					} catch (Exception e) {
						Log.e("GameSceneActivity", "error", e);
						// On failure the game is still entered and mapLoaded stays true, so the
						// archive branch below is skipped.
						GameController.switchScene();
						mapLoaded = true;
						GameController.enterGame();
					}
				}
			}

			if (!mapLoaded) {
				// With a ready archive, loading is shown at once while the scene switch and
				// archive start are queued. Any Throwable falls back to entering the game, and
				// showGameLayers runs in both cases.
				if (GameController.checkArchiveReady()) {
					GameController.showLoading();
					GameController.addPendingTask(new Runnable() {

						@Override
						public void run() {
							GameController.switchScene();
							try {
								GameController.startArchiveGame();
							} catch (Throwable e) {
								Log.e("MainMenuBoard", "can't read archive.", e);
								GameController.switchScene();
								GameController.enterGame();
							}
							GameController.showGameLayers();
						}

					});
				} else {
					// The first resume that finds the flag clear only sets it; later resumes enter
					// the game, and onPauseGame starts saving.
					if (TDGameEngine.isNeedClearUIWhenPauseGame) {
						GameController.enterGame();
					} else {
						TDGameEngine.isNeedClearUIWhenPauseGame = true;
					}
				}
			}
		}
		
		// Only requests a collection after the scene changes above; the runtime may ignore it.
		System.gc();
	}

	@Override
	public final void onPauseGame() {
		// The save happens only while the flag is set, matching the flag check in onResumeGame.
		if (TDGameEngine.isNeedClearUIWhenPauseGame) {
			final boolean saved = TDGameEngine.saveGame();
			// Whether the save succeeded is passed on to onGameStarted.
			GameController.onGameStarted(saved);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ending the process makes sure the static state in GameController and TDGameEngine does
		// not carry over into a new activity.
		System.exit(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handled keys fall through to return true; key-up events for MENU and BACK, and any other
		// key, go to the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			if (KeyEvent.ACTION_DOWN == event.getAction()) {
				// Here the action depends on TDGameEngine.status: values 0, 1, 5 and 10 each post
				// a different step, and other values do nothing, although the key is still
				// consumed.
				if (GameController.sceneState == 50 && !GameController.isLoading) {
					if (TDGameEngine.status == 0) {
						TDGameEngine.engine.runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								TDGameEngine.switchNextStatusFromIntroductionStatus();
							}
						});
					} else if (TDGameEngine.status == 1) {
						TDGameEngine.engine.runOnUpdateThread(new Runnable() {
							
							@Override
							public void run() {
								TDGameEngine.switchNextStatusFromTutorialStatus();
							}
						});
					} else if (TDGameEngine.status == 5) {
						// MENU toggles the game: a started game is paused and a stopped one
						// resumed.
						if (TDGameEngine.isStarted) {
							TDGameEngine.engine.runOnUpdateThread(new Runnable() {
								@Override
								public void run() {
									TDGameEngine.gamePaused(true);
								}
							});
						} else {
							TDGameEngine.engine.runOnUpdateThread(new Runnable() {
								@Override
								public void run() {
									TDGameEngine.gameResumed(true);
								}
							});
						}
					} else if (TDGameEngine.status == 10) {
						// Loading is shown on the update thread while the heavier work is queued;
						// result picks between starting the next level and restarting, and either
						// way the game layers are shown afterwards.
						if (TDGameEngine.result) {
							TDGameEngine.engine.runOnUpdateThread(new Runnable() {
								@Override
								public void run() {
									GameController.showLoading();
								}
							});
							GameController.addPendingTask(new Runnable() {
								@Override
								public void run() {
									TDGameEngine.startNextLevel();
									GameController.showGameLayers();
								}
							});
						} else {
							TDGameEngine.engine.runOnUpdateThread(new Runnable() {
								@Override
								public void run() {
									GameController.showLoading();
								}
							});
							GameController.addPendingTask(new Runnable() {
								@Override
								public void run() {
									TDGameEngine.restart();
									GameController.showGameLayers();
								}
							});
						}
					}
				} else if (GameController.sceneState == 10) {
					TDGameEngine.engine.runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							GameController.setCameraMode(!GameController.cameraSwapped);
						}
					});
				} else if (GameController.sceneState == 0 && !GameController.isLoading) {
					TDGameEngine.engine.runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							GameController.switchScene();
							GameController.showPlaybackScene();
						}
					});
				}
			} else {
				return super.onKeyDown(keyCode, event);
			}
			// MENU is consumed even when no branch above matched.
			break;
		case KeyEvent.KEYCODE_BACK:
			if (KeyEvent.ACTION_DOWN == event.getAction()) {
				// At sceneState 0 BACK gets the default behaviour; while loading, it is consumed
				// and ignored.
				if (GameController.sceneState != 0) {
					if (!GameController.isLoading) {
						// A game that is not running is resumed rather than left.
						if (TDGameEngine.status == 5 && !TDGameEngine.isStarted) {
							TDGameEngine.engine.runOnUpdateThread(new Runnable() {
								@Override
								public void run() {
									TDGameEngine.gameResumed(true);
								}
							});
						} else if (GameController.sceneState == 40) {
							TDGameEngine.engine.runOnUpdateThread(new Runnable() {
								@Override
								public void run() {
									GameController.switchScene();
									GameController.showMenuScene();
								}
							});
						} else {
							// Any other state saves first. A swapped camera in scene 10 is only
							// swapped back; otherwise the scene is switched and sceneState is read
							// again after the switch.
							TDGameEngine.engine.runOnUpdateThread(new Runnable() {
								@Override
								public void run() {
									TDGameEngine.saveGame();
									if (GameController.sceneState == 10 && GameController.cameraSwapped) {
										GameController.setCameraMode(false);
									} else {
										GameController.switchScene();
										if (GameController.sceneState == 50) {
											// A game started from the editor returns to
											// MapEditorMenuActivity with the same paths, and the
											// flag is cleared so the next exit goes to the menu.
											if (TDGameEngine.fromMapEditor) {
												Intent intent = new Intent(TDGameEngine.activity, MapEditorMenuActivity.class);
		
												Bundle bundle = new Bundle();
												bundle.putString("mapPath", mapPath);
												bundle.putString("editMapPath", editMapPath);
		
												intent.putExtras(bundle);
												TDGameEngine.activity.startActivity(intent);
												
												TDGameEngine.fromMapEditor = false;
											} else {
												GameController.showMenuScene();
											}
										} else {
											GameController.enterGame();
										}
									}
								}
							});
						}
					}
				} else {
					return super.onKeyDown(keyCode, event);
				}
			} else {
				return super.onKeyDown(keyCode, event);
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			// Volume keys always act on the music stream and show the system volume UI.
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The intent is only stored here and is acted on in onResumeGame.
		this.pendingIntent = intent;
		super.onNewIntent(intent);
	}

	@Override
	public void onClick(TouchDetector touchDetector, TouchEvent touchEvent) {
	}
}
