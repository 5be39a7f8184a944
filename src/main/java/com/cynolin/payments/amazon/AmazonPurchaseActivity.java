/*
 * Lists the Amazon Appstore in-app products of one product type and buys the one the user taps.
 * onCreate shows a blocking progress dialog, reads the type, sets the title and registers the
 * activity as the purchasing listener. onResume asks Amazon for user data. onServiceReady loads
 * SKUs through BillingHelper into skuListCallback, which requests product data;
 * onProductDataResponse then builds one row per product. itemClick starts a purchase and keeps its
 * request id, and a successful receipt goes back to BillingHelper, whose outcome arrives in
 * purchaseCallback. The shared progressDialog is shown for each request and dismissed by the
 * matching response or error path.
 */
package com.cynolin.payments.amazon;

import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserDataResponse;
import com.localytics.android.Localytics;
import com.cynolin.R;
import com.cynolin.debug.DialogHelper;
import com.cynolin.drawerhelping.BaseActivityDrawerless;
import com.cynolin.payments.billing.BillingHelper;
import com.cynolin.payments.store.PaymentStore;
import com.cynolin.utils.logs.Logger;

import java.text.NumberFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class AmazonPurchaseActivity extends BaseActivityDrawerless implements PurchasingListener {

	public static final String TAG = "AmazonPurchaseActivity";

	/**
	 * Set only by a SUCCESSFUL onUserDataResponse and passed unchanged to handlePurchase, so it is
	 * still null if no successful user data has arrived yet.
	 */
	private String userId = null;
	private String marketplace = null;

	/**
	 * Must be set by itemClick before a SUCCESSFUL onPurchaseResponse runs, because that path
	 * calls toString on it.
	 */
	RequestId requestId = null;
	/**
	 * Null until the first SUCCESSFUL product response; onServiceReady uses null or empty to
	 * decide whether products still need loading.
	 */
	Map<String, Product> productMap = null;

    LinearLayout itemContainer;

	public ProgressDialog progressDialog;
	BillingHelper paymentHelper;
	/**
	 * Chooses the SKU list, the title and the success dialog text; it is 0 when the intent carries
	 * no extras.
	 */
	int productType;

	@Override
	public void onCreate(Bundle  savedInstanceState ) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_payment);

		itemContainer = (LinearLayout) findViewById(R.id.item_container);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.loading));
		progressDialog.setCancelable(false);
		// Not cancelable, so the screen stays blocked until a product response, an SKU error or
		// the sandbox check dismisses it.
		progressDialog.show();

		// getExtras() returns null when the intent has no extras, and the catch turns that into
		// type 0; a missing key already gives 0 from getInt.
		try {
			productType = getIntent().getExtras().getInt("product_type");
		} catch (NullPointerException e) {
			// default type
			productType = 0;
		}

		// Any value other than the two named types, 0 included, falls through to the credits title
		// and event.
		if (productType == BillingHelper.TYPE_REMOVE_ADS) {
			setTitle(getString(R.string.drawer_link_removeads));
			Localytics.tagEvent("Remove ads");
		} else if (productType == BillingHelper.TYPE_TARIFF) {
			setTitle(getString(R.string.drawer_button_gettariff));
			Localytics.tagEvent("Get a plan");
		} else {
			setTitle(getString(R.string.get_credits_buy_credits));
			Localytics.tagEvent("Buy credits");
		}

		// Purchasing responses from here on reach this activity's PurchasingListener methods.
		PurchasingService.registerListener(this.getApplicationContext(), this);
		Logger.debug(TAG, "onCreate: sandbox mode is:"+PurchasingService.IS_SANDBOX_MODE);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume so userId and marketplace are refreshed before a purchase needs
		// them.
		PurchasingService.getUserData();
	}

	@Override
	public void onServiceReady() {
		super.onServiceReady();
		// A successful response with an empty product map still counts as not loaded, so the next
		// service-ready call fetches again.
		if (productMap == null || productMap.isEmpty()) {
			loadProducts();
		}
	}

	private void loadProducts() {
		// Also reached from the Retry button after onError has dismissed the dialog, so it is
		// shown again here.
		if (!progressDialog.isShowing()) progressDialog.show();

		// Each load creates a fresh helper and replaces the previous one; the SKU list arrives
		// later in skuListCallback.
		paymentHelper = BillingHelper.create(mainService.xmppConnection, this);
		paymentHelper.loadSkus(skuListCallback, productType);
	}

	/**
	 * Once available skus have been loaded this callback will be called with
	 * the list of skus to fetch information about on the Amazon service.
	 */
	BillingHelper.SkuListCallback skuListCallback = new BillingHelper.SkuListCallback() {
		@Override
		public void onError() {
			progressDialog.dismiss();

			DialogHelper.show(AmazonPurchaseActivity.this,
					getString(R.string.error),
					-1,
					getString(R.string.payment_error_retrieving_list),
					getString(R.string.retry),
					getString(R.string.cancel),
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							loadProducts();
						}
					},
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					},
					false,
					false);
		}
		@Override
		public void onSkusReceived(List<String> skus) {
			// In sandbox mode the product request is skipped unless the tester app is installed,
			// and the dialog is dismissed so the screen is not left blocked.
			if (PurchasingService.IS_SANDBOX_MODE) {
				if (!isPackageInstalled("com.amazon.sdktestclient")) {
					progressDialog.dismiss();
					Toast.makeText(AmazonPurchaseActivity.this,  "You haven't installed \"Amazon App Tester\", ask to Android devs for details.", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// The HashSet drops duplicate SKUs; the answer arrives in onProductDataResponse.
			PurchasingService.getProductData(new HashSet<String>(skus));
		}
	};

	/**
	 * Use the PackageManager to check if a package is installed on the device.
	 *
	 * @param packageName The package name to look up.
	 * @return True if the package exists on this device. False if it does not.
	 */
	public boolean isPackageInstalled(final String packageName) {
		final PackageManager pm = getPackageManager();
		// Flags 0 returns basic info for all installed apps, which are then scanned for an exact
		// package name match.
		List<ApplicationInfo> packages = pm.getInstalledApplications(0);
		for (ApplicationInfo packageInfo : packages) {
			if (packageInfo.packageName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Call back with the purchase information.
	 *
	 * @param purchaseUpdatesResponse
	 *            The callback containing the Amazon Appstore purchase
	 *            information.
	 */
	@Override
	public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse purchaseUpdatesResponse) {
	}

	/**
	 * Call back with the get user id information.
	 *
	 * @param userDataResponse
	 *            The callback containing the Amazon Appstore user information.
	 */
	@Override
	public void onUserDataResponse(final UserDataResponse userDataResponse) {
		final UserDataResponse.RequestStatus status = userDataResponse.getRequestStatus();
		// Only SUCCESSFUL updates the fields; on other statuses they keep any earlier values.
		switch (status) {
			case SUCCESSFUL:
				userId = userDataResponse.getUserData().getUserId();
				marketplace = userDataResponse.getUserData().getMarketplace();
				Logger.verbose(TAG, "UserDataResponse UserId:" + userId + " MarketPlace:" +marketplace);
				break;
			case FAILED:
			case NOT_SUPPORTED:
				Logger.error(TAG, "ProductDataRequestStatus: FAILED " + userDataResponse);
				break;
		}
	}

	/**
	 * Call back with the requested product data.
	 *
	 * @param productDataResponse
	 *            The call back containing the product data.
	 */
	@Override
	public void onProductDataResponse(final ProductDataResponse productDataResponse) {
		final ProductDataResponse.RequestStatus status = productDataResponse.getRequestStatus();

		switch (status) {
			case SUCCESSFUL:
				// Clearing first keeps a repeated response from adding duplicate rows.
				itemContainer.removeAllViews();

				for (final String s : productDataResponse.getUnavailableSkus()) {
					Logger.verbose(TAG, "Unavailable SKU:" + s);
				}

				productMap = productDataResponse.getProductData();
				for (String key : productMap.keySet()) {
					Product product = productMap.get(key);
					Logger.verbose(TAG, String.format("Product: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n",
							product.getTitle(), product.getProductType(), product.getSku(), product.getPrice(), product.getDescription()));

					View item = View.inflate(this, R.layout.payment_item_line, null);

					((TextView)item.findViewById(R.id.item_name)).setText(product.getTitle());

					// The symbol comes from the product's currency, while separators and symbol
					// placement follow the device's default locale; for example a price value of
					// 0.99 in US dollars is shown with the dollar symbol in the local number
					// style.
					NumberFormat  format = NumberFormat.getCurrencyInstance();
					format.setCurrency(product.getPrice().getCurrency());
					String priceStr = format.format(product.getPrice().getValue());

					((TextView)item.findViewById(R.id.item_price)).setText(priceStr);
					// itemClick reads this tag back as the SKU to purchase.
					item.setTag(product.getSku());

					itemContainer.addView(item);
				}

				break;
			case FAILED:
				// Statuses other than SUCCESSFUL and FAILED match no case and only reach the
				// dismissal below.
				if (PurchasingService.IS_SANDBOX_MODE) {
					Toast.makeText(AmazonPurchaseActivity.this, "You haven't uploaded required file \"amazon.sdktester.json\" to Kindle for testing, ask Android devs for details.", Toast.LENGTH_SHORT).show();
				}
				Logger.error(TAG, "ProductDataRequestStatus: FAILED " + productDataResponse);
				break;
		}

		// Runs for every status, so the list screen is unblocked however the request ended.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Call back with the purchase data response.
	 *
	 * @param purchaseResponse
	 *            The call back containing the purchase data.
	 */
	@Override
	public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
		final PurchaseResponse.RequestStatus status = purchaseResponse.getRequestStatus();
		switch (status) {
			case SUCCESSFUL:
				final Receipt receipt = purchaseResponse.getReceipt();
				final String receiptId = receipt.getReceiptId();
				// This local shadows the field: the log shows the response's user id, while
				// handlePurchase is given the field set by onUserDataResponse.
				final String userId = purchaseResponse.getUserData().getUserId();
				Logger.info(TAG, "PurchaseResponse: SUCCESSFUL " + receipt + " userId:" + userId);

				// The progress dialog stays up; purchaseCallback dismisses it once the helper
				// reports success or error.
				paymentHelper = BillingHelper.create(mainService.xmppConnection, this);
				paymentHelper.handlePurchase(this, receipt, this.requestId.toString(), this.userId, purchaseCallback);

				break;
			// The non-success statuses only log and dismiss the dialog, with no message to the
			// user.
			case ALREADY_PURCHASED:
				Logger.error(TAG, "PurchaseResponse: ALREADY_PURCHASED");
				if ((progressDialog != null) && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			case INVALID_SKU:
				Logger.error(TAG, "PurchaseResponse: INVALID_SKU");
				if ((progressDialog != null) && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			case FAILED:
				Logger.error(TAG, "PurchaseResponse: FAILED");
				if ((progressDialog != null) && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
		}
	}

	/**
	 * The view must carry the SKU tag set in onProductDataResponse; the cast fails if the tag is
	 * anything other than a String.
	 */
	public void itemClick(View v) {
		String sku = (String) v.getTag();

		Logger.info(TAG, "Launching buy on SKU " + sku);
		if (!progressDialog.isShowing()) progressDialog.show();
		// The result comes back in onPurchaseResponse, which needs this id.
		requestId = PurchasingService.purchase(sku);
		Logger.info(TAG, "Launching buy on SKU " + sku + " request:" + requestId);
	}

	/**
	 * Callback which will be informed about the payment process
	 */
	BillingHelper.PurchaseCallback purchaseCallback = new BillingHelper.PurchaseCallback() {
		@Override
		public void onPurchaseError(final PaymentStore.PaymentResult result) {
			// Only the dialog is skipped while finishing; the analytics event and dismissal below
			// still run.
			if (!isFinishing()) {
				DialogHelper.show(AmazonPurchaseActivity.this,
						getString(R.string.error),
						-1,
						getString(R.string.payment_error_server_not_available),
						getString(R.string.retry),
						getString(R.string.cancel),
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Retrying with the same result and this same callback sends the
								// retry's outcome back into these two methods.
								paymentHelper = BillingHelper.create(mainService.xmppConnection, AmazonPurchaseActivity.this);
								paymentHelper.retryPurchase(AmazonPurchaseActivity.this, result, purchaseCallback);
							}
						},
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								// nothing to do
							}
						},
						false,
						false);
			}

			Localytics.tagEvent("Payment upptalk error");

			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

		@Override
		public void onPurchaseSuccess(final PaymentStore.PaymentResult result) {
			Logger.info(TAG, "Consumption success OK");

			Localytics.tagEvent("Payment upptalk done");
			// The payload is stored before the finishing check, so it is saved even if no success
			// dialog can be shown.
			PaymentStore.store(AmazonPurchaseActivity.this, result.payload);

			if (!isFinishing()) {
				showPurchaseSuccess();
			}

			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	};

	private void showPurchaseSuccess() {
		String title;
		String body;

		// Tariff and credit purchases share the energy text; only remove-ads has its own.
		if (productType == BillingHelper.TYPE_REMOVE_ADS) {
			title = getString(R.string.payment_success_ads_title);
			body = getString(R.string.payment_success_ads);
		} else {
			title = getString(R.string.payment_success_energy_title);
			body = getString(R.string.payment_success_energy);
		}

		DialogHelper.show(this,
				title,
				-1,
				body,
				getString(R.string.ok),
				null,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// nothing to do
					}
				},
				null,
				false,
				false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// Callbacks that null-check progressDialog then do nothing with it if they arrive after
		// destruction.
		progressDialog = null;
	}
}
