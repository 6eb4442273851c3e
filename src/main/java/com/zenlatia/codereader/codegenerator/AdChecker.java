/*
 * Builds a list of banner images for listed packages that are not installed on the device, then
 * shows a random one in an ImageView every 10 seconds using a Handler. The constructor fills the
 * lists and posts the first rotation. Each run posts itself again, so the loop keeps going until
 * removeCallBack removes it. showAds stores the chosen index in adIndex, and gotoPlayStore uses it
 * to open the store page for the matching package. When every listed package is installed, the
 * lists stay empty and the ad layout is hidden on each tick.
 */
package com.zenlatia.codereader.codegenerator;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Random;

/**
 * Rotates banner ads for apps that are not installed yet, switching the image every 10 seconds.
 * Call removeCallBack() when the owner is destroyed.
 */
public class AdChecker {
    /**
     * Static, so every AdChecker instance shares it. It holds the index that getRandomAdNumber
     * last returned, and the next draw avoids repeating it.
     */
    public static int last;
    Context context;
    /**
     * ads and adsLink are parallel lists: element k of ads is the banner for the package at
     * adsLink element k. Only getAds adds to them.
     */
    ArrayList<Integer> ads = new ArrayList<Integer>();
    ArrayList<String> adsLink = new ArrayList<String>();

    /**
     * Matched by position with adLink: entry i here is the banner for package adLink[i].
     */
    public static int[] adImages={R.drawable.b1, R.drawable.b2,R.drawable.b3,R.drawable.b4,R.drawable.b5,R.drawable.b6,R.drawable.b7,R.drawable.b8,R.drawable.live_weather,R.drawable.status_downloader,R.drawable.compass,R.drawable.metal_detector};

    public static String[] adLink={"com.flyingbirdsbackgroundslive.birdslivewallpapers.freelivewallpaperapps",
            "com.catbackgroundslive.catlivewallpapers.freelivewallpaperapps",
            "com.collagemaker.photoeditor.photocollage",
            "com.colorfullflowers.livewallpapers",
            "com.fishsimulator.koipond.fishwallpapers",
            "com.rainbackgroundslive.rainlivewallpapers.freelivewallpaperapps",
            "com.redrosebackgroundslive.redroselivewallpapers.freelivewallpaperapps",
            "com.snowfallbackgroundslive.snowfalllivewallpapers.freelivewallpaperapps",
            "com.liveweather.forecastweather",
            "com.video.statussaver.downlaoder",
            "com.gyrocompassapp.toolkit.free",
            "com.bodyscanner.magneticfield.metaldetector"

    };
    /**
     * Index into ads and adsLink of the ad that showAds last picked, or -1 when there are no ads.
     */
    private int adIndex;
    private boolean packageInstalled;


    private ImageView imageAd;
    private LinearLayout adLayout;
    private Handler handler;
    /**
     * Shows one ad and then schedules itself again 10000 ms later, so a single post keeps the
     * rotation running.
     */
    private Runnable adRotation=new Runnable() {
        @Override
        public void run() {
            showAds();
            handler.postDelayed(this,10000);
        }
    };



    public AdChecker(Context context, ImageView imageAd, LinearLayout adLayout) {
        // A Handler created with no arguments binds to the calling thread's Looper, so the
        // constructor must run on a thread that has one. The rotation then touches views on that
        // thread.
        this.handler=new Handler();
        this.context=context;
        this.imageAd= imageAd;
        this.adLayout=adLayout;
        // The lists must be filled before the rotation is posted, because each run reads ads.
        getAds();
        startAds();
    }

