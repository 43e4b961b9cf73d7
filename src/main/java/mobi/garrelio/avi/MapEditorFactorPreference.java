/*
 * Shows a dialog of four seek bars that scale the waves of the map being edited: two health
 * factors, a wealth factor and a speed factor. All state lives in static fields of
 * MapEditorMenuActivity. Each slider move writes its factor there, reapplies it to mapDefine.waves
 * through WaveDefine, and rewrites the statistics text from the changed waves. onCreateDialogView
 * must run before any listener fires, because it assigns the text views the listeners write to.
 * getSummary reads the same statics, so the summary reflects whatever the dialog last set.
 */
package mobi.garrelio.avi;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;

import mobi.garrelio.avi.engine.map.data.GroupEnemyDefine;
import mobi.garrelio.avi.engine.map.data.WaveDefine;

public class MapEditorFactorPreference extends DialogPreference {

	/**
	 * These views show each factor's current value. They are assigned only in onCreateDialogView,
	 * and the listeners write to them.
	 */
	private TextView healthFactorTextView;
	private TextView speedFactorTextView;
	private TextView wealthFactorTextView;
	private TextView healthFactor2TextView;
	
	/**
	 * Holds the text built by getStaticInfo; it is refreshed after every factor change.
	 */
	private TextView staticTextView;
	
	private SeekBar healthFactorSeekBar;
	private SeekBar speedFactorSeekBar;
	private SeekBar wealthFactorSeekBar;
	private SeekBar healthFactor2SeekBar;
	
	/**
	 * 血量滚动条
	 */
	private SeekBar.OnSeekBarChangeListener healthFactorSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Progress becomes a factor rounded to one decimal place, half up. For example,
			// progress 37 gives 0.37, which rounds to 0.4. So this slider moves in steps of 0.1
			// even though progress moves by 1.
			BigDecimal bg = new BigDecimal(progress * 1.0f / 100);
			float factor = bg.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
			healthFactorTextView.setText(String.valueOf(factor));
			
