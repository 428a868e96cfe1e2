/*
 * Shows the pro and subscription paywall and keeps it in step with billing results. onCreate
 * starts in a loading state and connects billing: Huawei builds check Huawei IAP, other builds get
 * the app-wide BillingClientLifecycle and observe its LiveData. If ads are already removed, the
 * post-purchase panel (container 3) is shown at once; otherwise product details fill container 1
 * and container 2 with buy buttons. Purchase events flow through registerPurchasesAndSubscriptions
 * into handlePurchase. handlePurchase acknowledges the purchase, stores the entitlement flags in
 * Constants and, when running in this activity, swaps the UI to the post-purchase panel.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.iap.BillingClientLifecycle;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActivityBuyPro extends ActivityAbstractInAppPurchase implements InterfaceExcludeOpenAds
{
	Dialog dialog;

	/**
	 * Static, so it is shared by every instance; manageSubscriptions reads it to choose between
	 * the generic subscriptions page and a page for one product.
	 */
	public static String skuPurchased;
	/**
	 * Assigned only by initInAppBillingGoogle, so it stays null on Huawei builds; every
	 * Google-path call below dereferences it.
	 */
	private BillingClientLifecycle billingClientLifecycle;
	boolean isDialogOnScreen=false;
	/**
	 * Defaults to true and is overwritten from the launching intent; while false, onBackPressed
	 * ignores the back key, and a completed subscription purchase sets it back to true.
	 */
	boolean isAppStartSubscriptionShowed=true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_buypro);
		processIntent(getIntent());
		// The loading placeholder stays until product details arrive, or until one of the
		// post-purchase panels replaces it.
		setLoadingViews();

		// Must run before checkSkuDetailsGoogle below, because that method observes a LiveData on
		// the billingClientLifecycle field assigned here.
		initInAppBilling();
		manageButtonCloseX();
		Bitmap topLine = HelperWeatherClockLibrary.getBitmapBottomLine(this);
		ImageView imageViewTopline = (ImageView) findViewById(R.id.imageViewTopLine);
		imageViewTopline.setImageBitmap(topLine);
		
		StyleTextImageView styleTextImageViewTitle1=(StyleTextImageView) findViewById(R.id.styleTextImageViewTitle1);
		styleTextImageViewTitle1.setText(getString(R.string.paywall_title_radar));
		
		TextView textViewDesciptionVersion0=(TextView) findViewById(R.id.textViewDesciptionVersion0);
		textViewDesciptionVersion0.setText(getString(R.string.paywall_description_radar));
		
		StyleTextImageView styleTextImageViewTitle2=(StyleTextImageView) findViewById(R.id.styleTextImageViewTitle2);
		styleTextImageViewTitle2.setText(getString(R.string.remove_ads));
		
		// The radar title and description stay visible only when the application id is 6 or 3;
		// every other id hides them.
		if (Constants.getApplicationWeatherClockId() != 6 &&  Constants.getApplicationWeatherClockId() != 3) 
		{
			styleTextImageViewTitle1.setVisibility(View.GONE);
			textViewDesciptionVersion0.setVisibility(View.GONE);
		}

		// The background depends on the application id: 2 gets plain black, 1 gets a fixed
		// drawable, and neon-style apps or id 4 get a drawable chosen by the helper. Any other id
		// keeps the layout's own background.
		if (Constants.getApplicationWeatherClockId() == 2) {
			LinearLayout linearLayoutActivityMainContainer = (LinearLayout) findViewById(R.id.linearLayoutActivityMainContainer);
			linearLayoutActivityMainContainer.setBackgroundColor(Color.BLACK);
		} else if (Constants.getApplicationWeatherClockId() == 1) {
			LinearLayout linearLayoutActivityMainContainer = (LinearLayout) findViewById(R.id.linearLayoutActivityMainContainer);
			linearLayoutActivityMainContainer.setBackgroundResource(R.drawable.main_background_0);
		} else if (Constants.isApplicationNeonStyle() || Constants.getApplicationWeatherClockId() == 4) {
			LinearLayout linearLayoutActivityMainContainer = (LinearLayout) findViewById(R.id.linearLayoutActivityMainContainer);
			linearLayoutActivityMainContainer.setBackgroundResource(HelperWeatherClockLibrary.getBackgroundMainDrawableResId(this));
		}

		// When ads are already removed, the product query is skipped entirely and the panel
		// depends only on whether subscriptions are enabled.
		boolean isAdsRemoved=Constants.isAdsRemoved(getApplicationContext());
		if (isAdsRemoved==true)
		{
			if (Constants.isApplicationSubscriptionEnabled())
			{
				showManageSubscription();
			}
			else
			{
				showAlreadyPurhcased();
			}
		}
		else
		{
			checkSkuDetailsGoogle();
		}
	}


	/**
	 * Processes the received intent
	 * @param intent intent to be processed
	 */
	private void processIntent(Intent intent)
	{
		// With no intent, the field keeps its default of true, so back navigation stays enabled.
		if (intent==null)
		{
			return;
		}

		// A missing extra also yields true, so only an explicit false from the caller blocks the
		// back key.
		boolean intentValue1 = intent.getBooleanExtra("isAppStartSubscriptionShowed",true);
		isAppStartSubscriptionShowed=intentValue1;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void checkIfAvailableHUAWEIIAP()
	{
		if (Constants.isHuaweiBuild()==false)
		{
			return;
		}
		// Passes an empty callback, so nothing in this activity reacts to the availability result.
		checkIfAvailableHUAWEIIAP(new OnHuaweiPaymentAvailableCallBack() {
		});
	}

	public void initInAppBilling() {
		if (Constants.isHuaweiBuild()==true)
		{
			checkIfAvailableHUAWEIIAP();
		}
		else
		{
			initInAppBillingGoogle();
		}
	}

	public void initInAppBillingGoogle() {
		if (Constants.isHuaweiBuild() == false) {

			// The billing lifecycle object belongs to the Application, so it outlives this screen;
			// registering it as an observer lets it follow this activity's lifecycle events.
			billingClientLifecycle = ((ApplicationMain) getApplication()).getBillingClientLifecycle();
			getLifecycle().addObserver(billingClientLifecycle);

			// Update the UI with a successful purchase event
			billingClientLifecycle.purchaseUpdateEvent.observe(this, new Observer<List<Purchase>>() {
				@Override
				public void onChanged(List<Purchase> purchases) {
					if (purchases != null) {
						// A null list is ignored here, while an empty list still reaches
						// registerPurchasesAndSubscriptions and clears the in-app flag.
						registerPurchasesAndSubscriptions(ActivityBuyPro.this, billingClientLifecycle, purchases, "inapp");
					}
				}
			});

			// Update the UI with a successful subscription event
			if (Constants.isApplicationSubscriptionEnabled()) {
				billingClientLifecycle.subscriptionUpdateEvent.observe(this, new Observer<List<Purchase>>() {
					@Override
					public void onChanged(List<Purchase> purchases) {
						if (purchases != null) {
							registerPurchasesAndSubscriptions(ActivityBuyPro.this, billingClientLifecycle, purchases, "subs");
						}
					}
				});
			}
		}
	}

	
	public void checkSkuDetailsGoogle()
	{
		if (Constants.isHuaweiBuild() == true) 
		{
			return ;
		} 
		else 
		{
			// Update the UI with SKU information when the list is updated
			billingClientLifecycle.skusWithSkuDetails.observe(this, new Observer<Map<String, ProductDetails>>() {
				@Override
				public void onChanged(Map<String, ProductDetails> skuDetails) {
					if (skuDetails != null)
					{

						if (skuDetails.size() > 0)
						{
							List<ProductInfoMR> listProductInfoMRs = new ArrayList<ProductInfoMR>();
							List<ProductDetails> listProductDetails = new ArrayList<ProductDetails>();
							listProductDetails.addAll(skuDetails.values());
							for (int i=0;i<listProductDetails.size();i++)
							{
								ProductDetails productDetail = listProductDetails.get(i);
								ProductInfoMR productInfoMR = new ProductInfoMR(productDetail);
								listProductInfoMRs.add(productInfoMR);
							}

							showBuySubscriptionsOrIAP(listProductInfoMRs);
						}

					}
				}
			});
		}
	}

	/**
	 * Utility method to check if a purchase is valid or should set up a user entitlement
	 * @param activity Current activity
	 * @param billingClientLifecycle billingClientLifecycle
	 * @param purchases reference to Purchases to be processed
	 * @param skuTypeInapp "inapp" or "subs"
	 */
	public static void registerPurchasesAndSubscriptions(Activity activity, BillingClientLifecycle billingClientLifecycle, List<Purchase> purchases, String skuTypeInapp) 
	{
		// An empty result clears only the flag for the given type. For example, an empty "inapp"
		// list resets the pro flag but leaves a recorded subscription untouched.
		if (purchases == null || purchases.size() == 0)
		{
			Log.d(Constants.LOG_TAG, "Billing3 No Purchases.. Ads Mode Enabled");
			if (skuTypeInapp.equals("inapp"))
			{
				Constants.setBuyProPurchased(activity,false);
			} 
			if (skuTypeInapp.equals("subs"))
			{
				Constants.setSubscriptionPurchased(activity,false);
			}

			return;
		}
		for (Purchase purchase : purchases) 
		{
			List<String> listSkusResult = purchase.getProducts();
			// Only the first product id is logged, but handlePurchase still checks every product
			// id of the purchase.
			if (listSkusResult!=null&& listSkusResult.size()>0)
			{
				String sku = listSkusResult.get(0);
				Log.d(Constants.LOG_TAG, "processPurchases Register purchase with sku: " + sku);
			}
			handlePurchase(activity, billingClientLifecycle, purchase);
		}
	}

	/**
	 * Checks whether the purchase unlocks the pro version or a subscription and records it
	 * @param activity Current activity
	 * @param billingClientLifecycle billingClientLifecycle
	 * @param purchase purchase information
	 */
	public static void handlePurchase(Activity activity, BillingClientLifecycle billingClientLifecycle, Purchase purchase) {

		Log.d(Constants.LOG_TAG, "Billing3 BuyProActivity handlePurchase");
		// A purchase can match both checks if its product list holds the pro id and a subscription
		// id; both flags are then set.
		boolean isBuyPro = purchase.getProducts().contains(Constants.getApplicationSKU());
		boolean isSubscription = purchase.getProducts().contains(Constants.getApplicationSubscriptionMonthlySKU(activity)) || purchase.getProducts().contains(Constants.getApplicationSubscriptionAnnuallySKU(activity));
		// Purchases for other product ids are ignored entirely and change no stored flag.
		if (isBuyPro || isSubscription) {
			// The purchase is the pro version or a subscription.
			// Can unlock functionality for user.
			if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
				if (!purchase.isAcknowledged()) {
					// Play Billing requires purchases to be acknowledged; an already acknowledged
					// purchase is skipped so the request is not repeated.
					billingClientLifecycle.acknowledgePurchase(purchase.getPurchaseToken());
				}

				Log.d(Constants.LOG_TAG, "Billing3 BuyProActivity handlePurchase Purchase is buy pro.");
				if (isBuyPro) {
					Constants.setBuyProPurchased(activity, true);
				}
				if (isSubscription) {
					Constants.setSubscriptionPurchased(activity, true);
				}

				// The method is static and may receive any Activity; the UI swap happens only when
				// that activity is this paywall.
				if (activity instanceof ActivityBuyPro) {
					ActivityBuyPro activityBuyPro = (ActivityBuyPro) activity;
					if (Constants.isApplicationSubscriptionEnabled()) {
						activityBuyPro.isAppStartSubscriptionShowed=true;
						activityBuyPro.showManageSubscription();

						// isNewPurchase is a static flag; the screen closes only for a purchase
						// marked new, and the flag is reset so a later replay of existing
						// purchases leaves the screen open.
						if (BillingClientLifecycle.isNewPurchase==true)
						{
							activityBuyPro.finish();
							BillingClientLifecycle.isNewPurchase=false;
						}
					} else {
						activityBuyPro.showAlreadyPurhcased();
					}
				}
			}
		}
	}

	@Override
	protected void onPause() {
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// When the caller passed false, the back key does nothing and the screen can be left only
		// through the close button or after a purchase.
		if (isAppStartSubscriptionShowed == true)
		{
			super.onBackPressed();
		}
	}


	public void setLoadingViews()
	{
		// Container 1 doubles as the loading placeholder; container 2 is hidden until an annual
		// product is found.
		LinearLayout linearLayoutContainer1=(LinearLayout) findViewById(R.id.linearLayoutContainer1);
		LinearLayout linearLayoutContainer2=(LinearLayout) findViewById(R.id.linearLayoutContainer2);
		linearLayoutContainer2.setVisibility(View.GONE);
		TextView textViewContainer1Title = (TextView) findViewById(R.id.textViewContainer1Title);
		TextView textViewTextWrokInProgress1 = (TextView) findViewById(R.id.textViewDesciptionVersion1);
		textViewContainer1Title.setText("Loading");
		textViewTextWrokInProgress1.setText("");
	}
	
	/**
	 * Hides both purchase containers and shows container 3 with a labelled button.
	 */
	public void showAlreadyPurhcased()
	{
		LinearLayout linearLayoutContainer1=(LinearLayout) findViewById(R.id.linearLayoutContainer1);
		LinearLayout linearLayoutContainer2=(LinearLayout) findViewById(R.id.linearLayoutContainer2);
		LinearLayout linearLayoutContainer3=(LinearLayout) findViewById(R.id.linearLayoutContainer3);
		linearLayoutContainer2.setVisibility(View.GONE);
		linearLayoutContainer1.setVisibility(View.GONE);
		linearLayoutContainer3.setVisibility(View.VISIBLE);
		final ImageButton imageButtonOk = (ImageButton) findViewById(R.id.imageButton3);
		manageButtonCallToAction(imageButtonOk,"Already Purchased");
		imageButtonOk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
	}
	
	/**
	 * Same layout as showAlreadyPurhcased, but the button opens the store's subscription
	 * management through manageSubscriptions.
	 */
	public void showManageSubscription()
	{
		LinearLayout linearLayoutContainer1=(LinearLayout) findViewById(R.id.linearLayoutContainer1);
		LinearLayout linearLayoutContainer2=(LinearLayout) findViewById(R.id.linearLayoutContainer2);
		LinearLayout linearLayoutContainer3=(LinearLayout) findViewById(R.id.linearLayoutContainer3);
		linearLayoutContainer2.setVisibility(View.GONE);
		linearLayoutContainer1.setVisibility(View.GONE);
		linearLayoutContainer3.setVisibility(View.VISIBLE);
		final ImageButton imageButtonOk = (ImageButton) findViewById(R.id.imageButton3);
		manageButtonCallToAction(imageButtonOk,getString(R.string.manage_subscription));
		imageButtonOk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				manageSubscriptions();
			}
		});
	}


	public void showBuySubscriptionsOrIAP(final List<ProductInfoMR> skuDetails) {
		// Re-checks the stored flag, so product details arriving after a purchase do not bring the
		// buy buttons back.
		if (Constants.isAdsRemoved(this) == false) {
			LinearLayout linearLayoutContainer3 = (LinearLayout) findViewById(R.id.linearLayoutContainer3);
			linearLayoutContainer3.setVisibility(View.GONE);
			final ImageButton imageButtonOk1 = (ImageButton) findViewById(R.id.imageButton1);
			final ImageButton imageButtonOk2 = (ImageButton) findViewById(R.id.imageButton2);
			LinearLayout linearLayoutContainer1 = (LinearLayout) findViewById(R.id.linearLayoutContainer1);
			LinearLayout linearLayoutContainer2 = (LinearLayout) findViewById(R.id.linearLayoutContainer2);
			linearLayoutContainer2.setVisibility(View.GONE);
			// Both containers are hidden first, and only those with a matching product are shown
			// again; a list with no matching product leaves an empty screen.
			linearLayoutContainer1.setVisibility(View.GONE);

			for (int i = 0; i < skuDetails.size(); i++)
			{
				final ProductInfoMR productInfoMR = skuDetails.get(i);

				// Products whose type is 1 fill container 1 and skip the period checks through
				// continue. A monthly product later in the list would overwrite the same container
				// and button, so the result depends on the map's value order.
				if (productInfoMR.getType() == 1)
				{

					String title = getString(R.string.buy_pro_title);
					String description = "";

					manageButtonCallToAction(imageButtonOk1,title);
					linearLayoutContainer1.setVisibility(View.VISIBLE);
					title = getString(R.string.buy_pro_title);
					TextView textViewContainer1Title = (TextView) findViewById(R.id.textViewContainer1Title);
					TextView textViewTextWrokInProgress1 = (TextView) findViewById(R.id.textViewDesciptionVersion1);
					textViewContainer1Title.setText(title);
					textViewTextWrokInProgress1.setText(description);

					imageButtonOk1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							billingClientLifecycle.launchPurchaseFlow(ActivityBuyPro.this, productInfoMR);

							Log.d(Constants.LOG_TAG, "imageButtonOk setOnClickListener");
						}
					});
					continue;
				}

				// Monthly subscription, either regular or with a 3 day period
				if (productInfoMR.getSubscriptionPeriod().equals("P1M") || productInfoMR.getSubscriptionPeriod().equals("P3D"))
				{

					String buttonTitle = getString(R.string.continue_to_trial);

					// On Huawei builds, the trial wording is replaced by a plain monthly label.
					if (Constants.isHuaweiBuild()==true)
					{
						buttonTitle = getString(R.string.subscribe_monthly);
					}

					manageButtonCallToAction(imageButtonOk1,buttonTitle);
					linearLayoutContainer1.setVisibility(View.VISIBLE);

					String title = getString(R.string.subscription_monthly);

					String freeTrialForString = getString(R.string.free_trial_for_3days);

					// The product's price is inserted into the localized template through
					// String.format, so the template must hold exactly one format slot for it.
					String thenMonthlyPrice = String.format(getString(R.string.then_monthly_price_until_you_cancel), productInfoMR.getPrice());
					String cancelAnytime = getString(R.string.cancel_anytime);

					String descriptionText = freeTrialForString + " " + thenMonthlyPrice + " " + cancelAnytime;

					// Huawei builds drop the free-trial sentence and keep only the price and
					// cancellation text.
					if (Constants.isHuaweiBuild()==true)
					{

						thenMonthlyPrice = String.format(getString(R.string.then_monthly_price_until_you_cancel), productInfoMR.getPrice());
						cancelAnytime = getString(R.string.cancel_anytime);

						descriptionText =  " " + thenMonthlyPrice + " " + cancelAnytime;
					}

					TextView textViewContainer1Title = (TextView) findViewById(R.id.textViewContainer1Title);
					TextView textViewTextWrokInProgress1 = (TextView) findViewById(R.id.textViewDesciptionVersion1);
					textViewContainer1Title.setText(title);
					textViewTextWrokInProgress1.setText(descriptionText);

					imageButtonOk1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Log.d(Constants.LOG_TAG, "imageButtonOk setOnClickListener");
							if (Constants.isHuaweiBuild() == true) {
								// Huawei purchases go through the inherited initPurchase with the
								// product id instead of the Google billing flow.
								initPurchase(productInfoMR.getProductId(), 2);
							} else {
								billingClientLifecycle.launchPurchaseFlow(ActivityBuyPro.this, productInfoMR);
							}
						}
					});


				} else if (productInfoMR.getSubscriptionPeriod().equals("P1Y")) {

					String buttonTitle = getString(R.string.subscribe_annually);

					manageButtonCallToAction(imageButtonOk2,buttonTitle);
					linearLayoutContainer2.setVisibility(View.VISIBLE);

					String title = getString(R.string.subscription_annual);

					// The annual price is inserted into its template the same way as the monthly
					// price.
					String thenMonthlyPrice = String.format(getString(R.string.you_will_be_charged_year), productInfoMR.getPrice());

					String descriptionText = thenMonthlyPrice;

					TextView textViewContainer2Title = (TextView) findViewById(R.id.textViewContainer2Title);
					TextView textViewTextWrokInProgress2 = (TextView) findViewById(R.id.textViewDesciptionVersion2);
					textViewContainer2Title.setText(title);
					textViewTextWrokInProgress2.setText(descriptionText);
					imageButtonOk2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (Constants.isHuaweiBuild() == true) {
								initPurchase(productInfoMR.getProductId(), 2);
								Log.d(Constants.LOG_TAG, "imageButtonOk setOnClickListener");
							} else {
								billingClientLifecycle.launchPurchaseFlow(ActivityBuyPro.this, productInfoMR);
							}

							Log.d(Constants.LOG_TAG, "imageButtonOk setOnClickListener");
						}
					});


				}
			}
		}
	}
	
	public void manageSubscriptions()
	{
		if (Constants.isHuaweiBuild()==true)
		{
			redirectToSubsctriptionPage();
		}
		else
		{
			Log.i(Constants.LOG_TAG, "Viewing subscriptions on the Google Play Store");
			final String packageName = getApplicationContext().getPackageName();
			// With no stored product id, the generic subscriptions page is opened; otherwise the
			// product id and this app's package are added as query parameters.
			String url = skuPurchased == null ? "https://play.google.com/store/account/subscriptions"
					: String.format("https://play.google.com/store/account/subscriptions?sku=%s&package=%s", skuPurchased, packageName);

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
		}
	}

	private void manageButtonCallToAction(ImageButton imageButton,String text) {
		GenerateBitmap generateBitmap = new GenerateBitmap();

		// The button image is a state-list drawable built by the helper from a zipped asset with
		// the caption drawn in, so the caption lives in the image rather than in a text view.
		StateListDrawable drawable = HelperWeatherClockLibrary.getStateListDrawablesForButton(this, "widget_text_banner_no_ads.zip", null, 25, text, "M");
		imageButton.setImageDrawable(drawable);
	}

	protected void manageButtonCloseX() {
		final ImageButton imageButtonCloseX = (ImageButton) findViewById(R.id.imageButtonCloseX);
		// The close button is the exit that works even while onBackPressed ignores the back key.
		StateListDrawable drawable = HelperWeatherClockLibrary.getStateListDrawablesForButton(this, "widget_button_closex.zip", null, 25);
		imageButtonCloseX.setImageDrawable(drawable);
		imageButtonCloseX.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	
}
