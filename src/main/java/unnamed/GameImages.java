/*
 * Loads and caches the game's textures, with one GameImages per activity kept in
 * instancesByActivity and found through GameContext.baseActivity. loadTextures builds fixed UI
 * textures sized for large or small screens, cuts regions from them and registers each texture
 * with the engine's TextureManager. loadMapImages scans the map asset folder and stores each image
 * under its file name prefix, together with a tile size parsed from the file name.
 * getTextureRegion then cuts tiles from those images and caches them by TextureDefine id, while
 * getRegionFromPath loads any other asset on demand and caches it by path.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import mobi.garrelio.avi.BaseZoomScrollGameActivity;
import mobi.garrelio.avi.engine.map.data.TextureDefine;

public final class GameImages {
	public Texture2 mainMenuBackground;
	public Texture2 optionBackground;
	public Texture2 mainMenuString;
	public Texture2 buttonFirst;
	public Texture2 buttonsSheet;
	public Texture2 redLife;
	public Texture2 greenLife;
	public Texture2 purpleLife;
	public Texture2 yellowLife;
	public Texture2 capture;
	public Texture2 buttonFourth;
	public Texture2 captureSelected;
	public Texture2 selectMapBackground;
	public Texture2 leaderNormal;
	public Texture2 leaderExtreme;
	public Texture2 leaderEndless;
	/**
	 * Set only after loadMapImages has read every map image without an IOException, so a failed
	 * scan is tried again on the next call.
	 */
	public boolean loaded;

	/**
	 * Maps each activity to its own GameImages; release removes the entry, so the next lookup
	 * builds a new, empty instance.
	 */
	public static HashMap instancesByActivity = new HashMap();

	/**
	 * Cache of tiles cut by getTextureRegion, keyed by TextureDefine id, so each tile region is
	 * built once per instance.
	 */
	public Map regionsById = new HashMap();

	/**
	 * Has no loaded guard, so each call creates and registers a new set of textures and overwrites
	 * the fields of the current activity's instance.
	 */
	public static void loadTextures(){
		BaseZoomScrollGameActivity bGSA = GameContext.baseActivity;
		GameImages self = GameImages.instanceFor(bGSA);
		EngineContext eGC = bGSA.getEngine();
		TextureManager tM = eGC.getTextureManager();
		String imageDir = GameSettings.getImagePath();
		Log.d("ImagePool", "dir:" + imageDir);
		boolean chinese = DeviceEnvironment.language.equalsIgnoreCase("zh");
		// Only the text images have a localized variant
		String localizedDir = imageDir;
		if(chinese){
			localizedDir = imageDir + "zh/";
		}
		// On large screens, background textures are 1024 wide instead of 512, and the life icons
		// and title strings are twice the size.
		boolean largeScreen = DeviceEnvironment.isLargeScreen;
		Texture buttonBitmap = new Texture(512, 64);
		// RGB565 stores no alpha, so textures given this format draw without transparency; the
		// string, life, capture, share and leader textures keep the default format.
		buttonBitmap.setPixelFormat(Texture.PixelFormat.RGB565);
		int mapInfoBgTexWidth = (largeScreen?1024:512);
		Texture mapInfoBgBitmap = new Texture(mapInfoBgTexWidth, 1024);
		mapInfoBgBitmap.setPixelFormat(Texture.PixelFormat.RGB565);
		int optionBgTexWidth = (largeScreen?1024:512);
		Texture optionBgBitmap = new Texture(optionBgTexWidth, 1024);
		optionBgBitmap.setPixelFormat(Texture.PixelFormat.RGB565);
		int selectMapBgTexWidth = (largeScreen?1024:512);
		Texture selectMapBgBitmap = new Texture(selectMapBgTexWidth, 1024);
		int loadingTexWidth = (largeScreen?1024:512);
		Texture loadingBitmap = new Texture(loadingTexWidth, 1024);
		loadingBitmap.setPixelFormat(Texture.PixelFormat.RGB565);
		// The shock grid uses repeating texture options and gets its image through drawImage
		// rather than a region; the texture itself is kept in shockGridAtlas.
		Texture shockGridBitmap = new Texture(64, 64, TextureOptions.REPEATING);
		int mapBgTexWidth = (largeScreen?1024:512);
		Texture mapBgBitmap = new Texture(mapBgTexWidth, 1024);
		mapBgBitmap.setPixelFormat(Texture.PixelFormat.RGB565);
		Texture touchIndicatorsBitmap = new Texture(512, 512);
		touchIndicatorsBitmap.setPixelFormat(Texture.PixelFormat.RGB565);
		Texture specialEffectBitmap = new Texture(512, 512);
		specialEffectBitmap.setPixelFormat(Texture.PixelFormat.RGB565);
		Texture loadingStringBitmap = new Texture(512, 128);
		int chooseMapStringTexWidth = (largeScreen?512:256);
		int chooseMapStringTexHeight = (largeScreen?128:64);
		Texture chooseMapStringBitmap = new Texture(chooseMapStringTexWidth, chooseMapStringTexHeight);
		int mapListStringTexWidth = (largeScreen?512:256);
		int mapListStringTexHeight = (largeScreen?128:64);
		Texture mapListStringBitmap = new Texture(mapListStringTexWidth, mapListStringTexHeight);
		int redLifeTexWidth = (largeScreen?32:16);
		int redLifeTexHeight = (largeScreen?32:16);
		Texture redLifeBitmap = new Texture(redLifeTexWidth, redLifeTexHeight);
		int greenLifeTexWidth = (largeScreen?32:16);
		int greenLifeTexHeight = (largeScreen?32:16);
		Texture greenLifeBitmap = new Texture(greenLifeTexWidth, greenLifeTexHeight);
		int purpleLifeTexWidth = (largeScreen?32:16);
		int purpleLifeTexHeight = (largeScreen?32:16);
		Texture purpleLifeBitmap = new Texture(purpleLifeTexWidth, purpleLifeTexHeight);
		int yellowLifeTexWidth = (largeScreen?32:16);
		int yellowLifeTexHeight = (largeScreen?32:16);
		Texture yellowLifeBitmap = new Texture(yellowLifeTexWidth, yellowLifeTexHeight);
		Texture optionStringBitmap = new Texture(256, 64);
		Texture captureBitmap = new Texture(128, 128);
		Texture captureSelectedBitmap = new Texture(128, 128);
		int mainMenuTextureWidth = (largeScreen?1024:512);
		Texture mainMenuBackgroundBitmap = new Texture(mainMenuTextureWidth, 1024);
		mainMenuBackgroundBitmap.setPixelFormat(Texture.PixelFormat.RGB565);
		int mainMenuStringTexWidth = (largeScreen?512:256);
		Texture mainMenuStringBitmap = new Texture(mainMenuStringTexWidth, 128);
		self.capture = TextureRegionFactory.createFromAsset(captureBitmap, bGSA, imageDir + "capture.png");
		self.captureSelected = TextureRegionFactory.createFromAsset(captureSelectedBitmap, bGSA, imageDir + "capture_selected.png");
		self.redLife = TextureRegionFactory.createFromAsset(redLifeBitmap, bGSA, imageDir + "redLife.png");
		self.greenLife = TextureRegionFactory.createFromAsset(greenLifeBitmap, bGSA, imageDir + "greenLife.png");
		self.purpleLife = TextureRegionFactory.createFromAsset(purpleLifeBitmap, bGSA, imageDir + "purpleLife.png");
		self.yellowLife = TextureRegionFactory.createFromAsset(yellowLifeBitmap, bGSA, imageDir + "yellowLife.png");
		self.optionString = TextureRegionFactory.createFromAsset(optionStringBitmap, bGSA, localizedDir + "option_string.png");
		self.mapBackground = TextureRegionFactory.createFromAsset(mapBgBitmap, bGSA, imageDir + "map-background.png");
		self.loadingImage = TextureRegionFactory.createFromAsset(loadingBitmap, bGSA, imageDir + "loading.jpg");
		self.selectMapBackground = TextureRegionFactory.createFromAsset(selectMapBgBitmap, bGSA, imageDir + "select_map_background.png");
		self.mapInfoBackground = TextureRegionFactory.createFromAsset(mapInfoBgBitmap, bGSA, imageDir + "map_info_background.png");
		self.buttonsSheet = TextureRegionFactory.createFromAsset(buttonBitmap, bGSA, imageDir + "buttons.png");
		self.touchIndicators = TextureRegionFactory.createFromAsset(touchIndicatorsBitmap, bGSA, imageDir + "TouchIndicators.png");
		// The 512x512 sheet is a 2x2 grid of 256-pixel tiles, and the three extra regions take the
		// quadrants at (256,0), (0,256) and (256,256).
		self.touchIndicators.setTileWidth(256);
		self.touchIndicators.setTileHeight(256);
		self.touchIndicatorRight = new Texture2(touchIndicatorsBitmap, 256, 0, 256, 256);
		self.touchIndicatorBottom = new Texture2(touchIndicatorsBitmap, 0, 256, 256, 256);
		self.touchIndicatorCorner = new Texture2(touchIndicatorsBitmap, 256, 256, 256, 256);
		self.specialEffectAtlas = specialEffectBitmap;
		self.specialEffect = TextureRegionFactory.createFromAsset(specialEffectBitmap, bGSA, imageDir + "specialEffect.png");
		self.specialEffect.setMargin(0, 0);
		self.specialEffect.setTileWidth(256);
		self.specialEffect.setTileHeight(256);
		// Same 2x2 layout as the touch indicators, but here the right region takes the (256,256)
		// quadrant and the corner region takes (256,0).
		self.specialEffectRight = new Texture2(specialEffectBitmap, 256, 256, 256, 256);
		self.specialEffectBottom = new Texture2(specialEffectBitmap, 0, 256, 256, 256);
		self.specialEffectCorner = new Texture2(specialEffectBitmap, 256, 0, 256, 256);
		shockGridBitmap.drawImage(new AssetImageSource(bGSA, imageDir + "shockGrid.png"), 0, 0);
		self.shockGridAtlas = shockGridBitmap;
		int rBTexWidth = (largeScreen?32:16);
		int rBTexHeight = (largeScreen?32:16);
		Texture rocketBloomBitmap = new Texture(rBTexWidth, rBTexHeight);
		self.rocketBloomAtlas = rocketBloomBitmap;
		self.rocketBloom = TextureRegionFactory.createFromAsset(rocketBloomBitmap, bGSA, imageDir + "rocketBloom.png");
		self.mainMenuBackground = TextureRegionFactory.createFromAsset(mainMenuBackgroundBitmap, bGSA, imageDir + "main_menu_background.png");
		self.mainMenuString = TextureRegionFactory.createFromAsset(mainMenuStringBitmap, bGSA, localizedDir + "main_menu_string.png");
		self.optionBackground = TextureRegionFactory.createFromAsset(optionBgBitmap, bGSA, imageDir + "option_background.png");
		self.loadingString = TextureRegionFactory.createFromAsset(loadingStringBitmap, bGSA, localizedDir + "loading_string.png");
		self.choosemapString = TextureRegionFactory.createFromAsset(chooseMapStringBitmap, bGSA, localizedDir + "choosemap_string.png");
		self.mapListString = TextureRegionFactory.createFromAsset(mapListStringBitmap, bGSA, localizedDir + "mapList_string.png");
		Texture replistStringBitmap = new Texture(256, 64);
		self.replistString = TextureRegionFactory.createFromAsset(replistStringBitmap, bGSA, localizedDir + "replist_string.png");
		Texture leaderNormalBitmap = new Texture(128, 128);
		self.leaderNormal = TextureRegionFactory.createFromAsset(leaderNormalBitmap, bGSA, imageDir + "leader_normal.png");
		Texture leaderExtremeBitmap = new Texture(128, 128);
		self.leaderExtreme = TextureRegionFactory.createFromAsset(leaderExtremeBitmap, bGSA, imageDir + "leader_extreme.png");
		Texture leaderEndlessBitmap = new Texture(128, 128);
		self.leaderEndless = TextureRegionFactory.createFromAsset(leaderEndlessBitmap, bGSA, imageDir + "leader_endless.png");
		Texture shareBitmap = new Texture(128, 128);
		self.share = TextureRegionFactory.createFromAsset(shareBitmap, bGSA, imageDir + "share.png");
		Texture shareSelectedBitmap = new Texture(128, 128);
		self.shareSelected = TextureRegionFactory.createFromAsset(shareSelectedBitmap, bGSA, imageDir + "share_selected.png");
		// Buttons sit in 64-pixel slots. On large screens a 60-pixel tile starts 2 pixels into its
		// slot, so the first button is at x 66 (64+2); on small screens a 48-pixel tile starts 8
		// pixels in, giving x 72.
		if(DeviceEnvironment.isLargeScreen){
			self.buttonsSheet.setMargin(2, 2);
			self.buttonsSheet.setTileWidth(60);
			self.buttonsSheet.setTileHeight(60);
			self.buttonFirst = new Texture2(buttonBitmap, 66, 2, 60, 60);
			self.buttonSecond = new Texture2(buttonBitmap, 130, 2, 60, 60);
			self.buttonThird = new Texture2(buttonBitmap, 194, 2, 60, 60);
			self.buttonFourth = new Texture2(buttonBitmap, 258, 2, 60, 60);
		}else{
			self.buttonsSheet.setMargin(8, 8);
			self.buttonsSheet.setTileWidth(48);
			self.buttonsSheet.setTileHeight(48);
			self.buttonFirst = new Texture2(buttonBitmap, 72, 8, 48, 48);
			self.buttonSecond = new Texture2(buttonBitmap, 136, 8, 48, 48);
			self.buttonThird = new Texture2(buttonBitmap, 200, 8, 48, 48);
			self.buttonFourth = new Texture2(buttonBitmap, 264, 8, 48, 48);
		}
		// Each texture created above is registered with the TextureManager here, after all regions
		// have been cut from it.
		tM.addTexture(shareSelectedBitmap);
		tM.addTexture(leaderExtremeBitmap);
		tM.addTexture(leaderEndlessBitmap);
		tM.addTexture(shareBitmap);
		tM.addTexture(leaderNormalBitmap);
		tM.addTexture(replistStringBitmap);
		tM.addTexture(optionStringBitmap);
		tM.addTexture(mainMenuStringBitmap);
		tM.addTexture(mapListStringBitmap);
		tM.addTexture(chooseMapStringBitmap);
		tM.addTexture(loadingStringBitmap);
		tM.addTexture(optionBgBitmap);
		tM.addTexture(mainMenuBackgroundBitmap);
		tM.addTexture(captureBitmap);
		tM.addTexture(captureSelectedBitmap);
		tM.addTexture(redLifeBitmap);
		tM.addTexture(greenLifeBitmap);
		tM.addTexture(purpleLifeBitmap);
		tM.addTexture(yellowLifeBitmap);
		tM.addTexture(mapBgBitmap);
		tM.addTexture(loadingBitmap);
		tM.addTexture(selectMapBgBitmap);
		tM.addTexture(mapInfoBgBitmap);
		tM.addTexture(buttonBitmap);
		tM.addTexture(touchIndicatorsBitmap);
		tM.addTexture(specialEffectBitmap);
		tM.addTexture(shockGridBitmap);
		tM.addTexture(rocketBloomBitmap);
	}

	/**
	 * Removes the activity's instance; a later instanceFor call for the same activity creates a
	 * fresh one with loaded false.
	 */
	public static void release(BaseZoomScrollGameActivity baseGameActivity){
		GameImages.instancesByActivity.remove(baseGameActivity);
	}

	/**
	 * Creates the instance on first lookup and stores it, so this never returns null.
	 */
	private static GameImages instanceFor(BaseZoomScrollGameActivity baseGameActivity){
		GameImages images = (GameImages) GameImages.instancesByActivity.get(baseGameActivity);
		if(images == null){
			images = new GameImages();
			GameImages.instancesByActivity.put(baseGameActivity, images);
		}
		return images;
	}

	/**
	 * Resolves through GameContext.baseActivity, so it returns the instance of whichever activity
	 * is current.
	 */
	public static GameImages getInstance(){
		return GameImages.instanceFor(GameContext.baseActivity);
	}

	public static void loadMapImages(){
		BaseZoomScrollGameActivity bGSA = GameContext.baseActivity;
		GameImages self = GameImages.instanceFor(bGSA);
		if(self.loaded == false){
			try{
				EngineContext eGC = bGSA.getEngine();
				TextureManager tM = eGC.getTextureManager();
				Map imageMap = self.sizedImagesByName;
				String dir = GameSettings.getMapPath();
				// File names take the form name_width[_height].ext; the part before the first
				// underscore is the lookup key, and the numbers give the tile size.
				String[] imageFileNames = bGSA.getResources().getAssets().list(dir);
				if(imageFileNames != null && imageFileNames.length > 0){
					for(String imageFileName : imageFileNames){
						String[] tempArray = imageFileName.split("\\.");
						String imageName = tempArray[0];
						imageName = imageName.split("_")[0];
						ImageSource source = new AssetImageSource(bGSA, dir + "/" + imageFileName);
						int width = source.getWidth();
						int height = source.getHeight();
						// The texture size is rounded up through nextPowerOfTwo; for example, a
						// 300x200 image gets a 512x256 texture.
						int textureWidth = GameImages.nextPowerOfTwo(width);
						int textureHeight = GameImages.nextPowerOfTwo(height);
						SizedImage sizeImage = new SizedImage(textureWidth, textureHeight);
						// gridAboveEnemy and bridge keep the default pixel format; every other map
						// image becomes RGB565.
						if(imageName.equals("gridAboveEnemy") == false && imageName.equals("bridge") == false){
							sizeImage.setPixelFormat(Texture.PixelFormat.RGB565);
						}
						sizeImage.drawImage(source, 0, 0);
						tM.addTexture(sizeImage);
						imageMap.put(imageName, sizeImage);
						// For example, bridge_64.png gives the key bridge and a 64x64 tile, while
						// tower_40_32.png gives a tile 40 wide and 32 high. A name with no
						// underscore part throws ArrayIndexOutOfBoundsException, which the
						// IOException catch does not handle.
						String[] nameParts = imageFileName.split("\\.")[0].split("_");
						int widthValue = Integer.valueOf(nameParts[1]);
						int heightValue;
						if(nameParts.length == 3){
							heightValue = Integer.valueOf(nameParts[2]);
						}else{
							heightValue = widthValue;
						}
						// Stores the logical tile size, which is separate from the power-of-two
						// texture size given to the constructor.
						sizeImage.setSize(widthValue, heightValue);
					}
				}
				self.loaded = true;
			}catch(IOException e){
				Log.e("avi", "can't read map image!", e);
			}
		}
	}

	//map image name --> image
	public HashMap sizedImagesByName = new HashMap();

	/**
	 * Caches for getRegionFromPath, holding the backing texture and the region for each asset
	 * path; entries are never removed.
	 */
	public HashMap bitmapsByPath = new HashMap();
	public HashMap regionsByPath = new HashMap();

	/**
	 * Cuts one tile from a map image loaded by loadMapImages. Cells are width pixels apart, and a
	 * tile height pixels square is centered in its cell by the offset (width-height)/2. For
	 * example, width 40, height 32, row 1 and column 2 give offset 4, startX 84, startY 44 and a
	 * 32x32 tile. The assetPath oldtower returns buttonFourth, which is not cached.
	 */
	public static AtlasRegion getTextureRegion(TextureDefine textureDefine){
		GameImages self = GameImages.getInstance();
		AtlasRegion region = (AtlasRegion) self.regionsById.get(textureDefine.id);
		if(textureDefine.assetPath.equals("oldtower")){
			region = self.buttonFourth;
		}else if(region == null){
			SizedImage sizedImage = (SizedImage) self.sizedImagesByName.get(textureDefine.assetPath);
			int size = sizedImage.width;
			int tileSize = sizedImage.height;
			int offset = (sizedImage.width - sizedImage.height)/2;
			int startY = offset + size * textureDefine.rowIndex;
			int startX = offset + size * textureDefine.columnIndex;
			region = new Texture2(sizedImage, startX, startY, tileSize, tileSize);
			self.regionsById.put(textureDefine.id, region);
		}
		return region;
	}

	/**
	 * Returns the first table size strictly greater than i, so an exact power doubles: 100 gives
	 * 128, and 128 gives 256. Any value from 1024 up gives 1024.
	 */
	private static int nextPowerOfTwo(int i){
		for(int size : GameImages.powerOfTwoSizes){
			if(size > i){
				return size;
			}
		}
		return 1024;
	}
	private static int[] powerOfTwoSizes = {1, 2, 4, 16, 32, 64, 128, 256, 512, 1024};

	/**
	 * Returns the map image stored under that name prefix, or null before loadMapImages has run or
	 * for an unknown name.
	 */
	public static Texture getImage(String imageName){
		GameImages self = GameImages.getInstance();
		return (Texture) self.sizedImagesByName.get(imageName);
	}

	public Texture2 mapBackground;
	public Texture2 share;
	public Texture2 shareSelected;
	public Texture2 loadingString;
	public Texture2 optionString;
	public Texture2 replistString;
	public Texture2 choosemapString;
	public Texture2 mapListString;
	public Texture2 mapInfoBackground;
	public Texture2 buttonSecond;
	public Texture2 buttonThird;
	public Texture2 touchIndicators;
	public Texture2 touchIndicatorRight;
	public Texture2 touchIndicatorBottom;
	public Texture2 touchIndicatorCorner;
	public Texture2 specialEffectCorner;
	public Texture2 specialEffect;
	public Texture2 specialEffectRight;
	public Texture2 specialEffectBottom;
	public Texture specialEffectAtlas;
	public Texture shockGridAtlas;
	public Texture2 loadingImage;
	public Texture2 rocketBloom;
	public Texture rocketBloomAtlas;

	/**
	 * Loads the asset once per path into a power-of-two texture and returns a region covering only
	 * the image's real size at the top left; later calls return the cached region. For example, a
	 * 100x60 image sits in a 128x64 texture with a 100x60 region.
	 */
	public Texture2 getRegionFromPath(String path){
		BaseZoomScrollGameActivity bGSA = GameContext.baseActivity;
		EngineContext eGC = bGSA.getEngine();
		Texture2 region = (Texture2) regionsByPath.get(path);
		if(region == null){
			TextureManager tM = eGC.getTextureManager();
			ImageSource source = new AssetImageSource(bGSA, path);
			int width = source.getWidth();
			int height = source.getHeight();
			int textureWidth = GameImages.nextPowerOfTwo(width);
			int textureHeight = GameImages.nextPowerOfTwo(height);
			Texture bitmap = new Texture(textureWidth, textureHeight);
			bitmapsByPath.put(path, bitmap);
			bitmap.drawImage(source, 0, 0);
			tM.addTexture(bitmap);
			region = new Texture2(bitmap, 0, 0, width, height);
			regionsByPath.put(path, region);
		}
		return region;
	}
}
