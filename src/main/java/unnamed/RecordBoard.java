/*
 * Board that builds two text labels and two toggle buttons from string resources and current
 * settings, laying them out on a grid of ninth-height rows. Its buttons update the labels here
 * through the package-visible text fields when activated.
 */
package unnamed;

import android.content.res.Resources;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.R;
import mobi.garrelio.avi.engine.TDGameEngine;

/**
 * Board with toggles for the shown record mode and the map filter.
 */
public final class RecordBoard extends BoundedRectangle
{
	private ToggleButton2 mapButton;

	private ToggleButton2 recordButton;

	public final TextLabel recordLabel;

	public final TextLabel mapLabel;
	
	private Sprite2 backdrop;

	String defaultRecordText;

	String endlessRecordText;

	String allMapText;

	String unpassMapText;
	
	public RecordBoard(float w, float h)
	{
		super(0, 0, w, h);
		
		backdrop = new Sprite2(0, 0, w, h, GameImages.getInstance().mainMenuBackground);
		backdrop.setAlpha(0);
		
		Resources rr = TDGameEngine.activity.getResources();
		
		Font imageA = GameFonts.largeFont;
		
		// With h = 900 each row is 100 high; the record row starts at 150 and the map row at 250.
		float cellHeight = h / 9;
		defaultRecordText = rr.getString(R.string.text_show_default_user_record);
		endlessRecordText = rr.getString(R.string.text_show_endless_user_record);
		allMapText = rr.getString(R.string.text_all_map);
		unpassMapText = rr.getString(R.string.text_unpass_map);
		
		TextLabel recordLabel = new TextLabel(0, 0, imageA, GameSettings.showDefaultModeRecord ? defaultRecordText : endlessRecordText, 25);
		float height = recordLabel.getHeight();
		float width = recordLabel.getWidth();
		float left = 0;
		float bottom = 0;
		float rLeft = left + (w - width) / 2;
		float rBottom = bottom + cellHeight * 1.5f;
		// A 40-high label in a 100-high row sits at 150 + 30 = 180, vertically centered in its
		// row.
		recordLabel.setPosition(rLeft, rBottom + (cellHeight - height) / 2);
		this.recordLabel = recordLabel;
		
		// Buttons span the middle three quarters of the width and are inset a sixteenth of a row
		// top and bottom, leaving 7/8 of the row height.
		recordButton = new RecordModeButton(this, left + w / 8, bottom + cellHeight * 1.5f + cellHeight / 16, w * 3 / 4, cellHeight * 7 / 8, w, cellHeight);
		
		TextLabel mapLabel = new TextLabel(0, 0, imageA, GameSettings.showMapOption == 0 ? allMapText : unpassMapText, 25);
		float mapLabelHeight = mapLabel.getHeight();
		float mapLabelWidth = mapLabel.getWidth();
		float mapLabelLeft = left + (w - mapLabelWidth) / 2;
		float mapLabelBottom = bottom + cellHeight * 2.5f;
		mapLabel.setPosition(mapLabelLeft, mapLabelBottom + (cellHeight - mapLabelHeight) / 2);
		this.mapLabel = mapLabel;
		
		mapButton = new MapModeButton(this, left + w / 8, bottom + cellHeight * 2.5f + cellHeight / 16, w * 3 / 4, cellHeight * 7 / 8, w, cellHeight);
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent touchEvent, float touchX, float touchY)
	{
		float actualLeft = getX();
		float actualBottom = getY();
		
		
		// The map button only receives the touch when the record button's result is positive, and
		// the two results are summed.
		int touchResult = recordButton.handleTouch(actualLeft, actualBottom, touchX, touchY, touchEvent);
		if (touchResult > 0)
		{
			touchResult += mapButton.handleTouch(actualLeft, actualBottom, touchX, touchY, touchEvent);
		}

		// A negative result, or a sum of two or more such as 1 + 1, clears both pressed flags.
		if (touchResult < 0 || touchResult >= 2)
		{
			// release both buttons
			recordButton.pressed = false;
			mapButton.pressed = false;
		}
		
		return true;
	}
	
	@Override
	protected void onManagedDraw(GL10 gl, DrawContext drawContext)
	{
		// Later draws paint over earlier ones, so labels end up above their buttons and the
		// backdrop beneath everything.
		backdrop.onDraw(gl, drawContext);
		mapButton.onDraw(gl, drawContext);
		recordButton.onDraw(gl, drawContext);
		mapLabel.onDraw(gl, drawContext);
		recordLabel.onDraw(gl, drawContext);
	}

	@Override
	protected void onManagedUpdate(float deltaTime)
	{
	}
}
