package com.ixvadex.mobilerisecommonlibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.ixvadex.alarm.clock.neon.R;

/**
 * The maker's common screens and intents shared by its apps: sharing the app, its store page, the
 * maker's other apps, and the info, help and buy-pro dialogs.
 */
public class CommonLibrary {

    /**
     * The market: forms open the store app; the https form is the fallback and the link placed in
     * shared text.
     */
    private static final String STORE_DETAILS = "market://details?id=";
    private static final String STORE_DETAILS_WEB = "https://play.google.com/store/apps/details?id=";
    private static final String STORE_SEARCH = "market://search?q=pub:";

    /** Opens the share chooser with the app's name and its store address. */
    public void share(Activity activity, View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        // The text reads "<app name> " followed by STORE_DETAILS_WEB and the package name, so it
        // works for receivers without a store app.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + " " + STORE_DETAILS_WEB + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.common_share_title)));
    }

    /** Opens this app's page in the store app, or on the web where there is no store app. */
    public static void openMarketOfThisApp(Activity activity) {
        openStore(activity, STORE_DETAILS + activity.getPackageName(), STORE_DETAILS_WEB + activity.getPackageName());
    }

    private static void openStore(Activity activity, String storeUri, String webUri) {
        try {
            // Where no activity handles market: URIs, ActivityNotFoundException is thrown and the
            // web address is opened instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUri)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUri)));
        }
    }

    /** Shows the maker's other apps: a dialog that opens the maker's page in the store. */
    public Dialog getDIALOG_OTHERAPP(final Activity activity) {
        Dialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.common_other_apps_title)
                .setMessage(R.string.common_other_apps_message)
                .setPositiveButton(R.string.common_open_store, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Encoded because the name goes into a query string; spaces or ampersands
                        // would otherwise split the URI.
                        String developer = Uri.encode(activity.getString(R.string.common_developer_name));
                        openStore(activity, STORE_SEARCH + developer, "https://play.google.com/store/search?q=pub:" + developer);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // Unlike the other dialog getters, this one shows its dialog itself; the returned
        // reference is already on screen.
        dialog.show();
        return dialog;
    }

    /** The app's name and version. */
    public Dialog getDIALOG_INFO(Activity activity) {
        // Stays empty when the package info can't be read; the dialog still shows.
        String version = "";
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("CommonLibrary", "getDIALOG_INFO", e);
        }
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(activity.getString(R.string.common_version, version))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /** How to use the app. */
    public Dialog getDIALOG_HELP(Activity activity) {
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.common_help_title)
                .setMessage(R.string.common_help_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /** Offers the pro version, which removes ads, on the app's store page. */
    public Dialog getDIALOG_BUYPRO(final Activity activity, int id) {
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.common_buy_pro_title)
                .setMessage(R.string.common_buy_pro_message)
                .setPositiveButton(R.string.common_open_store, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openMarketOfThisApp(activity);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
