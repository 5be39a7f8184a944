/*
 * View model behind the conversation input bar: it holds observable visibility flags, text, GIF
 * URLs and stickers for data-bound layouts, and turns click, text and chronometer events into
 * calls on the listener it is given. Text edits go through onTextChanged, which updates the send
 * button and feeds a subject debounced by 300 ms; the last text that survives the debounce is
 * checked for a "gif" prefix, which swaps the action row for suggested GIF thumbnails. GIF and
 * sticker lists arrive asynchronously and are copied into fixed numbered slots. The static binding
 * adapters draw those slots using the activity kept in a static field. The onNet flag chooses
 * between the dedicated send callbacks and onSendMediaOffNet, and it also chooses the
 * character-limit rule.
 */
package com.cynolin.conversationscreen.input;

import android.app.Activity;
import android.databinding.BindingAdapter;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ObservableLong;
import android.net.Uri;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.feeligo.library.StickerSize;
import com.feeligo.library.StickerTag;
import com.feeligo.library.api.Callback;
import com.feeligo.library.api.FeeligoApi;
import com.feeligo.library.api.model.Sticker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynolin.R;
import com.cynolin.baseactivity.UppTalkBaseActivity;
import com.cynolin.database.entities.Message;
import com.cynolin.settings.SettingsManager;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.Gif;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;

public class InputCustomFragmentViewModel {
    /**
     * Recording limit in chronometer ticks. It is also the progress maximum, and onChronometerTick
     * asks the listener to stop once the counter reaches it.
     */
    private static final int AUDIO_RECORD_MAXTIME = 30;

    private static final String TAG = "InputCustomFragmentViewModel";
    private BehaviorSubject<String> gifSearchListener;
    /**
     * Static so the static binding adapters can reach a context for loading images and drawables.
     * Each newly built view model overwrites it.
     */
    private static Activity activity;

    /**
     * Chooses the send callbacks, the send icon and the length rule. Only setOnNet changes it.
     */
    private boolean onNet = true;
    /**
     * Cleared by displayMediaOptions(false). While it is false, checkForGifShowing ignores every
     * text, so GIF rows are neither shown nor hidden.
     */
    private boolean displayMediaOptions = true;
    /**
     * Read once from settings. When true, each path that would fetch trending GIFs or stickers
     * collapses the media rows instead.
     */
    private boolean hideGifsAndStickers = false;

    // UI Elements
    public ObservableInt inputLayoutVisibility = new ObservableInt(View.VISIBLE);
    public ObservableInt audioLayoutVisibility = new ObservableInt(View.GONE);

    public ObservableInt suggestedGifsVisibility = new ObservableInt(View.GONE);
    public ObservableInt inputActionsVisibility = new ObservableInt(View.VISIBLE);
    public ObservableInt moreButtonRessource = new ObservableInt(R.drawable.more_input);
    public ObservableInt hiddenActionsVisibility = new ObservableInt(View.GONE);
    public ObservableInt trendingGifsVisibility = new ObservableInt(View.VISIBLE);
    public ObservableInt trendingStickersVisibility = new ObservableInt(View.VISIBLE);
    public ObservableInt additionalStickersVisibility = new ObservableInt(View.GONE);
    public ObservableInt moreButtonVisibility = new ObservableInt(View.VISIBLE);

    public ObservableInt audioProgressMax = new ObservableInt(AUDIO_RECORD_MAXTIME);
    public ObservableLong audioProgressBase = new ObservableLong();
    /**
     * Starts at -1 and is incremented before the comparison, so reaching 30 takes 31 ticks.
     */
    public ObservableInt audioProgressValue = new ObservableInt(-1);
    /**
     * Set true by updateProgressBar right after the base time is set, and set false by
     * stopRecording.
     */
    public ObservableBoolean audioProgressStart = new ObservableBoolean(false);