    /**
     * Walks the packages in order and adds the banner and the package name together for each
     * package that is not installed, keeping both lists aligned. Each branch picks the same
     * drawable as adImages[i]. Example: if only packages 1 and 9 are missing, ads holds b2 and
     * status_downloader, and adsLink holds adLink[1] and adLink[9].
     */
    private void getAds() {
        for (int i = 0; i < adLink.length; i++) {
            if (!appInstalledOrNot(context,adLink[i])){
                if (i==0){
                    ads.add(R.drawable.b1);
                    adsLink.add(adLink[i]);
                }else if (i==1){
                    ads.add(R.drawable.b2);
                    adsLink.add(adLink[i]);
                }else if (i==2){
                    ads.add(R.drawable.b3);
                    adsLink.add(adLink[i]);
                }else if (i==3){
                    ads.add(R.drawable.b4);
                    adsLink.add(adLink[i]);
                }else if (i==4){
                    ads.add(R.drawable.b5);
                    adsLink.add(adLink[i]);
                }else if (i==5){
                    ads.add(R.drawable.b6);
                    adsLink.add(adLink[i]);
                }else if (i==6){
                    ads.add(R.drawable.b7);
                    adsLink.add(adLink[i]);
                }else if (i==7){
                    ads.add(R.drawable.b8);
                    adsLink.add(adLink[i]);
                }else if (i==8){
                    ads.add(R.drawable.live_weather);
                    adsLink.add(adLink[i]);
                }else if (i==9){
                    ads.add(R.drawable.status_downloader);
                    adsLink.add(adLink[i]);
                }else if (i==10){
                    ads.add(R.drawable.compass);
                    adsLink.add(adLink[i]);
                }else if (i==11){
                    ads.add(R.drawable.metal_detector);
                    adsLink.add(adLink[i]);
                }



            }
        }
    }

    private void showAds() {



        adIndex=getRandomAdNumber();

        // -1 means the list is empty, so the whole ad area is hidden rather than left blank.
        if (adIndex>-1){
            adLayout.setVisibility(View.VISIBLE);
            imageAd.setImageResource(ads.get(adIndex));
        }else {
            adLayout.setVisibility(View.GONE);

        }

    }
    /**
     * True when at least one listed package was missing when the lists were built.
     */
    public boolean getTitleVisibility(){
        return ads.size()>0;
    }
    private void checkAd() {
    adIndex=getRandomAdNumber();

        if (adIndex>=0 && adIndex <=3){
            packageInstalled = appInstalledOrNot(context,adLink[0]);

        }
        else if (adIndex>=4 && adIndex <=5){
            packageInstalled = appInstalledOrNot(context,adLink[1]);

        }else if (adIndex>=6 && adIndex <=7){
            packageInstalled = appInstalledOrNot(context,adLink[3]);

        }
        if (!packageInstalled){
            adLayout.setVisibility(View.VISIBLE);
            imageAd.setImageResource(adImages[adIndex]);
        }  else {
            adLayout.setVisibility(View.GONE);

        }


    }

    private void startAds(){
        handler.post(adRotation);
    }
    /**
     * adIndex is the index of the ad that showAds displayed most recently.
     */
    public void gotoPlayStore(){

        // Sends the user to the store page of the package that matches the ad last shown.
        if (adIndex<adsLink.size()){
            GoPlayStore(context, adsLink.get(adIndex));
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not on the device, and
     * that exception is the only signal used.
     */
    private boolean appInstalledOrNot(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        boolean appInstalled;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            appInstalled = false;
        }
        return appInstalled;
    }

    /**
     * Returns -1 when ads is empty; otherwise returns a random index from 0 to size-1. Example:
     * size 3, last 2, draw 2 leads to a recursive call that draws 0, stores it in last and returns
     * 0. With a single ad, the result is always 0.
     */
    private int getRandomAdNumber(){

        int j=0;
        if (ads.size()>0){
            Random rand = new Random();
            j = rand.nextInt(ads.size());



            // Pick again to avoid showing the same ad twice in a row, when there is another one
            if (j==last && ads.size()>1){
                // The recursive call has already stored its result in last, so this assignment
                // keeps that value.
                last=getRandomAdNumber();
            }else{
                last=j;
            }


            return last;
        }
        return -1;
    }
    private void GoPlayStore(Context context,String packageName)
    {
        Intent i = new Intent(Intent.ACTION_VIEW);

        i.setData(Uri.parse("https://play.google.com/store/apps/details?id="+packageName));
        // NEW_TASK lets the activity start from a Context that is not an Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);

    }
    /**
     * Removes the pending rotation. Until this runs, the handler keeps posting and keeps a
     * reference to the views.
     */
    public void removeCallBack(){
        handler.removeCallbacks(adRotation);
    }
}
