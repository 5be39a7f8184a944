/*
 * Builds the get-credits menu inside GetCreditsActivity and gives each offer row its own click
 * handler. The voucher row opens RedeemVoucherActivity, and the other rows start their own screens
 * or a fullscreen ad. From onStart to onDestroy the fragment is the FlurryAds listener. An ad-row
 * click shows a spinner, then either displays an ad that is ready or fetches one. The listener
 * callbacks dismiss that spinner and either display the fetched ad or show a failure toast. Ads go
 * into the content_frame view, and each stop removes them.
 */
package com.cynolin.topup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;
import com.localytics.android.Localytics;
import com.sponsorpay.a_2;
import com.sponsorpay.utils.o;
import com.cynolin.R;
import com.cynolin.advertising.AdManager;
import com.cynolin.advertising.SambaOfferwall;
import com.cynolin.datatypes.UserProfile;
import com.cynolin.debug.DialogHelper;
import com.cynolin.utils.AmazonStoreChecker;
import com.cynolin.utils.logs.Logger;

public class TopupMenu_Fragment_Drawer extends SherlockFragment implements FlurryAdListener {

    /**
     * Made anew on each ad-row click; the ad callbacks dismiss whichever dialog the field holds,
     * and their null checks cover callbacks that arrive before any click.
     */
    private ProgressDialog progressDialog;
    /**
     * The view ads are displayed in and removed from.
     */
    private FrameLayout adContainer;
    private GetCreditsActivity creditsActivity;
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.topup_menu, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast requires this fragment to be placed only in a GetCreditsActivity; its
        // supersonic field is used by a click handler below.
        creditsActivity = (GetCreditsActivity) getSherlockActivity();

        ActionBar ab = creditsActivity.getSupportActionBar();
        ab.setTitle(R.string.drawer_link_getcredits);
        ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        // Looked up in this fragment's own view, not in the activity's.
        adContainer = (FrameLayout) getView().findViewById(R.id.content_frame);
        
        getSherlockActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        View v = getView();

