/*
 * Toggle that inverts the default/endless record setting, then swaps the board's record label text
 * and recenters it horizontally across the parent width and vertically inside the row starting at
 * 1.5 row heights.
 */
package unnamed;

final class RecordModeButton extends ToggleButton2
{
	final RecordBoard board;
	
	final float parentWidth;
	final float rowHeight;
	final float offsetX;
	final float offsetY;
	
	RecordModeButton(RecordBoard board, float x, float y, float w, float h, float parentWidth, float rowHeight)
	{
		super(x, y, w, h, true);
		
		this.board = board;
		offsetX = 0;
		this.parentWidth = parentWidth;
		offsetY = 0;
		this.rowHeight = rowHeight;
	}
	
	@Override
	public boolean onActivate()
	{
		GameSettings.setShowDefaultModeRecord(!GameSettings.showDefaultModeRecord);
		this.board.recordLabel.setText(GameSettings.showDefaultModeRecord ? board.defaultRecordText : board.endlessRecordText);
		// Size is read after setText, so centering uses the new text's dimensions.
		float labelHeight = this.board.recordLabel.getHeight();
		float labelWidth = this.board.recordLabel.getWidth();
		this.board.recordLabel.setPosition(offsetX + (parentWidth - labelWidth) / 2, offsetY + rowHeight * 1.5f + (rowHeight - labelHeight) / 2);
		return true;
	}
}
