/*
 * Runs the bottom HUD board through three states kept in state. State 0 shows only the gold label;
 * state 1 adds the wave button, the wave label and one placement button per tower define; state 2
 * shows the upgrade panel of a selected tower. showTowerList and showTowerDetail move between
 * states by clearing the current one first and then calling themselves again. Scene touches feed a
 * click detector whose click reopens the list, and area touches are routed by state to the list
 * items or the highlighted panel. Each update refreshes the wave and gold labels only when their
 * source values change, and the constructor fills static layout fields that every
 * TowerUpgradePanel shares.
 */
package mobi.garrelio.avi.ui.andengine.hud;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.map.data.ExtraExistTowerOnMap;
import mobi.garrelio.avi.engine.map.data.TowerDefine;

import unnamed.PlayerResources;
import unnamed.TowerEntity;
import unnamed.GameFonts;
import unnamed.GameImages;
import unnamed.GridMath;
import unnamed.TowerUpgradeUI;
import unnamed.SandglassSprite;
import unnamed.BoundedRectangle;
import unnamed.TowerPlacementPreview;
import unnamed.TowerUpgradePanel;
import unnamed.DrawContext;
import unnamed.Scene;
import unnamed.Sprite2;
import unnamed.TextLabel;
import unnamed.TouchEvent;
import unnamed.TouchDetector;

