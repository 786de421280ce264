package com.prilevex.flashlightandclock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        Device.setUp();
    }

    @Test
    public void startOpensFlashlightPageWithHelpAndBanner() {
        PageViewActivity activity = Device.launch().get();
        assertEquals(4, activity.pageAdapter.getItemCount());
        assertEquals(2, activity.viewPager.getCurrentItem());
        assertEquals(R.drawable.clock_yellow, shadowOf(activity.tab3Icon.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.information_grey, shadowOf(activity.tab1Icon.getDrawable()).getCreatedFromResId());
        assertTrue(activity.helpDialog.dialog.isShowing());
        assertEquals(View.VISIBLE, activity.adView.getVisibility());
    }
}
