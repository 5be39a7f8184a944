/*
 * Shows one banner ad inside this linear layout, trying an mOcean ad first and falling back to a
 * Millennial ad when the mOcean view cannot be built, its download fails or it asks for a
 * third-party ad. The host calls start when its screen appears, pause when it leaves and destroy
 * at the end. The active flag set by start and pause decides whether each refresh reloads the ad
 * or only clears it. Once an ad is shown or a fallback begins, scheduleRefresh arms a one-shot
 * timer task that later posts back to the handler and rebuilds the banner from scratch, while the
 * destroyed flag keeps late ad callbacks from adding views.
 */
package com.cynolin.custom;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.mocean.MoceanAdDelegate;
import com.mocean.MoceanAdView;
import com.crittercism.app.Crittercism;
import com.millennialmedia.android.MMAdView;
import com.cynolin.R;
import com.cynolin.StyleAttrs;
import com.cynolin.CynolinApplication;
import com.cynolin.datatypes.AdTargeting;
import com.cynolin.datatypes.UserProfile;
import com.cynolin.startup.AppUtils;
import com.cynolin.utils.ErrorReport;
import com.cynolin.utils.Logger;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

public class AdBanner extends LinearLayout {

	// banner mocean
	private static int moceanPublisherId = 10113;
	/**
	 * Set by readAttributes from the phone or tablet attribute, or -1 when that attribute is
	 * absent.
	 */
	int moceanAdSpaceId;
	MoceanAdView moceanBanner;

	// ------------------------------------------------------
	// banner millenial
	private static int millennialPublisherId = 26693;
	MMAdView millennialBanner;
	/**
	 * Chosen like moceanAdSpaceId and passed to the Millennial view as a string, so -1 becomes
	 * "-1".
	 */
	int millennialApid;

	// ------------------------------------------------------
	// refresh
	private static int refreshIntervalSeconds = 60 * 2; // 120 second

	/**
	 * The pending one-shot refresh. At most one is pending, because scheduleRefresh cancels the
	 * old one before creating another.
	 */
	private TimerTask refreshTask;
	Context context;
	String screenName;
	/**
	 * Bound to the looper of the thread that constructs the view. Ad callbacks and timer ticks
	 * post their view changes here.
	 */
	private Handler handler = new Handler();
	/**
	 * Volatile because the timer thread reads it for logging, while the posted runnable reads it
	 * on the handler's thread.
	 */
	public volatile boolean active = true;
	/**
	 * Set by destroy and cleared again by reloadAd and by the inactive refresh path. Listener
	 * callbacks check it before touching the layout.
	 */
	private boolean destroyed = false;
	/**
	 * Nulled by destroy; scheduleRefresh creates a new Timer whenever it finds null here.
	 */
	private Timer refreshTimer = new Timer();

	/**
	 * Last value given to setVisibility, applied again whenever a new banner view is added.
	 */
	private int visibility = View.VISIBLE;

	public AdBanner(Context context) {
		super(context);
		this.context = context;
		readAttributes(context, null);
	}

