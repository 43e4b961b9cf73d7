/*
 * Builds the editor's brush palette: a black background panel holding rows of buttons, each
 * writing the current brush into the shared editor state when touched. The static initializer
 * fills the brush tables once, reading the activity's button sprites and the example map's tower
 * list, so these must be available when the class is first used. The constructor lays out two
 * rows, then attaches every button to the background and registers it for touches. highlightAt
 * frames the button last pressed, and the cycling buttons read the public static tables to find
 * their next entry.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.MapEditorEditMapActivity;
import mobi.garrelio.avi.engine.map.data.GridDefine;
import mobi.garrelio.avi.engine.map.data.MapDefine;
import mobi.garrelio.avi.engine.map.data.TextureDefine;
import mobi.garrelio.avi.engine.map.data.TowerDefine;

/**
 * Brush palette of the map editor.
 * 
 * The user picks a brush here.
 * 
 */
public final  class MapEditorPalette extends ManagedEntity {
	//All buttons in palette
	public static List buttons;
	//Color overlay as a background of palette
	public static ColorOverlay background;
	//Current chosen highlight 
	public static FixedPolygon highlight;
	//Such as pens(erasers and link)
	private static List toolDefinitions = new ArrayList();
	//Define of Gate
	private static GridDefine[] entryExitDefines;
	//Define of Door
	public static GridDefine[] doorDefines;
	//Towers Mode define
	public static List towerDefines;
	//Define of bridge
	public static TextureDefine[] bridgeTextures;
	//Define of walls
	private static GridDefine[] obstacleDefines;
	
	/**
	 * Needs cameraScene to already have a child, since the background goes on its last one; the
	 * door, tower and bridge tables must be non-empty because their first entry is read.
	 */
	public MapEditorPalette(float y,float width,float height){
		float gridW = GameContext.gridSize;
		float gridH = GameContext.gridSize;
		background = new Background(y,width,height); 
		background.setColor(0,0,0);
		MapEditorContext.cameraScene.getLastChild().attachChild(background);
		buttons = new ArrayList();
		//The first line (10:padding,0.5:level)
		float nextX,nextY;
		nextX = gridW*0.8f;
		// With a grid of 40 the first row starts at x 32, y 30 before snapping, and buttons sit 56
		// apart, leaving 0.4 grid between 1-grid buttons.
		nextY = 10+0.5f*gridW;
		GridDefineButton gdb;
		for(GridDefine gd : entryExitDefines){
			gdb = new GridDefineButton(GridSnap.snapX(nextX, gridW), 
					GridSnap.snapY(nextY, gridW), gridW, gridH, gd);
			buttons.add(gdb);
			nextX += gridW*1.4f;
		}
		//Door
		GridDefine d = doorDefines[0];
		// Door, tower and bridge each get one button showing the first entry of their table;
		// touching it again cycles through the rest in place.
		DoorToggleButton dt = 
			new DoorToggleButton(GridSnap.snapX(nextX, gridW), GridSnap.snapY(nextY, gridW),
					gridW, gridH, d);
		buttons.add(dt);
		nextX += gridW*1.4f;
		//Tower
		TowerDefine td = (TowerDefine) MapEditorPalette.towerDefines.get(0);
		TowerButton tb = new TowerButton(GridSnap.snapX(nextX, gridW), GridSnap.snapY(nextY, gridW),
				gridW, gridH, td);
		buttons.add(tb);
		nextX += gridW*1.4f;
		//Bridge
		TextureDefine bridgeTexture = bridgeTextures[0];
		BridgeButton bb = new BridgeButton(GridSnap.snapX(nextX, gridW), GridSnap.snapY(nextY, gridW),
				gridW, gridH, bridgeTexture);
		buttons.add(bb);
		
		// The tool buttons are laid out right to left, starting 0.8 grid before the right edge.
		nextX = width - gridW*0.8f;
		//Pens
		Map pen;
		for(Object e : toolDefinitions){
			pen	= (Map) e;
			ToolButton toolButton = new ToolButton(GridSnap.snapX(nextX, gridW), GridSnap.snapY(nextY, gridW),
					gridW, gridH, pen);
			buttons.add(toolButton);
			nextX -= gridW*1.4f;
		}
		//The second line
		nextY += height/2.0f;
		// Obstacle buttons go half the palette height below the first row, again from the left
		// margin.
		nextX = gridW*0.8f;
		for(GridDefine gd : obstacleDefines){
			gdb = new GridDefineButton(GridSnap.snapX(nextX, gridW), 
					GridSnap.snapY(nextY, gridW), gridW, gridH, gd);
			buttons.add(gdb);
			nextX += gridW*1.4f;
		}
		//Add all to this palette
		for(Object o : buttons){
			// Attaching and registering happen only after layout; buttons that later swap
			// themselves change the scene, while this list keeps the buttons built here.
			background.attachChild((PaletteButton) o);
			MapEditorContext.cameraScene.registerTouchArea((PaletteButton) o);
		}
	}
	
