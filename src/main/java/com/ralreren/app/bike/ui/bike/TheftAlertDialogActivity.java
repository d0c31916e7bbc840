/*
 * Full-screen theft alarm prompt. onCreate starts a looping alarm sound and sets the AppData alarm
 * flag. Any button stops the sound and finishes the screen, and the right button also opens
 * PositionViewActivity. onDestroy stops the sound again and clears the flag.
 */
package com.ralreren.app.bike.ui.bike;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.data.AppData;

import java.io.IOException;

public class TheftAlertDialogActivity extends Activity implements View.OnClickListener {

	private TextView mMessageView = null;
	private Button mLeftButton = null;
	private Button mRightButton = null;
	private MediaPlayer mAlarmPlayer = null;

	/**
	 * The sound is read from the app's assets and loops until StopAlertSound; a failure is only
	 * logged and the screen opens silently.
	 */
	private void PlayAlertSound() {
		try {
			AssetFileDescriptor afd = getApplicationContext().getAssets().openFd("belly_J_alarm.wav");
			if (mAlarmPlayer == null) {
				mAlarmPlayer = new MediaPlayer();
			}
			mAlarmPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			mAlarmPlayer.setLooping(true);
			mAlarmPlayer.prepare();
			mAlarmPlayer.start();
		}
		catch (IllegalStateException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Can run from both onClick and onDestroy; nulling the player makes the second call do
	 * nothing.
	 */
	private void StopAlertSound() {
		if (mAlarmPlayer != null) {
			mAlarmPlayer.stop();
			mAlarmPlayer.release();
			mAlarmPlayer = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PlayAlertSound();

		// The title feature has to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dialog_alert);
		mMessageView = (TextView) findViewById(R.id.et);
		mMessageView.setText(getString(R.string.display_bike_position));
		mLeftButton = (Button) findViewById(R.id.left_btn);
		mRightButton = (Button) findViewById(R.id.right_btn);
		mLeftButton.setOnClickListener(this);
		mRightButton.setOnClickListener(this);
		// Only the buttons can close the prompt.
		this.setFinishOnTouchOutside(false);
		// Set while the prompt is open and cleared in onDestroy.
		AppData.setAlarm(true);
	}

	@Override
	public void onClick(View v) {
		StopAlertSound();
		switch (v.getId()) {
			case R.id.right_btn:
				Intent intent = new Intent(this, PositionViewActivity.class);
				startActivity(intent);
				break;
		}
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		StopAlertSound();
		AppData.setAlarm(false);
	}
}
