/*
 * Chooses the URL that opens this app's store listing. The market: scheme is used when some
 * activity on the device can handle it, and the https web page is used otherwise. The availability
 * check runs only once per install: its result is cached in a private preferences file, and
 * getMarketPlaceIntent turns whichever URL applies into an ACTION_VIEW intent.
 */
package com.cynolin.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.cynolin.utils.logs.Log;
import com.cynolin.utils.prefs.AbstractPrefsPersistStrategy;

import java.util.List;

public class MarketUtils {

    private static final String TAG = "MarketUtils";

    public static final String PREFERENCES = "com.cynolin.utils.MarketUtils.preferences";

    public static final String PREF_IS_GPLAY = "com.cynolin.utils.MarketUtils.IS_GPLAY";

    private static final String GOOGLEPLAY_URL = "market://details?id=com.cynolin";

    private static final String GOOGLEPLAY_HTTP_URL  ="https://play.google.com/store/apps/details?id=com.cynolin";

    /**
     * Checks whether Google Play Store is available in user device or not
     *
     * @param ctx The context of the app
     * @return true if Google Play Store is available, false if not
     */
    public static boolean isGooglePlayStoreAvailable(Context ctx) {
        boolean isGplay;
        SharedPreferences preferences = ctx.getSharedPreferences(MarketUtils.PREFERENCES, Context.MODE_PRIVATE);
        // Once stored, the value is reused on every later call, so installing or removing a store
        // app afterwards does not change the answer while this preference exists.
        if(preferences.contains(PREF_IS_GPLAY)){
            isGplay = preferences.getBoolean(PREF_IS_GPLAY, false);
        }else{
            isGplay = isOpenable(ctx,GOOGLEPLAY_URL);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(PREF_IS_GPLAY, isGplay);
            // The first answer is written through the shared persist helper so the next call takes
            // the cached branch.
            AbstractPrefsPersistStrategy.persist(editor);

        }

        return isGplay;
    }

    @Deprecated
    private static boolean isOpenable(Context context, String URL) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(URL));
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which are the
        // ones an implicit startActivity could reach. An empty result means the market: link would
        // not open.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    public static Intent getMarketPlaceIntent(Context ctx){
        String url = GOOGLEPLAY_HTTP_URL;

        // The web URL is the fallback, because a browser can normally open it even without a store
        // app.
        if(isGooglePlayStoreAvailable(ctx)){
            url = GOOGLEPLAY_URL;
        }
        Log.i(TAG, "Proper market URL:"+url);
        Intent goToMarketIntent = new Intent(Intent.ACTION_VIEW);
        goToMarketIntent.setData(Uri.parse(url));
        return goToMarketIntent;
    }
}
