/*
 * Hosts four pages in a ViewPager2 with a row of tab icons, but the page setup runs only when a
 * startup check returns code 0; any other code shows an error dialog instead and leaves
 * pageAdapter, viewPager and adController null. When the check passes, it builds the pages and
 * opens on page 2. It also shows the help dialog once, loads a banner, and starts ClockService if
 * any widget flag is stored and no running service matches its class name. One click listener
 * handles both the tab icons and the exit dialog's three buttons, and the lifecycle methods drive
 * the banner and the loading dialog.
 */
package com.prilevex.flashlightandclock;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.flash.ui.AboutFragment;
import app.flash.ui.BrightnessFragment;
import app.flash.ui.FinishOnDismissListener;
import app.flash.ui.FlashlightFragment;
import app.flash.ui.SettingsFragment;
import app.flashlight.core.BannerAd;
import app.flashlight.core.CustomDialog;
import app.flashlight.core.ProgressDialog;

import c.b.b.a.d.e;
import c.b.b.a.d.f;
import c.b.b.b.u.v;

import com.google.android.gms.ads.AdView;
import com.prilevex.flashlightandclock.service.ClockService;

import java.util.ArrayList;
import java.util.List;

/**
 * Main class
 * App's main view with pages for about, brightness, flashlight and settings
 */

