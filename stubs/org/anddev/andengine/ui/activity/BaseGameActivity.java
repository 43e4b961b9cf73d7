package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import org.anddev.andengine.opengl.view.RenderSurfaceView;

import unnamed.EngineContext;
import unnamed.Scene;

/**
 * Small working replacement for AndEngine's BaseGameActivity (outside code that can't be had).
 * onCreate gets the engine from onLoadEngine and shows a RenderSurfaceView that hands its touches
 * to the engine. The first resume loads the resources and the scene (onLoadResources,
 * onLoadScene, onLoadComplete); every resume starts the engine and the frames and calls
 * onResumeGame; a pause calls onPauseGame and stops them.
 */
public abstract class BaseGameActivity extends Activity {
	private EngineContext engine;
	public RenderSurfaceView renderSurfaceView;
	private boolean gameLoaded;

	public abstract EngineContext onLoadEngine();

	public abstract void onLoadResources();

	public abstract Scene onLoadScene();

	public void onLoadComplete() {
	}

	public void onResumeGame() {
	}

	public void onPauseGame() {
	}

	public EngineContext getEngine() {
		return engine;
	}

	public void runOnUpdateThread(Runnable runnable) {
		engine.runOnUpdateThread(runnable);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// AndEngine's own activity also applies the engine's options here (fullscreen, screen
		// orientation); this one applies none.
		engine = onLoadEngine();
		renderSurfaceView = new RenderSurfaceView(this, engine);
		setContentView(renderSurfaceView);
		renderSurfaceView.setOnTouchListener(engine);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!gameLoaded) {
			onLoadResources();
			engine.setScene(onLoadScene());
			onLoadComplete();
			gameLoaded = true;
		}
		engine.start();
		renderSurfaceView.onResume();
		onResumeGame();
	}

	@Override
	protected void onPause() {
		super.onPause();
		onPauseGame();
		renderSurfaceView.onPause();
		engine.stop();
	}
}