        // pay with giftcard
        v.findViewById(R.id.redeem_voucher_linear_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getSherlockActivity(),RedeemVoucherActivity.class);
				startActivity(intent);
			}
		});
        

        // The sponsorpay row and its two divider lines are made visible and clickable only when
        // AmazonStoreChecker.isAmazonStore returns false; otherwise they keep the layout's
        // visibility and get no handler.
        if (!AmazonStoreChecker.isAmazonStore(creditsActivity)) {
            // get credits
            v.findViewById(R.id.sponsorpay_linear_layout).setVisibility(View.VISIBLE);
            //Show the under lines of the Sponsorpay
            v.findViewById(R.id.sponsorpay_linear_layout_under1).setVisibility(View.VISIBLE);
            v.findViewById(R.id.sponsorpay_linear_layout_under2).setVisibility(View.VISIBLE);
            v.findViewById(R.id.sponsorpay_linear_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    UserProfile userProfile = UserProfile.getInstance(getActivity());
                    // Uses the profile's user id when it is neither null nor empty, else an id
                    // DialogHelper derives from the device id.
                    String userId = !TextUtils.isEmpty(userProfile.getUserId()) ? userProfile.getUserId() : DialogHelper.toUserId(DialogHelper.getDeviceId(getSherlockActivity()));

                    a_2.a("SPONSORPAY_APP_ID", userId, "SPONSORPAY_SECURITY_TOKEN", getSherlockActivity());

                    o.a(false);

                    Activity activity = getSherlockActivity();
                    // The started screen's result comes back to this fragment with request code
                    // 9510.
                    startActivityForResult(com.sponsorpay.publisher.a_2.a(activity, true), 9510);
                }
            });
        }
        
        

        // get credits
        v.findViewById(R.id.supersonic_linear_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // launch the Supersonic offers

              UserProfile userProfile = UserProfile.getInstance(getActivity());
              // Same user-id choice as the sponsorpay row.
              String userId = !TextUtils.isEmpty(userProfile.getUserId()) ? userProfile.getUserId() : DialogHelper.toUserId(DialogHelper.getDeviceId(getSherlockActivity()));

              // supersonic is read when the row is clicked, after the activity's onCreate has
              // assigned it.
              creditsActivity.supersonic.a("SUPERSONIC_APP_KEY", userId, null, null);
            }
        });

        // get credits
        v.findViewById(R.id.flurry_linear_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // show ad
                if (adContainer == null) {
                    // Repeats the lookup if the one in onActivityCreated found nothing.
                    adContainer = (FrameLayout) getView().findViewById(R.id.content_frame);
                }

                // Show loading dialog
                progressDialog = new ProgressDialog(creditsActivity);
                progressDialog.setMessage(getString(R.string.loading));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
                // The spinner can be cancelled with back but not by touching outside it.
                progressDialog.setCancelable(true);
                progressDialog.setIndeterminate(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

                // An ad already loaded for the space is displayed at once; otherwise fetchAd
                // requests one, and spaceDidReceiveAd or spaceDidFailToReceiveAd ends the wait.
                if (FlurryAds.isAdReady("cynolin_android")) {
                    FlurryAds.displayAd(creditsActivity, "cynolin_android", adContainer);
                } else {
                    FlurryAds.fetchAd(creditsActivity, "cynolin_android", adContainer, FlurryAdSize.FULLSCREEN);
                }
            }
        });

        v.findViewById(R.id.samba_linear_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent sambaIntent = new Intent(getActivity(), SambaOfferwall.class);
                getActivity().startActivity(sambaIntent);
            }
        });
        
        Localytics.a("Get credits screen");
    }
    
    
    

    ///////////////////////////////////////////////////////////////////
    // life-cycle methods
    ///////////////////////////////////////////////////////////////////
    @Override
    public void onStart() {
        super.onStart();
        AdManager.onActivityStart(getSherlockActivity());
        
        // Set on every start but cleared only in onDestroy.
        FlurryAds.setAdListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        
        // Removes any ad in adContainer for this space on each stop.
        FlurryAds.removeAd(getActivity(), "cynolin_android", adContainer);
        
        AdManager.onActivityStop(getSherlockActivity());
    }

    @Override
    public void onDestroy() {
        // Unregisters this fragment as the listener it set in onStart.
        FlurryAds.setAdListener(null);
        super.onDestroy();
    }

    @Override
    public boolean shouldDisplayAd(final String adSpace, final FlurryAdType type) {
        Logger.log("TopupMenu_Fragment_Drawer", "shouldDisplayAd() " + adSpace + " type " + type);
        // Returning true accepts every ad space and type.
        return true;
    }

    @Override
    public void onAdClosed(final String adSpace) {
        // Closing the ad ends the wait, so the spinner is dismissed.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Logger.log("TopupMenu_Fragment_Drawer", "onAdClosed()" + adSpace);
    }

    @Override
    public void onApplicationExit(final String adSpace) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Logger.log("TopupMenu_Fragment_Drawer", "onApplicationExit()" + adSpace);
    }

    @Override
    public void onRendered(final String adSpace) {
        Logger.log("TopupMenu_Fragment_Drawer", "onRendered()" + adSpace);
    }

    @Override
    public void onRenderFailed(final String adSpace) {
        Logger.log("TopupMenu_Fragment_Drawer", "onRenderFailed()" + adSpace);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // getSherlockActivity() is used for the toast, so the fragment must still be attached when
        // this callback arrives.
        Toast.makeText(getSherlockActivity(), getText(R.string.s001_flurry_no_video_or_download), Toast.LENGTH_LONG).show();
    }

    @Override
    public void spaceDidReceiveAd(final String adSpace) {
        Logger.log("TopupMenu_Fragment_Drawer", "spaceDidReceiveAd()" + adSpace);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The adSpace argument is not used; the ad is displayed for the fixed space and container
        // that the click handler requested.
        FlurryAds.displayAd(getSherlockActivity(), "cynolin_android", adContainer);
    }

    @Override
    public void spaceDidFailToReceiveAd(final String adSpace) {
        Logger.log("TopupMenu_Fragment_Drawer", "spaceDidFailToReceiveAd()" + adSpace);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // A failed fetch ends with the same toast as a failed render.
        Toast.makeText(getSherlockActivity(), getText(R.string.s001_flurry_no_video_or_download), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAdClicked(final String adSpace) {
        // This and the callbacks below only log and leave the spinner as it is.
        Logger.log("TopupMenu_Fragment_Drawer", "onAdClicked()" + adSpace);
    }

    @Override
    public void onAdOpened(final String adSpace) {
        Logger.log("TopupMenu_Fragment_Drawer", "onAdOpened()" + adSpace);
    }

    @Override
    public void onVideoCompleted(final String adSpace) {
        Logger.log("TopupMenu_Fragment_Drawer", "onVideoCompleted()" + adSpace);
    }
}
