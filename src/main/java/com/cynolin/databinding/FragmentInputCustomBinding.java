/*
 * Keeps the views of a conversation input card in step with an InputCustomFragmentViewModel and
 * sends user actions back to it. Each of thirty observable fields of the view model owns one bit,
 * from 0 to 29, of a long dirty mask. Setting the view model sets bit 30, and invalidateAll sets
 * bit 31. Change callbacks only set bits; executeBindings then takes and clears the mask under a
 * lock, reads the observables again and redraws only the views whose bits are set. Clicks, long
 * clicks, chronometer ticks and text edits go back through reusable listener objects that forward
 * to view model methods.
 */
package com.cynolin.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ObservableLong;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.feeligo.library.api.model.Sticker;
import com.cynolin.R;
import com.cynolin.conversationscreen.input.InputCustomFragmentViewModel;
import com.cynolin.custom.KeyCloseEditText;
import com.cynolin.utils.binding.ChronometerBindingUtils;

/**
 * The base binding calls executeBindings when a rebind is due and onFieldChange when a registered
 * observable reports a change. This class fills in those two hooks, the variable setter and the
 * factories that create it.
 */
public class FragmentInputCustomBinding extends ViewDataBinding  {

    /**
     * The layout has no included layouts, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to binding slots for views that have an id but no bound expression.
     * mapBindings uses it to put the camera and sticker buttons into slots 25 and 26.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The camera button lands in slot 25, and the constructor reads it back from there into
        // cameraButton.
        sViewsWithIds.put(R.id.camera_button, 25);
        // The sticker button lands in slot 26, the last of the 27 slots that mapBindings fills.
        sViewsWithIds.put(R.id.sticker_button, 26);
    }
    // views
    public final ImageButton attachButton;
    /**
     * audioProgressBase (bit 8) and audioProgressStart (bit 6) drive this chronometer, and its
     * tick listener is attached on every full or view model pass.
     */
    public final Chronometer audioChrono;
    /**
     * Its visibility follows audioLayoutVisibility (bit 24).
     */
    public final RelativeLayout audioLayout;
    /**
     * audioProgressMax (bit 3) sets its maximum and audioProgressValue (bit 18) sets its progress.
     */
    public final ProgressBar audioProgressBar;
    /**
     * Bound to four separate things: visibility (bit 19), icon (bit 28), enabled state (bit 16)
     * and the send click listener.
     */
    public final ImageButton buttonSend;
    /**
     * This view is found only through sViewsWithIds, and executeBindings never writes to it or
     * attaches a listener to it.
     */
    public final ImageButton cameraButton;
    /**
     * Its text comes from viewModel.input and its hint from viewModel.inputHint. Edits return only
     * through the onTextChanged callback, and no inverse listener writes typed text back into
     * input.
     */
    public final KeyCloseEditText conversationInput;
    /**
     * Its visibility follows inputActionsVisibility (bit 12).
     */
    public final LinearLayout layoutButtons;
    /**
     * Its visibility follows suggestedGifsVisibility (bit 1), while each gif view inside it gets
     * its own image bit.
     */
    public final LinearLayout layoutSuggestedGifs;
    public final ImageButton locationButton;
    /**
     * Slot 0 holds the root card. No expression is bound on it, so only its lookup tag is cleared.
     */
    private final CardView rootCard;
    /**
     * The field is private, but its visibility is still bound, to inputLayoutVisibility (bit 2).
     */
    private final RelativeLayout inputLayout;
    /**
     * Visibility (bit 7) and icon (bit 15) come from separate observables and are applied
     * independently.
     */
    public final ImageButton moreButton;
    /**
     * Sticker views 1 and 2 share trendingStickersVisibility, and views 3 and 4 share
     * additionalStickersVisibility. All four share one sticker click listener and each gets its
     * own image bit.
     */
    public final ImageView sticker1Button;
    public final ImageView sticker2Button;
    public final ImageView sticker3Button;
    public final ImageView sticker4Button;
    /**
     * Like cameraButton, this view is reached only by id and executeBindings leaves it untouched.
     */
    public final ImageButton stickerButton;
    /**
     * The five suggested gif views and the two trending gif views share one click listener and one
     * long-click listener. The View passed to the callback is the only thing that tells them
     * apart.
     */
    public final ImageView suggestedGif1Button;
    public final ImageView suggestedGif2Button;
    public final ImageView suggestedGif3Button;
    public final ImageView suggestedGif4Button;
    public final ImageView suggestedGif5Button;
    public final ImageView trendingGif1;
    public final ImageView trendingGif2;
    /**
     * The video, voice message, attach and location buttons all take their visibility from
     * hiddenActionsVisibility (bit 13).
     */
    public final ImageButton videoButton;
    public final ImageButton voiceMessageButton;
    // variables
    private InputCustomFragmentViewModel mViewModel;
    // listeners
    private OnClickListenerImpl mGifClickListener;
    /**
     * Each listener stub is built lazily in executeBindings and then reused. It holds the current
     * view model and forwards one callback to it.
     */
    private OnClickListenerImpl1 mSendClickListener;
    private OnClickListenerImpl2 mStickerClickListener;
    private OnClickListenerImpl3 mMoreClickListener;
    /**
     * A single long-click stub serves all seven gif views.
     */
    private OnLongClickListenerI mGifLongClickListener;
    /**
     * This stub is attached only to audioChrono.
     */
    private OnChronometerTickLis mChronometerTickListener;
    /**
     * It fills only the during-change slot of the text watcher. The before, after and inverse
     * callbacks are passed as null.
     */
    private OnTextChangedImpl mOnTextChangedListener;

