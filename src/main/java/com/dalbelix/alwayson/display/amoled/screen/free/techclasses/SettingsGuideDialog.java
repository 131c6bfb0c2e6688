/*
 * Shows a dialog without a title that walks the user through a manufacturer-specific series of
 * guide slides. The slides auto-advance in a ViewPager with a circle indicator, and a button can
 * open a device settings screen. The manufacturer string chooses the slides, and together with the
 * miui flag it also decides which screen openSettings launches. Page callbacks show or hide the
 * settings button and record guide completion in OverlayController. A click on the button or on
 * the exit image dismisses the dialog.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techclasses;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.dalbelix.alwayson.display.amoled.screen.free.R;
import app.clock.fragment.TutorialSlidePagerAdapter;
import app.prefs.OverlayController;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class SettingsGuideDialog extends Dialog implements
        View.OnClickListener {

    /**
     * One-element array so that the anonymous Runnable and the page listener can both read and
     * update the current page.
     */
    final int[] pageIndex = {0};
    ArrayList<GuideItem> guides = new ArrayList<>();
    public Activity activity;
    OverlayController prefs;
    Button settingsButton;
    String manufacturer;
    boolean miui;


    /**
     * manufacturer must not be null, since setupGuides and openSettings call equalsIgnoreCase on
     * it.
     */
    public SettingsGuideDialog(Activity activity, String manufacturer,boolean miui) {
        super(activity);
        this.activity = activity;
        this.manufacturer = manufacturer;
        this.miui = miui;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.guide_dialoge);
        // Must exist before bindViews, because the page callbacks and openSettings use it.
        prefs = new OverlayController(activity);
        bindViews();
    }

    private void bindViews() {
        settingsButton = findViewById(R.id.btnOpenSettings);
        ImageView imgExit = findViewById(R.id.imgExit);
        imgExit.setVisibility(View.VISIBLE);
        // Raises the exit image above its siblings so it stays visible and clickable over the
        // pager.
        imgExit.bringToFront();
        settingsButton.setOnClickListener(this);
        imgExit.setOnClickListener(this);
        setupGuides();
    }

    /**
     * Returns true when the package manager knows the package and false on NameNotFoundException.
     */
    private boolean isInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void openSettings() {
        // Records in prefs that settings were opened, before any launch is tried.
        prefs.setOpenSettings(true);

        PackageManager packageManager = activity.getPackageManager();
        // Infinix: launches the Phone Master app only if it is installed; otherwise nothing is
        // opened.
        if(manufacturer.equalsIgnoreCase("infinix")) {
            if (isInstalled("com.transsion.phonemaster", packageManager)) {
                Log.d("infinixTesting", "isInstalled");
                try {
                    Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage("com.transsion.phonemaster");
                    activity.startActivity(launchIntent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("infinixTesting", "Error : " + ex.getMessage());
                }
            }
        } else if (isInstalled("com.miui.securitycenter", packageManager) && miui) {
                Log.d("infinixTesting", "isInstalled");
                try {
                    Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                    i.setData(uri);
                    activity.startActivity(i);
                } catch (Exception ex) {
                   ex.printStackTrace();
                   Log.d("infinixTesting", "Error : " + ex.getMessage());
                }
        } else {
                try {
                    Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage("com.miui.securitycenter");
                    activity.startActivity(launchIntent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("infinixTesting", "Error : " + ex.getMessage());
                }
        }
    }

    private void setupGuides() {
        // The infinix and default sets have four slides each, oppo has three, and redmiappinfo has
        // none.
        if(manufacturer.equalsIgnoreCase("infinix")) {
            guides.add(new GuideItem(R.drawable.guide_img1, "Click on \n Me", "Select 'Me' to open settings of Phone Master Cleaner App"));
            guides.add(new GuideItem(R.drawable.guide_img2, "Select \n Settings", "Select settings to open protected apps."));
            guides.add(new GuideItem(R.drawable.guide_img3, "Select \n Protected Apps", "Select Protected apps to enable Always on display App"));
            guides.add(new GuideItem(R.drawable.guide_img4, "Allow \n Always on Display", "Allow Always on Display for protected apps."));
        }else if(manufacturer.equalsIgnoreCase("redmiappinfo")){

        } else if (manufacturer.equalsIgnoreCase("oppo")) {
            guides.add(new GuideItem(R.drawable.oppo_1, "", "Go to Recents and drag your app from bottom to top"));
            guides.add(new GuideItem(R.drawable.oppo_2, "", "when you drag three options will appear in recents"));
            guides.add(new GuideItem(R.drawable.oppo_3, "", "click on lock icon your app will get pin and will work perfect"));

        }else {
            guides.add(new GuideItem(R.drawable.red_guide1, "Click on \n Setting Icon", "Select icon in the top right cornor"));
            guides.add(new GuideItem(R.drawable.red_guide2, "Select \n Boost speed", "Select Boost speed to open Lock apps."));
            guides.add(new GuideItem(R.drawable.red_guide3, "Select \n Lock Apps", "Select Lock apps to enable Always on Display App"));
            guides.add(new GuideItem(R.drawable.red_guide4, "Enable \n Always on Display", "Allow Always on Display for Lock apps."));
        }

        pager = findViewById(R.id.pager);
        pager.setAdapter(new TutorialSlidePagerAdapter(activity, guides));
        CircleIndicator indicator = findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        final Handler handler = new Handler();
        // Reposted every 3 s while the dialog shows, so the pager advances one page each time.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // From page 3 the pre-increment gives 4, and 4 % 4 wraps to page 0; a stored 4 is
                // reset to 0 on the next run so the count restarts from there.
                if (pageIndex[0] == 4) {
                    pageIndex[0] = 0;
                }
                pager.setCurrentItem(++pageIndex[0] % 4, true);
                // Rescheduling stops once the dialog is no longer showing.
                if (isShowing()) {
                    handler.postDelayed(this, 3000);
                }
            }
        }, 3000);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Fires repeatedly while scrolling; position+1 is the one-based page. Page 2 shows
                // the button only when miui is set, page 4 marks the guide complete and shows the
                // button, and every other page hides it.
                Log.d("viewPagerTesting", "IndicatorScrolled :" + position  +"1");
                switch (position+1) {
                    case 2:
                        if(miui) {
                            settingsButton.setVisibility(View.VISIBLE);
                        }else {
                            settingsButton.setVisibility(View.GONE);
                        }
                        break;
                    case 4:
                        prefs.markGuideCompleted();
                        settingsButton.setVisibility(View.VISIBLE);
                        break;
                    default:
                        settingsButton.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
            @Override
            public void onPageSelected(int position) {
                // Keeps the auto-advance counter in step with manual swipes; position here is
                // zero-based, so case 2 is the third slide.
                pageIndex[0] = position;
                switch (position) {
                    case 2:
                        if(miui) {
                            settingsButton.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 4:
                        prefs.markGuideCompleted();
                        settingsButton.setVisibility(View.VISIBLE);
                        break;
                }

            }
        });
    }
    ViewPager pager;

    @Override
    public void onClick(View v) {
        // The button opens settings first, and either click then ends in dismiss.
        switch (v.getId()) {
            case R.id.btnOpenSettings:
                openSettings();
                break;
            case R.id.imgExit:
                dismiss();
                break;
        }
        dismiss();
    }
}
