/*
 * Holds the observable visibilities and text that the loading layout binds to, and moves them
 * between stages. connect, loadContacts and loadCallLog each hide the first-load view, set the
 * stage text and show the connection layout. In each of them the spinner is shown only when
 * useConnectedGif is false. loadingIsFinished swaps to the finished view, and a click reaches the
 * activity through the listener.
 */
package com.cynolin.registering.loading;

import android.content.Context;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.view.View;

import com.cynolin.R;

import hugo.weaving.DebugLog;

import javax.inject.Inject;

public class UppTalkLoadingViewModel {

    private Context context;

    /**
     * Starts visible, and every stage method hides it for good.
     */
    public ObservableInt firstLoadVisibility = new ObservableInt(View.VISIBLE);
    public ObservableInt loadingIsFinishedVisibility = new ObservableInt(View.GONE);

    public ObservableInt connectionLayoutVisibility = new ObservableInt(View.GONE);
    public ObservableInt connectionLoadingVisibility = new ObservableInt(View.GONE);
    /**
     * Read only by the stage methods, so it must be set before they run; the activity sets it from
     * the GIF result before any stage begins.
     */
    private boolean useConnectedGif = false;

    public ObservableField<String> loadingText = new ObservableField<>("");

    private UppTalkLoadingViewModelListener listener;

    @Inject
    UppTalkLoadingViewModel(Context context) {
        this.context = context;
    }

    @DebugLog
    void useConnectedGif(boolean useConnectedGif) {
        this.useConnectedGif = useConnectedGif;
    }

    @DebugLog
    public void connect() {
        firstLoadVisibility.set(View.GONE);
        loadingText.set(context.getString(R.string.welcome_connection));
        connectionLayoutVisibility.set(View.VISIBLE);
        connectionLoadingVisibility.set(useConnectedGif ? View.GONE : View.VISIBLE);
        loadingIsFinishedVisibility.set(View.GONE);
    }

    @DebugLog
    void loadContacts() {
        firstLoadVisibility.set(View.GONE);
        loadingText.set(context.getString(R.string.retrieving_contacts));
        connectionLayoutVisibility.set(View.VISIBLE);
        connectionLoadingVisibility.set(useConnectedGif ? View.GONE : View.VISIBLE);
        loadingIsFinishedVisibility.set(View.GONE);
    }

    @DebugLog
    void loadCallLog() {
        firstLoadVisibility.set(View.GONE);
        loadingText.set(context.getString(R.string.retrieving_call_log));
        connectionLayoutVisibility.set(View.VISIBLE);
        connectionLoadingVisibility.set(useConnectedGif ? View.GONE : View.VISIBLE);
        loadingIsFinishedVisibility.set(View.GONE);
    }

    @DebugLog
    void loadingIsFinished() {
        firstLoadVisibility.set(View.GONE);
        loadingIsFinishedVisibility.set(View.VISIBLE);
        connectionLayoutVisibility.set(View.GONE);
    }

    @DebugLog
    public void goToMain(View view) {
        listener.goToMain();
    }

    public void setListener(UppTalkLoadingViewModelListener listener) {
        this.listener = listener;
    }

    interface UppTalkLoadingViewModelListener {
        void goToMain();
    }

}
