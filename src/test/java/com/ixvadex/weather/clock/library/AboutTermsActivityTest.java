/*
 * Robolectric tests for the about screen and the two screens it links to. Each test builds an
 * activity through its whole lifecycle with setup(), clicks rows, and checks the intents that the
 * shadow activity records. The first two tests check the version label, the privacy and legal
 * rows, and the GDPR row, which clears stored consent and starts ActivityMainAlarm. The third test
 * builds ActivityPrivacy and ActivityLegal directly and checks what each one shows.
 */
package com.ixvadex.weather.clock.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.alarmclockneon.ActivityMainAlarm;
import com.ixvadex.remoteconfig.firebase.FirebaseRemoteConfigMR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class AboutTermsActivityTest {

    @Test
    public void showsTheVersionAndOpensPrivacyAndLegal() {
        AboutTermsActivity activity = Robolectric.buildActivity(AboutTermsActivity.class).setup().get();

        // Compares the whole label text, so any change to how the version is formatted fails here.
        assertEquals("1.0 (#1)", ((TextView) activity.findViewById(R.id.textViewDesciptionVersion)).getText().toString());
        activity.findViewById(R.id.linearLayoutPrivacyContainer).performClick();
        // getNextStartedActivity takes the oldest unread intent. Reading it right after each click
        // pairs that click with its target screen.
        assertEquals(ActivityPrivacy.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.linearLayoutLegalContainer).performClick();
        assertEquals(ActivityLegal.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theGdprRowClearsTheConsentAndRestartsTheApp() {
        AboutTermsActivity activity = Robolectric.buildActivity(AboutTermsActivity.class).setup().get();
        // Consent is set to true first, so the assertion after the click shows that the row
        // cleared it rather than that it was never set.
        Constants.setConsentGDPRTaken(activity, true);

        activity.findViewById(R.id.linearLayoutGDPRContainer).performClick();

        assertFalse(Constants.isConsentGDPRTaken(activity));
        assertEquals(ActivityMainAlarm.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The about screen must close itself after starting the launcher.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void privacyLoadsThePrivacyPageAndLegalShowsTheLegalText() throws Exception {
        // The launcher sets the remote config defaults when the app starts.
        FirebaseRemoteConfigMR.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        ActivityPrivacy privacy = Robolectric.buildActivity(ActivityPrivacy.class).setup().get();
        // The WebView shadow records the last URL passed to it, so this checks which asset page
        // was loaded without rendering it.
        String url = shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("file:///android_asset/privacy.html", url);
        // Opens the same asset file directly to confirm it exists and holds the expected heading.
        // Try-with-resources closes the stream.
        try (InputStream page = privacy.getAssets().open("privacy.html")) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("Privacy policy"));
        }

        ActivityLegal legal = Robolectric.buildActivity(ActivityLegal.class).setup().get();
        android.view.ViewGroup content = legal.findViewById(android.R.id.content);
        // The legal text is found by position: the first child of the first child of the content
        // root. A layout change that wraps or reorders these views breaks this lookup.
        TextView text = (TextView) ((android.view.ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(legal.getString(R.string.legal_text), text.getText().toString());
    }
}
