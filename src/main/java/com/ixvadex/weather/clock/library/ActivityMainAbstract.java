/*
 * Acts as the shared base for the app's main screen. On creation it loads remote configuration,
 * sends billing events on to purchase registration, and then either removes ads, sizes and starts
 * the banner, or first asks for ad consent. Consent results are stored through Constants before
 * initializeAds runs, and displayConsentForm opens the form when the status is still unknown.
 * Fetched remote values are copied into shared preferences for later reads. The rest switches
 * between the main layout and a day-details layout with 400 ms fades, swaps day-detail fragments
 * by tag, keeps first-start flags in preferences and offers a restart once an in-app update has
 * downloaded.
 */
package com.ixvadex.weather.clock.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.ixvadex.ads.AdSizeMR;
import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.consent.ConsentFormListenerMR;
import com.ixvadex.consent.ConsentFormMR;
import com.ixvadex.consent.ConsentInfoUpdateListenerMR;
import com.ixvadex.consent.ConsentInformationMR;
import com.ixvadex.consent.ConsentStatusMR;
import com.ixvadex.iap.BillingClientLifecycle;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.remoteconfig.firebase.FirebaseRemoteConfigMR;
import com.ixvadex.remoteconfig.firebase.FirebaseRemoteConfigSettingsMR;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public abstract class ActivityMainAbstract extends ActivityUnityAbstract {

    /**
     * Set only when the consent form closes; onResume uses it to ask for consent again when the
     * form closed without storing a choice.
     */
    boolean isConsentFormClosed = false;
    /**
     * True while the main container is the one shown; showOrHideMainUi sets it to its argument,
     * and showOrHideDayDetailsUi sets it to the inverse.
     */
    public boolean isMainUi = true;
    /**
     * Points to this activity from onCreate on, and is null before that.
     */
    public Context context;
    /**
     * popupSnackbarForCompleteUpdate does nothing while this is null.
     */
    AppUpdateManager appUpdateManager;
    /**
     * Assigned by initRemoteConfig or initRemoteConfigForceFetch; fetchConfigs,
     * processRemoteConfigSettings and displayConsentForm all read it, so one of those two must run
     * first, as onCreate does.
     */
    private FirebaseRemoteConfigMR firebaseRemoteConfig;
    /**
     * Static, so one flag is shared by every instance; it is true between onResume and onPause.
     */
    public static boolean isActivityVisible = false;
    /**
     * Kept so that a second form is not built while one is showing, and so that the load callback
     * can show this instance.
     */
    private ConsentFormMR consentForm;
    private BillingClientLifecycle billingClientLifecycle;

    /**
     * Remote config is set up first, so firebaseRemoteConfig exists by the time displayConsentForm
     * reads the privacy URL.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        initRemoteConfig();

        billingClientLifecycle = ((ApplicationMain) getApplication()).getBillingClientLifecycle();
        // Registering the billing client as a lifecycle observer lets it follow this activity's
        // lifecycle events.
        getLifecycle().addObserver(billingClientLifecycle);

        // In-app purchase and subscription updates go to the same registration method, told apart
        // by "inapp" or "subs"; null lists are ignored.
        billingClientLifecycle.purchaseUpdateEvent.observe(this, new Observer<List<Purchase>>() {
            @Override
            public void onChanged(List<Purchase> purchases) {
                if (purchases != null) {
                    ActivityBuyPro.registerPurchasesAndSubscriptions(ActivityMainAbstract.this, billingClientLifecycle, purchases, "inapp");
                }
            }
        });

        billingClientLifecycle.subscriptionUpdateEvent.observe(this, new Observer<List<Purchase>>() {
            @Override
            public void onChanged(List<Purchase> data) {
                if (data != null) {
                    ActivityBuyPro.registerPurchasesAndSubscriptions(ActivityMainAbstract.this, billingClientLifecycle, data, "subs");
                }
            }
        });

        Log.d(Constants.LOG_TAG, "Consent: Constants.isAdsRemoved=" + Constants.isAdsRemoved(this) + " Constants.isConsentGDPRTaken()=" + Constants.isConsentGDPRTaken(this));
        // There are three paths: ads removed leads to removeAds; no stored consent leads to
        // manageConsent, which decides later; stored consent sizes the container and loads ads at
        // once.
        if(!Constants.isAdsRemoved(this)) {

            if (!Constants.isConsentGDPRTaken(this)) {
                LinearLayout linearLayoutForAd = findViewById(R.id.linearLayoutForAd);

                manageConsent(linearLayoutForAd);
            } else {
                LinearLayout linearLayoutForAd = findViewById(R.id.linearLayoutForAd);

                // The container's height is set to the adaptive banner height, scaled by
                // getScaledValue, before the ads are loaded.
                AdSizeMR adSize = getAdaptiveBannerAdSize();

                ViewGroup.LayoutParams params = linearLayoutForAd.getLayoutParams();
                int heightForBanner = HelperWeatherClockLibrary.getScaledValue(context, adSize.getAdSize().getHeight());
                params.height = heightForBanner;
                linearLayoutForAd.setLayoutParams(params);

                initializeAds(linearLayoutForAd, true);
                // This hook runs only on the stored-consent path, after the ads are initialised.
                manageBuyProBannerAds();
            }
        }else{
            removeAds();
        }

        // The rate dialog is set up on every create, whatever the ad state.
        initRateDialog();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        isActivityVisible = true;

        super.onResume();

        // Consent is asked for again when the form closed without storing consent, which is what
        // the ad-free choice does; if a purchase has since removed ads, the ads are removed
        // instead.
        if(isConsentFormClosed && !Constants.isConsentGDPRTaken(this)) {
            if (Constants.isAdsRemoved(this)) {
                removeAds();
            } else {
                LinearLayout linearLayoutForAd = findViewById(R.id.linearLayoutForAd);
                manageConsent(linearLayoutForAd);
            }
        }

        // The just-closed flag is cleared here, so it stays true only until this screen next
        // resumes.
        if(AppOpenManager.isOpenAdsJustClosed){
            AppOpenManager.isOpenAdsJustClosed = false;
        }
    }

    @Override
    public void onPause() {
        isActivityVisible = false;
        super.onPause();
    }

    /**
     * Each call to monitor() records a launch, and the rate dialog appears only once the 5 install
     * days and 5 launches are reached, with a 3-day wait after the user picks later.
     */
    public void initRateDialog(){
        AppRate.with(this)
                .setInstallDays(5)
                .setLaunchTimes(5)
                .setRemindInterval(3)
                .setShowLaterButton(true)
                .setDebug(false)
                .setOnClickButtonListener(new OnClickButtonListener() { // callback listener.
                    @Override
                    public void onClickButton(int which) {
                        // The button index is only logged, under MainFragmentActivity's class
                        // name.
                        Log.d(MainFragmentActivity.class.getName(), Integer.toString(which));
                    }
                })
                .monitor();

        // Show a dialog if meets conditions
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    /**
     * Settings are built from the builder defaults and applied on debuggable builds only; other
     * builds keep whatever settings the shared instance already has.
     */
    protected void initRemoteConfig() {
        // Initialize Firebase Remote Config.
        firebaseRemoteConfig = FirebaseRemoteConfigMR.getInstance();

        // Define Firebase Remote Config Settings for debuggable builds.
        if((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            FirebaseRemoteConfigSettingsMR firebaseRemoteConfigSettings =
                    new FirebaseRemoteConfigSettingsMR.BuilderMR().build();

            firebaseRemoteConfig.setConfigSettingsAsync(firebaseRemoteConfigSettings);
        }

        // Apply default values.
        setDefaultsToRemoteConfig(this, firebaseRemoteConfig);

        // Fetch remote config.
        fetchConfigs();
    }

    /**
     * A minimum fetch interval of 0 keeps the fetch from being served by the cache, and the fetch
     * times out after 30 s; unlike initRemoteConfig, these settings apply on every build type.
     */
    protected void initRemoteConfigForceFetch(){
        // Initialize Firebase Remote Config.
        firebaseRemoteConfig = FirebaseRemoteConfigMR.getInstance();

        // Define Firebase Remote Config Settings without a minimum fetch interval.
        FirebaseRemoteConfigSettingsMR firebaseRemoteConfigSettings =
                new FirebaseRemoteConfigSettingsMR.BuilderMR()
                        .setFetchTimeoutInSeconds(30)
                        .setMinimumFetchIntervalInSeconds(0)
                        .build();

        firebaseRemoteConfig.setConfigSettingsAsync(firebaseRemoteConfigSettings);
        // Apply default values.
        setDefaultsToRemoteConfig(this, firebaseRemoteConfig);

        // Fetch remote config.
        fetchConfigs();
    }

    /**
     * Values from the remote_config_defaults XML are what the getters return until a fetch is
     * activated. The method is public and overridable, so subclasses can supply other defaults.
     */
    public void setDefaultsToRemoteConfig(Context context, FirebaseRemoteConfigMR firebaseRemoteConfig){
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
    }

    /**
     * Fetch config params from Remote Config and activate them.
     */
    private void fetchConfigs() {

        Log.d(Constants.LOG_TAG, "fetchConfigs Fetch");

        // Binding the listener to this activity lets Play services tasks remove it when the
        // activity stops, so a late result does not reach a stopped screen.
        firebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            // Fetch successful. Parameter values were successfully fetched from the
                            // Remote Config server and is now activated.
                            boolean updated = task.getResult();
                            Log.d(Constants.LOG_TAG, "RemoteConfig Config params updated: " + updated);
                            Log.d(Constants.LOG_TAG, "RemoteConfig Fetch and activate succeeded");
                        } else {
                            Log.d(Constants.LOG_TAG, "RemoteConfig Fetch failed");
                        }
                        // This runs on failure too, so the preferences then receive the previously
                        // activated values or the XML defaults.
                        processRemoteConfigSettings();
                    }
                });
    }

    /**
     * Copies the three full-screen ad switches into the app's preferences file, where other code
     * can read them without remote config; apply() writes asynchronously.
     */
    private void processRemoteConfigSettings(){
        boolean isActiveFullAdsStartApp = firebaseRemoteConfig.getBoolean("isActiveFullAdsStartApp");
        boolean isActiveFullAdsSettings = firebaseRemoteConfig.getBoolean("isActiveFullAdsSettings");
        boolean isActiveFullAdsDayDetails = firebaseRemoteConfig.getBoolean("isActiveFullAdsDayDetails");

        SharedPreferences prefs = getSharedPreferences(Constants.SHARED_PREFS_NAME,MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putBoolean("isActiveFullAdsStartApp", isActiveFullAdsStartApp);
        edit.putBoolean("isActiveFullAdsSettings", isActiveFullAdsSettings);
        edit.putBoolean("isActiveFullAdsDayDetails", isActiveFullAdsDayDetails);
        edit.apply();
    }

    // Set main UI visibility
    protected void showOrHideMainUi(boolean isShow){
        // Weather states are refreshed before the fade-in starts, while isMainUi changes at once
        // even though the fade takes 400 ms.
        if(isShow){
            processUnityWeatherStates(getActivity());
        }
        showOrHideUi(R.id.relativeLayoutMainContainerSecondCore, isShow);
        isMainUi = isShow;
    }

    // Fades out the current layout, then fades in the new one
    protected void replaceUiWithAnimation(int resIdCurrent, int resIdNew){
        RelativeLayout relativeLayoutCurrent = findViewById(resIdCurrent);
        relativeLayoutCurrent.animate().alpha(0.0f).setDuration(400L).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                relativeLayoutCurrent.setVisibility(View.GONE);
                showOrHideUi(resIdNew, true);
            }
        });
    }

    protected void showOrHideUi(int layoutResId, boolean isShow){
        // The defaults describe hiding: with isShow false the view fades 1 to 0 over 400 ms and
        // only then becomes GONE.
        float alpha = 0f;
        int visibility = View.GONE;

        if(isShow){
            alpha = 1f;
            visibility = View.VISIBLE;
        }

        RelativeLayout relLay = findViewById(layoutResId);
        // A layout to show is made visible first, so its fade-in can be seen.
        if(isShow){
            relLay.setVisibility(View.VISIBLE);
        }

        // This is a final copy for the listener; a hidden view becomes GONE only when the 400 ms
        // fade ends.
        int visibility_ = visibility;
        relLay.animate().alpha(alpha).setDuration(400L).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                relLay.setVisibility(visibility_);
            }
        });
    }

    protected void showOrHideDayDetailsUi(boolean isShow){

        // The flag flips before either animation starts.
        isMainUi = !isShow;

        if(isShow) {
            replaceUiWithAnimation(R.id.relativeLayoutMainContainerSecondCore, R.id.relativeLayoutContainerForDayDetails);
        }else{
            replaceUiWithAnimation(R.id.relativeLayoutContainerForDayDetails, R.id.relativeLayoutMainContainerSecondCore);
            // When the details are hidden, weather states are refreshed right after the fade-out
            // begins, 400 ms before the main container starts to reappear.
            processUnityWeatherStates(getActivity());
        }
    }

    /**
     * Showing always builds a new fragment and replaces whatever the container holds. Hiding looks
     * up the existing fragment by tag and returns without a transaction when none is found.
     */
    protected void showOrHideDayDetailsFragment(String fragmentTag, boolean isShow, int dayId, boolean animation){
        FragmentManager manager = getSupportFragmentManager();

        Fragment frag = null;
        if(isShow) {
            frag = getCreateFragmentByTag(fragmentTag, dayId);
        }else{
            // isShow is false here, so the found fragment's arguments are left untouched.
            frag = getFragmentByTag(fragmentTag, isShow, dayId);

            if(frag == null){
                return;
            }
        }

        FragmentTransaction trans = manager.beginTransaction();

        if(isShow) {
            // Custom animations apply only to the operations added after them.
            if(animation) {
                trans.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
            }
            // replace() removes the container's current fragment and adds frag under fragmentTag,
            // so a later hide with the same tag finds it.
            trans.replace(R.id.linearLayoutForDayDetailsFragment, frag, fragmentTag);

            if(animation) {
                trans.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                        .show(frag);
            }else{
                trans.show(frag);
            }
        }
        else{
            if(animation) {
                trans.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                        .remove(frag);
            }else{
                trans.remove(frag);
            }
        }

        // commit() runs the transaction later on the main thread, and it throws if called after
        // the activity's state has been saved.
        trans.commit();
    }

    /**
     * Returns null when no fragment has this tag; only when isShow is true are its arguments
     * replaced with a new dayId bundle.
     */
    public Fragment getFragmentByTag(String fragmentTag, boolean isShow, int dayId){
        Fragment frag = getSupportFragmentManager().findFragmentByTag(fragmentTag);

        if(frag == null){
            return null;
        }

        if(isShow) {
            Bundle bundle = new Bundle();
            bundle.putInt("dayId", dayId);
            frag.setArguments(bundle);
        }

        return frag;
    }

    /**
     * Only the three listed tags produce a fragment, and any other tag returns null. For example,
     * ("fragmentDayGraph", 2) returns a new FragmentDayGraph whose arguments hold dayId=2.
     */
    public Fragment getCreateFragmentByTag(String fragmentTag, int dayId){

        Bundle arguments = new Bundle();
        arguments.putInt("dayId", dayId);

        Fragment frag = null;

        if(fragmentTag.equals("fragmentDayDetails")) {
            frag = new FragmentDayDetails();
        }
        if(fragmentTag.equals("fragmentHourlyDetails")) {
            frag = new FragmentHourlyDetails();
        }
        if(fragmentTag.equals("fragmentDayGraph")) {
            frag = new FragmentDayGraph();
        }

        if(frag == null){
            return null;
        }

        frag.setArguments(arguments);
        return frag;
    }

    /**
     * Reads true until setAppFirstStartBoolean has written false to the same preferences file.
     */
    protected boolean isAppFirstStart(){
        SharedPreferences prefs = getSharedPreferences(Constants.SHARED_PREFS_NAME,MODE_PRIVATE);
        return prefs.getBoolean("isAppFirstStart", true);
    }

    protected void setAppFirstStartBoolean(){
        SharedPreferences prefs = getSharedPreferences(Constants.SHARED_PREFS_NAME,MODE_PRIVATE);

        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("isAppFirstStart", false);
        edit.apply();
    }

    /**
     * Reads false until setAppFirstStartSubscriptionShowedBoolean has written true.
     */
    protected boolean isAppStartSubscriptionShowed(){
        SharedPreferences prefs = getSharedPreferences(Constants.SHARED_PREFS_NAME,MODE_PRIVATE);
        return prefs.getBoolean("isAppStartSubscriptionShowed", false);
    }

    protected void setAppFirstStartSubscriptionShowedBoolean(){
        SharedPreferences prefs = getSharedPreferences(Constants.SHARED_PREFS_NAME,MODE_PRIVATE);

        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("isAppStartSubscriptionShowed", true);
        edit.apply();
    }

    /**
     * Returns this activity; the UI switches pass it to processUnityWeatherStates.
     */
    protected Activity getActivity(){
        return this;
    }

    // This handles installation events.
    InstallStateUpdatedListener installStateUpdatedListener = state -> {
        if (state.installStatus() == InstallStatus.DOWNLOADING) {
            long bytesDownloaded = state.bytesDownloaded();
            long totalBytesToDownload = state.totalBytesToDownload();
        }
        else if (state.installStatus() == InstallStatus.DOWNLOADED) {
            popupSnackbarForCompleteUpdate();
        } else if (state.installStatus() == InstallStatus.INSTALLED) {
        } else {
            Log.i(Constants.LOG_TAG, "InstallStateUpdatedListener: state: " + state.installStatus());
        }
    };

    private void popupSnackbarForCompleteUpdate() {
        if(appUpdateManager == null){
            return;
        }

        // The listener is unregistered first, so later status events cannot show more snackbars.
        appUpdateManager.unregisterListener(installStateUpdatedListener);

        // The layout must contain main_activity_pager for the snackbar to attach to.
        // LENGTH_INDEFINITE keeps the snackbar up until RESTART or a dismissal, and completeUpdate
        // installs the downloaded update and restarts the app.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.main_activity_pager), "An update has just been downloaded.", Snackbar.LENGTH_INDEFINITE);

        snackbar.setAction("RESTART", view -> appUpdateManager.completeUpdate());
        snackbar.setActionTextColor(Color.RED);
        snackbar.show();
    }

    /**
     * The update request is asynchronous, and its outcome is handled in the callback. Outside the
     * EEA, consent is marked taken and personalized ads load. Inside the EEA or an unknown
     * location, UNKNOWN opens the form, while a stored PERSONALIZED or NON_PERSONALIZED status
     * sets the personalization flag and loads the ads to match. When the update fails, only a log
     * entry is written and no ads are initialised here.
     */
    public void manageConsent(LinearLayout linearLayoutForAd) {

        Log.d(Constants.LOG_TAG, "Consent: manageConsent");

        String[] publisherIds = {"pub-0000000000000000"};

        FragmentActivityAbstractAds.getConsentInformation(this).requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListenerMR() {
            @Override
            public void onConsentInfoUpdated(ConsentStatusMR consentStatusMR) {
                Log.d(Constants.LOG_TAG, "Consent: onConsentInfoUpdated");

                ConsentInformationMR consentInformationMR = ConsentInformationMR.getInstance(getBaseContext());

                if (consentInformationMR.isRequestLocationInEeaOrUnknown()) {

                    switch (consentStatusMR) {
                        case UNKNOWN:
                            displayConsentForm(linearLayoutForAd);
                            break;
                        case PERSONALIZED:
                            Constants.setPersonalizedAdsAllowed(ActivityMainAbstract.this, true);
                            initializeAds(linearLayoutForAd, true);
                            break;
                        case NON_PERSONALIZED:
                            Constants.setPersonalizedAdsAllowed(ActivityMainAbstract.this, false);
                            initializeAds(linearLayoutForAd, false);
                            break;
                    }
                } else {  // Outside the EEA: no options for user, auto consent for all
                    Log.d(Constants.LOG_TAG, "Consent: Not in EU, displaying normal ads");
                    Constants.setConsentGDPRTaken(ActivityMainAbstract.this, true);
                    initializeAds(linearLayoutForAd, true);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                Log.d(Constants.LOG_TAG, "Consent: onFailedToUpdateConsentInfo");
            }
        });
    }

    private void displayConsentForm(LinearLayout linearLayoutForAd) {

        // A second form is not built while one is already showing.
        if(consentForm != null && consentForm.isShowing()){
            return;
        }

        URL privacyUrl = null;

        try {
            // The privacy URL comes from the "urlPrivacy" remote value; when that does not parse
            // as a URL, the fixed address below is used instead.
            privacyUrl = new URL(firebaseRemoteConfig.getString("urlPrivacy"));
        } catch (MalformedURLException e) {
            Log.e(Constants.LOG_TAG, "Error processing privacy policy url", e);
        }

        if(privacyUrl == null){
            try {
                privacyUrl = new URL("http://www.privacy.example/apps/privacypolicy/privacy_ads_location_firebase_places_weather.html");
            } catch (MalformedURLException e) {
                Log.e(Constants.LOG_TAG, "Error processing privacy policy url", e);
            }
        }

        consentForm = new ConsentFormMR.BuilderMR(this, privacyUrl)
                .withListenerMR(new ConsentFormListenerMR() {
                    @Override
                    public void onConsentFormLoaded() {
                        // The form loads asynchronously, so by then the activity may be finishing
                        // or its window may be gone; the isFinishing check and the
                        // BadTokenException catch keep show() from crashing in those cases.
                        try{
                            if(!isFinishing()) {
                                consentForm.show();
                            }
                        }catch (WindowManager.BadTokenException e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatusMR consentStatusMR, Boolean userPrefersAdFree) {
                        isConsentFormClosed = true;

                        // The ad-free path opens the purchase screen without storing consent,
                        // which leaves the retry in onResume armed.
                        if(userPrefersAdFree){
                            Intent intent = new Intent(ActivityMainAbstract.this, ActivityBuyPro.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }else {
                            // Only PERSONALIZED gives personalized ads; every other status gives
                            // non-personalized ones.
                            boolean isPersonalizedAdsAllowed = consentStatusMR.equals(ConsentStatusMR.PERSONALIZED);

                            Constants.setConsentGDPRTaken(ActivityMainAbstract.this, true);
                            Constants.setPersonalizedAdsAllowed(ActivityMainAbstract.this, isPersonalizedAdsAllowed);

                            initializeAds(linearLayoutForAd, isPersonalizedAdsAllowed);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Log.e(Constants.LOG_TAG, "Error loading consent form: " + errorDescription);
                        // On a form error, personalized ads are allowed and loaded, but consent is
                        // not marked taken, so the next onCreate asks again.
                        Constants.setPersonalizedAdsAllowed(ActivityMainAbstract.this, true);
                        initializeAds(linearLayoutForAd, true);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build();
        // Loading leads to onConsentFormLoaded, which shows the form.
        consentForm.load();
    }

    /**
     * Empty here; subclasses can override it to adjust banners once ads start.
     */
    protected void manageBuyProBannerAds(){

    }

    /**
     * Resets consent in both the consent library and Constants, then restarts, so the next
     * onCreate takes the manageConsent path again.
     */
    public static void clearConsentAndRestartApp(Activity activity){
        FragmentActivityAbstractAds.getConsentInformation(activity).setConsentStatus(ConsentStatusMR.UNKNOWN);
        Constants.setConsentGDPRTaken(activity, false);
        ActivitySettings.restartFirstActivity(activity);
    }
}