    /**
     * Applies pending changes to the views. For example, if only sendButtonEnabled changed,
     * dirtyFlags is 0x10000. The read block with mask 0xc0010000 matches and fetches the boolean,
     * the one with mask 0xc0000001 gives 0 and is skipped, and the only view write that runs is
     * the enabled call for buttonSend. Every mask also includes 0xc0000000, so bit 30 (new view
     * model) or bit 31 (invalidateAll) makes every read, registration and write run.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the mask under the same lock that the change callbacks use means a
        // change that arrives mid-pass sets a fresh bit for the next pass instead of being wiped
        // here.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // The model is read into a local once, after the snapshot. setViewModel stores the field
        // before it raises bit 30, so a pass that sees bit 30 also sees the new model.
        InputCustomFragmentViewModel viewModel0 = mViewModel;
        // Every read starts at null, 0 or false. When the view model or one of its observables is
        // null, these defaults reach the views; for example, a visibility of 0 is View.VISIBLE, so
        // views are shown.
        ObservableField<Sticker> suggestedSticker1ViewModel0 = null;
        Sticker suggestedSticker1ViewModelGet0 = null;
        ObservableField<Sticker> suggestedSticker2ViewModel0 = null;
        Sticker suggestedSticker2ViewModelGet0 = null;
        ObservableField<Sticker> suggestedSticker3ViewModel0 = null;
        Sticker suggestedSticker3ViewModelGet0 = null;
        ObservableField<Sticker> suggestedSticker4ViewModel0 = null;
        Sticker suggestedSticker4ViewModelGet0 = null;
        ObservableField<String> suggestedGif1ViewModel0 = null;
        String suggestedGif1ViewModelGet0 = null;
        ObservableField<String> suggestedGif2ViewModel0 = null;
        String suggestedGif2ViewModelGet0 = null;
        ObservableField<String> suggestedGif3ViewModel0 = null;
        String suggestedGif3ViewModelGet0 = null;
        ObservableField<String> suggestedGif4ViewModel0 = null;
        String suggestedGif4ViewModelGet0 = null;
        ObservableField<String> suggestedGif5ViewModel0 = null;
        String suggestedGif5ViewModelGet0 = null;
        ObservableField<String> trendingGif1ViewModel0 = null;
        String trendingGif1ViewModelGet0 = null;
        ObservableField<String> trendingGif2ViewModel0 = null;
        String trendingGif2ViewModelGet0 = null;
        ObservableField<String> inputViewModel0 = null;
        String inputViewModelGet0 = null;
        ObservableField<String> inputHintViewModel0 = null;
        String inputHintViewModelGet0 = null;
        ObservableInt suggestedGifsVisibilityViewModel0 = null;
        int suggestedGifsVisibilityViewModelInt0 = 0;
        ObservableInt inputLayoutVisibilityViewModel0 = null;
        int inputLayoutVisibilityViewModelInt0 = 0;
        ObservableInt audioProgressMaxViewModel0 = null;
        int audioProgressMaxViewModelGet0 = 0;
        ObservableInt additionalStickersVisibilityViewModel0 = null;
        int additionalStickersVisibilityViewModelInt0 = 0;
        ObservableBoolean audioProgressStartViewModel0 = null;
        boolean audioProgressStartViewModelGet0 = false;
        ObservableInt moreButtonVisibilityViewModel0 = null;
        int moreButtonVisibilityViewModelInt0 = 0;
        ObservableLong audioProgressBaseViewModel0 = null;
        long audioProgressBaseViewModelGet0 = 0;
        ObservableInt inputActionsVisibilityViewModel0 = null;
        int inputActionsVisibilityViewModelInt0 = 0;
        ObservableInt hiddenActionsVisibilityViewModel0 = null;
        int hiddenActionsVisibilityViewModelInt0 = 0;
        ObservableInt moreButtonRessourceViewModel0 = null;
        int moreButtonRessourceViewModelInt0 = 0;
        ObservableBoolean sendButtonEnabledViewModel0 = null;
        boolean sendButtonEnabledViewModelGet0 = false;
        ObservableInt audioProgressValueViewModel0 = null;
        int audioProgressValueViewModelGet0 = 0;
        ObservableInt sendButtonVisibilityViewModel0 = null;
        int sendButtonVisibilityViewModelInt0 = 0;
        ObservableInt trendingStickersVisibilityViewModel0 = null;
        int trendingStickersVisibilityViewModelInt0 = 0;
        ObservableInt trendingGifsVisibilityViewModel0 = null;
        int trendingGifsVisibilityViewModelInt0 = 0;
        ObservableInt audioLayoutVisibilityViewModel0 = null;
        int audioLayoutVisibilityViewModelInt0 = 0;
        ObservableInt sendButtonResourceViewModel0 = null;
        int sendButtonResourceViewModelGet0 = 0;
        // These listeners stay null unless the listener block runs with a non-null model.
        // Otherwise the null reaches the views and detaches their existing listeners.
        View.OnClickListener gifClickListener0 = null;
        View.OnClickListener sendClickListener0 = null;
        View.OnClickListener stickerClickListener0 = null;
        View.OnClickListener moreClickListener0 = null;
        View.OnLongClickListener gifLongClickListener0 = null;
        Chronometer.OnChronometerTickListener chronometerTickListener0 = null;
        TextViewBindingAdapter.OnTextChanged textChangedListener0 = null;

        // The mask covers bits 0 to 31, so a pass with nothing pending skips every read. Each
        // write further down is also guarded by its own mask.
        if ((dirtyFlags & 0xffffffffL) != 0) {


            // Bit 0: suggestedSticker4, drawn into sticker4Button.
            if ((dirtyFlags & 0xc0000001L) != 0) {
                if (viewModel0 != null) {
                    // read viewModel.suggestedSticker4
                    suggestedSticker4ViewModel0 = viewModel0.suggestedSticker4;
                }
                // Points slot 0 at the current observable, replacing whatever it watched before.
                // After a view model swap, change events for slot 0 therefore come from the new
                // model's field.
                updateRegistration(0, suggestedSticker4ViewModel0);


                // A null observable leaves the sticker null, and that null is still passed to
                // setSticker.
                if (suggestedSticker4ViewModel0 != null) {
                    // read viewModel.suggestedSticker4.get()
                    suggestedSticker4ViewModelGet0 = suggestedSticker4ViewModel0.get();
                }
            }
            // Runs only on a full or view model pass and only when a model is present. An ordinary
            // field change never touches the listeners.
            if ((dirtyFlags & 0xc0000000L) != 0 && viewModel0 != null) {
                // the listener stubs are created once and then only get the current view model
                if (mGifClickListener == null) {
                    // Created once per binding. Later passes only swap the model inside it through
                    // setValue.
                    mGifClickListener = new OnClickListenerImpl();
                }
                // Inside this block the model is non-null, so setValue returns the stub itself
                // rather than null.
                gifClickListener0 = mGifClickListener.setValue(viewModel0);
                if (mChronometerTickListener == null) {
                    mChronometerTickListener = new OnChronometerTickLis();
                }
                chronometerTickListener0 = mChronometerTickListener.setValue(viewModel0);
                if (mOnTextChangedListener == null) {
                    mOnTextChangedListener = new OnTextChangedImpl();
                }
                textChangedListener0 = mOnTextChangedListener.setValue(viewModel0);
                if (mSendClickListener == null) {
                    mSendClickListener = new OnClickListenerImpl1();
                }
                sendClickListener0 = mSendClickListener.setValue(viewModel0);
                if (mGifLongClickListener == null) {
                    mGifLongClickListener = new OnLongClickListenerI();
                }
                gifLongClickListener0 = mGifLongClickListener.setValue(viewModel0);
                if (mStickerClickListener == null) {
                    mStickerClickListener = new OnClickListenerImpl2();
                }
                stickerClickListener0 = mStickerClickListener.setValue(viewModel0);
                if (mMoreClickListener == null) {
                    mMoreClickListener = new OnClickListenerImpl3();
                }
                moreClickListener0 = mMoreClickListener.setValue(viewModel0);
            }
            // Bit 1: suggestedGifsVisibility, applied to layoutSuggestedGifs.
            if ((dirtyFlags & 0xc0000002L) != 0) {
                if (viewModel0 != null) {
                    // read viewModel.suggestedGifsVisibility
                    suggestedGifsVisibilityViewModel0 = viewModel0.suggestedGifsVisibility;
                }
                // Each updateRegistration index equals the observable's bit number. That is how
                // onFieldChange maps a local id back to the bit it must set.
                updateRegistration(1, suggestedGifsVisibilityViewModel0);


                if (suggestedGifsVisibilityViewModel0 != null) {
                    // read viewModel.suggestedGifsVisibility.get()
                    suggestedGifsVisibilityViewModelInt0 = suggestedGifsVisibilityViewModel0.get();
                }
            }
            // Bit 2: inputLayoutVisibility, applied to the private inputLayout.
            if ((dirtyFlags & 0xc0000004L) != 0) {
                if (viewModel0 != null) {
                    // read viewModel.inputLayoutVisibility
                    inputLayoutVisibilityViewModel0 = viewModel0.inputLayoutVisibility;
                }
                updateRegistration(2, inputLayoutVisibilityViewModel0);


                if (inputLayoutVisibilityViewModel0 != null) {
                    // read viewModel.inputLayoutVisibility.get()
                    inputLayoutVisibilityViewModelInt0 = inputLayoutVisibilityViewModel0.get();
                }
            }
            // Bit 3: audioProgressMax, the upper bound of audioProgressBar.
            if ((dirtyFlags & 0xc0000008L) != 0) {
                if (viewModel0 != null) {
                    // read viewModel.audioProgressMax
                    audioProgressMaxViewModel0 = viewModel0.audioProgressMax;
                }
                updateRegistration(3, audioProgressMaxViewModel0);


                if (audioProgressMaxViewModel0 != null) {
                    // read viewModel.audioProgressMax.get()
                    audioProgressMaxViewModelGet0 = audioProgressMaxViewModel0.get();
                }
            }
            // Bit 4: suggestedSticker3, drawn into sticker3Button.
            if ((dirtyFlags & 0xc0000010L) != 0) {
                if (viewModel0 != null) {
                    // read viewModel.suggestedSticker3
                    suggestedSticker3ViewModel0 = viewModel0.suggestedSticker3;
                }
                updateRegistration(4, suggestedSticker3ViewModel0);


                if (suggestedSticker3ViewModel0 != null) {
                    // read viewModel.suggestedSticker3.get()
                    suggestedSticker3ViewModelGet0 = suggestedSticker3ViewModel0.get();
                }
            }
            // Bit 5: additionalStickersVisibility, one value shared by sticker3Button and
            // sticker4Button.
            if ((dirtyFlags & 0xc0000020L) != 0) {
                if (viewModel0 != null) {
                    // read viewModel.additionalStickersVisibility
                    additionalStickersVisibilityViewModel0 = viewModel0.additionalStickersVisibility;
                }
                updateRegistration(5, additionalStickersVisibilityViewModel0);


                if (additionalStickersVisibilityViewModel0 != null) {
                    // read viewModel.additionalStickersVisibility.get()
                    additionalStickersVisibilityViewModelInt0 = additionalStickersVisibilityViewModel0.get();
                }
            }
            // Bit 6: audioProgressStart, a boolean handed to ChronometerBindingUtils.start. It is
            // false when there is no model.
            if ((dirtyFlags & 0xc0000040L) != 0) {
                if (viewModel0 != null) {
                    // read viewModel.audioProgressStart
                    audioProgressStartViewModel0 = viewModel0.audioProgressStart;
                }
                updateRegistration(6, audioProgressStartViewModel0);


                if (audioProgressStartViewModel0 != null) {
                    // read viewModel.audioProgressStart.get()
                    audioProgressStartViewModelGet0 = audioProgressStartViewModel0.get();
                }
            }
            // Bit 7: moreButtonVisibility.
            if ((dirtyFlags & 0xc0000080L) != 0) {
                if (viewModel0 != null) {
                    // read viewModel.moreButtonVisibility
                    moreButtonVisibilityViewModel0 = viewModel0.moreButtonVisibility;
                }
                updateRegistration(7, moreButtonVisibilityViewModel0);


                if (moreButtonVisibilityViewModel0 != null) {
                    // read viewModel.moreButtonVisibility.get()
                    moreButtonVisibilityViewModelInt0 = moreButtonVisibilityViewModel0.get();
                }
            }
            // Bit 8: audioProgressBase, a long handed to ChronometerBindingUtils.base. It defaults
            // to 0 when there is no model.
            if ((dirtyFlags & 0xc0000100L) != 0) {
                if (viewModel0 != null) {
                    // read viewModel.audioProgressBase
                    audioProgressBaseViewModel0 = viewModel0.audioProgressBase;
                }
                updateRegistration(8, audioProgressBaseViewModel0);


                if (audioProgressBaseViewModel0 != null) {
                    // read viewModel.audioProgressBase.get()
                    audioProgressBaseViewModelGet0 = audioProgressBaseViewModel0.get();
                }
            }
            // Bit 9: suggestedGif1, a string for suggestedGif1Button.
            if ((dirtyFlags & 0xc0000200L) != 0) {
                if (viewModel0 != null) {
                    // read viewModel.suggestedGif1
                    suggestedGif1ViewModel0 = viewModel0.suggestedGif1;
                }
                updateRegistration(9, suggestedGif1ViewModel0);


                if (suggestedGif1ViewModel0 != null) {
                    // read viewModel.suggestedGif1.get()
                    suggestedGif1ViewModelGet0 = suggestedGif1ViewModel0.get();
                }
            }
            // Bit 10: suggestedGif4. Because it is registered as local id 10, onFieldChange routes
            // its changes to onChangeSuggestedGif2.
            if ((dirtyFlags & 0xc0000400L) != 0) {
                if (viewModel0 != null) {
                    // read viewModel.suggestedGif4
                    suggestedGif4ViewModel0 = viewModel0.suggestedGif4;
                }
                updateRegistration(10, suggestedGif4ViewModel0);


                if (suggestedGif4ViewModel0 != null) {
                    // read viewModel.suggestedGif4.get()
                    suggestedGif4ViewModelGet0 = suggestedGif4ViewModel0.get();
                }
            }
            // Bit 11: suggestedGif5, registered as local id 11 and handled by
            // onChangeSuggestedGif3.
            if ((dirtyFlags & 0xc0000800L) != 0) {
                if (viewModel0 != null) {
                    // read viewModel.suggestedGif5
                    suggestedGif5ViewModel0 = viewModel0.suggestedGif5;
                }
                updateRegistration(11, suggestedGif5ViewModel0);


                if (suggestedGif5ViewModel0 != null) {
                    // read viewModel.suggestedGif5.get()
                    suggestedGif5ViewModelGet0 = suggestedGif5ViewModel0.get();
                }
            }
            // Bit 12: inputActionsVisibility, applied to layoutButtons.
            if ((dirtyFlags & 0xc0001000L) != 0) {
                if (viewModel0 != null) {
                    // read viewModel.inputActionsVisibility
                    inputActionsVisibilityViewModel0 = viewModel0.inputActionsVisibility;
                }
                updateRegistration(12, inputActionsVisibilityViewModel0);


                if (inputActionsVisibilityViewModel0 != null) {
                    // read viewModel.inputActionsVisibility.get()
                    inputActionsVisibilityViewModelInt0 = inputActionsVisibilityViewModel0.get();
                }
            }
            // Bit 13: hiddenActionsVisibility, one value applied to four action buttons.
            if ((dirtyFlags & 0xc0002000L) != 0) {
                if (viewModel0 != null) {
                    // read viewModel.hiddenActionsVisibility
                    hiddenActionsVisibilityViewModel0 = viewModel0.hiddenActionsVisibility;
                }
                updateRegistration(13, hiddenActionsVisibilityViewModel0);


                if (hiddenActionsVisibilityViewModel0 != null) {
                    // read viewModel.hiddenActionsVisibility.get()
                    hiddenActionsVisibilityViewModelInt0 = hiddenActionsVisibilityViewModel0.get();
                }
            }
            // Bit 14: suggestedGif3, registered as local id 14 and handled by
            // onChangeSuggestedGif4.
            if ((dirtyFlags & 0xc0004000L) != 0) {
                if (viewModel0 != null) {
                    // read viewModel.suggestedGif3
                    suggestedGif3ViewModel0 = viewModel0.suggestedGif3;
                }
                updateRegistration(14, suggestedGif3ViewModel0);


                if (suggestedGif3ViewModel0 != null) {
                    // read viewModel.suggestedGif3.get()
                    suggestedGif3ViewModelGet0 = suggestedGif3ViewModel0.get();
                }
            }
            // Bit 15: moreButtonRessource, an int passed to setImageButtonIcon for moreButton.
            if ((dirtyFlags & 0xc0008000L) != 0) {
                if (viewModel0 != null) {
                    // read viewModel.moreButtonRessource
                    moreButtonRessourceViewModel0 = viewModel0.moreButtonRessource;
                }
                updateRegistration(15, moreButtonRessourceViewModel0);


                if (moreButtonRessourceViewModel0 != null) {
                    // read viewModel.moreButtonRessource.get()
                    moreButtonRessourceViewModelInt0 = moreButtonRessourceViewModel0.get();
                }
            }
            // Bit 16: sendButtonEnabled. It defaults to false when there is no model.
            if ((dirtyFlags & 0xc0010000L) != 0) {
                if (viewModel0 != null) {
                    // read viewModel.sendButtonEnabled
                    sendButtonEnabledViewModel0 = viewModel0.sendButtonEnabled;
                }
                updateRegistration(16, sendButtonEnabledViewModel0);


                if (sendButtonEnabledViewModel0 != null) {
                    // read viewModel.sendButtonEnabled.get()
                    sendButtonEnabledViewModelGet0 = sendButtonEnabledViewModel0.get();
                }
            }
            // Bit 17: suggestedGif2, registered as local id 17 and handled by
            // onChangeSuggestedGif5.
            if ((dirtyFlags & 0xc0020000L) != 0) {
                if (viewModel0 != null) {
                    // read viewModel.suggestedGif2
                    suggestedGif2ViewModel0 = viewModel0.suggestedGif2;
                }
                updateRegistration(17, suggestedGif2ViewModel0);


                if (suggestedGif2ViewModel0 != null) {
                    // read viewModel.suggestedGif2.get()
                    suggestedGif2ViewModelGet0 = suggestedGif2ViewModel0.get();
                }
            }
            // Bit 18: audioProgressValue, the current progress of audioProgressBar.
            if ((dirtyFlags & 0xc0040000L) != 0) {
                if (viewModel0 != null) {
                    // read viewModel.audioProgressValue
                    audioProgressValueViewModel0 = viewModel0.audioProgressValue;
                }
                updateRegistration(18, audioProgressValueViewModel0);


                if (audioProgressValueViewModel0 != null) {
                    // read viewModel.audioProgressValue.get()
                    audioProgressValueViewModelGet0 = audioProgressValueViewModel0.get();
                }
            }
            // Bit 19: sendButtonVisibility.
            if ((dirtyFlags & 0xc0080000L) != 0) {
                if (viewModel0 != null) {
                    // read viewModel.sendButtonVisibility
                    sendButtonVisibilityViewModel0 = viewModel0.sendButtonVisibility;
                }
                updateRegistration(19, sendButtonVisibilityViewModel0);


                if (sendButtonVisibilityViewModel0 != null) {
                    // read viewModel.sendButtonVisibility.get()
                    sendButtonVisibilityViewModelInt0 = sendButtonVisibilityViewModel0.get();
                }
            }
            // Bit 20: suggestedSticker2, drawn into sticker2Button.
            if ((dirtyFlags & 0xc0100000L) != 0) {
                if (viewModel0 != null) {
                    // read viewModel.suggestedSticker2
                    suggestedSticker2ViewModel0 = viewModel0.suggestedSticker2;
                }
                updateRegistration(20, suggestedSticker2ViewModel0);


                if (suggestedSticker2ViewModel0 != null) {
                    // read viewModel.suggestedSticker2.get()
                    suggestedSticker2ViewModelGet0 = suggestedSticker2ViewModel0.get();
                }
            }
            // Bit 21: suggestedSticker1, drawn into sticker1Button.
            if ((dirtyFlags & 0xc0200000L) != 0) {
                if (viewModel0 != null) {
                    // read viewModel.suggestedSticker1
                    suggestedSticker1ViewModel0 = viewModel0.suggestedSticker1;
                }
                updateRegistration(21, suggestedSticker1ViewModel0);


                if (suggestedSticker1ViewModel0 != null) {
                    // read viewModel.suggestedSticker1.get()
                    suggestedSticker1ViewModelGet0 = suggestedSticker1ViewModel0.get();
                }
            }
            // Bit 22: trendingStickersVisibility, shared by sticker1Button and sticker2Button.
            if ((dirtyFlags & 0xc0400000L) != 0) {
                if (viewModel0 != null) {
                    // read viewModel.trendingStickersVisibility
                    trendingStickersVisibilityViewModel0 = viewModel0.trendingStickersVisibility;
                }
                updateRegistration(22, trendingStickersVisibilityViewModel0);


                if (trendingStickersVisibilityViewModel0 != null) {
                    // read viewModel.trendingStickersVisibility.get()
                    trendingStickersVisibilityViewModelInt0 = trendingStickersVisibilityViewModel0.get();
                }
            }
            // Bit 23: trendingGifsVisibility, shared by both trending gif views.
            if ((dirtyFlags & 0xc0800000L) != 0) {
                if (viewModel0 != null) {
                    // read viewModel.trendingGifsVisibility
                    trendingGifsVisibilityViewModel0 = viewModel0.trendingGifsVisibility;
                }
                updateRegistration(23, trendingGifsVisibilityViewModel0);


                if (trendingGifsVisibilityViewModel0 != null) {
                    // read viewModel.trendingGifsVisibility.get()
                    trendingGifsVisibilityViewModelInt0 = trendingGifsVisibilityViewModel0.get();
                }
            }
            // Bit 24: audioLayoutVisibility.
            if ((dirtyFlags & 0xc1000000L) != 0) {
                if (viewModel0 != null) {
                    // read viewModel.audioLayoutVisibility
                    audioLayoutVisibilityViewModel0 = viewModel0.audioLayoutVisibility;
                }
                updateRegistration(24, audioLayoutVisibilityViewModel0);


                if (audioLayoutVisibilityViewModel0 != null) {
                    // read viewModel.audioLayoutVisibility.get()
                    audioLayoutVisibilityViewModelInt0 = audioLayoutVisibilityViewModel0.get();
                }
            }
            // Bit 25: trendingGif1, a string for the first trending gif view.
            if ((dirtyFlags & 0xc2000000L) != 0) {
                if (viewModel0 != null) {
                    // read viewModel.trendingGif1
                    trendingGif1ViewModel0 = viewModel0.trendingGif1;
                }
                updateRegistration(25, trendingGif1ViewModel0);


                if (trendingGif1ViewModel0 != null) {
                    // read viewModel.trendingGif1.get()
                    trendingGif1ViewModelGet0 = trendingGif1ViewModel0.get();
                }
            }
            // Bit 26: trendingGif2, a string for the second trending gif view.
            if ((dirtyFlags & 0xc4000000L) != 0) {
                if (viewModel0 != null) {
                    // read viewModel.trendingGif2
                    trendingGif2ViewModel0 = viewModel0.trendingGif2;
                }
                updateRegistration(26, trendingGif2ViewModel0);


                if (trendingGif2ViewModel0 != null) {
                    // read viewModel.trendingGif2.get()
                    trendingGif2ViewModelGet0 = trendingGif2ViewModel0.get();
                }
            }
            // Bit 27: input, the text pushed into conversationInput.
            if ((dirtyFlags & 0xc8000000L) != 0) {
                if (viewModel0 != null) {
                    // read viewModel.input
                    inputViewModel0 = viewModel0.input;
                }
                updateRegistration(27, inputViewModel0);


                if (inputViewModel0 != null) {
                    // read viewModel.input.get()
                    inputViewModelGet0 = inputViewModel0.get();
                }
            }
            // Bit 28: sendButtonResource. Its mask 0xd0000000 is 0x10000000 plus the two rebind
            // bits.
            if ((dirtyFlags & 0xd0000000L) != 0) {
                if (viewModel0 != null) {
                    // read viewModel.sendButtonResource
                    sendButtonResourceViewModel0 = viewModel0.sendButtonResource;
                }
                updateRegistration(28, sendButtonResourceViewModel0);


                if (sendButtonResourceViewModel0 != null) {
                    // read viewModel.sendButtonResource.get()
                    sendButtonResourceViewModelGet0 = sendButtonResourceViewModel0.get();
                }
            }
            // Bit 29: inputHint, the last per-field bit. Its mask 0xe0000000 is 0x20000000 plus
            // bits 30 and 31.
            if ((dirtyFlags & 0xe0000000L) != 0) {
                if (viewModel0 != null) {
                    // read viewModel.inputHint
                    inputHintViewModel0 = viewModel0.inputHint;
                }
                updateRegistration(29, inputHintViewModel0);


                if (inputHintViewModel0 != null) {
                    // read viewModel.inputHint.get()
                    inputHintViewModelGet0 = inputHintViewModel0.get();
                }
            }
        }
        // View writes begin here, outside the 0xffffffff guard. Each write repeats the mask of the
        // read that produced its value, so a value reaches a view only in a pass where it was
        // read.
        if ((dirtyFlags & 0xc0002000L) != 0) {
                // The four buttons share hiddenActionsVisibility, so they always show or hide
                // together.
                this.attachButton.setVisibility(hiddenActionsVisibilityViewModelInt0);
                this.locationButton.setVisibility(hiddenActionsVisibilityViewModelInt0);
                this.videoButton.setVisibility(hiddenActionsVisibilityViewModelInt0);
                this.voiceMessageButton.setVisibility(hiddenActionsVisibilityViewModelInt0);
        }
        // Every listener is rebound on a full or view model pass. They are set to null when the
        // model is null, and plain field changes leave them alone.
        if ((dirtyFlags & 0xc0000000L) != 0) {
                this.audioChrono.setOnChronometerTickListener(chronometerTickListener0);
                this.buttonSend.setOnClickListener(sendClickListener0);
                // Only the during-change callback is installed. With the inverse listener null,
                // typed text is not written back into viewModel.input by this binding.
                TextViewBindingAdapter.setTextWatcher(this.conversationInput, (TextViewBindingAdapter.BeforeTextChanged)null, textChangedListener0
                    , (TextViewBindingAdapter.AfterTextChanged)null
                    , (InverseBindingListener)null);
                this.moreButton.setOnClickListener(moreClickListener0);
                // One sticker stub serves all four sticker views, so the clicked View is the only
                // way to tell which sticker was chosen.
                this.sticker1Button.setOnClickListener(stickerClickListener0);
                this.sticker2Button.setOnClickListener(stickerClickListener0);
                this.sticker3Button.setOnClickListener(stickerClickListener0);
                this.sticker4Button.setOnClickListener(stickerClickListener0);
                // Suggested and trending gif views get the same click stub and the same long-click
                // stub.
                this.suggestedGif1Button.setOnClickListener(gifClickListener0);
                this.suggestedGif1Button.setOnLongClickListener(gifLongClickListener0);
                this.suggestedGif2Button.setOnClickListener(gifClickListener0);
                this.suggestedGif2Button.setOnLongClickListener(gifLongClickListener0);
                this.suggestedGif3Button.setOnClickListener(gifClickListener0);
                this.suggestedGif3Button.setOnLongClickListener(gifLongClickListener0);
                this.suggestedGif4Button.setOnClickListener(gifClickListener0);
                this.suggestedGif4Button.setOnLongClickListener(gifLongClickListener0);
                this.suggestedGif5Button.setOnClickListener(gifClickListener0);
                this.suggestedGif5Button.setOnLongClickListener(gifLongClickListener0);
                this.trendingGif1.setOnClickListener(gifClickListener0);
                this.trendingGif1.setOnLongClickListener(gifLongClickListener0);
                this.trendingGif2.setOnClickListener(gifClickListener0);
                this.trendingGif2.setOnLongClickListener(gifLongClickListener0);
        }
        // The base is applied before start in the same pass. When both bits are set, start runs
        // after the new base is already in place.
        if ((dirtyFlags & 0xc0000100L) != 0) {
                ChronometerBindingUtils.base(this.audioChrono, audioProgressBaseViewModelGet0);
        }
        if ((dirtyFlags & 0xc0000040L) != 0) {
                ChronometerBindingUtils.start(this.audioChrono, audioProgressStartViewModelGet0);
        }
        if ((dirtyFlags & 0xc1000000L) != 0) {
                this.audioLayout.setVisibility(audioLayoutVisibilityViewModelInt0);
        }
        // Max is set before progress. ProgressBar clamps progress to max, so when both change
        // together a progress above the old max is not cut short.
        if ((dirtyFlags & 0xc0000008L) != 0) {
                this.audioProgressBar.setMax(audioProgressMaxViewModelGet0);
        }
        if ((dirtyFlags & 0xc0040000L) != 0) {
                this.audioProgressBar.setProgress(audioProgressValueViewModelGet0);
        }
        if ((dirtyFlags & 0xc0080000L) != 0) {
                this.buttonSend.setVisibility(sendButtonVisibilityViewModelInt0);
        }
        // The icon of buttonSend (bit 28) and its enabled state (bit 16) are separate bits,
        // applied through static helpers of the view model.
        if ((dirtyFlags & 0xd0000000L) != 0) {
                InputCustomFragmentViewModel.setImageButtonIcon(this.buttonSend, sendButtonResourceViewModelGet0);
        }
        if ((dirtyFlags & 0xc0010000L) != 0) {
                InputCustomFragmentViewModel.enabled(this.buttonSend, sendButtonEnabledViewModelGet0);
        }
        // Without a model, the hint receives null.
        if ((dirtyFlags & 0xe0000000L) != 0) {
                this.conversationInput.setHint(inputHintViewModelGet0);
        }
        // On a full pass, the text watcher was attached earlier in this same pass. A text change
        // applied here is therefore reported to the view model's onTextChanged.
        if ((dirtyFlags & 0xc8000000L) != 0) {
                TextViewBindingAdapter.setText(this.conversationInput, inputViewModelGet0);
        }
        if ((dirtyFlags & 0xc0001000L) != 0) {
                this.layoutButtons.setVisibility(inputActionsVisibilityViewModelInt0);
        }
        if ((dirtyFlags & 0xc0000002L) != 0) {
                this.layoutSuggestedGifs.setVisibility(suggestedGifsVisibilityViewModelInt0);
        }
        if ((dirtyFlags & 0xc0000004L) != 0) {
                this.inputLayout.setVisibility(inputLayoutVisibilityViewModelInt0);
        }
        if ((dirtyFlags & 0xc0000080L) != 0) {
                this.moreButton.setVisibility(moreButtonVisibilityViewModelInt0);
        }
        // The moreButton icon comes from bit 15 and is applied separately from its visibility at
        // bit 7.
        if ((dirtyFlags & 0xc0008000L) != 0) {
                InputCustomFragmentViewModel.setImageButtonIcon(this.moreButton, moreButtonRessourceViewModelInt0);
        }
        // sticker1Button and sticker2Button take trendingStickersVisibility, not
        // additionalStickersVisibility.
        if ((dirtyFlags & 0xc0400000L) != 0) {
                this.sticker1Button.setVisibility(trendingStickersVisibilityViewModelInt0);
                this.sticker2Button.setVisibility(trendingStickersVisibilityViewModelInt0);
        }
        // Sticker images are set one view at a time, so a change to one suggested sticker redraws
        // only its own view.
        if ((dirtyFlags & 0xc0200000L) != 0) {
                InputCustomFragmentViewModel.setSticker(this.sticker1Button, suggestedSticker1ViewModelGet0);
        }
        if ((dirtyFlags & 0xc0100000L) != 0) {
                InputCustomFragmentViewModel.setSticker(this.sticker2Button, suggestedSticker2ViewModelGet0);
        }
        if ((dirtyFlags & 0xc0000020L) != 0) {
                this.sticker3Button.setVisibility(additionalStickersVisibilityViewModelInt0);
                this.sticker4Button.setVisibility(additionalStickersVisibilityViewModelInt0);
        }
        if ((dirtyFlags & 0xc0000010L) != 0) {
                InputCustomFragmentViewModel.setSticker(this.sticker3Button, suggestedSticker3ViewModelGet0);
        }
        if ((dirtyFlags & 0xc0000001L) != 0) {
                InputCustomFragmentViewModel.setSticker(this.sticker4Button, suggestedSticker4ViewModelGet0);
        }
        // Each gif view has its own bit. Gif strings are passed to setGif as they are, null
        // included.
        if ((dirtyFlags & 0xc0000200L) != 0) {
                InputCustomFragmentViewModel.setGif(this.suggestedGif1Button, suggestedGif1ViewModelGet0);
        }
        if ((dirtyFlags & 0xc0020000L) != 0) {
                InputCustomFragmentViewModel.setGif(this.suggestedGif2Button, suggestedGif2ViewModelGet0);
        }
        if ((dirtyFlags & 0xc0004000L) != 0) {
                InputCustomFragmentViewModel.setGif(this.suggestedGif3Button, suggestedGif3ViewModelGet0);
        }
        if ((dirtyFlags & 0xc0000400L) != 0) {
                InputCustomFragmentViewModel.setGif(this.suggestedGif4Button, suggestedGif4ViewModelGet0);
        }
        if ((dirtyFlags & 0xc0000800L) != 0) {
                InputCustomFragmentViewModel.setGif(this.suggestedGif5Button, suggestedGif5ViewModelGet0);
        }
        // Both trending gif views show or hide together on bit 23.
        if ((dirtyFlags & 0xc0800000L) != 0) {
                this.trendingGif1.setVisibility(trendingGifsVisibilityViewModelInt0);
                this.trendingGif2.setVisibility(trendingGifsVisibilityViewModelInt0);
        }
        if ((dirtyFlags & 0xc2000000L) != 0) {
                InputCustomFragmentViewModel.setGif(this.trendingGif1, trendingGif1ViewModelGet0);
        }
        if ((dirtyFlags & 0xc4000000L) != 0) {
                InputCustomFragmentViewModel.setGif(this.trendingGif2, trendingGif2ViewModelGet0);
        }
    }
    // Listener Stub Implementations

    public static class OnChronometerTickLis implements Chronometer.OnChronometerTickListener{
        /**
         * Forwards each chronometer tick to the view model. The model held here is replaced on
         * every full or view model pass.
         */
        private InputCustomFragmentViewModel value;
        /**
         * Returns null for a null model, so a caller can hand the result straight to a view and
         * detach the listener. In this class it is only called with a non-null model.
         */
        public OnChronometerTickLis setValue(InputCustomFragmentViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onChronometerTick(Chronometer arg0) {
            // Called on each tick of audioChrono. value is always set by then, because the stub
            // only reaches a view through setValue with a non-null model.
            this.value.onChronometerTick(arg0);
        }
    }
    /**
     * Click stub shared by all seven gif views; it forwards to clickGif.
     */
    public static class OnClickListenerImpl implements View.OnClickListener{
        private InputCustomFragmentViewModel value;
        public OnClickListenerImpl setValue(InputCustomFragmentViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.clickGif(arg0);
        }
    }
    /**
     * Click stub for buttonSend; it forwards to sendMessage.
     */
    public static class OnClickListenerImpl1 implements View.OnClickListener{
        private InputCustomFragmentViewModel value;
        public OnClickListenerImpl1 setValue(InputCustomFragmentViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.sendMessage(arg0);
        }
    }
    /**
     * Click stub shared by the four sticker views; it forwards to clickSticker.
     */
    public static class OnClickListenerImpl2 implements View.OnClickListener{
        private InputCustomFragmentViewModel value;
        public OnClickListenerImpl2 setValue(InputCustomFragmentViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.clickSticker(arg0);
        }
    }
    /**
     * Click stub for moreButton; it forwards to onMoreClick.
     */
    public static class OnClickListenerImpl3 implements View.OnClickListener{
        private InputCustomFragmentViewModel value;
        public OnClickListenerImpl3 setValue(InputCustomFragmentViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.onMoreClick(arg0);
        }
    }
    /**
     * Long-click stub for the gif views. The boolean from longClickGif is returned unchanged, and
     * true tells Android the long click was consumed.
     */
    public static class OnLongClickListenerI implements View.OnLongClickListener{
        private InputCustomFragmentViewModel value;
        public OnLongClickListenerI setValue(InputCustomFragmentViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public boolean onLongClick(View arg0) {
            return this.value.longClickGif(arg0);
        }
    }
    /**
     * Text-change stub. It passes the text, start, before and count arguments through unchanged.
     */
    public static class OnTextChangedImpl implements TextViewBindingAdapter.OnTextChanged{
        private InputCustomFragmentViewModel value;
        public OnTextChangedImpl setValue(InputCustomFragmentViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            this.value.onTextChanged(arg0, arg1, arg2, arg3);
        }
    }

