/*
 * Starts SettingActivity through its whole creation under Robolectric. It checks that the banner
 * slot shows the text "Ad", which AdView.loadAd sets, and that the title bar's first child
 * finishes the activity when clicked.
 */
package com.telrinor.tubedownloadactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Test
    public void showsTheBannerAndBackCloses() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        assertEquals("Ad", ((TextView) activity.findViewById(R.id.set_adView)).getText().toString());
        ((ViewGroup) activity.findViewById(R.id.setting_titleBar)).getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }
}