			// Storing the factor in the static field lets getSummary and the next dialog open see
			// it.
			MapEditorMenuActivity.healthFactor = factor;
			// Both health factors go in together along with enemyDefines, so moving either slider
			// recomputes the waves using the other slider's current value.
			WaveDefine.applyHealthFactors(MapEditorMenuActivity.healthFactor, MapEditorMenuActivity.healthFactor2, MapEditorMenuActivity.mapDefine.waves, MapEditorMenuActivity.enemyDefines);
			staticTextView.setText(String.valueOf(getStaticInfo(MapEditorMenuActivity.mapDefine.waves)));
		}
	};
	private SeekBar.OnSeekBarChangeListener healthFactor2SeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			BigDecimal bg = new BigDecimal(progress * 1.0f / 100);
			// This factor keeps two decimal places, so progress 37 gives 0.37. That is finer than
			// the first health slider's one-decimal rounding.
			float factor = bg.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
			healthFactor2TextView.setText(String.valueOf(factor));
			
			MapEditorMenuActivity.healthFactor2 = factor;
			WaveDefine.applyHealthFactors(MapEditorMenuActivity.healthFactor, MapEditorMenuActivity.healthFactor2, MapEditorMenuActivity.mapDefine.waves, MapEditorMenuActivity.enemyDefines);
			staticTextView.setText(String.valueOf(getStaticInfo(MapEditorMenuActivity.mapDefine.waves)));
		}
	};
	/**
	 * 财富滚动条
	 */
	private SeekBar.OnSeekBarChangeListener wealthFactorSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			BigDecimal bg = new BigDecimal(progress * 1.0f / 100);
			float factor = bg.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
			wealthFactorTextView.setText(String.valueOf(factor));
			
			MapEditorMenuActivity.wealthFactor = factor;
			// Unlike the health and speed handlers, no enemyDefines is passed here.
			WaveDefine.setWealth(MapEditorMenuActivity.wealthFactor, MapEditorMenuActivity.mapDefine.waves);
			staticTextView.setText(String.valueOf(getStaticInfo(MapEditorMenuActivity.mapDefine.waves)));
		}
	};
	/**
	 * 速度滚动条
	 */
	private SeekBar.OnSeekBarChangeListener speedFactorSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Progress is shifted by 1.0, so progress 0 gives 1.0 and progress 50 gives 1.5.
			// onCreateDialogView subtracts the same 100 when it restores the bar.
			BigDecimal bg = new BigDecimal(progress * 1.0f / 100 + 1.0f);
			float factor = bg.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
			speedFactorTextView.setText(String.valueOf(factor));
			
			MapEditorMenuActivity.speedFactor = factor;
			WaveDefine.applyVelocityFactor(MapEditorMenuActivity.speedFactor, MapEditorMenuActivity.mapDefine.waves, MapEditorMenuActivity.enemyDefines);
			staticTextView.setText(String.valueOf(getStaticInfo(MapEditorMenuActivity.mapDefine.waves)));
		}
	};

	public MapEditorFactorPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	

	/**
	 * Returns "" when waves is null or empty. Otherwise it lists the total enemy money, then the
	 * first wave's first-group enemy as name (baseHP / baseVelocity). Each wave it reads must have
	 * at least one entry in groupEnemy.
	 */
	private String getStaticInfo(List<WaveDefine> waves) {
		String info = "";
		if (waves != null && waves.size() > 0) {
			info += getContext().getString(R.string.map_editor_menu_options_enemiestotalmoney) + " " + WaveDefine.getTotalMoney(waves) + "\n";
			info += "1: " + MapEditorEnemiesChooseActivity.getLocalizedEnemyName(((GroupEnemyDefine) waves.get(0).groupEnemy.get(0)).enemy.name, getContext().getResources());
			info += "(" + ((GroupEnemyDefine) waves.get(0).groupEnemy.get(0)).enemy.baseHP + " / " + ((GroupEnemyDefine) waves.get(0).groupEnemy.get(0)).enemy.baseVelocity + ")" + "\n";
			// With more than two waves, it also lists wave 2 and the last two waves. For five
			// waves the labels are 1, 2, 4, 5. With exactly two waves, only wave 1 is shown.
			if (waves.size() > 2) {
				info += "2: " + MapEditorEnemiesChooseActivity.getLocalizedEnemyName(((GroupEnemyDefine) waves.get(1).groupEnemy.get(0)).enemy.name, getContext().getResources());
				info += "(" + ((GroupEnemyDefine) waves.get(1).groupEnemy.get(0)).enemy.baseHP + " / " + ((GroupEnemyDefine) waves.get(1).groupEnemy.get(0)).enemy.baseVelocity + ")" + "\n";
				info += (waves.size() - 1) + ": " + MapEditorEnemiesChooseActivity.getLocalizedEnemyName(((GroupEnemyDefine) waves.get(waves.size() - 2).groupEnemy.get(0)).enemy.name, getContext().getResources());
				info += "(" + ((GroupEnemyDefine) waves.get(waves.size() - 2).groupEnemy.get(0)).enemy.baseHP + " / " + ((GroupEnemyDefine) waves.get(waves.size() - 2).groupEnemy.get(0)).enemy.baseVelocity + ")" + "\n";
				info += (waves.size()) + ": " + MapEditorEnemiesChooseActivity.getLocalizedEnemyName(((GroupEnemyDefine) waves.get(waves.size() - 1).groupEnemy.get(0)).enemy.name, getContext().getResources());
				info += "(" + ((GroupEnemyDefine) waves.get(waves.size() - 1).groupEnemy.get(0)).enemy.baseHP + " / " + ((GroupEnemyDefine) waves.get(waves.size() - 1).groupEnemy.get(0)).enemy.baseVelocity + ")";
			}
		}
		return info;
	}

	@Override
	public CharSequence getSummary() {
		String summary = "";
		summary += getContext().getResources().getString(R.string.map_editor_menu_options_healthfactor) + " " + MapEditorMenuActivity.healthFactor + ", "  + MapEditorMenuActivity.healthFactor2 + "\n"; 
		summary += getContext().getResources().getString(R.string.map_editor_menu_options_wealthfactor) + " " + MapEditorMenuActivity.wealthFactor + "\n";
		summary += getContext().getResources().getString(R.string.map_editor_menu_options_speedfactor) + " " + MapEditorMenuActivity.speedFactor;
		return summary;
	}

	@Override
	protected View onCreateDialogView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root means the layout's root view gets no parent layout params
		// here. The dialog attaches the view later.
		View view = inflater.inflate(R.layout.map_editor_options_factor, null);
		
		healthFactorSeekBar = (SeekBar) view.findViewById(R.id.MapOptionsWaveHealthFactorSeekBar);
		// The progress is set before the listener is attached, so opening the dialog does not
		// reapply factors. It also avoids writing to text views that have not been looked up yet.
		// For example, a factor of 1.5 becomes progress 150. intValue drops any fractional part.
		healthFactorSeekBar.setProgress(Float.valueOf(MapEditorMenuActivity.healthFactor * 100).intValue());
		healthFactorSeekBar.setOnSeekBarChangeListener(healthFactorSeekBarChangeListener);
		healthFactorTextView = (TextView) view.findViewById(R.id.MapOptionsWaveHealthFactorTextView);
		healthFactorTextView.setText(String.valueOf(MapEditorMenuActivity.healthFactor));
		
		healthFactor2SeekBar = (SeekBar) view.findViewById(R.id.MapOptionsWaveHealthFactor2SeekBar);
		// This follows the same order as the first health bar: set the progress, then attach the
		// listener, then find the text view.
		healthFactor2SeekBar.setProgress(Float.valueOf(MapEditorMenuActivity.healthFactor2 * 100).intValue());
		healthFactor2SeekBar.setOnSeekBarChangeListener(healthFactor2SeekBarChangeListener);
		healthFactor2TextView = (TextView) view.findViewById(R.id.MapOptionsWaveHealthFactor2TextView);
		healthFactor2TextView.setText(String.valueOf(MapEditorMenuActivity.healthFactor2));
		
		wealthFactorSeekBar = (SeekBar) view.findViewById(R.id.MapOptionsWaveWealthFactorSeekBar);
		wealthFactorSeekBar.setProgress(Float.valueOf(MapEditorMenuActivity.wealthFactor * 100).intValue());
		wealthFactorSeekBar.setOnSeekBarChangeListener(wealthFactorSeekBarChangeListener);
		wealthFactorTextView = (TextView) view.findViewById(R.id.MapOptionsWaveWealthFactorTextView);
		wealthFactorTextView.setText(String.valueOf(MapEditorMenuActivity.wealthFactor));
		
		speedFactorSeekBar = (SeekBar) view.findViewById(R.id.MapOptionsWaveSpeedFactorSeekBar);
		// This inverts the speed listener's +1.0 offset. A factor of 1.25 gives 125, minus 100, so
		// progress 25.
		speedFactorSeekBar.setProgress(Float.valueOf(MapEditorMenuActivity.speedFactor * 100).intValue() - 100);
		speedFactorSeekBar.setOnSeekBarChangeListener(speedFactorSeekBarChangeListener);
		speedFactorTextView = (TextView) view.findViewById(R.id.MapOptionsWaveSpeedFactorTextView);
		speedFactorTextView.setText(String.valueOf(MapEditorMenuActivity.speedFactor));
		
		staticTextView = (TextView) view.findViewById(R.id.MapOptionsStaticTextView);
		// The statistics are computed from the waves as they stand, without reapplying any factor.
		staticTextView.setText(String.valueOf(getStaticInfo(MapEditorMenuActivity.mapDefine.waves)));
		
		return view;
	}
	
	@Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        
        // notifyChanged asks the preference screen to redraw this item, so getSummary rereads the
        // statics. It runs whether the dialog closed positively or not. Slider changes were
        // already written to the statics and waves while dragging, and this method does not
        // restore them.
        notifyChanged();
    }
	
}
