/*
 * Sets up process-wide services once, in onCreate, and exposes the running instance through a
 * static accessor. onCreate first starts dependency injection, debugging, analytics, crash
 * reporting, the social SDKs and a filesystem migration. It then publishes the instance and starts
 * the call center, networking and database singletons. Next it configures the shared image loader,
 * with a memory cache sized from the device memory class. Integrations that depend on stored
 * credentials and on advertising start last.
 */
package com.cynolin;

import android.app.ActivityManager;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.stetho.Stetho;
import com.feeligo.library.Feeligo;
import com.localytics.android.Localytics;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.cynolin.advertising.FlurryHelper;
import com.cynolin.analytics.AnalyticsTracker;
import com.cynolin.dagger.DaggerInjector;
import com.cynolin.database.DataBase;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.OK;
import com.cynolin.utils.VolleyHelper;
import com.cynolin.utils.logs.Log;
import com.cynolin.voip.callcenter.CallCenterEngine;

import io.fabric.sdk.android.Fabric;

public class CynolinApplication extends MultiDexApplication {

	/**
	 * Assigned only inside onCreate, after the earlier SDK and migration steps; anything that
	 * calls getInstance before that assignment gets null.
	 */
	private static CynolinApplication sInstance;
	/**
	 * Reset to -1 on every process start.
	 */
	public long activeConversation;

	/**
	 * Returns the application instance.
	 */
	public static CynolinApplication getInstance() {
		return sInstance;
	}

    @Override
    public void onCreate() {
        super.onCreate();

        DaggerInjector.getInjector().init(getApplicationContext());

        Stetho.initializeWithDefaults(this);
        OK.init(this);

        Localytics.autoIntegrate(this);
        AnalyticsTracker.setTrackingStatus("prod".equals("prod"));

        TwitterAuthConfig authConfig = new TwitterAuthConfig("consumerKey", "consumerSecret");
        // Crash reporting and the Twitter core and composer kits are registered in a single Fabric
        // call, using the auth config built just above.
        Fabric.with(this, new Crashlytics(), new TwitterCore(authConfig), new TweetComposer());
        Crashlytics.setString("GIT_SHA_KEY", "d2a2452");
        Crashlytics.setString("BUILD_TIME_KEY", "02-08-2017 3:12:46 PM CET");

        FacebookSdk.sdkInitialize(this);

        AppEventsLogger.activateApp(this);

        CommonUtils.migrateFilesystem();

        // From here on getInstance returns this object, so the call center, Volley and database
        // initialization that follow run with it already set.
        sInstance = this;
        activeConversation = -1;

        // init call center
        CallCenterEngine.getInstance().initialize(this);

        //init volley
        VolleyHelper.init(this);

        // Called only to create the database singleton now; the returned instance is discarded.
        DataBase.getInstance(this);


        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // The memory class is in megabytes, and one eighth of it, in bytes, becomes the image
        // cache size; e.g. a 64 MB class gives 8388608 bytes (8 MB).
        int memoryCacheSize = (activityManager.getMemoryClass() * 1024 * 1024) / 8;
        // Capped at 16777216 bytes (16 MB): a 256 MB class would give 32 MB and is clamped here.
        if(memoryCacheSize > 2 * 1024 * 1024 * 8) {
            memoryCacheSize = 2 * 1024 * 1024 * 8; // max memory cache 16 MB
        }
        // The cache size is logged in whole megabytes, using integer division.
        Log.d("CynolinApplication", "Total ==> " +   activityManager.getMemoryClass() + ", Cache ==> " + memoryCacheSize/(1024*1024));

        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(500, true, true, false))
                .showImageOnLoading(R.drawable.default_avatar)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .build();
        // Two loader threads, an LRU memory cache bounded by the computed size, and disk cache
        // files named by the hexadecimal hash code of the image URI.
        ImageLoaderConfiguration.Builder imageLoaderConfigurationBuilder = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(displayImageOptions)
                .threadPoolSize(2)
                .memoryCache(new LRULimitedMemoryCache(memoryCacheSize))
                .diskCacheFileNameGenerator(imageUri -> Integer.toHexString(imageUri.hashCode()));


        // Installs the options above as defaults, so images show the default avatar while loading
        // or when the URI is empty.
        ImageLoader.getInstance().init(imageLoaderConfigurationBuilder.build());

        CynolinXMPPCredentials credentials = CynolinXMPPCredentials.getCredentials(this);

        // Feeligo is initialized only when the stored credentials carry a non-empty XMPP log
        // value, which is passed along with the configured domain.
        if (!TextUtils.isEmpty(credentials.getXmppLog())) {
            Feeligo.init(this, getString(R.string.feeligoDomain), credentials.getXmppLog());
        }

        FlurryHelper.init(this);

    }

    public PhoneProfile getPhoneProfile ( ) {
        return PhoneProfile.getPhoneProfile( this );
    }
}
