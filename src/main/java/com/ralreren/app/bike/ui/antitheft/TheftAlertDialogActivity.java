/*
 * Shows a dialog-style alert screen for a theft alarm. onCreate marks the alarm as active in
 * AppData and starts a looping alarm sound from an asset before building the view. Each button
 * stops the sound and closes the screen, and the right button also opens PositionViewActivity.
 * onDestroy stops the sound again in case the screen ends another way.
 */
package com.ralreren.app.bike.ui.antitheft;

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
    private MediaPlayer mediaplayer = null;


    /**
     * The asset lives inside the package, so the player gets the descriptor with its start offset
     * and length. The descriptor is closed in finally once setDataSource has read it. An
     * IOException or IllegalStateException is only printed, and no sound plays.
     */
    private void PlayAlertSound() {
        try {
            AssetFileDescriptor fileDescriptor = getApplicationContext().getAssets().openFd("belly_J_alarm.wav");
            if (mediaplayer == null)
                mediaplayer = new MediaPlayer();
            try {
                mediaplayer.setDataSource(fileDescriptor.getFileDescriptor(),
                        fileDescriptor.getStartOffset(),
                        fileDescriptor.getLength());
            } finally {
                fileDescriptor.close();
            }
            mediaplayer.setLooping(true);
            mediaplayer.prepare();
            mediaplayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Releasing and nulling the player makes a repeat call do nothing, and lets a later
     * PlayAlertSound create a fresh player.
     */
    private void StopAlertSound() {
        if (mediaplayer != null) {
            mediaplayer.stop();
            mediaplayer.release();
            mediaplayer = null;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppData.setAlert(true);
        PlayAlertSound();
        // Android requires window features to be requested before setContentView, or the call
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //hide title
        setContentView(R.layout.activity_dialog_alert);
        mMessageView = (TextView) findViewById(R.id.et);
        mMessageView.setText(getString(R.string.display_bike_position));
        mLeftButton = (Button) findViewById(R.id.left_btn);
        mRightButton = (Button) findViewById(R.id.right_btn);
        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
        // Touching outside does not close the screen, so the alarm keeps playing until a button is
        // pressed or the activity is destroyed.
        setFinishOnTouchOutside(false);


    }


    @Override
    public void onClick(View v) {
        // The sound stops for every click, before the button is checked.
        StopAlertSound();
        switch (v.getId()) {
            case R.id.left_btn:
                break;
            case R.id.right_btn:
                // After starting the position screen, control falls through to default and then to
                // finish, so this screen closes either way.
                Intent it = new Intent(this, PositionViewActivity.class);
                startActivity(it);
            default:
                break;
        }
        this.finish();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        StopAlertSound();
    }

}
