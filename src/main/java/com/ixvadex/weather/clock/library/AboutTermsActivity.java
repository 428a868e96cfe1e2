/*
 * Builds the about and terms screen. It inflates a title-less layout, picks a background according
 * to the application variant reported by Constants, and then wires each row. The legal and privacy
 * rows open their own activities. The GDPR row clears consent and restarts the app through
 * ActivityMainAbstract. The version row shows the installed package's version. The old-style
 * onCreateDialog maps numeric ids to dialogs built by CommonLibrary.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.mobilerisecommonlibrary.CommonLibrary;

public class AboutTermsActivity extends Activity {

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws
        // AndroidRuntimeException.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.abouttermsactivity);

        // The checks run in order. Id 2 gets plain black, id 1 a fixed drawable, and neon style or
        // id 4 a drawable chosen by the helper; any other case keeps the layout's own background.
        // Because of the order, ids 2 and 1 win over the neon flag.
        if (Constants.getApplicationWeatherClockId() == 2) {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayoutActivityMainContainer);
            linearLayout.setBackgroundColor(Color.BLACK);
        } else if (Constants.getApplicationWeatherClockId() == 1) {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayoutActivityMainContainer);
            linearLayout.setBackgroundResource(R.drawable.main_background_0);
        } else if (Constants.isApplicationNeonStyle() ||
                Constants.getApplicationWeatherClockId() == 4) {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayoutActivityMainContainer);
            linearLayout.setBackgroundResource(HelperWeatherClockLibrary.getBackgroundMainDrawableResId(this));
        }

        // Each manage method looks up views by id, so they only work after setContentView has
        // inflated the layout.
        manageAbout();
        manageLegal();
        manageVersion();
        managePrivacy();
        manageGDPR();
    }

    /**
     * The framework calls this for showDialog(id), and a null return means nothing is shown. Id 7
     * only triggers the other-apps action and returns null. Ids other than 1, 2, 48 and 7 also
     * fall through to null.
     */
    protected Dialog onCreateDialog(int id) {
        CommonLibrary commonLibrary = new CommonLibrary();

        switch (id) {
            case 1:
                return commonLibrary.getDIALOG_INFO(this);

            case 2:

                return commonLibrary.getDIALOG_HELP(this);

            case 48:

                return commonLibrary.getDIALOG_BUYPRO(this, 30);


            case 7:
                commonLibrary.getDIALOG_OTHERAPP(this);
                return null;
        }
        return null;
    }

    private void manageAbout() {
        // The powered-by row is removed with GONE, not INVISIBLE, so it takes no space in variants
        // without weather.
        if (!Constants.isApplicationContainsWeather()) {
            LinearLayout linearLayoutAboutPoweredByContainer = ((LinearLayout) findViewById(R.id.linearLayoutAboutPoweredByContainer));
            linearLayoutAboutPoweredByContainer.setVisibility(View.GONE);
        }

        LinearLayout linearLayoutAboutContainer = ((LinearLayout) findViewById(R.id.linearLayoutAboutContainer));
        linearLayoutAboutContainer.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });
    }

    private void managePrivacy() {
        LinearLayout linearLayoutPrivacyContainer = ((LinearLayout) findViewById(R.id.linearLayoutPrivacyContainer));
        linearLayoutPrivacyContainer.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(AboutTermsActivity.this, ActivityPrivacy.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    private void manageVersion() {
        LinearLayout linearLayoutVersionContainer = ((LinearLayout) findViewById(R.id.linearLayoutVersionContainer));
        linearLayoutVersionContainer.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });

        // If the package lookup fails, version stays empty and the text view is cleared. On
        // success it reads, for example with versionName "1.2" and versionCode 15, as "1.2 (#15)".
        String version = "";
        int verCode;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            verCode = pInfo.versionCode;
            version = pInfo.versionName + " (#" + verCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        TextView textViewDesciptionVersion = (TextView) findViewById(R.id.textViewDesciptionVersion);
        textViewDesciptionVersion.setText(version);

    }

    private void manageLegal() {
        LinearLayout linearLayoutLegalContainer = ((LinearLayout) findViewById(R.id.linearLayoutLegalContainer));

        linearLayoutLegalContainer.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(AboutTermsActivity.this, ActivityLegal.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    private void manageGDPR() {
        LinearLayout linearLayoutGDPRContainer = ((LinearLayout) findViewById(R.id.linearLayoutGDPRContainer));

        linearLayoutGDPRContainer.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Clearing consent and restarting happen together, so tapping this row leaves the
                // current screen.
                ActivityMainAbstract.clearConsentAndRestartApp(AboutTermsActivity.this);
            }
        });
    }

}
