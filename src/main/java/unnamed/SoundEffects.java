/*
 * Loads five game sounds into one sound pool and plays them when sound is enabled. The explosion,
 * cannon, missile and laser sounds are throttled per kind by a last-request timestamp, while the
 * reach-exit sound plays every time. loadSounds must run first; until then the sounds are null and
 * nothing plays.
 */
package unnamed;

import android.util.Log;

import mobi.garrelio.avi.GameSceneActivity;
import mobi.garrelio.avi.engine.TDGameEngine;

public final class SoundEffects {
	private static SoundModifier explosionSound;
	public static long minIntervalMillis = 100L;
	private static long lastExplosionTime = 0L;
	private static long lastMissileTime = 0L;
	private static long lastLaserTime = 0L;
	private static long lastCannonTime = 0L;
	private static long lastExitTime = 0L;

	public static void loadSounds(){
		GameSceneActivity activity = TDGameEngine.activity;
		// A failure stops loading at that sound; sounds not yet reached stay null, and the play
		// methods skip them.
		try{
			SoundManager soundPool = new SoundManager(32);
			explosionSound = SoundFactory.createSound(soundPool, activity, "raw/explosion.wav");
			cannonSound = SoundFactory.createSound(soundPool, activity, "raw/cannon_shoot.wav");
			missileSound = SoundFactory.createSound(soundPool, activity, "raw/missile_launch.wav");
			laserSound = SoundFactory.createSound(soundPool, activity, "raw/laser.wav");
			exitSound = SoundFactory.createSound(soundPool, activity, "raw/reach_exit.wav");
		}catch(Exception e){
			Log.e("avi", e.toString());
		}
	}

	private static SoundModifier cannonSound;

	private static SoundModifier missileSound;

	private static SoundModifier laserSound;

	private static SoundModifier exitSound;

	public static void playExplosion(){
		if(GameSettings.soundEnabled){
			long current = System.currentTimeMillis();
			if(current - lastExplosionTime > minIntervalMillis && explosionSound != null){
				explosionSound.play();
			}
			// The timestamp moves on every request, even a skipped one, so requests less than
			// minIntervalMillis apart keep suppressing sound: for requests at 0, 50, 100 and 150
			// ms, only the first plays.
			lastExplosionTime = current;
		}
	}

	public static void playCannon(){
		if(GameSettings.soundEnabled){
			long current = System.currentTimeMillis();
			if(current - lastCannonTime > minIntervalMillis && cannonSound != null){
				cannonSound.play();
			}
			lastCannonTime = current;
		}
	}

	public static void playMissile(){
		if(GameSettings.soundEnabled){
			long current = System.currentTimeMillis();
			if(current - lastMissileTime > minIntervalMillis && missileSound != null){
				missileSound.play();
			}
			lastMissileTime = current;
		}
	}

	public static void playLaser(){
		if(GameSettings.soundEnabled){
			long current = System.currentTimeMillis();
			if(current - lastLaserTime > minIntervalMillis && laserSound != null){
				laserSound.play();
			}
			lastLaserTime = current;
		}
	}

	public static void playReachExit(){
		if(GameSettings.soundEnabled && exitSound != null){
			exitSound.play();
		}
	}
}
