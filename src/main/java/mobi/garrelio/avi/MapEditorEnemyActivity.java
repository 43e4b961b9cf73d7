/*
 * Edits the base HP and base velocity of one enemy definition, chosen by the "enemyIndex" extra.
 * onCreate fills the title, image and fields from MapEditorMenuActivity.enemyDefines. On Back,
 * valid numbers are written into that shared list, and the chooser re-reads it when it resumes.
 */
package mobi.garrelio.avi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.garrelio.avi.engine.map.data.EnemyDefine;

public class MapEditorEnemyActivity extends FlurryActivity {
	private TextView titleText;
	private ImageView enemyImage;
	private EditText baseHpEditText;
	private EditText baseVelocityEditText;
	/**
	 * The same object that sits in the shared list, so the assignments below change it in place
	 * before set() stores it at the same index.
	 */
	private EnemyDefine enemyDefine;
	
	private int enemyIndex;
	
	@Override
	public void onBackPressed() {
		String baseHpStr = baseHpEditText.getText().toString();
		String baseVelocityStr = baseVelocityEditText.getText().toString();
		
		// If either field is empty, both stats stay unchanged.
		if (baseHpStr != null && baseHpStr.length() > 0 && baseVelocityStr != null && baseVelocityStr.length() > 0) {
			try {
				// Both are parsed before either is written, so a failed parse changes nothing.
				int baseHP = Integer.parseInt(baseHpStr);
				enemyDefine.baseVelocity = Float.parseFloat(baseVelocityStr);
				enemyDefine.baseHP = baseHP;
				
				MapEditorMenuActivity.enemyDefines.set(enemyIndex, enemyDefine);
			} catch (Exception e) {
				Log.e("MapEditorEnemyActivity.onBackPressed()", "", e);
			}
		}
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.map_editor_enemy_editor);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The index is the row position passed by MapEditorEnemiesChooseActivity.
		enemyIndex = bundle.getInt("enemyIndex");
		
		enemyDefine = (EnemyDefine) MapEditorMenuActivity.enemyDefines.get(enemyIndex);
		
		titleText = (TextView) findViewById(R.id.EnemyEditorTitleText);
		titleText.setText(MapEditorEnemiesChooseActivity.getLocalizedEnemyName(enemyDefine.name, getResources()));
		
		enemyImage = (ImageView) findViewById(R.id.EnemyEditorEnemyImage);
		enemyImage.setImageBitmap((Bitmap) MapEditorMenuActivity.enemyBitmaps.get(enemyDefine.texture.id));
		
		baseHpEditText = (EditText) findViewById(R.id.EnemyEditorBaseHpText);
		baseHpEditText.setText(String.valueOf(enemyDefine.baseHP));
		
		baseVelocityEditText = (EditText) findViewById(R.id.EnemyEditorBaseVelocityEditText);
		baseVelocityEditText.setText(String.valueOf(enemyDefine.baseVelocity));
	}
}
