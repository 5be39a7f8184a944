/*
 * Supplies app-wide objects to Dagger from the single Context passed at construction: system
 * services, preferences, local data holders, Retrofit service clients and third-party SDK objects.
 * Providers that take a Context receive the one returned by providesContext. Every method is
 * @Singleton, so each object is built once per component.
 */
package com.cynolin.dagger;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;

import com.facebook.CallbackManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynolin.database.DataBase;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.retrofit.RetrofitUtils;
import com.cynolin.retrofit.services.ReportingService;
import com.cynolin.retrofit.services.UserService;
import com.cynolin.retrofit.services.ZendeskService;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class ApplicationModule {

    /**
     * Returned by providesContext, so it reaches every provider below that takes a Context and
     * every class that injects Context.
     */
    private final Context context;

    public ApplicationModule(final Context context) {
        this.context = context;
    }

    @Singleton
    @Provides
    public Context providesContext() {
        return context;
    }

    @Singleton
    @Provides
    public SharedPreferences providesSharedPreferences(Context context) {
        // Reads the app's default preferences file, the same one PreferenceManager returns
        // elsewhere.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Singleton
    @Provides
    public ConnectivityManager providesConnectivityManager(Context context) {
        // getSystemService returns Object, hence the casts here and in the next three providers.
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Singleton
    @Provides
    public AlarmManager providesAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    @Singleton
    @Provides
    public LayoutInflater providesLayoutInflater(Context context) {
        return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Singleton
    @Provides
    public InputMethodManager providesInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Singleton
    @Provides
    public DataBase providesDataBase(Context context) {
        // Delegates to DataBase's own static accessor; Dagger adds the single-instance scope on
        // top. The PhoneProfile and credentials providers follow the same pattern.
        return DataBase.getInstance(context);
    }

    @Singleton
    @Provides
    public PhoneProfile providesPhoneProfile(Context context) {
        return PhoneProfile.getPhoneProfile(context);
    }

    @Singleton
    @Provides
    public CynolinXMPPCredentials providesCynolinXMPPCredentials(Context context) {
        return CynolinXMPPCredentials.getCredentials(context);
    }

    @Singleton
    @Provides
    public ReportingService providesReportingService() {
        // RetrofitUtils builds each service against its own base URL, so the reporting, user and
        // Zendesk clients reach different hosts.
        return RetrofitUtils.createRetrofitService(ReportingService.class, "http://reporting.test.api.example/");
    }

    @Singleton
    @Provides
    public UserService providesUserService() {
        return RetrofitUtils.createRetrofitService(UserService.class, "https://api.example/v2/");
    }

    @Singleton
    @Provides
    public ZendeskService providesZendeskService() {
        return RetrofitUtils.createRetrofitService(ZendeskService.class, "https://helpdesk.example/api/v2/");
    }

    @Singleton
    @Provides
    public CallbackManager providesCallbackManager() {
        // Creates a new Facebook CallbackManager, shared app-wide because of @Singleton.
        return CallbackManager.Factory.create();
    }

    @Singleton
    @Provides
    public ImageLoader providesImageLoader() {
        // Returns the library's process-wide ImageLoader instance.
        return ImageLoader.getInstance();
    }
}