    public ObservableField<String> trendingGif1 = new ObservableField<>("");
    public ObservableField<String> trendingGif2 = new ObservableField<>("");
    public ObservableField<String> suggestedGif1 = new ObservableField<>("");
    public ObservableField<String> suggestedGif2 = new ObservableField<>("");
    public ObservableField<String> suggestedGif3 = new ObservableField<>("");
    public ObservableField<String> suggestedGif4 = new ObservableField<>("");
    public ObservableField<String> suggestedGif5 = new ObservableField<>("");

    public ObservableField<Sticker> suggestedSticker1 = new ObservableField<>();
    public ObservableField<Sticker> suggestedSticker2 = new ObservableField<>();
    public ObservableField<Sticker> suggestedSticker3 = new ObservableField<>();
    public ObservableField<Sticker> suggestedSticker4 = new ObservableField<>();

    public ObservableInt sendButtonVisibility = new ObservableInt(View.GONE);
    /**
     * Field initializers run in order and onNet is already true here, so this starts as the on-net
     * icon. setOnNet keeps it in step afterwards.
     */
    public ObservableInt sendButtonResource = new ObservableInt(onNet ? R.drawable.send_onnet : R.drawable.send_offnet);
    public ObservableBoolean sendButtonEnabled = new ObservableBoolean(true);
    /**
     * Last value given to enableSendButton. onTextChanged ANDs it with the length check, so typing
     * cannot re-enable a send button that was switched off.
     */
    private boolean messagesEnabled = true;

    public ObservableField<String> inputHint = new ObservableField<>("");
    public ObservableField<String> input = new ObservableField<>("");

    /**
     * Flipped by onMoreClick. resetKeyboard clears it, so the next More click extends again.
     */
    private boolean mediaOptionsExtanded = false;

    private InputCustomFragmentViewModelListener listener;


    /**
     * Stores the activity statically and reads the hide setting. It then creates the GIF search
     * subject before the first fetches. With hiding on, the media rows collapse at once.
     */
    InputCustomFragmentViewModel(UppTalkBaseActivity activity, @NonNull InputCustomFragmentViewModelListener listener) {
        InputCustomFragmentViewModel.activity = activity;
        this.listener = listener;
        this.hideGifsAndStickers = SettingsManager.getHideStickersGifs(activity);

        this.inputHint.set(activity.getString(R.string.input_default_hint));

        setUpGifObservable();

        if (!this.hideGifsAndStickers) {
            getTrendingGifs();
            loadSuggestedStickers();
        } else {
            hideStickersAndGifs();
        }
    }

