/*
 * Backs the about screen through data binding. The constructor builds the version label once into
 * an observable field. Each click handler ignores its View argument and uses the context given at
 * construction to open another screen, the app store or a web page.
 */
package com.cynolin.about;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.databinding.ObservableField;
import android.view.View;

import com.cynolin.R;
import com.cynolin.products.ads.RemoveAdsActivity;
import com.cynolin.support.ZenDeskActivity;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.MarketUtils;

public class AboutFragmentViewModel {

    /**
     * Bound by the layout and set once in the constructor: the localized version label, a space,
     * then the version string from CommonUtils.
     */
    public ObservableField<String> versionText = new ObservableField<String>();
    private Context context;

    AboutFragmentViewModel(Context context){

        this.context = context;

        String versionTextParam = CommonUtils.getVersion(context);
        if (!"chat.example".equalsIgnoreCase("chat.example")) {
            versionTextParam += " on chat.example";
        }
        versionText.set(context.getString(R.string.about_version) + " " + versionTextParam);
    }

    public void removeAds(View view){
        context.startActivity(RemoveAdsActivity.getStartIntent(context));
    }

    /**
     * setFlags replaces whatever flags MarketUtils put on the intent before addFlags ORs in the
     * new-task, clear-top and include-stopped flags. If no installed activity handles the store
     * intent, ActivityNotFoundException is caught and an error is shown instead of the screen
     * crashing.
     */
    public void onRateAppClicked(View view){
        try {
            Intent intent = MarketUtils.getMarketPlaceIntent(context);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            CommonUtils.showError(context, R.string.s003_download_apps_screen_error_no_market);
        }
    }

    public void onTermsAndConditionsClicked(View view){
        CommonUtils.openWeb(context, context.getString(R.string.s013_about_screen_terms_conditions_url));
    }

    public void onPrivacyPolicyClicked(View view){
        CommonUtils.openWeb(context, context.getString(R.string.s014_about_screen_privacy_url));
    }

    public void onSupportForumClicked(View view){
        context.startActivity(ZenDeskActivity.getStartIntent(context));
    }

    public void onFAQClicked(View view){
        CommonUtils.openWeb(context, context.getString(R.string.about_faq_url));
    }
}