    /**
     * All 64 bits set. This is the starting value of mDirtyFlags, which the constructor's
     * invalidateAll replaces with bit 31 alone.
     */
    private static final long REBIND_31 = -1;

    // dirty flags
    private long mDirtyFlags = REBIND_31;
    /**
     * Builds the binding over an already inflated root. The 30 passed to super is the number of
     * observable slots, ids 0 to 29, matching the updateRegistration indexes. mapBindings fills 27
     * view slots, and slots 25 and 26 come through sViewsWithIds.
     */
    public FragmentInputCustomBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 30);
        final Object[] bindings = mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds);
        this.attachButton = (ImageButton) bindings[6];
        // Clears the lookup tag the view was found by. cameraButton and stickerButton are found by
        // id, so no tag is cleared for them.
        this.attachButton.setTag(null);
        this.audioChrono = (Chronometer) bindings[2];
        this.audioChrono.setTag(null);
        this.audioLayout = (RelativeLayout) bindings[1];
        this.audioLayout.setTag(null);
        this.audioProgressBar = (ProgressBar) bindings[3];
        this.audioProgressBar.setTag(null);
        this.buttonSend = (ImageButton) bindings[24];
        this.buttonSend.setTag(null);
        this.cameraButton = (ImageButton) bindings[25];
        this.conversationInput = (KeyCloseEditText) bindings[23];
        this.conversationInput.setTag(null);
        this.layoutButtons = (LinearLayout) bindings[4];
        this.layoutButtons.setTag(null);
        this.layoutSuggestedGifs = (LinearLayout) bindings[16];
        this.layoutSuggestedGifs.setTag(null);
        this.locationButton = (ImageButton) bindings[7];
        this.locationButton.setTag(null);
        // Slot 0 is the root card of the layout.
        this.rootCard = (CardView) bindings[0];
        this.rootCard.setTag(null);
        this.inputLayout = (RelativeLayout) bindings[22];
        this.inputLayout.setTag(null);
        this.moreButton = (ImageButton) bindings[5];
        this.moreButton.setTag(null);
        this.sticker1Button = (ImageView) bindings[12];
        this.sticker1Button.setTag(null);
        this.sticker2Button = (ImageView) bindings[13];
        this.sticker2Button.setTag(null);
        this.sticker3Button = (ImageView) bindings[14];
        this.sticker3Button.setTag(null);
        this.sticker4Button = (ImageView) bindings[15];
        this.sticker4Button.setTag(null);
        this.stickerButton = (ImageButton) bindings[26];
        this.suggestedGif1Button = (ImageView) bindings[17];
        this.suggestedGif1Button.setTag(null);
        this.suggestedGif2Button = (ImageView) bindings[18];
        this.suggestedGif2Button.setTag(null);
        this.suggestedGif3Button = (ImageView) bindings[19];
        this.suggestedGif3Button.setTag(null);
        this.suggestedGif4Button = (ImageView) bindings[20];
        this.suggestedGif4Button.setTag(null);
        this.suggestedGif5Button = (ImageView) bindings[21];
        this.suggestedGif5Button.setTag(null);
        this.trendingGif1 = (ImageView) bindings[10];
        this.trendingGif1.setTag(null);
        this.trendingGif2 = (ImageView) bindings[11];
        this.trendingGif2.setTag(null);
        this.videoButton = (ImageButton) bindings[9];
        this.videoButton.setTag(null);
        this.voiceMessageButton = (ImageButton) bindings[8];
        this.voiceMessageButton.setTag(null);
        // Records this binding on the root view.
        setRootTag(root);
        // Sets bit 31, so the first pass reads every observable, registers all thirty slots and
        // attaches listeners if a model has been set by then.
        invalidateAll();
    }

    /**
     * Uses assignment, not OR: pending bits are dropped because bit 31 alone satisfies every mask
     * in executeBindings. The rebind is requested outside the lock.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x80000000L;
        }
        requestRebind();
    }

    /**
     * True whenever any bit is set, including the all-ones starting value.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Variable id 1 is the view model. Any other id returns false and leaves the binding
     * unchanged. For id 1, the cast throws ClassCastException if the object is not an
     * InputCustomFragmentViewModel.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (variableId == 1) {
            setViewModel((InputCustomFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The field is stored first and bit 30 is set under the lock afterwards, so the next pass
     * reads this model. notifyPropertyChanged(1) reports the variable change to observers of this
     * binding, and requestRebind schedules the pass. With null, the next pass registers null in
     * every slot, writes default values and sets null listeners.
     */
    public void setViewModel(InputCustomFragmentViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x40000000L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public InputCustomFragmentViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Sends a change from registered slot localFieldId to its handler; the slot number equals the
     * bit that handler sets. Ids outside 0 to 29 return false, and true means a bit was set. The
     * casts match what was registered in each slot during executeBindings.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSuggestedSti((ObservableField<Sticker>) object, fieldId);
            case 1 :
                return onChangeSuggestedGif((ObservableInt) object, fieldId);
            case 2 :
                return onChangeInputLayoutV((ObservableInt) object, fieldId);
            case 3 :
                return onChangeAudioProgres((ObservableInt) object, fieldId);
            case 4 :
                return onChangeSuggestedSti1((ObservableField<Sticker>) object, fieldId);
            case 5 :
                return onChangeAdditionalSt((ObservableInt) object, fieldId);
            case 6 :
                return onChangeAudioProgres1((ObservableBoolean) object, fieldId);
            case 7 :
                return onChangeMoreButtonVi((ObservableInt) object, fieldId);
            case 8 :
                return onChangeAudioProgres2((ObservableLong) object, fieldId);
            case 9 :
                return onChangeSuggestedGif1((ObservableField<String>) object, fieldId);
            case 10 :
                return onChangeSuggestedGif2((ObservableField<String>) object, fieldId);
            case 11 :
                return onChangeSuggestedGif3((ObservableField<String>) object, fieldId);
            case 12 :
                return onChangeInputActions((ObservableInt) object, fieldId);
            case 13 :
                return onChangeHiddenAction((ObservableInt) object, fieldId);
            case 14 :
                return onChangeSuggestedGif4((ObservableField<String>) object, fieldId);
            case 15 :
                return onChangeMoreButtonRe((ObservableInt) object, fieldId);
            case 16 :
                return onChangeSendButtonEn((ObservableBoolean) object, fieldId);
            case 17 :
                return onChangeSuggestedGif5((ObservableField<String>) object, fieldId);
            case 18 :
                return onChangeAudioProgres3((ObservableInt) object, fieldId);
            case 19 :
                return onChangeSendButtonVi((ObservableInt) object, fieldId);
            case 20 :
                return onChangeSuggestedSti2((ObservableField<Sticker>) object, fieldId);
            case 21 :
                return onChangeSuggestedSti3((ObservableField<Sticker>) object, fieldId);
            case 22 :
                return onChangeTrendingStic((ObservableInt) object, fieldId);
            case 23 :
                return onChangeTrendingGifs((ObservableInt) object, fieldId);
            case 24 :
                return onChangeAudioLayoutV((ObservableInt) object, fieldId);
            case 25 :
                return onChangeTrendingGif1((ObservableField<String>) object, fieldId);
            case 26 :
                return onChangeTrendingGif2((ObservableField<String>) object, fieldId);
            case 27 :
                return onChangeInputViewMod((ObservableField<String>) object, fieldId);
            case 28 :
                return onChangeSendButtonRe((ObservableInt) object, fieldId);
            case 29 :
                return onChangeInputHintVie((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    /**
     * Slot 0, suggestedSticker4. A whole-value change (field id 0, which is what a set() on an
     * observable reports) sets bit 0 and returns true. Any other field id is ignored and returns
     * false.
     */
    private boolean onChangeSuggestedSti(ObservableField<Sticker> ViewModelSuggestedSticker4, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 1, suggestedGifsVisibility; sets bit 0x2.
     */
    private boolean onChangeSuggestedGif(ObservableInt ViewModelSuggestedGifsVisibility, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 2, inputLayoutVisibility; sets bit 0x4.
     */
    private boolean onChangeInputLayoutV(ObservableInt ViewModelInputLayoutVisibility, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 3, audioProgressMax; sets bit 0x8.
     */
    private boolean onChangeAudioProgres(ObservableInt ViewModelAudioProgressMax, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 4, suggestedSticker3; sets bit 0x10.
     */
    private boolean onChangeSuggestedSti1(ObservableField<Sticker> ViewModelSuggestedSticker3, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 5, additionalStickersVisibility; sets bit 0x20, which redraws two sticker views.
     */
    private boolean onChangeAdditionalSt(ObservableInt ViewModelAdditionalStickersVisibility, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 6, audioProgressStart (an ObservableBoolean); sets bit 0x40.
     */
    private boolean onChangeAudioProgres1(ObservableBoolean ViewModelAudioProgressStart, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 7, moreButtonVisibility; sets bit 0x80.
     */
    private boolean onChangeMoreButtonVi(ObservableInt ViewModelMoreButtonVisibility, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 8, audioProgressBase (an ObservableLong); sets bit 0x100.
     */
    private boolean onChangeAudioProgres2(ObservableLong ViewModelAudioProgressBase, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 9, suggestedGif1; sets bit 0x200.
     */
    private boolean onChangeSuggestedGif1(ObservableField<String> ViewModelSuggestedGif1, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x200L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 10 carries suggestedGif4, as the parameter name says; the suffix 2 does not follow the
     * gif number. It sets bit 0x400, which redraws suggestedGif4Button.
     */
    private boolean onChangeSuggestedGif2(ObservableField<String> ViewModelSuggestedGif4, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x400L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 11 carries suggestedGif5. It sets bit 0x800, which redraws suggestedGif5Button.
     */
    private boolean onChangeSuggestedGif3(ObservableField<String> ViewModelSuggestedGif5, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x800L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 12, inputActionsVisibility; sets bit 0x1000.
     */
    private boolean onChangeInputActions(ObservableInt ViewModelInputActionsVisibility, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 13, hiddenActionsVisibility; sets bit 0x2000, which updates four buttons.
     */
    private boolean onChangeHiddenAction(ObservableInt ViewModelHiddenActionsVisibility, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 14 carries suggestedGif3. It sets bit 0x4000, which redraws suggestedGif3Button.
     */
    private boolean onChangeSuggestedGif4(ObservableField<String> ViewModelSuggestedGif3, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 15, moreButtonRessource; sets bit 0x8000.
     */
    private boolean onChangeMoreButtonRe(ObservableInt ViewModelMoreButtonRessource, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x8000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 16, sendButtonEnabled; sets bit 0x10000.
     */
    private boolean onChangeSendButtonEn(ObservableBoolean ViewModelSendButtonEnabled, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x10000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 17 carries suggestedGif2. It sets bit 0x20000, which redraws suggestedGif2Button.
     */
    private boolean onChangeSuggestedGif5(ObservableField<String> ViewModelSuggestedGif2, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x20000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 18, audioProgressValue; sets bit 0x40000.
     */
    private boolean onChangeAudioProgres3(ObservableInt ViewModelAudioProgressValue, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x40000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 19, sendButtonVisibility; sets bit 0x80000.
     */
    private boolean onChangeSendButtonVi(ObservableInt ViewModelSendButtonVisibility, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x80000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 20, suggestedSticker2; sets bit 0x100000.
     */
    private boolean onChangeSuggestedSti2(ObservableField<Sticker> ViewModelSuggestedSticker2, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x100000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 21, suggestedSticker1; sets bit 0x200000.
     */
    private boolean onChangeSuggestedSti3(ObservableField<Sticker> ViewModelSuggestedSticker1, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x200000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 22, trendingStickersVisibility; sets bit 0x400000.
     */
    private boolean onChangeTrendingStic(ObservableInt ViewModelTrendingStickersVisibility, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x400000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 23, trendingGifsVisibility; sets bit 0x800000.
     */
    private boolean onChangeTrendingGifs(ObservableInt ViewModelTrendingGifsVisibility, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x800000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 24, audioLayoutVisibility; sets bit 0x1000000.
     */
    private boolean onChangeAudioLayoutV(ObservableInt ViewModelAudioLayoutVisibility, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1000000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 25, trendingGif1; sets bit 0x2000000.
     */
    private boolean onChangeTrendingGif1(ObservableField<String> ViewModelTrendingGif1, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2000000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 26, trendingGif2; sets bit 0x4000000.
     */
    private boolean onChangeTrendingGif2(ObservableField<String> ViewModelTrendingGif2, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4000000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 27, input; sets bit 0x8000000, which pushes the new text into conversationInput on the
     * next pass.
     */
    private boolean onChangeInputViewMod(ObservableField<String> ViewModelInput, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x8000000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 28, sendButtonResource; sets bit 0x10000000.
     */
    private boolean onChangeSendButtonRe(ObservableInt ViewModelSendButtonResource, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x10000000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 29, inputHint; sets bit 0x20000000. No field handler sets bits 30 or 31; only
     * setViewModel and invalidateAll do.
     */
    private boolean onChangeInputHintVie(ObservableField<String> ViewModelInputHint, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x20000000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Inflates fragment_input_custom into an optional parent, using the default binding component.
     */
    public static FragmentInputCustomBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * DataBindingUtil inflates the layout and builds the binding; the cast relies on that layout
     * mapping to this class.
     */
    public static FragmentInputCustomBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentInputCustomBinding)DataBindingUtil.<FragmentInputCustomBinding>inflate(inflater, R.layout.fragment_input_custom, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates without a parent, using the default binding component.
     */
    public static FragmentInputCustomBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentInputCustomBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with a null parent and no attach, then goes through bind, so the root tag check
        // applies here too.
        return bind(inflater.inflate(R.layout.fragment_input_custom, null, false), bindingComponent);
    }
    /**
     * Binds an existing view with the default binding component.
     */
    public static FragmentInputCustomBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentInputCustomBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root with the fragment_input_custom layout tag is accepted. Any other root, or
        // one without a tag, throws with the tag it found in the message, for example "view tag
        // isn't correct on view:null".
        if (!"layout/fragment_input_custom_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentInputCustomBinding(bindingComponent, view);
    }
}