    /**
     * Sets the text and the send button's visibility only; it skips the enabled check, the typing
     * callback and the GIF search that onTextChanged runs. TextUtils.isEmpty treats null as empty,
     * so null text hides the button.
     */
    @DebugLog
    public void setText(String text) {
        this.input.set(text);
        this.sendButtonVisibility.set(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    // Record audio
    void startRecording() {
        // Swaps the text row for the recording row, then restarts the progress from the current
        // time.
        this.inputLayoutVisibility.set(View.GONE);
        this.audioLayoutVisibility.set(View.VISIBLE);
        updateProgressBar();
    }

    private void updateProgressBar() {
        this.audioProgressValue.set(-1);
        // Chronometer measures from elapsedRealtime, so using it as the base starts the display at
        // zero.
        this.audioProgressBase.set(SystemClock.elapsedRealtime());
        this.audioProgressStart.set(true);
    }

    /**
     * Called on each tick; for example, the value goes -1, 0, 1 … 30, and the listener gets 30.
     * The test is for equality, so if recording is not stopped, later ticks (31, 32 …) do not call
     * the listener again.
     */
    public void onChronometerTick(Chronometer chronometer) {
        this.audioProgressValue.set(this.audioProgressValue.get() + 1);
        if (this.audioProgressValue.get() == AUDIO_RECORD_MAXTIME) {
            this.listener.onStopRecording(this.audioProgressValue.get());
        }
    }

    void stopRecording() {
        // Resetting to -1 makes the next startRecording count from scratch, even before
        // updateProgressBar runs.
        this.audioProgressStart.set(false);
        this.audioProgressValue.set(-1);
        this.inputLayoutVisibility.set(View.VISIBLE);
        this.audioLayoutVisibility.set(View.GONE);
    }


    // Gifs
    @DebugLog
    private void showSuggestedGifs() {
        // The suggested GIF row takes the place of the action row.
        this.suggestedGifsVisibility.set(View.VISIBLE);
        this.inputActionsVisibility.set(View.GONE);
    }

    @DebugLog
    private void hideSuggestedGifs() {
        // Reached when the debounced text is empty. It restores the action row and, unless media
        // is hidden, fetches the two trending GIFs again.
        this.suggestedGifsVisibility.set(View.GONE);
        this.inputActionsVisibility.set(View.VISIBLE);

        if (this.hideGifsAndStickers) {
            hideStickersAndGifs();
        } else {
            getTrendingGifs();
        }
    }

    @DebugLog
    private void hideAllGifs() {
        // Used for any non-empty text that is not a GIF command. The trending GIF row hides too,
        // while the sticker rows keep their state.
        this.suggestedGifsVisibility.set(View.GONE);
        this.inputActionsVisibility.set(View.VISIBLE);
        this.trendingGifsVisibility.set(View.GONE);
    }

    // Stickers
    @DebugLog
    void showMoreStickers() {
        // Does nothing when media is hidden. Otherwise the extra sticker row replaces the trending
        // GIF row.
        if (!this.hideGifsAndStickers) {
            this.additionalStickersVisibility.set(View.VISIBLE);
            this.trendingGifsVisibility.set(View.GONE);
        }
    }

    @DebugLog
    private void hideStickersAndGifs() {
        this.trendingGifsVisibility.set(View.GONE);
        this.trendingStickersVisibility.set(View.GONE);
        this.additionalStickersVisibility.set(View.GONE);
        this.hiddenActionsVisibility.set(View.VISIBLE);
        this.moreButtonVisibility.set(View.GONE);
    }


    // More Button - Preview and Reset
    @DebugLog
    void displayMediaOptions(boolean display) {
        this.displayMediaOptions = display;

        // Passing false hides the suggested and action rows. Passing true only records the flag;
        // it restores no rows.
        if (!display) {
            this.suggestedGifsVisibility.set(View.GONE);
            this.inputActionsVisibility.set(View.GONE);
        }
    }

    @DebugLog
    private void extendMediaOptions() {
        // Swaps the More icon for the reduce icon, and replaces the trending rows with the hidden
        // actions row.
        this.moreButtonRessource.set(R.drawable.reduce_input);
        this.hiddenActionsVisibility.set(View.VISIBLE);
        this.trendingGifsVisibility.set(View.GONE);
        this.trendingStickersVisibility.set(View.GONE);
        this.additionalStickersVisibility.set(View.GONE);
    }

    @DebugLog
    void resetKeyboard() {
        // MOREBUTTON
        this.input.set("");
        this.sendButtonVisibility.set(View.GONE);
        this.moreButtonRessource.set(R.drawable.more_input);
        this.hiddenActionsVisibility.set(View.GONE);
        this.trendingGifsVisibility.set(View.VISIBLE);
        this.trendingStickersVisibility.set(View.VISIBLE);
        this.additionalStickersVisibility.set(View.GONE);
        this.mediaOptionsExtanded = false;

        if (this.hideGifsAndStickers) {
            hideStickersAndGifs();
        } else {
            getTrendingGifs();
            loadSuggestedStickers();
        }
    }

    // Listener
    public void onMoreClick(View view) {
        // The flag is flipped first, so a closed panel extends and an open one resets, which also
        // clears the typed text.
        mediaOptionsExtanded = !mediaOptionsExtanded;
        if (mediaOptionsExtanded) {
            extendMediaOptions();
        } else {
            resetKeyboard();
        }
    }


    // Gifs
    @DebugLog
    private void getTrendingGifs() {
        // Asks for two trending URLs. The callback fills trendingGif1 and trendingGif2 later; the
        // raw cast fits setTrendingGifs' List parameter.
        Gif.getGifs("http://api.giphy.com/v1/gifs/trending?api_key=YOUR_GIPHY_API_KEY", 2,
                array -> setTrendingGifs((ArrayList) array));
    }

    @DebugLog
    private void getTrending5Gifs() {
        // Used for the exact word "gif". The row shows at once, before results arrive, so the
        // slots display earlier URLs until the callback overwrites them.
        Gif.getGifs("http://api.giphy.com/v1/gifs/trending?api_key=YOUR_GIPHY_API_KEY", 5,
                array -> setSuggestedGifs((ArrayList) array));
        showSuggestedGifs();
    }

    @DebugLog
    private void getSuggestedGifs(String query) {
        // Spaces are left unencoded so they can become '+', everything else is escaped
        Gif.getGifs("http://api.giphy.com/v1/gifs/search?api_key=YOUR_GIPHY_API_KEY&q=" + Uri.encode(query, " ").replace(" ", "+"), 5,
                array -> setSuggestedGifs((ArrayList) array));
        showSuggestedGifs();
    }

    @DebugLog
    final void setTrendingGifs(@NonNull List<String> array) {
        if (array.size() > 0) {
            this.trendingGif1.set(array.get(0));
        }
        if (array.size() > 1) {
            this.trendingGif2.set(array.get(1));
        }
    }

    @DebugLog
    final void setSuggestedGifs(@NonNull List<String> array) {
        if (array.size() > 0) {
            this.suggestedGif1.set(array.get(0));
        }
        if (array.size() > 1) {
            this.suggestedGif2.set(array.get(1));
        }
        if (array.size() > 2) {
            this.suggestedGif3.set(array.get(2));
        }
        if (array.size() > 3) {
            this.suggestedGif4.set(array.get(3));
        }
        if (array.size() > 4) {
            this.suggestedGif5.set(array.get(4));
        }
    }

    @BindingAdapter("gif")
    public static void setGif(ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url)) {
            Gif.loadGifFromUrl(InputCustomFragmentViewModel.activity, url, imageView);
        }
    }

