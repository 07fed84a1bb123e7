package com.talterio.simply.chic.Ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.talterio.simply.chic.R;

/**
 * The app's start after Splash. It opens the ad splash SplashScreenActivity for a result once, when
 * first created, and its one button opens Settings.
 */
public class LaunchActivty extends AppCompatActivity {
    private final int REQUEST_CODE_SPLASH_AD = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, SplashScreenActivity.class), REQUEST_CODE_SPLASH_AD);
        }
        findViewById(R.id.btn_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LaunchActivty.this, Settings.class));
            }
        });
    }
}
