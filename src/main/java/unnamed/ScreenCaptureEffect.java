/*
 * Takes a screenshot, saves it to the device image store and then plays a white flash. A static
 * overlay covering the logical screen, white at 0.95 alpha, and one fade modifier are shared by
 * all captures. captureScreen attaches the ScreenCapture entity to the menu or game camera layer,
 * and the listener's callbacks move their work onto the engine's update thread before changing the
 * scene.
 */
package unnamed;

import android.graphics.Bitmap;
import android.provider.MediaStore;

import mobi.garrelio.avi.engine.TDGameEngine;

public final class ScreenCaptureEffect {
	static FadeOutModifier fadeModifier;
	static ColorOverlay overlay;

	static {
		ScreenCaptureEffect.fadeModifier = new FadeOutModifier(1.0F);
		ScreenCaptureEffect.overlay = new ColorOverlay(0.0F, DeviceEnvironment.logicalWidth, DeviceEnvironment.logicalHeight);
		ScreenCaptureEffect.overlay.setAlpha(0.95F);
		ScreenCaptureEffect.overlay.setColor(1.0F, 1.0F, 1.0F);
	}

	public static void captureScreen(final boolean menu){
		final ScreenCapture screenCapture = TDGameEngine.screenCapture;
		// The overlay is removed before capturing and is reattached only on success.
		if(menu){
			TDGameEngine.menuCameraLayer.attachChild(screenCapture);
			TDGameEngine.menuCameraLayer.detachChild(overlay);
		}else{
			TDGameEngine.cameraLayer.attachChild(screenCapture);
			TDGameEngine.cameraLayer.detachChild(overlay);
		}
		screenCapture.capture(DeviceEnvironment.screenWidthRaw, DeviceEnvironment.screenHeightRaw, new ScreenCapture.ScreenCaptureListener(){
				@Override
				public final void onCaptureSucceeded(final Bitmap bitmap){
					TDGameEngine.activity.getEngine().runOnUpdateThread(new Runnable(){
							@Override
							public final void run(){
								// Stores the image-store URI string returned by insertImage as
								// sharePath; it is null if the insert fails.
								TDGameEngine.upsideInfoBoard.sharePath = MediaStore.Images.Media.insertImage(TDGameEngine.activity.getContentResolver(), bitmap, null, null);
								TDGameEngine.upsideInfoBoard.captureButton.setVisible(true);
								TDGameEngine.upsideInfoBoard.shareButton.setVisible(true);
								if(menu){
									TDGameEngine.menuCameraLayer.detachChild(screenCapture);
									TDGameEngine.menuCameraLayer.attachChild(overlay);
								}else{
									TDGameEngine.cameraLayer.detachChild(screenCapture);
									TDGameEngine.cameraLayer.attachChild(overlay);
								}
								// Resetting lets the shared modifier run again from its start on
								// each capture.
								fadeModifier.reset();
								overlay.registerEntityModifier(fadeModifier);
							}
						});
				}

				@Override
				public final void onCaptureFailed(){
					TDGameEngine.activity.getEngine().runOnUpdateThread(new Runnable(){
							@Override
							public final void run(){
								TDGameEngine.upsideInfoBoard.captureButton.setVisible(true);
								TDGameEngine.upsideInfoBoard.shareButton.setVisible(true);
								if(menu){
									TDGameEngine.menuCameraLayer.detachChild(screenCapture);
								}else{
									TDGameEngine.cameraLayer.detachChild(screenCapture);
								}
							}
						});
				}
			});
	}
}