    @DebugLog
    private String getGifUrl(View view) {
        String url = "";
        switch (view.getId()) {
            case R.id.trending_gif_1:
                url = this.trendingGif1.get();
                break;
            case R.id.trending_gif_2:
                url = this.trendingGif2.get();
                break;
            case R.id.suggested_gif1_button:
                url = this.suggestedGif1.get();
                break;
            case R.id.suggested_gif2_button:
                url = this.suggestedGif2.get();
                break;
            case R.id.suggested_gif3_button:
                url = this.suggestedGif3.get();
                break;
            case R.id.suggested_gif4_button:
                url = this.suggestedGif4.get();
                break;
            case R.id.suggested_gif5_button:
                url = this.suggestedGif5.get();
                break;
            default:
                break;
        }
        return url;
    }

    // Listener
    public void clickGif(View view) {
        // Nothing is sent for an empty slot.
        String url = getGifUrl(view);
        if (!TextUtils.isEmpty(url)) {
            if (this.onNet) {
                this.listener.onSendGif(url);
            } else {
                // Off-net, the GIF goes through the generic media path, as stickers do.
                this.listener.onSendMediaOffNet(url, Message.TYPE_GIF);
            }
        }
    }

    /**
     * Returns true, consuming the long press, only when a preview is requested. Otherwise it
     * returns false, so the view's default long-click handling runs.
     */
    public boolean longClickGif(View view) {
        boolean ret = false;
        String url = getGifUrl(view);
        if (!TextUtils.isEmpty(url)) {
            ret = true;
            this.listener.onPreviewGif(url);
        }
        return ret;
    }


