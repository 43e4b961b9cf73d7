package unnamed;

final class RecordModeButton extends ToggleButton2
{
	final RecordBoard board;
	
	final float parentWidth;
	final float rowHeight;
	final float offsetX;
	final float offsetY;
	
	RecordModeButton(RecordBoard rb, float aX, float aY, float w, float h, float parentWidth, float rowHeight)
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
		// Toggles the record mode, then re-centers the label because the new text can differ in
		// width. The y formula must match the RecordBoard constructor; offsetX and offsetY are
		// always 0.
		GameSettings.setShowDefaultModeRecord(!GameSettings.showDefaultModeRecord);
		this.board.recordLabel.setText(GameSettings.showDefaultModeRecord ? board.defaultRecordText : board.endlessRecordText);
		float height2 = this.board.recordLabel.getHeight();
		float width2 = this.board.recordLabel.getWidth();
		this.board.recordLabel.setPosition(offsetX + (parentWidth - width2) / 2, offsetY + rowHeight * 1.5f + (rowHeight - height2) / 2);
		return true;
	}
}
