/*
 * Shows the settings screen, whose title bar's left button closes it, and fills its banner ad
 * view. onCreate sets the layout and the title-bar listener, then calls initMobileAds.
 * initMobileAds starts the Mobile Ads SDK with an empty completion callback and loads one banner
 * request into the view with id set_adView. The title and right buttons do nothing.
 */
package com.telrinor.tubedownloadactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

public class SettingActivity extends Activity {
    private TitleBar titleBar;
    private AdView mAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        titleBar  =findViewById(R.id.setting_titleBar);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }
        });
        initMobileAds();
    }

    void initMobileAds() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The view is looked up only after setContentView in onCreate has run, so it exists here.
        mAdView =findViewById(R.id.set_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
}
