/*
 * Advances the game once per frame as an Updatable, keeping the layers' ignore-update flags in
 * step with TDGameEngine.isStarted. While the game is started, it schedules waves, updates wave
 * controllers, enemies, towers and bullets, checks for the end of the game and rebuilds the sprite
 * batches that draw enemies, bullets and missile flames. Game state lives in TDGameEngine, the
 * map's WaveManager and EntityRegistry; this class keeps only the last seen started flag and the
 * last flame count.
 */
package unnamed;

import android.util.Log;

import com.badlogic.gdx.utils.Array;

import java.util.Iterator;
import java.util.List;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.map.data.WaveDefine;
import mobi.garrelio.avi.ui.andengine.entity.SpritesBatch;

public final class GameUpdater implements Updatable {
	private int missileFlameCount = 0;
	/**
	 * When null, the next onUpdate reapplies the ignore-update flags; reset sets it back to null.
	 */
	public Boolean lastStarted;

	@Override
	public final void onUpdate(float secondsElapsed){
		GameMap map = TDGameEngine.map;
		if(this.lastStarted == null || lastStarted.booleanValue() != TDGameEngine.isStarted){
			lastStarted = TDGameEngine.isStarted;
			TDGameEngine.undersideInfoBoard.setIgnoreUpdate(!TDGameEngine.isStarted);
			TDGameEngine.layer.setIgnoreUpdate(!TDGameEngine.isStarted);
			TDGameEngine.bulletLayer.setIgnoreUpdate(!TDGameEngine.isStarted);
		}
		if(TDGameEngine.isStarted){
			UiFactory.flushEffects();
			TDGameEngine.gameSecondsElapsedTotal += secondsElapsed;
			EntityRegistry.refreshLists();
			WaveManager waveManager = TDGameEngine.map.waveManager;
			if(waveManager.hasMoreWaves()){
				boolean playWave;
				if(!TDGameEngine.undersideInfoBoard.waveButton.running){
					TDGameEngine.undersideInfoBoard.waveButton.activate();
				}
				waveManager.totalSecondsElapsed += secondsElapsed;
				// A call-wave request starts the next wave only after a quarter of
				// eachWaveWaitTime has passed, and the request is cleared either way. With a
				// 20-second wait, a click after 5 seconds calls the wave and is recorded for
				// playback. Without a request, the wave starts after the full wait.
				if(waveManager.showNextWaveOnClick){
					if(waveManager.totalSecondsElapsed > 1.0F * TDGameEngine.mapDefine.eachWaveWaitTime / 4.0f){
						playWave = true;
					}else{
						playWave = false;
					}
					if(playWave){
						PlaybackStorage.recordCallWave();
					}
					waveManager.showNextWaveOnClick = false;
				}else{
					if(waveManager.totalSecondsElapsed > TDGameEngine.mapDefine.eachWaveWaitTime){
						playWave = true;
					}else{
						playWave = false;
					}
				}
				if(playWave){
					waveManager.showWaveCount ++;
					waveManager.totalSecondsElapsed = 0.0f;
					waveManager.currentWaveNumber++;
					if(waveManager.currentWaveNumber < waveManager.baseWaveCount){
						waveManager.enemyGroups.add(new WaveController((WaveDefine) waveManager.waves.get(waveManager.currentWaveNumber), waveManager.showWaveCount));
					}else{
						// Past the base waves, looped rounds are generated until the extra list
						// covers the index currentWaveNumber - baseWaveCount; with 10 base waves,
						// wave 12 uses extraWaves[2].
						while(waveManager.currentWaveNumber >= waveManager.baseWaveCount + waveManager.extraWaveCount){
							waveManager.round++;
							List extraWaveDefines = WaveDefine.buildLoopedWaves(TDGameEngine.mapDefine, waveManager.round);
							Log.d("waves", "round:" + waveManager.round);
							Log.d("waves", "extraWave size:" + extraWaveDefines.size());
							waveManager.extraWaves.addAll(extraWaveDefines);
							waveManager.extraWaveCount += extraWaveDefines.size();
							Log.d("waves", "extraWaveTotal:" + waveManager.extraWaveCount);
							Log.d("waves", "extraWaveDefines size:" + waveManager.extraWaves.size());
						}
						waveManager.enemyGroups.add(new WaveController((WaveDefine) waveManager.extraWaves.get(waveManager.currentWaveNumber - waveManager.baseWaveCount), waveManager.showWaveCount));
					}
					if(TDGameEngine.map.enemies.size == 0){
						System.gc();
					}
					if(waveManager.hasMoreWaves()){
						TDGameEngine.undersideInfoBoard.waveButton.reset();
					}else{
						TDGameEngine.undersideInfoBoard.waveButton.deactivate();
					}
				}
			}
			// Wave controllers that have no enemies left are removed through the iterator during
			// the loop.
			for(Iterator enemyGroupIT = waveManager.enemyGroups.iterator();enemyGroupIT.hasNext();){
				WaveController e = (WaveController) enemyGroupIT.next();
				e.update(secondsElapsed);
				if(!e.hasMoreEnemies()){
					enemyGroupIT.remove();
				}
			}
			Array enemies = EntityRegistry.enemies;
			Array bullets = EntityRegistry.bullets;
			Array towers = EntityRegistry.towers;
			int enemySize = enemies.size;
			Object[] items = enemies.items;
			for(int i = 0;i < enemySize;i++){
				((EnemyEntity) items[i]).update(secondsElapsed);
			}
			int towerSize = towers.size;
			Object[] tower = towers.items;
			for(int i = 0;i < towerSize;i++){
				((TowerEntity) tower[i]).update(secondsElapsed);
			}
			int bulletSize = bullets.size;
			Object[] bulletarray = bullets.items;
			for(int i = 0;i < bulletSize;i++){
				((BulletEntity) bulletarray[i]).update(secondsElapsed);
			}
			// With status 5, the game ends once no waves remain, no wave controller still has
			// enemies and no enemy is on the map.
			if(TDGameEngine.status == 5){
				boolean wavesPending = false;
				if(map.waveManager.hasMoreWaves()){
					wavesPending = true;
				}else if(map.waveManager.enemyGroups.size > 0){
					wavesPending = true;
				}
				if(wavesPending == false && map.enemies.size == 0){
					TDGameEngine.undersideInfoBoard.showTowerList();
					TDGameEngine.switchRunningStatusToEndStatus(true);
				}
			}
			// Batches are rebuilt only when the lists have changed, except that maps with more
			// than two bridges rebuild the enemy batches every frame.
			if(EntityRegistry.enemiesDirty || TDGameEngine.map.maxBridgeCount > 2){
				updateEnemies();
			}
			if(EntityRegistry.bulletsDirty){
				updateBullets();
			}
			updateMissileFlames();
			if(TDGameEngine.isPlayback){
				DelayedActionQueue.update();
			}
		}
	}

