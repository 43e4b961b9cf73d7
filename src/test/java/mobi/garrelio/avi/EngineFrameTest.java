/*
 * Runs one frame of a started level and checks the order in which the engine calls queued
 * runnables, update handlers, the scene and the HUD. It then sends touches through the camera
 * layer and the zoomed scene camera. Probe entities and touch Areas append to lists that the
 * assertions then read. Touches reach the HUD first, the scene only after that, and no area at all
 * while loading shows.
 */
package mobi.garrelio.avi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mobi.garrelio.avi.engine.TDGameEngine;
import unnamed.Entity;
import unnamed.GameController;
import unnamed.Scene;
import unnamed.TouchEvent;
import unnamed.Updatable;
import unnamed.ZoomCamera;

/** The engine's rules for a frame and for a touch, in a running level of the game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class EngineFrameTest {

	@Test
	public void aFrameRunsItsPartsInOrderAndTouchesGoHudFirstThenTheSceneThroughTheCamera() {
		Player player = Player.launch();
		player.startLevel(1);
		// Every probe appends here, so the list order is the order of the calls within the frame.
		final List<String> log = new ArrayList<String>();

		// A tick: queued runnables, update handlers, the scene, then the HUD.
		TDGameEngine.engine.registerUpdateHandler(new Updatable() {
			public void onUpdate(float seconds) {
				log.add("handler");
			}

			public void reset() {
			}
		});
		TDGameEngine.layer.attachChild(new Entity() {
			protected void onManagedUpdate(float seconds) {
				log.add("scene");
			}
		});
		TDGameEngine.cameraLayer.attachChild(new Entity() {
			protected void onManagedUpdate(float seconds) {
				log.add("hud");
			}
		});
		TDGameEngine.engine.runOnUpdateThread(new Runnable() {
			public void run() {
				log.add("runnable");
			}
		});
		// One 16 ms frame runs each probe exactly once.
		Player.wait(16);
		assertEquals(Arrays.asList("runnable", "handler", "scene", "hud"), log);

		// A HUD area over the left half of the screen's middle; a scene area left of x = 400.
		Area hud = new Area(0, 300, 240, 400);
		Area scene = new Area(-1000, -1000, 400, 1000);
		TDGameEngine.cameraScene.registerTouchArea(hud);
		TDGameEngine.scene.registerTouchArea(scene);
		ZoomCamera camera = player.activity().camera;
		// With zoom 2 the screen shows the scene at half size, and moveBy shifts the view; screen
		// (300,500) maps to scene (220+300/2, 250+500/2) = (370,500).
		camera.setZoom(2);
		camera.moveBy(100, 50);

		player.tap(100, 350);
		// Actions 0 and 1 are down and up. The HUD gets screen units unchanged, since its layer is
		// not zoomed.
		assertEquals(Arrays.asList("0 100,350", "1 100,350"), hud.got);
		// Screen (100,350) would map to scene x 270, inside the scene area, but the HUD area took
		// the touch first.
		assertTrue(scene.got.isEmpty());

		// Elsewhere the scene gets it where the camera shows it: from (220, 250), at half size.
		player.touch(MotionEvent.ACTION_DOWN, 300, 500);
		// Its move and up, outside it now, still go to the area that took the down.
		player.touch(MotionEvent.ACTION_MOVE, 460, 500);
		player.touch(MotionEvent.ACTION_UP, 460, 500);
		Player.wait(50);
		// The move to screen x 460 maps to scene x 220+460/2 = 450, outside the area's right edge
		// of 400, yet it and the up (action 1) still arrive here.
		assertEquals(Arrays.asList("0 370,500", "2 450,500", "1 450,500"), scene.got);
		// A new touch there goes past it.
		player.tap(460, 500);
		// A fresh down at scene x 450 misses the area, so its list stays at 3 entries.
		assertEquals(3, scene.got.size());

		// While the loading screen shows, the engine drops touches.
		GameController.showLoading();
		player.tap(100, 350);
		// No entries are added while loading shows, so the count stays at 2.
		assertEquals(2, hud.got.size());
		GameController.showGameLayers();
		player.tap(100, 350);
		// Once the game layers are back, both the down and the up arrive again.
		assertEquals(4, hud.got.size());
	}

	/** A touch area over a rectangle that notes the touches it gets, in local (here scene) units. */
	private static final class Area implements Scene.AreaTouchListener {
		final float left, top, right, bottom;
		final List<String> got = new ArrayList<String>();

		Area(float left, float top, float right, float bottom) {
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}

		/**
		 * Half-open on the right and bottom, so x = 400 is already outside the scene area.
		 */
		public boolean contains(float x, float y) {
			return x >= left && x < right && y >= top && y < bottom;
		}

		/**
		 * Local units equal scene units here, so recorded points are scene coordinates.
		 */
		public float[] convertSceneToLocalCoordinates(float x, float y) {
			return new float[] {x, y};
		}

		public boolean onAreaTouched(TouchEvent event, float x, float y) {
			got.add(event.getAction() + " " + Math.round(x) + "," + Math.round(y));
			// Returning true claims the touch, which keeps the scene area from seeing HUD touches
			// and lets it keep the moves and the up that follow.
			return true;
		}
	}
}