	/**
	 * Creates the highlight on first use and then only moves it; a 1.4-grid square offset 0.2 grid
	 * up and left frames a 1-grid button, e.g. with grid 40 a 56 square starting 8 before the
	 * button. Needs the background from the constructor.
	 */
	public static void highlightAt(float x, float y) {
		float gridW = GameContext.gridSize;
		float gridH = GameContext.gridSize;
		if(highlight == null) {
			highlight = new FixedPolygon(x - gridW*0.19999999f, y - gridW*0.19999999f, gridW*1.4f, gridH*1.4f);
			highlight.setColor(0,1,0);
			highlight.setAlpha(1);
			background.attachChild(highlight);
		}else{
			highlight.setPosition(x - gridW*0.19999999f, y - gridW*0.19999999f);
			background.attachChild(highlight);
		}
		highlight.setVisible(true);
	}
	

	/**
	 * The palette draws nothing itself; its background and buttons are children in the scene.
	 */
	@Override
	protected void onManagedDraw(GL10 gl, DrawContext dc) {
		
	}

	@Override
	protected void onManagedUpdate(float secondsElapsed) {
		
	}

	/**
	 * Non-static inner class, so it can only be created from a palette instance, as the
	 * constructor does.
	 */
	final class Background extends ColorOverlay{

		public Background(float y, float width, float height) {
			super(y, width, height);
		}
		
	}
	
	static{
		//pen
		Map eraser = new HashMap();
		// Each tool definition is a map with the name a ToolButton publishes and the texture it
		// shows.
		eraser.put("buttonName", "ERASER");
		eraser.put("textureRegion", MapEditorEditMapActivity.buttonSprites.get("ERASER"));
		toolDefinitions.add(eraser);
		Map link = new HashMap();
		link.put("buttonName", "LINK_PAIR");
		link.put("textureRegion", MapEditorEditMapActivity.buttonSprites.get("LINK_PAIR"));
		toolDefinitions.add(link);
		//Gate
		entryExitDefines = new GridDefine[]{GridDefine.entryGridDefine,GridDefine.exitGridDefine};
		//Door
		doorDefines = new GridDefine[]{
				GridDefine.anyWayDoorDefine,
				GridDefine.anyWayDoorDefine1,
				GridDefine.anyWayDoorDefine2,
				GridDefine.anyWayDoorDefine4,
				GridDefine.anyWayDoorDefine5};
		//Tower
		towerDefines = MapDefine.example.towers;
		//Bridge
		bridgeTextures = new TextureDefine[]{
				new TextureDefine("bridge", 0,0),
				new TextureDefine("bridge", 1,0),
				new TextureDefine("bridge", 2,0),
				new TextureDefine("bridge", 3,0)
		};
		//Wall
		obstacleDefines = new GridDefine[]{GridDefine.wallgridDefine,
				GridDefine.dontPutTowerDefine,
				GridDefine.increaseVolocityDefine,
				GridDefine.increaseHpDefine,
				GridDefine.decreaseDamageDefine,
				GridDefine.increaseTowerRangeDefine};
	}
	
}