public class UndersideInfoBoard extends BoundedRectangle implements
		Scene.SceneTouchListener, TouchDetector.ClickListener {
	/**
	 * Indexed like towerList and filled lazily by showTowerDetail, so entries stay null until
	 * their tower is first shown.
	 */
	private final TowerUpgradePanel[]	detailPanels;
	private final TextLabel				goldLabel;
	/**
	 * Horizontal distance from one list item to the next: one button size plus one padding.
	 */
	private final float					itemStep;
	private final TextLabel				levelLabel;
	/**
	 * Right edge of the wave-button band in local x; a press left of it goes to the wave button.
	 */
	private final float					listLimit;
	public final SandglassSprite		waveButton;
	private final List					towerDefines;
	/**
	 * One button per constructor tower define; extra map towers in towerList get a panel slot but
	 * no button.
	 */
	private final TowerPlacementPreview[]	towerButtons;
	public List				towerList;

	/**
	 * 0 means nothing but gold, 1 the tower list, 2 a tower's detail panel.
	 */
	public int state;
	/**
	 * Last values written into the labels, compared on each update so text is rebuilt only on
	 * change.
	 */
	private int shownLevel = 0;
	private int shownDifficulty = 0;
	public TouchDetector	touchDetector = new TouchDetector( this );
	private int shownGold;

	public UndersideInfoBoard( final float x, final float y, final float width, final float height,
			final List pTowerDefines )
	{
		super( x, y, width, height );
		// Registers this board as the scene's touch listener, so scene touches reach
		// onSceneTouchEvent.
		TDGameEngine.scene.setOnSceneTouchListener( this );
		towerDefines = pTowerDefines;
		towerButtons = new TowerPlacementPreview[towerDefines.size()];
		final List towers = new ArrayList();
		towers.addAll( pTowerDefines );
		final List extraTowers = TDGameEngine.mapDefine.extraExistTowerOnMaps;
		// Extra map towers are merged only when fewer than five defines are given. A tower is
		// skipped if the same TowerDefine object is already present, compared by reference and not
		// by name.
		if ( towers.size() < 5 && extraTowers != null ) {
			// loop through extra towers
			for ( int k = 0, kk = extraTowers.size(); k < kk; k++ ) {
				final ExtraExistTowerOnMap con = (ExtraExistTowerOnMap) extraTowers.get( k );
				final int size = towers.size();
				final TowerDefine td = con.towerDefine;
				boolean add = true;
				for ( int i = 0; i < size; i++ ) {
					if ( towers.get( i ) == td ) {
						add = false;
						break;
					}
				}
				if ( add )
					towers.add( td );
			}
		}
		towerList = towers;
		detailPanels = new TowerUpgradePanel[towers.size()];
		// tower buttons
		final float size = GridMath.getGridSize();
		final int numBorders = towerDefines.size() + 1;
		// Buttons and gaps share the width. With width 480, size 40 and four defines, numBorders
		// is 5 (wave button plus towers) and hPadding is (480 - 200) / 6 ≈ 46.7, giving itemStep ≈
		// 86.7 and listLimit 110.
		final float hPadding = ( width - numBorders * size ) / ( numBorders + 1 );
		// Splits the leftover height into three equal gaps: above the icon, between icon and
		// label, and below the label.
		final float vPadding = ( height - size - GameFonts.smallFont.getLineHeight() ) / 3;
		float xx = x + hPadding;
		float yy = y + vPadding;
		itemStep = hPadding + size;
		listLimit = itemStep + hPadding / 2;

		final float explSize = TDGameEngine.gridSize;
		// Lays out the upgrade controls in the right half of the board with seven equal gaps.
		final float explPadding = ( width / 2 - 7 * explSize / 2 ) / 7;
		final float vPadding2 = ( height - explSize - GameFonts.smallFont.getLineHeight() ) / 3;
		float explX = width / 2 + ( 1.5f * explSize + x + 3 * explPadding );
		final float explY = y + vPadding2;
		// These statics are shared by every TowerUpgradePanel and must be set before
		// showTowerDetail builds one.
		TowerUpgradePanel.upgradeButton = new Sprite2( explX, explY, explSize, explSize,
				GameImages.getInstance().buttonsSheet );
		explX = 3 * explPadding + explX + explSize;
		TowerUpgradePanel.maxLevelSprite = new Sprite2( explX, explY, explSize, explSize,
				GameImages.getInstance().buttonFirst );
		TowerUpgradePanel.counterIcon = new TowerUpgradeUI( explX, explY, explSize, explSize );
		final TextLabel counter = new TextLabel( 0, 0, GameFonts.blueFont, "1" );
		counter.setPosition( explX + ( explSize - counter.getWidth() ) / 2 * 0.9f, explY
				+ ( explSize - counter.getHeight() ) / 2 );
		TowerUpgradePanel.lastCounter = 1;
		TowerUpgradePanel.counterLabel = counter;
		TowerUpgradePanel.baseX = x;
		TowerUpgradePanel.baseY = y;
		TowerUpgradePanel.columnWidth = width;
		TowerUpgradePanel.boardHeight = height;
		TowerUpgradePanel.spacingX = explPadding;
		TowerUpgradePanel.spacingY = vPadding2;

		waveButton = new SandglassSprite( xx, yy, size, size );
		final int level = TDGameEngine.map.waveManager.showWaveCount;
		shownDifficulty = TDGameEngine.difficultyLevel;
		shownLevel = level;
		String txt;
		// Difficulty 6 shows the wave count alone; any other difficulty shows count/total, the
		// same rule onManagedUpdate applies.
		if ( shownDifficulty == 6 ) {
			txt = String.valueOf( level );
		} else
			txt = level + "/" + TDGameEngine.map.waveManager.totalWaves;
		levelLabel = new TextLabel( 0, 0, GameFonts.smallFont, txt, 7 );
		levelLabel.setPosition( ( size - levelLabel.getWidth() ) / 2 + xx, yy + size
				+ vPadding );
		xx = xx + hPadding + size;
		final TowerPlacementPreview[] buttons = towerButtons;
		// Buttons start one step right of the wave button and advance by itemStep.
		for ( int i = 0, ii = buttons.length; i < ii; i++ ) {
			buttons[i] = new TowerPlacementPreview( xx, yy, size, vPadding + size
					+ GameFonts.smallFont.getLineHeight(), (TowerDefine) pTowerDefines.get( i ) );
			xx = xx + hPadding + size;
		}
		// State starts at 0, so this call opens the list at once.
		showTowerList();
		int gold = PlayerResources.gold;
		txt = "$" + gold;
		shownGold = gold;
		goldLabel = new TextLabel( 0, 0, GameFonts.smallFont, txt, 6 );
		// Centred horizontally and placed just above the board's top y.
		goldLabel.setPosition( ( width - goldLabel.getWidth() ) / 2 + x, y
				- goldLabel.getHeight() );
	}

	private void removeTowerDetail() {
		// Acts only in state 2. It hides the detail view of each highlighted panel's tower if
		// still shown, unhighlights the panel and returns to state 0.
		if ( state == 2 ) {
			final TowerUpgradePanel[] defaultPanels = detailPanels;
			for ( int i = 0; i < towerList.size(); i++ ) {
				if ( defaultPanels[i] != null && defaultPanels[i].highlighted ) {
					final TowerUpgradePanel panel = defaultPanels[i];
					if ( panel.tower.towerView.showDetail ) {
						panel.tower.towerView.hideDetail();
					}
					panel.highlighted = false;
				}
			}
			state = 0;
		}
	}

	private void removeTowerList() {
		// Leaves state 1 for 0; other states are untouched.
		if ( state == 1 ) {
			state = 0;
		}
	}

	@Override
	public boolean onAreaTouched( final TouchEvent touch, final float localX, final float localY ) {
		// Stays true during playback, outside status 5 with the game started, or when no item
		// takes the touch, so only a child handler can make this return false.
		boolean handled = true;
		if ( TDGameEngine.isPlayback ) {
			handled = true;
		} else
			if ( TDGameEngine.status == 5 && TDGameEngine.isStarted ) {
				final int curState = state;
				final TowerPlacementPreview[] buttons = towerButtons;
				final int ii = buttons.length;
				final int panelCount = towerList.size();
				switch ( touch.getAction() ) {
					// Action 0 picks a target by x. Actions 1, 2 and 3 reach a button by matching
					// pointerId, not by position.
					case MotionEvent.ACTION_DOWN:
						if ( curState == 1 ) {
							if ( localX < listLimit ) {
								handled = waveButton.onAreaTouched( touch, localX, localY );
							} else {
								// The first band after the wave button ends one itemStep past
								// listLimit, and the last band is widened to reach the board
								// width. With the numbers above and four buttons the limits are
								// 196.7, 283.3, 370, then 370 + 110 = 480.
								float limit = listLimit + itemStep;
								for ( int i = 0; i < ii; i++ ) {
									if ( localX < limit ) {
										handled = buttons[i].handleTouch( touch );
										break;
									}
									// the area up to the last button grows by listLimit
									if ( i + 1 == ii - 1 ) {
										limit += listLimit;
									} else {
										limit += itemStep;
									}
								}
							}
						} else if ( curState == 2 ) {
							final TowerUpgradePanel[] defaultPanels = detailPanels;
							// Only the first highlighted panel gets the touch.
							for ( int i = 0; i < panelCount; i++ ) {
								if ( defaultPanels[i] != null && defaultPanels[i].highlighted ) {
									handled = defaultPanels[i].onTouch( touch, localX );
									break;
								}
							}
						}
						break;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						if ( curState == 1 ) {
							for ( int i = 0; i < ii; i++ ) {
								// Matching pointerId keeps move and release events with the button
								// that took the press, even after the finger leaves its band.
								if ( buttons[i].pointerId == touch.getPointerId() ) {
									handled = buttons[i].handleTouch( touch );
									break;
								}
							}
						} else if ( curState == 2 ) {
							final TowerUpgradePanel[] defaultPanels = detailPanels;
							for ( int i = 0; i < panelCount; i++ ) {
								if ( defaultPanels[i] != null && defaultPanels[i].highlighted ) {
									handled = defaultPanels[i].onTouch( touch, localX );
									break;
								}
							}
						}
						break;
					case MotionEvent.ACTION_MOVE:
						if ( curState == 1 ) {
							for ( int i = 0; i < ii; i++ ) {
								if ( buttons[i].pointerId == touch.getPointerId() ) {
									handled = buttons[i].handleTouch( touch );
									break;
								}
							}
						} else if ( curState == 2 ) {
							final TowerUpgradePanel[] defaultPanels = detailPanels;
							for ( int i = 0; i < panelCount; i++ ) {
								if ( defaultPanels[i] != null && defaultPanels[i].highlighted ) {
									handled = defaultPanels[i].onTouch( touch, localX );
									break;
								}
							}
						}
						break;
				}
			}
		return handled;
	}

	@Override
	public void onClick( final TouchDetector touchDetector, final TouchEvent touch ) {
		if ( TDGameEngine.status == 5 && TDGameEngine.isStarted
				&& !TDGameEngine.isPlayback ) {
			// Goes through the engine's board reference rather than this. From state 2 it closes
			// the detail and reopens the list; in state 1 it does nothing.
			TDGameEngine.undersideInfoBoard.showTowerList();
		}
	}

	@Override
	protected void onManagedDraw( final GL10 pGL, final DrawContext context ) {
		final int curState = state;
		// Gold is drawn in every state; in state 2 every highlighted panel is drawn, not just the
		// first.
		goldLabel.onDraw( pGL, context );
		if ( curState == 1 ) {
			waveButton.onDraw( pGL, context );
			levelLabel.onDraw( pGL, context );
			final TowerPlacementPreview[] buttons = towerButtons;
			for ( int i = 0, ii = buttons.length; i < ii; i++ ) {
				buttons[i].onDraw( pGL, context );
			}
		} else
			if ( curState == 2 ) {
				final TowerUpgradePanel[] defaultPanels = detailPanels;
				for ( int i = 0, ii = defaultPanels.length; i < ii; i++ ) {
					if ( defaultPanels[i] != null && defaultPanels[i].highlighted ) {
						defaultPanels[i].onDraw( pGL, context );
					}
				}
			}
	}

	@Override
	protected void onManagedUpdate( final float pSecondsElapsed ) {
		// The wave button is updated every frame regardless of state.
		waveButton.onUpdate( pSecondsElapsed );
		int level = TDGameEngine.map.waveManager.showWaveCount;
		if ( level != shownLevel || TDGameEngine.difficultyLevel != shownDifficulty ) {
			// update
			if ( TDGameEngine.difficultyLevel == 6 ) {
				levelLabel.setText( String.valueOf( level ) );
			} else
				levelLabel.setText( level + "/" + TDGameEngine.map.waveManager.totalWaves );
			shownLevel = level;
			shownDifficulty = TDGameEngine.difficultyLevel;
		}
		// level is reused here to hold the gold amount.
		level = PlayerResources.gold;
		if ( shownGold != level ) {
			shownGold = level;
			final String gold = "$" + shownGold;
			goldLabel.setText( gold );
		}
		if ( state == 2 ) {
			// back to the list once a shown tower is no longer selected
			final TowerUpgradePanel[] defaultPanels = detailPanels;
			for ( int i = 0, ii = defaultPanels.length; i < ii; i++ ) {
				// showTowerList clears all highlights and moves to state 1.
				if ( defaultPanels[i] != null && defaultPanels[i].highlighted
						&& !defaultPanels[i].tower.towerView.showDetail ) {
					showTowerList();
					break;
				}
			}
		}
	}

	@Override
	public boolean onSceneTouchEvent( final Scene pScene, final TouchEvent pSceneTouchEvent ) {
		// Every scene touch is consumed and passed to the detector, which calls onClick on a
		// click.
		touchDetector.onTouch( pSceneTouchEvent );
		return true;
	}

	public void showTowerDetail( final TowerEntity tower ) {
		// Ignored unless the tower is currently showing its detail view.
		if ( tower.towerView.showDetail ) {
			final int curState = state;
			if ( curState == 0 ) {
				final List towers = towerList;
				final TowerUpgradePanel[] defaultPanels = detailPanels;
				for ( int i = 0, ii = defaultPanels.length; i < ii; i++ ) {
					// Matches by define name, so each towerList entry with that name gets a panel
					// bound to this tower. A panel is built once and then reused with its tower
					// swapped.
					if ( tower.towerDefine.name.equals( ( (TowerDefine) towers.get( i ) ).name ) ) {
						if ( defaultPanels[i] == null ) {
							defaultPanels[i] = new TowerUpgradePanel( tower );
						}
						defaultPanels[i].highlighted = true;
						defaultPanels[i].tower = tower;
					}
				}
				state = 2;
			} else if ( curState == 1 ) {
				// Clearing first sets state to 0, so the recursive call takes the state 0 branch
				// and recurses only once.
				removeTowerList();
				showTowerDetail( tower );
			} else if ( curState == 2 ) {
				removeTowerDetail();
				showTowerDetail( tower );
			}
		}

	}

	public void showTowerList() {
		final int curState = state;
		// State 1 is left as is; from 2 the detail is cleared to 0 and the recursive call then
		// opens the list.
		if ( curState == 0 ) {
			state = 1;
		} else if ( curState == 2 ) {
			removeTowerDetail();
			showTowerList();
		}
	}

	public void update() {
		final TowerPlacementPreview[] buttons = towerButtons;
		final int ii = buttons.length;
		// Placement previews are refreshed only while the list is visible.
		if ( state == 1 ) {
			for ( int i = 0; i < ii; i++ ) {
				buttons[i].updatePreview();
			}
		}
	}
}
