// Stand-in for the maker's consent wrapper (the consent SDK's hosted form is not served): a plain
// dialog with the options the builder enabled and a link to the privacy policy. The choice is
// stored through ConsentInformationMR.
package com.ixvadex.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** The consent form. */
public class ConsentFormMR {
    private final Context context;
    private final URL privacyUrl;
    private final ConsentFormListenerMR listener;
    private final List<String> labels = new ArrayList<>();
    private final List<ConsentStatusMR> statuses = new ArrayList<>();
    private AlertDialog dialog;
    private boolean loaded;

    private ConsentFormMR(BuilderMR builder) {
        context = builder.context;
        privacyUrl = builder.privacyUrl;
        listener = builder.listener != null ? builder.listener : new ConsentFormListenerMR() { };
        if (builder.personalized) {
            labels.add("Yes, show me relevant ads");
            statuses.add(ConsentStatusMR.PERSONALIZED);
        }
        if (builder.nonPersonalized) {
            labels.add("No, show me ads that are less relevant");
            statuses.add(ConsentStatusMR.NON_PERSONALIZED);
        }
        if (builder.adFree) {
            labels.add("Pay for the ad-free version");
            statuses.add(null);
        }
    }

    /** Reports the form loaded on the main thread, or an error when it has no option. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (labels.isEmpty()) {
                    listener.onConsentFormError("The form has no option.");
                } else {
                    loaded = true;
                    listener.onConsentFormLoaded();
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            listener.onConsentFormError("The form is not loaded.");
            return;
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle("Ads and your data" + (privacyUrl != null ? "\n" + privacyUrl : ""))
                .setCancelable(false)
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        ConsentStatusMR status = statuses.get(which);
                        if (status != null) {
                            ConsentInformationMR.getInstance(context).setConsentStatus(status);
                        }
                        d.dismiss();
                        listener.onConsentFormClosed(status != null ? status : ConsentStatusMR.UNKNOWN, status == null);
                    }
                })
                .create();
        dialog.show();
        listener.onConsentFormOpened();
    }

    public boolean isShowing() { return dialog != null && dialog.isShowing(); }

    /** Builds the consent form. */
    public static class BuilderMR {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListenerMR listener;
        private boolean personalized;
        private boolean nonPersonalized;
        private boolean adFree;

        public BuilderMR(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public BuilderMR withListenerMR(ConsentFormListenerMR listener) {
            this.listener = listener;
            return this;
        }

        public BuilderMR withPersonalizedAdsOption() {
            personalized = true;
            return this;
        }

        public BuilderMR withNonPersonalizedAdsOption() {
            nonPersonalized = true;
            return this;
        }

        public BuilderMR withAdFreeOption() {
            adFree = true;
            return this;
        }

        public ConsentFormMR build() { return new ConsentFormMR(this); }
    }
}