	/**
	 * Sorts enemies into sprite batches by maxLayer. Layers 0 and 1 go to the main batch, and
	 * higher layers go to bridgeEnemies[maxLayer-2], so maxLayer 3 uses index 1. All batches are
	 * cleared first and marked dirty.
	 */
	public static void updateEnemies(){
		int enemySize = TDGameEngine.map.enemies.size;
		Object[] enemies = TDGameEngine.map.enemies.items;
		Array sprites = TDGameEngine.enemies.sprites;
		sprites.clear();
		Array bridgeEnemies = TDGameEngine.bridgeEnemies;
		SpritesBatch sb;
		for(int i = 0;i < bridgeEnemies.size;i++){
			sb = (SpritesBatch)bridgeEnemies.get(i);
			sb.sprites.clear();
			sb.dirty=true;
		}
		EnemyEntity e;
		for(int i = 0;i < enemySize;i++){
			e = (EnemyEntity) enemies[i];
			if(e.maxLayer <= 1){
				sprites.add(e.body.view);
			}else{
				sb = (SpritesBatch)bridgeEnemies.get(e.maxLayer-2);
				sb.addSprite(e.body.view);
			}
		}
		TDGameEngine.enemies.dirty = true;
	}

	/**
	 * Only cannon, laser and missile bullets have their sprite added to the shared bullet batch.
	 */
	public static void updateBullets(){
		int bulletSize = TDGameEngine.map.bullets.size;
		Object[] bullets = TDGameEngine.map.bullets.items;
		Array sprites = TDGameEngine.bullets.sprites;
		sprites.clear();
		BulletEntity bullet;
		for(int i = 0;i < bulletSize;i++){
			bullet = (BulletEntity) bullets[i];
			if(bullet instanceof CannonBulletEntity || bullet instanceof LaserBulletEntity || bullet instanceof MissileBulletEntity){
				sprites.add((Sprite2) bullet.hostView.sprite);
			}
		}
		TDGameEngine.bullets.dirty = true;
	}

	/**
	 * Flames are gathered each frame from every missile's emitter, keeping visible particles
	 * inside the logical screen; the batch is marked dirty only when the count differs from
	 * missileFlameCount.
	 */
	public final void updateMissileFlames(){
		int bulletSize = TDGameEngine.map.bullets.size;
		Object[] bullets = TDGameEngine.map.bullets.items;
		Array flames = TDGameEngine.missileFlames.sprites;
		flames.clear();
		BulletEntity bullet;
		for(int i = 0;i < bulletSize;i++){
			bullet = (BulletEntity) bullets[i];
			if(bullet instanceof MissileBulletEntity){
				FlameEmitter e = (FlameEmitter) bullet.hostView.sprite;
				for(FlameParticle pt : e.particles){
					// only particles that are alive and on screen
					if(pt.visible && pt.x >=0 && pt.x < DeviceEnvironment.logicalWidth && pt.y >=0 && pt.y < DeviceEnvironment.logicalHeight){
						flames.add(pt);
					}
				}
			}
		}
		int num = flames.size;
		if(num != missileFlameCount){
			missileFlameCount = num;
			TDGameEngine.missileFlames.dirty = true;
		}
	}

	@Override
	public final void reset(){
		this.lastStarted = null;
	}
}