    // Stickers
    private void loadSuggestedStickers() {
        // A recent list needs at least two stickers to be used. With zero or one it falls back to
        // popular stickers. A failure is only printed, and the slots keep their stickers.
        FeeligoApi.get().getRecent(new Callback<List<Sticker>>() {
            @Override public void success(@NonNull List<Sticker> result) {
                if (result.size() > 1) {
                    setStickers(result);
                } else {
                    loadTrendingStickers();
                }
            }

            @Override public void failure(@NonNull RuntimeException e) {
                e.printStackTrace();
            }
        });
    }

    private void loadTrendingStickers() {
        // An empty popular list leaves the sticker slots unchanged.
        FeeligoApi.get().getPopular(new Callback<List<Sticker>>() {
            @Override public void success(@NonNull List<Sticker> result) {
                if (result.size() > 0) {
                    setStickers(result);
                }
            }

            @Override public void failure(@NonNull RuntimeException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Fills up to four slots in list order, and ignores any further stickers. Slots beyond a short
     * list keep their previous stickers.
     */
    void setStickers(@NonNull List<Sticker> stickers) {
        if (!stickers.isEmpty()) {
            this.suggestedSticker1.set(stickers.get(0));
        }
        if (stickers.size() > 1) {
            this.suggestedSticker2.set(stickers.get(1));
        }
        if (stickers.size() > 2) {
            this.suggestedSticker3.set(stickers.get(2));
        }
        if (stickers.size() > 3) {
            this.suggestedSticker4.set(stickers.get(3));
        }
    }

    @BindingAdapter("sticker")
    public static void setSticker(ImageView imageView, Sticker sticker) {
        if (sticker != null) {
            StickerTag stickerTag = CommonUtils.stickerForTag(sticker.getTag(StickerSize.SMALL));

            if (stickerTag != null) {
                ImageLoader.getInstance().displayImage(
                        stickerTag.getStickerUrl(StickerSize.SMALL), imageView);
            }
        }
    }

    @DebugLog
    private Sticker getSticker(View view) {
        Sticker sticker = null;
        switch (view.getId()) {
            case R.id.sticker1_button:
                sticker = this.suggestedSticker1.get();
                break;
            case R.id.sticker2_button:
                sticker = this.suggestedSticker2.get();
                break;
            case R.id.sticker3_button:
                sticker = this.suggestedSticker3.get();
                break;
            case R.id.sticker4_button:
                sticker = this.suggestedSticker4.get();
                break;
            default:
                break;
        }
        return sticker;
    }

    public void clickSticker(View view) {
        Sticker sticker = getSticker(view);
        if (sticker != null) {
            if (this.onNet) {
                // On net, the sticker object goes to the listener with an empty tracking id.
                this.listener.onSendSticker(sticker, "");
            } else {
                StickerTag stickerTag = CommonUtils.stickerForTag(sticker.getTag(StickerSize.LARGE));
                // Off net, a URL is sent instead: the LARGE tag's URL, or sticker.imageUrl when
                // the tag cannot be resolved.
                String url = (stickerTag == null) ? sticker.imageUrl : stickerTag.getStickerUrl(StickerSize.LARGE);
                this.listener.onSendMediaOffNet(url, Message.TYPE_STICKER);
            }
        }
    }


    // Send
    @BindingAdapter("resourceId")
    public static void setImageButtonIcon(ImageButton imageButton, int resourceId) {
        // The id is resolved against the statically stored activity.
        imageButton.setImageDrawable(ContextCompat.getDrawable(InputCustomFragmentViewModel.activity, resourceId));
    }

    @BindingAdapter("sendEnabled")
    @DebugLog
    public static void enabled(ImageButton imageButton, boolean enabled) {
        // Besides disabling the button, a grey colour filter marks it; enabling removes the
        // filter.
        imageButton.setEnabled(enabled);
        if (enabled) {
            imageButton.clearColorFilter();
        } else {
            imageButton.setColorFilter(ContextCompat.getColor(InputCustomFragmentViewModel.activity, R.color.grey_disabled));
        }
    }

    @DebugLog
    void enableSendButton(boolean enabled) {
        // Kept so later text changes can honour it, and applied to the button at once.
        this.messagesEnabled = enabled;
        this.sendButtonEnabled.set(enabled);
    }

    // Listener
    @DebugLog
    public void sendMessage(View view) {
        // A disabled button sends nothing, so over-limit text or blocked messaging never reaches
        // onSendMessage.
        if (view.isEnabled()) {
            this.listener.onSendMessage(this.input.get());
        }
    }

    private void setUpGifObservable() {
        // Seeded with the current input "". After 300 ms that seed passes the debounce, and
        // checkForGifShowing("") leads to hideSuggestedGifs and another trending fetch.
        this.gifSearchListener = BehaviorSubject.create(this.input.get());
        // Debounce passes a value only after 300 ms with no newer one, so only the last text of a
        // burst is checked. The handlers run on the main thread because they set observables and
        // start loads.
        this.gifSearchListener
                .debounce(300L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        s -> checkForGifShowing(s),
                        t -> Log.e(TAG, "Can't look for gif : " + t.getLocalizedMessage())
                );
    }

    @DebugLog
    final void checkForGifShowing(@NonNull String text) {
        if (this.displayMediaOptions && !this.hideGifsAndStickers) {
            if (text.toLowerCase(Locale.US).equals("gif")) {
                getTrending5Gifs();
            } else if (text.toLowerCase(Locale.US).startsWith("gif ")) {
                getSuggestedGifs(text.substring(4));
            } else if (TextUtils.isEmpty(text)) {
                hideSuggestedGifs();
            } else {
                hideAllGifs();
            }
        }
    }

    @DebugLog
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The order matters. The text is stored first because resetKeyboard and sendMessage read
        // it.
        this.input.set(s.toString());

        // Empty text skips this check, so the button keeps its previous enabled state.
        if (!TextUtils.isEmpty(s.toString())) {
            this.sendButtonEnabled.set(isUnderCharacterLimit(s.toString()) && this.messagesEnabled);
        }

        // Clearing the text fully resets the keyboard; any other text shows the send button.
        if (this.input.get().equals("")) {
            resetKeyboard();
        } else {
            this.sendButtonVisibility.set(View.VISIBLE);
        }

        // typing activity
        this.listener.onTypingActivity();

        // Check for gif suggestions
        if (this.gifSearchListener != null) {
            this.gifSearchListener.onNext(s.toString());
        }
    }

    @DebugLog
    private boolean isUnderCharacterLimit(@NonNull String messageText) {
        boolean ret;
        if (this.onNet) {
            ret = 1000 > messageText.length();
        } else {
            ret = 0 < CommonUtils.gsmLength(messageText);
        }
        return ret;
    }


    void setOnNet(boolean onNet) {
        // Only the icon follows the change. The enabled state under the other rule is recomputed
        // at the next text change.
        this.onNet = onNet;
        this.sendButtonResource.set(this.onNet ? R.drawable.send_onnet : R.drawable.send_offnet);
    }


    /**
     * Callbacks the fragment supplies. onStopRecording receives the tick count, and this class
     * always passes an empty tracking id to onSendSticker.
     */
    interface InputCustomFragmentViewModelListener {
        void onSendMessage(@NonNull String input);

        void onSendGif(@NonNull String url);

        void onSendSticker(@NonNull Sticker sticker, @NonNull String trackingId);

        void onSendMediaOffNet(@NonNull String url, int mediaType);

        void onStopRecording(int recordDuration);

        void onPreviewGif(@NonNull String url);

        void onTypingActivity();
    }
}