	public AdBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		readAttributes(context, attrs);
	}

	public AdBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		readAttributes(context, attrs);
	}

	/**
	 * Reads the styleable indices 0 and 4 on phones and 2 and 5 on tablets, with the device type
	 * decided by AppUtils.isTablet rather than the static isTablet below. The TypedArray is
	 * recycled at the end, so it cannot be read afterwards.
	 */
	public void readAttributes(Context context, AttributeSet attrs) {
		final TypedArray attributes = this.getContext().obtainStyledAttributes(attrs, StyleAttrs.FontableStyleables.com_cynolin_custom_AdBanner);

		// Styleable indices follow the attribute order in com_cynolin_custom_AdBanner. An attribute
		// that is not set yields -1.
		int adSpaceIdPhoneHDPI = attributes.getInt(0, -1);
		int adSpaceIdPhoneMDPI = attributes.getInt(1, -1);
		int adSpaceIdTabletHDPI = attributes.getInt(2, -1);
		int adSpaceIdTabletMDPI = attributes.getInt(3, -1);
		if (!AppUtils.isTablet(this.context)) { // telefono
			moceanAdSpaceId = adSpaceIdPhoneHDPI;
		} else {
			moceanAdSpaceId = adSpaceIdTabletHDPI;
		}

		int appIdPhone = attributes.getInt(4, -1);
		int appIdTablet = attributes.getInt(5, -1);
		if (!AppUtils.isTablet(this.context)) { // telefono
			millennialApid = appIdPhone;
		} else {
			millennialApid = appIdTablet;
		}
		attributes.recycle();
	}

	/**
	 * The first load waits 3 s and only runs when no banner exists. screenName is assigned after
	 * the post but before the runnable runs, so the load's logs carry the parent's simple class
	 * name. With a banner already present, start only sets active, and any pending refresh keeps
	 * running.
	 */
	public void start(final Activity parent) {
		Logger.d("AdBanner", screenName + " start, need to get one fresh banner ?->" + (moceanBanner == null && millennialBanner == null));

		if (moceanBanner == null && millennialBanner == null) {

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadMoceanBanner();
				}
			}, 3000); // 3 SECONDS

		}
		screenName = parent.getClass().getSimpleName();
		active = true;
	}

	public void pause() {
		Logger.d("AdBanner", screenName + " pause");
		active = false;
	}

	/**
	 * Drops both banner references without removing them from the layout; the callers that reload
	 * or clear call removeAllViews straight after. Cancelling the task and the timer means no
	 * refresh fires until scheduleRefresh runs again.
	 */
	public void destroy() {
		Logger.d("AdBanner", screenName + " destroy");
		if (moceanBanner != null) {
			moceanBanner = null;
		}
		if (millennialBanner != null) {
			millennialBanner = null;
		}
		cancelRefreshTimer();
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		destroyed = true;
	}

	/**
	 * A new mOcean view is built and configured only when none exists; otherwise the existing view
	 * just gets update(). When construction throws, the failure is logged and reported, and the
	 * method switches straight to Millennial and arms a refresh.
	 */
	public void loadMoceanBanner() {
		Logger.d("AdBanner", screenName + " MoceanBanner " + moceanBanner + " " + moceanAdSpaceId);
		if (moceanBanner == null) {
			try {
				moceanBanner = new MoceanAdView(context, moceanPublisherId, moceanAdSpaceId);
			} catch (Exception e) {
				StringBuffer messageError = new StringBuffer();
				messageError.append("mOcean crash new MASTAdView");
				messageError.append(" reason:" + e.toString());
				Logger.d("AdBanner", messageError.toString());
				try {
					Crittercism.logHandledException(new ErrorReport(messageError.toString()));
				} catch (Exception ex) {
					// reporting failures are ignored
				}
			}
			if (moceanBanner == null) {
				removeAllViews();
				loadMillennialBanner();
				scheduleRefresh();
				return;
			}
			// The view starts hidden (GONE) and stays out of the layout until onAdEnd adds it and
			// reapplies the stored visibility.
			moceanBanner.setId(1);

			moceanBanner.setLocationDetection(false);// Do not request Location
														// dynamically

			moceanBanner.setVisibility(View.GONE);
			setAdLayoutParams(moceanBanner);
			moceanBanner.setBackgroundColor(context.getResources().getColor(R.drawable.transparent_background));

			// Each targeting parameter is added only when non-null. Interests become one
			// "Interest" parameter per non-null entry.
			UserProfile userProfile = CynolinApplication.getInstance().userProfile;
			AdTargeting targetingData = new AdTargeting();
			targetingData.load(context);

			if (userProfile != null && userProfile.getGender() != null) {
				moceanBanner.getAdRequest().addParameter("genderPlusAdform", userProfile.getGender());
			}
			if (targetingData.getAges() != null) {
				moceanBanner.getAdRequest().addParameter("AgesGroup",targetingData.getAges());
			}
			if (targetingData.getInterests() != null) {
				for (String interest : targetingData.getInterests()) {
					if (interest != null)
						moceanBanner.getAdRequest().addParameter("Interest", interest);
				}
			}

			// Sent as the AppVersion value when the package lookup throws NameNotFoundException.
			String versionApp ="??.??.??";
			try{
				versionApp= context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			}catch (PackageManager.NameNotFoundException nnfe){
				nnfe.printStackTrace();
			}
			moceanBanner.getAdRequest().addParameter("AppVersion",versionApp);

			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			try {
				// The operator name is added only while the SIM is ready. Any exception from the
				// telephony calls is printed and the request goes out without it.
				if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
					String operatorName = telephonyManager.getSimOperatorName();
					if(operatorName != null){
						moceanBanner.getAdRequest().addParameter("OperatorName",operatorName);
					}	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			String udid = AppUtils.getDeviceId(context);
			if (udid != null) {
				moceanBanner.getAdRequest().addParameter("UDID", udid);
			}
			
			String networkType = AppUtils.getNetworkType(context);
			if (networkType != null) {
				moceanBanner.getAdRequest().addParameter("NetworkType", networkType);
			}
			
			String connection = AppUtils.getConnectionType(context);
			if (connection != null) {
				moceanBanner.getAdRequest().addParameter("connection", connection);
			}
			
			// ---------------------------------------------------------
			// COMPROBANDO DESDE DONDE SE GENERA LA PUBLI SI MEDIUM_RECTANGLE
			if (context.getClass().getName().compareTo("com.cynolin.NativeSMSPopupActivity") == 0) {
				// Compares the exact class name of the context, so a subclass of that activity
				// gets the "mma" type.
				Logger.d("AdBanner", "Publi desde com.cynolin.NativeSMSPopupActivity medium rectangle sent");
				moceanBanner.getAdRequest().addParameter("madvertise_banner_type", "medium_rectangle");
			} else {
				Logger.d("AdBanner", "Publi desde " + context.getClass().getName() + " mma sent");
				moceanBanner.getAdRequest().addParameter("madvertise_banner_type", "mma");
			}
			// ---------------------------------------------------------
			
			
			
			// --------------------------------------------------
			// RELOAD MANUAL
			moceanBanner.setUpdateTime(0);

			moceanBanner.getAdDelegate().setAdListener(new MoceanAdDelegate.MoceanAdListener() {
				// Belongs to this listener, which is created once per new view. Only the first
				// download error starts the Millennial fallback; later errors are ignored until a
				// reload builds a new view.
				private boolean failed = false;

				@Override
				public void onAdStart(MoceanAdView adView) {
					Logger.d("AdBanner", screenName + " mOcean begin");
				}

				@Override
				public void onAdEnd(MoceanAdView adView) {
					Logger.d("AdBanner", screenName + " mOcean end");
					// Replaces whatever the container shows with the mOcean view, applies the
					// stored visibility and arms the next refresh.
					if (moceanBanner != null && !destroyed) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								removeAllViews();
								addView(moceanBanner);
								setVisibility(visibility);
								scheduleRefresh();
							}
						});
					}
				}

				@Override
				public void onDownloadError(MoceanAdView adView, String result) {
					Logger.d("AdBanner", screenName + " mOcean onDownloadError: " + result + "\n");
					if (moceanBanner != null && !destroyed) {
						if (!failed) {
							failed = true;
							handler.post(new Runnable() {
								@Override
								public void run() {
									removeAllViews();
									loadMillennialBanner();
									scheduleRefresh();
								}
							});
						}
					}
				}

				@Override
				public void onAdViewable(MoceanAdView adView) {
					Logger.d("AdBanner", screenName + " mOcean onAdViewable");
				}
			});

			moceanBanner.getAdDelegate().setThirdPartyListener(new MoceanAdDelegate.MoceanThirdPartyListener() {
				@Override
				public void onThirdPartyRequest(MoceanAdView adView, HashMap<String, String> params) {
					Logger.d("AdBanner", screenName + " setOnThirdPartyRequest event ");
					// Does not clear the container here; the views are replaced when Millennial's
					// MMAdReturned fires.
					if (moceanBanner != null && !destroyed) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								loadMillennialBanner();
								scheduleRefresh();
							}
						});
					}
				}
			});
		}
		// Runs for a newly built view and for an existing one, which asks for a fresh ad.
		if(moceanBanner != null)
		moceanBanner.update();
	}
	
	/**
	 * Height is picked from the longer screen side: 320x480 gives 480 and 50 px, 480x800 gives 800
	 * and 80 px, and 1080x1920 gives 1920 and 100 px. Layout params are set only when the view has
	 * none, but size_x (raw screen width) and size_y go on the request every time.
	 */
	private void setAdLayoutParams(MoceanAdView banner) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		display.getMetrics(displaymetrics);

		// Define if ad layout params height and width to generate an specific
		// ad.
		int screenSize = displaymetrics.heightPixels;
		if (screenSize < displaymetrics.widthPixels) {
			screenSize = displaymetrics.widthPixels;
		}
		int adHeigth = 50;
		if (screenSize <= 480) {
			adHeigth = 50;
		} else if (screenSize > 480 && screenSize <= 800) {
			adHeigth = 80;
		} else if (screenSize > 800) {
			adHeigth = 100;
		} else {
			adHeigth = 50;
		}

		if (banner.getLayoutParams() == null) {
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, adHeigth);
			banner.setLayoutParams(params);
		}

		if (banner != null) {
			// -- Get real screen width in pixels
			int widthInPixels = (int) displaymetrics.widthPixels;
			banner.getAdRequest().addIntParameter("size_x", widthInPixels);
			banner.getAdRequest().addIntParameter("size_y", adHeigth);
		}

		if (banner != null) {
			banner.requestLayout();
		}
	}
	
	/**
	 * Hashes the id from AppUtils.getDeviceId with AppUtils.hash; the outcome for a null id
	 * depends on AppUtils.
	 */
	public static String getHashedDeviceId(Context context){
		String deviceId = AppUtils.getDeviceId(context);
		return AppUtils.hash(deviceId);
	}

	/**
	 * destroy runs first so loadMoceanBanner finds no view and builds a fresh one. destroyed is
	 * then reset so the new view's callbacks are allowed to update the layout.
	 */
	private void reloadAd() {
		destroy();
		removeAllViews();
		destroyed = false;
		loadMoceanBanner();
	}

	/**
	 * Fires once after 120 * 1000 = 120000 ms on the Timer thread and hands the work to the
	 * handler. An inactive banner is cleared but not reloaded; the next start finds both views
	 * null and loads again after 3 s.
	 */
	private void scheduleRefresh() {
		cancelRefreshTimer();
		refreshTask = new TimerTask() {
			@Override
			public void run() {
				Logger.d("AdBanner", screenName + " startTimerComprobarMocean " + active);
				handler.post(new Runnable() {
					@Override
					public void run() {

						if (active) {
							reloadAd();
						} else {
							destroy();
							removeAllViews();
							destroyed = false;
						}
					}
				});
			}
		};
		if (refreshTimer == null) {
			refreshTimer = new Timer();
		}
		refreshTimer.schedule(refreshTask, refreshIntervalSeconds * 1000);
	}

	public void cancelRefreshTimer() {
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
	}
	
	/**
	 * Does not call super, so the container's own visibility never changes. The value is stored
	 * and passed only to the banner views that exist.
	 */
	@Override
	public void setVisibility(int visibility) {
		Logger.d("AdBanner", screenName + " setVisibility " + visibility);
		this.visibility = visibility;
		if (moceanBanner != null)
			moceanBanner.setVisibility(visibility);
		if (millennialBanner != null)
			millennialBanner.setVisibility(visibility);
	}

	/**
	 * The Millennial view is created once and reused. Each call to callForAd asks that view for a
	 * new ad.
	 */
	public void loadMillennialBanner() {
		Logger.d("AdBanner", screenName + " MillenialBanner " + millennialBanner + " " + millennialApid);
		if (millennialBanner == null) {
			millennialBanner = new MMAdView(context, millennialApid + "", "MMBannerAdBottom", -1) {
				DisplayMetrics metrics = new DisplayMetrics();
				WindowManager wm = (WindowManager) AdBanner.this.context.getSystemService(Context.WINDOW_SERVICE);

				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					// limit the height to 53 scaled pixels
					Display display = wm.getDefaultDisplay();
					display.getMetrics(metrics);
					// Caps height at 53 scaled pixels with AT_MOST: a scaledDensity of 2.0 gives
					// at most 106 px, and 1.5 gives (int) 79.5 = 79 px.
					super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec((int) (53 * metrics.scaledDensity), View.MeasureSpec.AT_MOST));
				}
			};

			millennialBanner.setId(1897808289);

			// Sizes come from the static isTablet below: 728x90 on a tablet, otherwise 320x53.
			Hashtable<String, String> metaValues = addSizeMetaValues(createMetaValues(), context, this);
			millennialBanner.setMetaValues(metaValues);
			millennialBanner.setListener(new MMAdView.MMAdListener() {
				@Override
				public void MMAdClickedToOverlay(MMAdView adView) {
					Logger.d("AdBanner", screenName + " Millenial MMAdClickedToOverlay()");
				}

				@Override
				public void MMAdFailed(MMAdView adView) {
					// A failure only logs. Every path that calls loadMillennialBanner also arms a
					// refresh, so the banner is rebuilt later anyway.
					Logger.d("AdBanner", screenName + " Millenial MMAdFailed()");
				}

				@Override
				public void MMAdOverlayLaunched(MMAdView adView) {
					Logger.d("AdBanner", screenName + " Millenial MMAdOverlayLaunched()");
				}

				@Override
				public void MMAdRequestIsCaching(MMAdView adView) {
					Logger.d("AdBanner", screenName + " Millenial MMAdRequestIsCaching()");
				}

				@Override
				public void MMAdReturned(MMAdView adView) {
					Logger.d("AdBanner", screenName + " Millenial MMAdReturned()");
					if (!destroyed) {
						removeAllViews();
						// Pushes the stored visibility to the Millennial view before it is added,
						// since the container's setVisibility only affects banner views.
						setVisibility(visibility);
						addView(millennialBanner);
					}
				}

				@Override
				public void MMAdCachingCompleted(MMAdView adView, boolean success) {
					Logger.d("AdBanner", screenName + " Millenial MMAdCachingCompleted() " + success);
				}
			});
		}
		if (millennialBanner != null) {
			Logger.d("AdBanner", screenName + " Millennial callForAd()");
			millennialBanner.callForAd();
		}
	}

	static Hashtable<String, String> createMetaValues() {
		return new Hashtable<String, String>();
	}
	
	static Hashtable<String, String> addSizeMetaValues(Hashtable<String, String> metaValues, Context context, LinearLayout linearLayout) {
		if (isTablet(context)) {
			Logger.d("AdBanner", "isTablet 728x90");
			metaValues.put("width", "728");
			metaValues.put("height", "90");
		} else {
			Logger.d("AdBanner", "!isTablet 320x53");
			metaValues.put("width", "320");
			metaValues.put("height", "53");
		}
		return metaValues;
	}

	// returns true if the display size is that of a tablet
	static boolean isTablet(Context context) {
		// Both sides must be at least 728 px, so 800x1280 counts as a tablet in either orientation
		// and 720x1280 does not.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return (metrics.heightPixels >= 728 && metrics.widthPixels >= 728);
	}

}
