/*
 * Shows the free-credits screen: a data-bound layout with the current credit count, a loading
 * indicator and a non-scrolling list of offerwalls. OfferwallHelper reports each offerwall that
 * becomes ready, and each one is added once to offerwallsList, the adapter and the view model. It
 * also forwards a user's request to show a provider, and the fragment then starts the NativeX,
 * Supersonic, Flurry or Fyber display. Most show paths open a progress dialog first, and the
 * provider callbacks close it. The fragment is itself the Flurry ad listener and the Supersonic
 * offerwall listener. offerwallsList is saved in the instance state and replayed into the new
 * adapter when the view is recreated.
 */
package com.cynolin.products.credits.free;

import android.app.ProgressDialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;
import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.utils.FyberLogger;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.mraid.AdInfo;
import com.supersonic.adapters.supersonicads.SupersonicConfig;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.sdk.OfferwallListener;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;
import com.cynolin.R;
import com.cynolin.analytics.localytics.LocalyticsTracker;
import com.cynolin.baseactivity.UppTalkBaseActivity;
import com.cynolin.databinding.FragmentFreeCreditsBinding;
import com.cynolin.utils.logs.Log;
import com.cynolin.utils.offerwalls.Offerwall;
import com.cynolin.utils.offerwalls.OfferwallAdapter;
import com.cynolin.utils.offerwalls.OfferwallHelper;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class FreeCreditsFragment extends Fragment implements FlurryAdListener, OfferwallListener {
    private final static String TAG = "FreeCreditsFragment";
    // NativeX: placement name of the offerwall
    private static final String OFFERWAL_NAME = "offerwallandroid";
    private static final String TAG_SUPERSONIC = "EarnCreditsFragment_Supersonic";
    private static final String SUPERSONIC_APP_ID = "YOUR_SUPERSONIC_APP_ID";

    /**
     * Filled by ButterKnife.bind in onCreateView. Flurry ads are fetched into, displayed in and
     * removed from this container.
     */
    @Bind(R.id.content_frame)
    FrameLayout interstitialLayout;

    private OfferwallAdapter offerwallAdapter;
    private FreeCreditsFragmentViewModel viewModel;
    private ProgressDialog mProgressDialog;
    /**
     * Set in onActivityCreated. openProgress and onShowFlurry read it, so they depend on that
     * callback having run.
     */
    private UppTalkBaseActivity activity;

    // Record if NativeX found any ads
    private boolean hasNativeX = false;

    // list of offerwalls currently available
    private List<Offerwall> offerwallsList = new ArrayList<>();
    private OfferwallHelper mOfferwallHelper;
    /**
     * Stays null until onInitSupersonic runs, which is why the resume and pause hooks check it
     * first.
     */
    private Supersonic mMediationAgent;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list restored here is not shown yet; onCreateView replays it into the freshly built
        // adapter.
        if (savedInstanceState != null && savedInstanceState.getParcelable("offerwall") != null) {
            offerwallsList = Parcels.unwrap(savedInstanceState.getParcelable("offerwall"));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentFreeCreditsBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_free_credits, container, false);
        viewModel = new FreeCreditsFragmentViewModel(getContext());
        offerwallAdapter = new OfferwallAdapter(getContext());
        // This layout manager stops the RecyclerView from scrolling its rows vertically on its
        // own.
        binding.offerwallsRv.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        binding.offerwallsRv.setAdapter(offerwallAdapter);

        binding.setViewModel(viewModel);
        // This runs after the binding is inflated, so interstitialLayout refers to content_frame
        // inside this root.
        ButterKnife.bind(this, binding.getRoot());

        /**
         ** Other OfferWalls
         **/
        mOfferwallHelper = new OfferwallHelper(getActivity(),new OfferwallHelper.OfferwallHelperListener() {
            @Override
            public void onOfferwallReady(Offerwall offerwall) {
                if(offerwall != null) {
                    Log.d(TAG, "[onOfferwallReady] " + offerwall.getName());
                    // contains() compares by Offerwall.equals, so an offerwall that is reported
                    // again is not added twice.
                    if(!offerwallsList.contains(offerwall)) {
                        processOfferwall(offerwall);
                    }
                }
            }

            @Override
            public void onShowNativeX() {
                openProgress();
                LocalyticsTracker.tagEventOfferwall("NativeX");
                showNativeX();
            }

            @Override
            public void onNativeXError() {
                LocalyticsTracker.tagEventOfferwallFailed("NativeX", "no ads");
                // The error toast is shown only while hasNativeX is false.
                if(!hasNativeX) {
                    Toast.makeText(getActivity(), getString(R.string.s001_nativex_error), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onInitSupersonic(String appUserId) {
                // The listener is registered before initOfferwall so that the init callbacks
                // (onOfferwallInitSuccess or onOfferwallInitFail) reach this fragment.
                mMediationAgent = SupersonicFactory.getInstance();
                mMediationAgent.setOfferwallListener(FreeCreditsFragment.this);
                mMediationAgent.initOfferwall(getActivity(), SUPERSONIC_APP_ID, appUserId);
                SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
            }

            @Override
            @DebugLog
            public void onShowSupersonic() {
                LocalyticsTracker.tagEventOfferwall("Supersonic");
                mMediationAgent.showOfferwall();
            }

            @Override
            public void onShowFlurry() {
                openProgress();
                LocalyticsTracker.tagEventOfferwall("Flurry");
                // A cached ad is displayed at once. Otherwise a fullscreen fetch starts, and
                // spaceDidReceiveAd displays the ad or spaceDidFailToReceiveAd reports the
                // failure; either way the dialog opened above gets closed.
                if(FlurryAds.isAdReady("cynolin_android")) {
                    FlurryAds.displayAd(FreeCreditsFragment.this.activity, "cynolin_android", interstitialLayout);
                } else {
                    FlurryAds.fetchAd(FreeCreditsFragment.this.activity, "cynolin_android", interstitialLayout, FlurryAdSize.FULLSCREEN);
                }
            }

            @Override
            public void onShowFyber(String appUserId) {
                openProgress();

                // A Fyber session is started with the user id on every show request, and only then
                // is the offerwall requested. Each of the three request callbacks closes the
                // progress dialog.
                Fyber.with("YOUR_FYBER_APP_ID", getActivity())
                        .withUserId(appUserId)
                        .withSecurityToken("YOUR_FYBER_SECURITY_TOKEN")
                        .start();
                FyberLogger.enableLogging(false);
                OfferWallRequester.create(new RequestCallback() {
                    @Override
                    public void onAdAvailable(Intent intent) {
                        Log.d(TAG, "OfferWall : offer are available");
                        closeProgress();
                        LocalyticsTracker.tagEventOfferwall("fyber");
                        // The offerwall activity's result comes back to this fragment under
                        // request code 9510.
                        startActivityForResult(intent, 9510);
                    }

                    @Override
                    public void onAdNotAvailable(AdFormat adFormat) {
                        Log.d(TAG, "OfferWall : No ads available");
                        LocalyticsTracker.tagEventOfferwallFailed("Fyber", "no ads");
                        closeProgress();
                    }

                    @Override
                    public void onRequestError(RequestError requestError) {
                        Log.d(TAG, "OfferWall : AdError -> " + requestError.getDescription());
                        LocalyticsTracker.tagEventOfferwallFailed("Fyber", requestError.getDescription());
                        closeProgress();
                    }


                }).request(getActivity());
            }
        });

        // The restored list is taken out and the field is reset to empty before replaying.
        // Otherwise contains() would skip every entry, and the new, empty adapter would stay
        // empty. For example, a restored list [A, B] leaves the field as [], then A and B are each
        // added to the list, the adapter and the view model.
        List<Offerwall> savedOfferwalls = offerwallsList;
        offerwallsList = new ArrayList<>();
        initOfferwalls(savedOfferwalls);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be an UppTalkBaseActivity, or this cast throws ClassCastException.
        activity = (UppTalkBaseActivity) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "[onStart]");
        // The listener is set on every start but cleared only in onDestroy.
        FlurryAds.setAdListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "[onResume]");

        // Supersonic is told about resume and pause only after it has been initialised.
        if(mMediationAgent != null) {
            mMediationAgent.onResume(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "[onPause]");

        if(mMediationAgent != null) {
            mMediationAgent.onPause(getActivity());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any Flurry ad in the container is taken down whenever the fragment stops.
        FlurryAds.removeAd(getActivity(), "cynolin_android", interstitialLayout);
    }

    @Override
    public void onDestroy() {
        FlurryAds.setAdListener(null);
        super.onDestroy();
    }

    /**
     * Rounds to the nearest int before display; for example, 12.5 becomes 13 and 12.4 becomes 12.
     * Calls made before onCreateView has built the view model are ignored.
     */
    public void setCredits(float credits) {
        if (viewModel!=null) {
            viewModel.setCredits(Math.round(credits));
        }
    }

    public static FreeCreditsFragment newInstance() {
        return new FreeCreditsFragment();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Wrapped with Parceler under the same "offerwall" key that onCreate reads back.
        outState.putParcelable("offerwall", Parcels.wrap(offerwallsList));
        super.onSaveInstanceState(outState);
    }

    @DebugLog
    public void processOfferwall(Offerwall offerwall) {
        offerwallsList.add(offerwall);
        offerwallAdapter.add(offerwall);
        viewModel.addOfferwall();
    }

    @DebugLog
    public void initOfferwalls(List<Offerwall> offerwalls) {
        // init only when there are offerwalls not set, otherwise they are already done
        for(Offerwall offerwall:offerwalls) {
            Log.v(TAG, "OFFERWALL: " + offerwall.getName());
            if(!offerwallsList.contains(offerwall)) {
                processOfferwall(offerwall);
            }
        }

        // When called from onCreateView the helper has already been created just before, so the
        // init runs there.
        if(mOfferwallHelper != null) {
            mOfferwallHelper.initOfferwalls();
        }

    }

    /**
     * Shows the NativeX ad already loaded for the placement. Only the DISPLAYED and ERROR events
     * close the progress dialog; ERROR also logs the failure and shows a toast, and other events
     * are only logged.
     */
    private void showNativeX() {
        MonetizationManager.showReadyAd(
                getActivity(),
                OFFERWAL_NAME,
                new OnAdEventV2() {
                    @Override
                    public void onEvent(AdEvent adEvent, AdInfo adInfo, String errorMessage) {
                        Log.d("NATIVEX", "[SHOW] AdEvent: " + adEvent + ", adInfo: " + adInfo.getPlacement() + ", extra: " + errorMessage);
                        switch (adEvent) {
                            case DISPLAYED:
                            case ERROR:
                                closeProgress();
                                if(adEvent == AdEvent.ERROR) {
                                    LocalyticsTracker.tagEventOfferwallFailed("NativeX", "no ads");
                                    Toast.makeText(getActivity(), getString(R.string.s001_nativex_error), Toast.LENGTH_LONG).show();
                                }
                                break;
                        }
                    }
                }
        );
    }

    @DebugLog
    private void openProgress() {
        // No dialog is created when the fragment is detached or the activity is finishing. In that
        // case mProgressDialog keeps its previous value.
        if(getActivity() != null && !getActivity().isFinishing()) {
            mProgressDialog = new ProgressDialog(activity);
            mProgressDialog.setMessage(getString(R.string.loading));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Back can cancel the dialog, but a touch outside it cannot.
            mProgressDialog.setCancelable(true);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }
    }

    private void closeProgress() {
        // Several callbacks can fire for one show. Dismissing only a showing dialog and then
        // nulling it makes any later calls do nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public boolean shouldDisplayAd(String adSpace, FlurryAdType type) {
        Log.d(TAG, "shouldDisplayAd() " + adSpace + " type " + type);
        // Every Flurry ad space and type is allowed to display.
        return true;
    }

    @Override
    public void onAdClosed(String adSpace) {
        closeProgress();
        Log.d(TAG, "onAdClosed()" + adSpace);
    }

    @Override
    public void onApplicationExit(String adSpace) {
        closeProgress();
        Log.d(TAG, "onApplicationExit()" + adSpace);

    }

    @Override
    public void onRendered(String adSpace) {
        Log.d(TAG, "onRendered()" + adSpace);
    }

    @Override
    public void onRenderFailed(String adSpace) {
        Log.d(TAG, "onRenderFailed()" + adSpace);

        // A Flurry render failure is handled the same way as a failed fetch: the dialog closes,
        // the failure is logged, and a toast is shown.
        closeProgress();
        LocalyticsTracker.tagEventOfferwallFailed("Flurry", adSpace);
        Toast.makeText(getActivity(), getText(R.string.s001_flurry_no_video_or_download), Toast.LENGTH_LONG).show();
    }

    @Override
    public void spaceDidReceiveAd(String adSpace) {
        Log.d(TAG, "spaceDidReceiveAd()" + adSpace);

        closeProgress();
        // Shows the fetched ad that onShowFlurry requested, in the same container.
        FlurryAds.displayAd(getActivity(), "cynolin_android", interstitialLayout);
    }

    @Override
    public void spaceDidFailToReceiveAd(String adSpace) {
        Log.d(TAG, "spaceDidFailToReceiveAd()" + adSpace);
        closeProgress();
        LocalyticsTracker.tagEventOfferwallFailed("Flurry", adSpace);
        Toast.makeText(getActivity(), getText(R.string.s001_flurry_no_video_or_download), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAdClicked(String adSpace) {
        Log.d(TAG, "onAdClicked()" + adSpace);
    }

    @Override
    public void onAdOpened(String adSpace) {
        Log.d(TAG, "onAdOpened()" + adSpace);
    }

    @Override
    public void onVideoCompleted(String adSpace) {
        Log.d(TAG, "onVideoCompleted()" + adSpace);
    }

    @DebugLog
    @Override
    public void onOfferwallInitSuccess() {
        // onShowSupersonic opens no dialog, so these closeProgress calls only dismiss one left
        // open by another provider.
        closeProgress();
        Log.d(TAG_SUPERSONIC, "onOfferWallInitSuccess");
    }

    @DebugLog
    @Override
    public void onOfferwallInitFail(SupersonicError supersonicError) {
        closeProgress();
        LocalyticsTracker.tagEventOfferwallFailed("Supersonic", supersonicError.getErrorMessage());
        Log.e(TAG_SUPERSONIC, "onOfferWallInitFail : " + supersonicError.getErrorMessage());
    }

    @DebugLog
    @Override
    public void onOfferwallOpened() {
        closeProgress();
        Log.d(TAG_SUPERSONIC, "onOfferWallOpened");
    }

    @DebugLog
    @Override
    public void onOfferwallShowFail(SupersonicError supersonicError) {
        closeProgress();
        LocalyticsTracker.tagEventOfferwallFailed("Supersonic", supersonicError.getErrorMessage());
        Log.e(TAG_SUPERSONIC, "onOfferWallShowFail : " + supersonicError.getErrorMessage());
    }

    @DebugLog
    @Override
    public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
        Log.d(TAG_SUPERSONIC, "onOfferWallAdCredited : credits = "+ credits + ", totalCredits = " + totalCredits + ", totalCreditsFlag = " + totalCreditsFlag);
        // Only logs the credit event; no credit count is updated here.
        return false;
    }

    @DebugLog
    @Override
    public void onGetOfferwallCreditsFail(SupersonicError supersonicError) {
        LocalyticsTracker.tagEventOfferwallFailed("Supersonic", supersonicError.getErrorMessage());
        Log.e(TAG_SUPERSONIC, "onOfferWallCreditsFail : " + supersonicError.getErrorMessage());
    }

    @DebugLog
    @Override
    public void onOfferwallClosed() {
        Log.d(TAG_SUPERSONIC, "onOfferWallClosed");
    }
}
