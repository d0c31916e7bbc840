/*
 * Shows a theft-alarm dialog that loops an alarm sound from the app's assets for as long as it is
 * open, setting the AppData alarm flag in onCreate and clearing it in onDestroy. Either button
 * silences the sound and closes the dialog; the right button first opens PositionViewActivity for
 * the IMEI received in the launching intent.
 */
package com.ralreren.app.bike.ui.vehicle;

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

public class TheftAlertDialogActivity extends Activity implements  View.OnClickListener{

    private MediaPlayer mediaplayer = null;
    private String mImei;
    /**
     * Opens the WAV asset, reuses or creates the player, then sets looping, prepares synchronously
     * and starts. An IOException or IllegalStateException is only printed, so the dialog still
     * shows, just without sound.
     */
    private void PlayAlertSound(){
        AssetFileDescriptor afd = null;
        try {
            afd = getApplicationContext().getAssets().openFd("belly_J_alarm.wav");
            if(mediaplayer == null){
                mediaplayer = new MediaPlayer();
            }

            mediaplayer.setDataSource(afd.getFileDescriptor(),
                    afd.getStartOffset(), afd.getLength());
            mediaplayer.setLooping(true);
            mediaplayer.prepare();
            mediaplayer.start();

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // afd stays null when openFd throws, so only a descriptor that was actually opened is
            // closed.
            if (afd != null) {
                try {
                    afd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

   /**
    * Nulling the player after release makes repeated calls harmless, since onClick and then
    * onDestroy both call this.
    */
   private void StopAlertSound(){
        if (mediaplayer!=null){
            mediaplayer.stop();
            mediaplayer.release();
            mediaplayer = null;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlayAlertSound();
        // The no-title feature has to be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dialog_alert);

        TextView textView = (TextView)findViewById(R.id.et);
        textView.setText(getString(R.string.display_bike_position));

        Button btnConfirm = (Button) findViewById(R.id.left_btn);
        Button btnCancel = (Button) findViewById(R.id.right_btn);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // Touches outside the dialog do not close it, so the looping alarm keeps going until a
        // button or the back key ends it.
        setFinishOnTouchOutside(false);
        // Read without a default; a missing extra is passed on to PositionViewActivity as null.
        mImei = getIntent().getStringExtra("imei");
        AppData.setAlarm(true);
    }

    @Override
    public void onClick(View v) {
        StopAlertSound();
        switch (v.getId()){
            case R.id.right_btn:
                Intent intent = new Intent(this,PositionViewActivity.class);
                intent.putExtra("imei",mImei);
                startActivity(intent);
                break;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the looping alarm must not outlive the dialog (e.g. when closed with the back key)
        StopAlertSound();
        AppData.setAlarm(false);
    }
}
