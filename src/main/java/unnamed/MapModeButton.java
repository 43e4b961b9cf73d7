/*
 * Toggle that flips the map filter setting between 0 and 2, rewrites and recenters the board's map
 * label in the row starting at 2.5 row heights, then asks the menu scene to rebuild its rows.
 */
package unnamed;

final class MapModeButton extends ToggleButton2
{
	final RecordBoard board;
	
	final float parentWidth;
	final float rowHeight;
	final float offsetX;
	final float offsetY;
	
	MapModeButton(RecordBoard rb, float aX, float aY, float w, float h, float parentWidth, float rowHeight)
	{
		super(aX, aY, w, h, true);
		
		this.board = rb;		
		offsetX = 0;
		this.parentWidth = parentWidth;
		offsetY = 0;
		this.rowHeight = rowHeight;
	}
	
	@Override
	public boolean onActivate() 
	{
		// Any nonzero option, not just 2, goes back to 0.
		GameSettings.setMapOption(GameSettings.showMapOption == 0 ? 2 : 0);
		board.mapLabel.setText(GameSettings.showMapOption == 0 ? board.allMapText : board.unpassMapText);
		float labelHeight = board.mapLabel.getHeight();
		float labelWidth = board.mapLabel.getWidth();
		board.mapLabel.setPosition(offsetX + (parentWidth - labelWidth) / 2, offsetY + rowHeight * 2.5f + (rowHeight - labelHeight) / 2);
		
		GameController.menuScene.buildRows();
		return true;
	}
}
