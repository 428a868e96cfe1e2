/*
 * Shows the privacy policy page full-screen in a WebView inside a window with no title bar.
 * onCreate calls initComponents, which inflates the layout and turns on JavaScript. Unless this is
 * a Huawei build, it then reads the page address from Firebase Remote Config under the key
 * "urlPrivacy" and passes it to startWebView. startWebView installs a WebViewClient that opens a
 * progress dialog when the first resource loads and dismisses it when the page finishes. The
 * lifecycle overrides only log and call the superclass.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.remoteconfig.firebase.FirebaseRemoteConfigMR;

public class ActivityPrivacy extends Activity {
    protected LinearLayout myTitleBarLayout = null;

    private boolean isPlayLocationServicesConnected = false;
    private WebView webView;
    RelativeLayout relativeLayoutContainerWebView;

    @Override
    public void onStart() {
        Log.e(Constants.LOG_TAG, "onStart");
        super.onStart();
        // The activity is about to become visible.
    }

    @Override
    public void onStop() {
        Log.e(Constants.LOG_TAG, "onStop");
        super.onStop();
        // The activity is no longer visible (it is now "stopped")
    }

    // *************Activity methods start**************************
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e(Constants.LOG_TAG, "onCreate");
        super.onCreate(savedInstanceState);

        initComponents();
    }

    public void initComponents() {

        // A window feature must be requested before setContentView adds content, or Android
        // throws, so this call has to stay ahead of the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.standartwebactivity);
        relativeLayoutContainerWebView = (RelativeLayout) findViewById(R.id.relativeLayoutContainerWebView);

        this.myTitleBarLayout = (LinearLayout) findViewById(R.id.myTitleBarLayout);

        webView = (WebView) this.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        // On Huawei builds the method returns here, so the WebView is inflated and configured but
        // nothing is loaded into it.
        if (Constants.isHuaweiBuild()) {
            return;
        }
        String url;
        if (!Constants.isHuaweiBuild()) {
            // The Remote Config value is passed to startWebView without any check.
            url = FirebaseRemoteConfigMR.getInstance().getString("urlPrivacy");
        } else {
            url = "http://www.app-maker.example/apps/privacypolicy/privacy_ads_locationh.html";
        }
        startWebView(webView, url);
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    public void onResume() {
        Log.e(Constants.LOG_TAG, "onResume");
        super.onResume();

    }// End of onResume

    @Override
    protected void onPause() {
        Log.d(Constants.LOG_TAG, "onPause");
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        Log.d(Constants.LOG_TAG, "onDestroy");
        super.onDestroy();
    }

    private void startWebView(WebView targetView, String url) {
        targetView.setWebViewClient(new WebViewClient() {
            // Belongs to this one client instance and is shared by its callbacks; null means no
            // dialog is currently open.
            ProgressDialog progressDialog;

            // Loads every navigated link into this same WebView, so links stay inside the activity
            // and do not open another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);

                return false;
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            public void onLoadResource(WebView view, String url) {
                // onLoadResource fires for each resource, so this null check limits it to one
                // dialog per page load. onPageFinished sets the field back to null, which lets the
                // next navigation show the dialog again.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(ActivityPrivacy.this);
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                }
            }

            public void onPageFinished(WebView view, String url) {
                // If the page finishes before any resource load has created the dialog,
                // progressDialog is still null here, and the exception this causes is caught and
                // only printed.
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        targetView.getSettings().setJavaScriptEnabled(true);
        targetView.loadUrl(url);
    }
}