public class PageViewActivity extends FragmentActivity implements View.OnClickListener
{
    /**
     * Null until onCreate passes the startup check; the adapter owns the page list, and the pager
     * shows its pages.
     */
    public PageAdapter pageAdapter;
    public ViewPager2 viewPager;
    public ViewPager2.OnPageChangeCallback pageChangeCallback;
    /**
     * tab1Icon to tab4Icon stand for pages 0 to 3, and onPageSelected paints the selected one
     * yellow.
     */
    public ImageView tab1Icon, tab2Icon, tab3Icon, tab4Icon;
    /**
     * helpDialog is shown on first launch, connectionDialog reports a failed rate attempt, and
     * exitDialog opens from the back key.
     */
    public CustomDialog connectionDialog, helpDialog, exitDialog;
    public AdView adView;
    /**
     * Stays null when the startup check fails, so onResume, onPause and onDestroy test it before
     * they touch the banner.
     */
    public BannerAd adController;
    /**
     * Created lazily by setLoading, and dismissed and cleared in onDestroy.
     */
    public ProgressDialog loadingDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_view);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //screen won't be turned off automatically
        helpDialog = new CustomDialog(this, 1);
        connectionDialog = new CustomDialog(this);
        exitDialog = new CustomDialog(this, true);
        // The exit dialog's buttons go to onClick, which tells them apart by their yes_button,
        // no_button and rate_button ids.
        exitDialog.yesButton.setOnClickListener(this);
        exitDialog.noButton.setOnClickListener(this);
        exitDialog.rateButton.setOnClickListener(this);
        tab1Icon = findViewById(R.id.tab1);
        tab2Icon = findViewById(R.id.tab2);
        tab3Icon = findViewById(R.id.tab3);
        tab4Icon = findViewById(R.id.tab4);
        tab1Icon.setOnClickListener(this);
        tab2Icon.setOnClickListener(this);
        tab3Icon.setOnClickListener(this);
        tab4Icon.setOnClickListener(this);
        // A code of 0 is the only value that lets the page setup run; any other value is passed on
        // to build the error dialog.
        boolean isPlayServicesAvailable = false;
        final e playServices = e.d;
        final int code = playServices.c(this, f.a_4);
        if (code != 0)
        {
            final Dialog playServicesErrorDlg = playServices.d(this,
                    code, 0, null);
            playServicesErrorDlg.setOnDismissListener(new FinishOnDismissListener(this));
            playServicesErrorDlg.show();
        }
        else
        {
            isPlayServicesAvailable = true;
        }
        if(isPlayServicesAvailable)
        {
            // The order of this list fixes the positions that onPageSelected and onClick use: 0
            // About, 1 Brightness, 2 Flashlight, 3 Settings. Each page gets an EXTRA_MESSAGE
            // argument with its name, which createFragment copies onto every new instance.
            List<Fragment> fragments = new ArrayList<>();
            Fragment f = new AboutFragment();
            Bundle args = new Bundle(1);
            args.putString("EXTRA_MESSAGE", "About");
            f.setArguments(args);
            fragments.add(f);
            f = new BrightnessFragment();
            args = new Bundle(1);
            args.putString("EXTRA_MESSAGE", "Brightness");
            f.setArguments(args);
            fragments.add(f);
            f = new FlashlightFragment();
            args = new Bundle(1);
            args.putString("EXTRA_MESSAGE", "Flashlight");
            f.setArguments(args);
            fragments.add(f);
            f = new SettingsFragment();
            args = new Bundle(1);
            args.putString("EXTRA_MESSAGE", "Settings");
            f.setArguments(args);
            fragments.add(f);
            // Instantiate a ViewPager and a PagerAdapter.
            pageAdapter = new PageAdapter(this, fragments);
            viewPager = findViewById(R.id.viewpager);
            viewPager.setAdapter(pageAdapter);
            // All four icons are repainted on each selection, so only the selected tab is yellow;
            // for example, pos 2 sets tab3Icon to clock_yellow and the other three to grey. A
            // position outside 0 to 3 leaves the icons unchanged.
            pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int pos) {
                    switch (pos) {
                        case 0:
                            tab1Icon.setImageResource(R.drawable.information_yellow);
                            tab2Icon.setImageResource(R.drawable.sun_grey);
                            tab3Icon.setImageResource(R.drawable.clock_grey);
                            tab4Icon.setImageResource(R.drawable.font_grey);
                            break;
                        case 1:
                            tab1Icon.setImageResource(R.drawable.information_grey);
                            tab2Icon.setImageResource(R.drawable.sun_yellow);
                            tab3Icon.setImageResource(R.drawable.clock_grey);
                            tab4Icon.setImageResource(R.drawable.font_grey);
                            break;
                        case 2:
                            tab1Icon.setImageResource(R.drawable.information_grey);
                            tab2Icon.setImageResource(R.drawable.sun_grey);
                            tab3Icon.setImageResource(R.drawable.clock_yellow);
                            tab4Icon.setImageResource(R.drawable.font_grey);
                            break;
                        case 3:
                            tab1Icon.setImageResource(R.drawable.information_grey);
                            tab2Icon.setImageResource(R.drawable.sun_grey);
                            tab3Icon.setImageResource(R.drawable.clock_grey);
                            tab4Icon.setImageResource(R.drawable.font_yellow);
                            break;
                    }
                }

                @Override
                public void onPageScrolled(int pos, float posOffset, int posOffsetPx) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            };
            viewPager.registerOnPageChangeCallback(pageChangeCallback);
            // The callback is registered before this jump to position 2 (Flashlight), so the jump
            // is reported to it and the tab row starts with tab3 highlighted.
            viewPager.setCurrentItem(2);
            // Fixes the orientation so that rotating the device does not rotate or recreate this
            // activity.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            SharedPreferences appPrefs = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(),Context.MODE_PRIVATE);
            if (appPrefs != null) {
                // HELP defaults to true, so the help dialog appears on the first launch; writing
                // false with commit, which saves at once, keeps it from showing again.
                if(appPrefs.getBoolean("HELP", true)){
                    helpDialog.dialog.show();
                    SharedPreferences.Editor editor = appPrefs.edit();
                    editor.putBoolean("HELP", false);
                    editor.commit();
                }
            }
            adController = new BannerAd();
            adView = findViewById(R.id.adView);
            adController.loadBanner(adView);
            // This is the same package-named private preferences file as appPrefs, read here
            // through the activity context.
            SharedPreferences wgPrefs = getSharedPreferences(
                    getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
            boolean widget1 =  wgPrefs.getBoolean("Widget1", false);
            boolean widget2 =  wgPrefs.getBoolean("Widget2", false);
            boolean widget3 =  wgPrefs.getBoolean("Widget3", false);
            boolean widget4 =  wgPrefs.getBoolean("Widget4", false);
            boolean widget5 =  wgPrefs.getBoolean("Widget5", false);
            // The service is needed only when at least one of the five widget flags is true.
            if(widget1 || widget2 || widget3 || widget4 || widget5)
            {
                boolean isServiceRunning = false;
                ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                // A match on the fully qualified class name means the service is already running,
                // so it is not started a second time.
                for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
                {
                    if (ClockService.class.getName().equals(service.service.getClassName()))
                    {
                        isServiceRunning = true;
                        break;
                    }
                }
                if (!isServiceRunning)
                {
                    Intent intent = new Intent(getApplicationContext(), ClockService.class);
                    // From API 26 (O), a service started from here must use
                    // startForegroundService, which expects the service to call startForeground
                    // soon after.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(intent);
                    } else {
                        startService(intent);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy()
    {
        // adController is null when the startup check failed, and bannerView may also be null, so
        // both are checked before the call.
        if(adController != null && adController.bannerView != null) adController.bannerView.a();
        if(loadingDialog != null)
        {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
        // Runs on the root view after super.onDestroy; it clears background drawable callbacks and
        // detaches all children before a collection is requested.
        releaseViews(findViewById(R.id.RootView));
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back opens the exit confirmation instead of closing the activity; other keys, such as
        // volume, keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // The warning text comes from R.string.exit, and the dialog's buttons are handled in
            // onClick.
            exitDialog.showWarning(new StringBuilder(getResources().getString(R.string.exit)));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Null when the startup check failed, so there is no banner to resume or load.
        if (adController != null)
        {
            // resume the existing banner, or load one if there is none yet
            if (adController.bannerView != null) adController.bannerView.d();
            else adController.loadBanner(adView);
        }
    }

    @Override
    public void onPause()
    {
        // The banner's c() call comes before super.onPause, while onResume calls d() after
        // super.onResume.
        if(adController != null && adController.bannerView != null) adController.bannerView.c();
        super.onPause();
    }

    @Override
    public void onClick(View view)
    {
        // Tab ids map to pages 0 to 3 in the order of the fragments list; any other id falls
        // through to default and does nothing.
        switch (view.getId())
        {
            case R.id.tab1:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tab2:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tab3:
                viewPager.setCurrentItem(2);
                break;
            case R.id.tab4:
                viewPager.setCurrentItem(3);
                break;
            case R.id.yes_button:
                // Yes dismisses the dialog and finishes the activity, which is the exit path the
                // back key leads to.
                exitDialog.dismissOnSuccess(true);
                finish();
                break;
            case R.id.no_button:
                exitDialog.dismissOnSuccess(true);
                break;
            // Rate dismisses the dialog first, then opens the store page only when v.k returns
            // true. A false result, or any exception while building or starting the intent (such
            // as ActivityNotFoundException when nothing handles ACTION_VIEW), shows the connection
            // warning instead.
            case R.id.rate_button:
                exitDialog.dismissOnSuccess(true);
                try
                {
                    if(v.k(getApplicationContext()))
                    {
                        StringBuilder link = new StringBuilder("https://play.google.com/store/apps/details?id=");
                        // Appending the application ID forms the store details address for this
                        // app.
                        link.append(BuildConfig.APPLICATION_ID);
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(link.toString()));
                        startActivity(i);
                    }
                    else
                    {
                        connectionDialog.showWarning(new StringBuilder(getResources().getString(R.string.internet_connection)));
                    }
                }
                catch (Exception e)
                {
                    connectionDialog.showWarning(new StringBuilder(getResources().getString(R.string.internet_connection)));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Creates the dialog on first use and reuses it afterwards; hide keeps the dialog for the next
     * show, and onDestroy dismisses and clears it.
     */
    public void setLoading(boolean isToLoad){
        if(loadingDialog == null){
            loadingDialog = new ProgressDialog(this);
        }
        if(isToLoad){
            loadingDialog.show();
        } else {
            loadingDialog.hide();
        }
    }

    /**
     * Viewpager2 pageAdapter
     */
    public class PageAdapter extends FragmentStateAdapter
    {
        /**
         * A page's position is its index in this list, and the page count is the list size;
         * createFragment puts each page's current instance in its place.
         */
        public List<Fragment> fragments;
        /**
         * The list is stored, not copied, so the replacements that createFragment makes are
         * written into the caller's list.
         */
        public PageAdapter(FragmentActivity fa, List<Fragment> fragments)
        {
            super(fa);
            this.fragments = fragments;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position)
        {
            // The pager asks again for a page that it destroyed, and each request must get a new
            // instance, with the page's arguments.
            Fragment page = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(),
                    fragments.get(position).getClass().getName());
            // Arguments are read from the instance stored at this position, so each replacement
            // carries the EXTRA_MESSAGE set in onCreate.
            page.setArguments(fragments.get(position).getArguments());
            // Storing the new instance means the next request for this position copies from it, so
            // the class and arguments stay the same.
            fragments.set(position, page);
            return page;
        }

        @Override
        public int getItemCount()
        {
            // Four in practice, matching the positions handled in onPageSelected and onClick.
            return fragments.size();
        }
    }

    /**
     * Walks the tree depth-first, clearing each view's background drawable callback so the
     * drawable no longer refers to its view. Every child is visited before removeAllViews detaches
     * them, and a leaf view only has its background cleared.
     */
    public final void releaseViews(View v) {
        if (v.getBackground() != null)
            v.getBackground().setCallback(null);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                releaseViews(((ViewGroup) v).getChildAt(i));
            ((ViewGroup) v).removeAllViews();
        }
    }

}
