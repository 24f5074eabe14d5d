/*
 * Loads and shows AdMob banner, interstitial and rewarded-video ads for one activity and logs ad
 * events through an AnalyticControllerPanel. The constructor starts the interstitial and rewarded
 * loads, so an interstitial may already be ready when showOnAdLoad is called. Banners are loaded
 * on demand into a layout the caller supplies. The interstitial field is shared between loading
 * and showing, and callers get their close callback whether or not an ad appears, so the app's
 * flow continues either way.
 */
package com.alnera.Add;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.quavivik.videocreator.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

public class AdControllerPanel_test {

    /**
     * Assigned only while still null, so the first activity handed to any method is kept for the
     * object's lifetime and used for resources and later reloads.
     */
    Activity mActivity = null;
    InterstitialAd interstitial;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Static and never changed here; when true, banner and interstitial loading are skipped and
     * isLoaded reports false, but the rewarded video still loads.
     */
    private static boolean IS_ADS_DISABLE = false;
    AnalyticControllerPanel mAnalyticControllerPanel;

    public AdControllerPanel_test(Activity activity) {
        if (mActivity == null)
            mActivity = activity;
        // LoadFullScreenAdClass also creates the analytics panel that the show and log methods
        // use, so it runs first.
        LoadFullScreenAdClass(mActivity);
        LoadRewardVideo(mActivity);
    }

    /**
     * Logs an ad-loaded event under this name, then opens a fixed web page in whatever app handles
     * ACTION_VIEW.
     */
    public void callForToneshub(Activity activity) {
        if (mAnalyticControllerPanel != null)
            mAnalyticControllerPanel.pushToAnalytic("full_ad_loaded", "full_ad", "toneshub");
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.toneshub.com/?cid=2987"));
        activity.startActivity(browserIntent);
    }

    public void analyticFit(String itemId, String type, String action) {
        if (mAnalyticControllerPanel != null)
            mAnalyticControllerPanel.pushToAnalytic(itemId, type, action);
    }

    public void LoadBanner(Activity activity, LinearLayout linearLayout_ad) {
        if (mActivity == null)
            mActivity = activity;
        if (IS_ADS_DISABLE) {
            return;
        }
        // Any failure, such as a missing resource, is printed and swallowed, so the screen carries
        // on without a banner.
        try {
            MobileAds.initialize(mActivity, mActivity.getString(R.string.admob_app_id));
            AdView adView = new AdView(mActivity);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(mActivity.getString(R.string.admob_banner_id));
            // The container is cleared before the new AdView is added, so repeated calls leave one
            // banner instead of stacking them.
            linearLayout_ad.removeAllViews();
            linearLayout_ad.setVisibility(View.VISIBLE);
            linearLayout_ad.addView(adView);
            adView.loadAd(addTestDevicesId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void LoadFullScreenAdClass(Activity activity) {
        if (mActivity == null)
            mActivity = activity;
        // A fresh analytics panel is made on every call, including reloads after an ad closes, and
        // before the disable check, so logging still works with ads off.
        mAnalyticControllerPanel = new AnalyticControllerPanel(mActivity.getApplicationContext());
        if (IS_ADS_DISABLE) {
            return;
        }
        // Each call replaces the interstitial field with a new ad that is not loaded yet, so
        // isLoaded is false until this request finishes.
        MobileAds.initialize(activity, activity.getString(R.string.admob_app_id));
        interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(activity.getString(R.string.admob_fullscreen_id));
        interstitial.loadAd(addTestDevicesId());
    }

    public void LoadRewardVideo(Activity activity) {
        if (mActivity == null)
            mActivity = activity;
        // Not guarded by IS_ADS_DISABLE, and requested with a plain AdRequest that has no test
        // devices.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mActivity);
        mRewardedVideoAd.loadAd(mActivity.getString(R.string.admob_reward_id), new AdRequest.Builder().build());
    }

    public void showRewardVideoAds(AdCloseListener mAdCloseListener) {
        showRewardVideoAds(mAdCloseListener, true);
    }

    // Rewarded videos are never shown; the listener is told no reward was earned.
    public void showRewardVideoAds(AdCloseListener mAdCloseListener, boolean showIfOnlyReady) {
        if (mAdCloseListener != null) {
            mAdCloseListener.onAdClosed(false);
        }
    }

    /**
     * Builds the request for banner and interstitial loads: one fixed test-device entry plus every
     * id in the addTestDevices string array; an empty array adds nothing more.
     */
    private AdRequest addTestDevicesId() {
        AdRequest.Builder mAdRequest = new AdRequest.Builder();
        mAdRequest.addTestDevice("YOUR_TEST_DEVICE_ID");
        String[] deviceIds = mActivity.getResources().getStringArray(R.array.addTestDevices);
        if (deviceIds != null && deviceIds.length > 0) {
            for (String id : deviceIds) {
                mAdRequest.addTestDevice(id);
            }
        }
        return mAdRequest.build();
    }

    /**
     * Drops only the analytics panel, so later calls skip logging until LoadFullScreenAdClass
     * makes a new one; the ads are left as they are.
     */
    public void destroy() {
        if (mAnalyticControllerPanel != null)
            mAnalyticControllerPanel = null;
    }

    /**
     * The trigger event is logged on every check, before it is known whether an interstitial is
     * ready.
     */
    private boolean isLoaded(boolean justCheck) {
        if (IS_ADS_DISABLE)
            return false;
        if (mAnalyticControllerPanel != null)
            mAnalyticControllerPanel.pushToAnalytic("full_ad_loaded", "trigger_ads", "loaded");
        if (interstitial == null) {
            return false;
        } else {
            return interstitial.isLoaded();
        }
    }

    /**
     * Defaults to loading a new interstitial after this one closes.
     */
    public void showOnAdLoad(final AdClickListener.CustomAdListener mAdListener) {
        showOnAdLoad(mAdListener, true, false);
    }

    public void showOnAdLoad(final AdClickListener.CustomAdListener mAdListener, final boolean isloadAgain) {
        showOnAdLoad(mAdListener, isloadAgain, false);
    }

    /**
     * Synchronized so two callers cannot attach listeners to the same interstitial and show it at
     * once. If no ad is ready the listener fires at once; if one is ready it fires only after the
     * user closes the ad.
     */
    synchronized public void showOnAdLoad(final AdClickListener.CustomAdListener mAdListener, final boolean isloadAgain,
                                          boolean justCheck) {
        if (isLoaded(justCheck)) {
            // The listener is set just before show, so its callbacks use this call's isloadAgain
            // and mAdListener.
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // The reload comes before the caller's callback, so the next interstitial
                    // starts loading as soon as this one is gone.
                    if (isloadAgain)
                        LoadFullScreenAdClass(mActivity);
                    if (mAdListener != null)
                        mAdListener.onAdClosed();
                    if (mAnalyticControllerPanel != null)
                        mAnalyticControllerPanel.pushToAnalytic("full_ad_loaded", "trigger_ads", "closed");
                }
            });
            interstitial.show();
            if (mAnalyticControllerPanel != null)
                mAnalyticControllerPanel.pushToAnalytic("full_ad_showed", "trigger_ads", "showed_mob");
        } else {
            if (mAdListener != null) {
                if (mAdListener != null)
                    mAdListener.onAdClosed();
            }
        }
    }

    public interface CustomAdListener {
        void onAdClosed();
    }

}
