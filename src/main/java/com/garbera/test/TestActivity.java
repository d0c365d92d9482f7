/*
 * Wires two volume sliders from the test layout to logging listeners: a VerticalSeekBar that uses
 * its own drag callbacks, and a standard SeekBar that uses the platform change listener. The
 * activity does nothing else with them and only records slider events in the log.
 */
package com.garbera.test;

import android.os.Bundle;
import android.util.Log;
import android.widget.SeekBar;

import com.control.VerticalSeekBar;
import com.garbera.base.BaseActivity;
import com.garbera.tech.R;

public class TestActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		VerticalSeekBar sb_sound_value=(VerticalSeekBar)findViewById(R.id.sb_sound_value);
		// Only the drag-stop callback does anything, logging the final progress; value changes and
		// drag start are ignored.
		sb_sound_value.setSeekBarListenter(new VerticalSeekBar.MySeekBarListenter(){
			@Override
			public void onUserChangeValue(SeekBar seekBar, int progress) {
			}

			@Override
			public void onDragStart(SeekBar seekBar) {
			}

			@Override
			public void onDragStop(SeekBar seekBar) {
				Log.i("TestActivity", "TrackingTouch====STOP==========Progress:"+seekBar.getProgress());
			}
			
		});
		
		SeekBar sb_sound_value2=(SeekBar)findViewById(R.id.sb_sound_value2);
		// Logs every callback, including whether a progress change came from the user.
		sb_sound_value2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				Log.i("TestActivity", "2TrackingTouch====STOP");
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				Log.i("TestActivity", "2TrackingTouch====START");
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				Log.i("TestActivity", "2onProgressChanged====progress:"+progress+",fromUser:"+fromUser);
			}
		});
	}
}
