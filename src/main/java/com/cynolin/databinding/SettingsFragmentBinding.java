/*
 * Binds the settings_fragment layout to a SettingsViewModel using the Android data binding
 * library. The constructor locates 45 views and caches them in fields. executeBindings copies
 * nineteen observable view-model values into switch states, one enabled flag, three layout
 * visibilities, fourteen icon tints and a ringtone label, and attaches one shared click listener
 * and one shared checked-change listener that forward to the view model. Observable changes reach
 * onFieldChange, which routes each local field id to an onChange handler that sets one bit in
 * mDirtyFlags; setViewModel and invalidateAll set the two high bits. executeBindings takes and
 * clears that mask under the object lock, then updates only the views whose bit group is set.
 */
package com.cynolin.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.cynolin.R;

/**
 * Exposes the layout's views as public final fields so callers can reach them without
 * findViewById; the only mutable state is the view model, the two lazily made listener objects and
 * the dirty-bit mask, all read together in executeBindings.
 */
public class SettingsFragmentBinding extends ViewDataBinding {

    /**
     * Null because the layout has no included sub-layouts, so mapBindings gets no include table to
     * resolve.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps resource ids to slots in the bindings array for views that carry an id but no binding
     * expression; mapBindings fills those slots by id, and the constructor reads slots 43 and 44
     * back out for the two vibration text views.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.text_vibration, 43);
        sViewsWithIds.put(R.id.text_vibration1, 44);
    }
    // views
    public final android.widget.ImageView iconDefaultSmsApp;
    /**
     * This and the other ImageView fields, fourteen in all from iconDefaultSmsApp to
     * iconVibration, are each tinted by SettingsViewModel.setColor with the same iconColor value
     * whenever bit 0x40000, 0x80000 or 0x100000 is dirty.
     */
    public final android.widget.ImageView iconGifWifi;
    public final android.widget.ImageView iconHideGifsStickers;
    public final android.widget.ImageView iconManageAllOutgoingCalls;
    public final android.widget.ImageView iconManageAllSms;
    public final android.widget.ImageView iconPopupSms;
    public final android.widget.ImageView iconReceipts;
    public final android.widget.ImageView iconSendWriting;
    public final android.widget.ImageView iconShakeLogs;
    public final android.widget.ImageView iconShowAllCalls;
    public final android.widget.ImageView iconSoundNotif;
    public final android.widget.ImageView iconSounds;
    public final android.widget.ImageView iconTrafficStats;
    public final android.widget.ImageView iconVibration;
    /**
     * Each of the fourteen layout fields gets the shared click listener; layoutDefaultSms,
     * layoutShakeLogs and layoutTrafficStats also take their visibility from ObservableInt fields
     * on the view model.
     */
    public final android.widget.RelativeLayout layoutDefaultSms;
    public final android.widget.RelativeLayout layoutGifWifi;
    public final android.widget.RelativeLayout layoutHideGifsStickers;
    public final android.widget.RelativeLayout layoutManageAllSms;
    public final android.widget.RelativeLayout layoutOutgoingCalls;
    public final android.widget.RelativeLayout layoutPopupSms;
    public final android.widget.RelativeLayout layoutReceipts;
    public final android.widget.RelativeLayout layoutSendWriting;
    public final android.widget.RelativeLayout layoutShakeLogs;
    public final android.widget.RelativeLayout layoutShowAllCalls;
    /**
     * Unlike its sibling rows this field is a LinearLayout, so the cast in the constructor must
     * stay in step with the view type in the layout or construction throws ClassCastException.
     */
    public final android.widget.LinearLayout layoutSoundNotif;
    public final android.widget.RelativeLayout layoutSounds;
    public final android.widget.RelativeLayout layoutTrafficStats;
    public final android.widget.RelativeLayout layoutVibration;
    /**
     * The NestedScrollView at slot 0 is the layout root; it has no bound value and is kept private
     * only so its binding tag can be cleared.
     */
    private final android.support.v4.widget.NestedScrollView mboundView0;
    /**
     * Shows the view model's ringtoneTitle string, refreshed when bit 0x8 or either high bit is
     * dirty.
     */
    public final com.cynolin.custom.customfontssupport.FontableTextView settingSoundRingtone;
    /**
     * The thirteen SwitchCompat fields take their checked state from ObservableBoolean fields and
     * report user toggles through the shared checked-change listener; switchElementPopupAllSms
     * also takes its enabled state from SMSPopupEnabled.
     */
    public final android.support.v7.widget.SwitchCompat switchAllCalls;
    public final android.support.v7.widget.SwitchCompat switchElementDefaultSmsApp;
    public final android.support.v7.widget.SwitchCompat switchElementGifOnlyWifi;
    public final android.support.v7.widget.SwitchCompat switchElementHideGifsStickers;
    public final android.support.v7.widget.SwitchCompat switchElementIsWriting;
    public final android.support.v7.widget.SwitchCompat switchElementManageIncomingSms;
    public final android.support.v7.widget.SwitchCompat switchElementPopupAllSms;
    public final android.support.v7.widget.SwitchCompat switchElementReadReceipt;
    public final android.support.v7.widget.SwitchCompat switchElementShakeLogs;
    public final android.support.v7.widget.SwitchCompat switchElementSound;
    public final android.support.v7.widget.SwitchCompat switchElementTrafficStats;
    public final android.support.v7.widget.SwitchCompat switchElementVibration;
    public final android.support.v7.widget.SwitchCompat switchManageAllOutgoingCalls;
    /**
     * Neither vibration text view has a bound value; they are located through sViewsWithIds and
     * only cached for callers.
     */
    public final com.cynolin.custom.customfontssupport.FontableTextView textVibration;
    public final com.cynolin.custom.customfontssupport.FontableTextView textVibration1;
    /**
     * Created on first need in executeBindings and reused on later passes, so re-binding swaps the
     * target view model instead of allocating a new listener.
     */
    private OnClickListenerImpl mOnClickListenerImpl;
    /**
     * Same lazy, reused pattern as mOnClickListenerImpl, for the thirteen switches.
     */
    private OnCheckedChangeListe mOnCheckedChangeListenerImpl;
    /**
     * May be null; executeBindings then reads no observables and applies the default false, 0 and
     * null values to the views.
     */
    private com.cynolin.settings.SettingsViewModel mViewModel;
    /**
     * Bits 0x1 to 0x40000 each mark one observable field (local ids 0 to 18), 0x80000 marks a
     * view-model change and 0x100000 a full invalidation; the -1 start value is replaced by
     * invalidateAll at the end of the constructor.
     */
    private long mDirtyFlags = -1L;

    /**
     * Resolves every view once, clears the binding tags the layout used to locate them, attaches
     * this binding to the root and schedules the first full bind; call only with a root whose tag
     * bind has already checked.
     */
    public SettingsFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // 19 is the number of observable slots, matching local field ids 0 to 18 used by
        // onFieldChange and updateRegistration.
        super(bindingComponent, root, 19);
        // 45 is the size of the returned array, covering slots 0 to 44; each view is cast out of
        // its slot below, so slot numbers must match the layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 45, sIncludes, sViewsWithIds);
        this.iconDefaultSmsApp = (android.widget.ImageView) bindings[29];
        // Clearing the tag removes the binding marker that mapBindings used to find this view,
        // leaving the tag free for other code; every view found by tag gets the same treatment.
        this.iconDefaultSmsApp.setTag(null);
        this.iconGifWifi = (android.widget.ImageView) bindings[11];
        this.iconGifWifi.setTag(null);
        this.iconHideGifsStickers = (android.widget.ImageView) bindings[14];
        this.iconHideGifsStickers.setTag(null);
        this.iconManageAllOutgoingCalls = (android.widget.ImageView) bindings[41];
        this.iconManageAllOutgoingCalls.setTag(null);
        this.iconManageAllSms = (android.widget.ImageView) bindings[32];
        this.iconManageAllSms.setTag(null);
        this.iconPopupSms = (android.widget.ImageView) bindings[35];
        this.iconPopupSms.setTag(null);
        this.iconReceipts = (android.widget.ImageView) bindings[17];
        this.iconReceipts.setTag(null);
        this.iconSendWriting = (android.widget.ImageView) bindings[20];
        this.iconSendWriting.setTag(null);
        this.iconShakeLogs = (android.widget.ImageView) bindings[26];
        this.iconShakeLogs.setTag(null);
        this.iconShowAllCalls = (android.widget.ImageView) bindings[38];
        this.iconShowAllCalls.setTag(null);
        this.iconSoundNotif = (android.widget.ImageView) bindings[5];
        this.iconSoundNotif.setTag(null);
        this.iconSounds = (android.widget.ImageView) bindings[2];
        this.iconSounds.setTag(null);
        this.iconTrafficStats = (android.widget.ImageView) bindings[23];
        this.iconTrafficStats.setTag(null);
        this.iconVibration = (android.widget.ImageView) bindings[8];
        this.iconVibration.setTag(null);
        this.layoutDefaultSms = (android.widget.RelativeLayout) bindings[28];
        this.layoutDefaultSms.setTag(null);
        this.layoutGifWifi = (android.widget.RelativeLayout) bindings[10];
        this.layoutGifWifi.setTag(null);
        this.layoutHideGifsStickers = (android.widget.RelativeLayout) bindings[13];
        this.layoutHideGifsStickers.setTag(null);
        this.layoutManageAllSms = (android.widget.RelativeLayout) bindings[31];
        this.layoutManageAllSms.setTag(null);
        this.layoutOutgoingCalls = (android.widget.RelativeLayout) bindings[40];
        this.layoutOutgoingCalls.setTag(null);
        this.layoutPopupSms = (android.widget.RelativeLayout) bindings[34];
        this.layoutPopupSms.setTag(null);
        this.layoutReceipts = (android.widget.RelativeLayout) bindings[16];
        this.layoutReceipts.setTag(null);
        this.layoutSendWriting = (android.widget.RelativeLayout) bindings[19];
        this.layoutSendWriting.setTag(null);
        this.layoutShakeLogs = (android.widget.RelativeLayout) bindings[25];
        this.layoutShakeLogs.setTag(null);
        this.layoutShowAllCalls = (android.widget.RelativeLayout) bindings[37];
        this.layoutShowAllCalls.setTag(null);
        this.layoutSoundNotif = (android.widget.LinearLayout) bindings[4];
        this.layoutSoundNotif.setTag(null);
        this.layoutSounds = (android.widget.RelativeLayout) bindings[1];
        this.layoutSounds.setTag(null);
        this.layoutTrafficStats = (android.widget.RelativeLayout) bindings[22];
        this.layoutTrafficStats.setTag(null);
        this.layoutVibration = (android.widget.RelativeLayout) bindings[7];
        this.layoutVibration.setTag(null);
        this.mboundView0 = (android.support.v4.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.settingSoundRingtone = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[6];
        this.settingSoundRingtone.setTag(null);
        this.switchAllCalls = (android.support.v7.widget.SwitchCompat) bindings[39];
        this.switchAllCalls.setTag(null);
        this.switchElementDefaultSmsApp = (android.support.v7.widget.SwitchCompat) bindings[30];
        this.switchElementDefaultSmsApp.setTag(null);
        this.switchElementGifOnlyWifi = (android.support.v7.widget.SwitchCompat) bindings[12];
        this.switchElementGifOnlyWifi.setTag(null);
        this.switchElementHideGifsStickers = (android.support.v7.widget.SwitchCompat) bindings[15];
        this.switchElementHideGifsStickers.setTag(null);
        this.switchElementIsWriting = (android.support.v7.widget.SwitchCompat) bindings[21];
        this.switchElementIsWriting.setTag(null);
        this.switchElementManageIncomingSms = (android.support.v7.widget.SwitchCompat) bindings[33];
        this.switchElementManageIncomingSms.setTag(null);
        this.switchElementPopupAllSms = (android.support.v7.widget.SwitchCompat) bindings[36];
        this.switchElementPopupAllSms.setTag(null);
        this.switchElementReadReceipt = (android.support.v7.widget.SwitchCompat) bindings[18];
        this.switchElementReadReceipt.setTag(null);
        this.switchElementShakeLogs = (android.support.v7.widget.SwitchCompat) bindings[27];
        this.switchElementShakeLogs.setTag(null);
        this.switchElementSound = (android.support.v7.widget.SwitchCompat) bindings[3];
        this.switchElementSound.setTag(null);
        this.switchElementTrafficStats = (android.support.v7.widget.SwitchCompat) bindings[24];
        this.switchElementTrafficStats.setTag(null);
        this.switchElementVibration = (android.support.v7.widget.SwitchCompat) bindings[9];
        this.switchElementVibration.setTag(null);
        this.switchManageAllOutgoingCalls = (android.support.v7.widget.SwitchCompat) bindings[42];
        this.switchManageAllOutgoingCalls.setTag(null);
        // The two vibration text views skip setTag(null) because they were found by resource id
        // through sViewsWithIds, not by a binding tag.
        this.textVibration = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[43];
        this.textVibration1 = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[44];
        // Stores this binding on the root view so the library can later return it for that view
        // instead of building another.
        setRootTag(root);
        // Runs last so the first bind happens only after every view field is assigned.
        invalidateAll();
    }

    /**
     * Marks everything dirty and asks for a rebind; the actual view updates happen later in
     * executeBindings, not during this call.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs because 0x100000 is part of every group mask used in
                // executeBindings, so this bit alone makes every block run and any other pending
                // bits add nothing.
                mDirtyFlags = 0x100000L;
        }
        requestRebind();
    }

    /**
     * Reports whether any dirty bit is still set, i.e. whether an executeBindings pass is still
     * owed.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the lock so a flag set by a concurrent onChange handler or setter is seen
            // consistently.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Generic entry point for setting a layout variable by id; only id 1 is known here, and false
     * is returned for any other id so the caller can tell the variable was not applied.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            case 1 :
                // Unchecked cast: a value of another type for id 1 throws ClassCastException here.
                setViewModel((com.cynolin.settings.SettingsViewModel) variable);
                break;
            default :
                variableSet = false;
        }
            return variableSet;
    }

    /**
     * Replaces the view model, marks bit 0x80000 and requests a rebind; because 0x80000 is in
     * every group mask, the next pass rereads every observable from the new object and
     * re-registers listeners on them.
     */
    public void setViewModel(com.cynolin.settings.SettingsViewModel ViewModel) {
        // Assigned outside the lock; executeBindings copies mViewModel into a local once, so a
        // pass sees either the old or the new object, never a mix.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x80000L;
        }
        // Notifies property observers of this binding that variable id 1 changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public com.cynolin.settings.SettingsViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Called by the base class when a registered observable reports a change; localFieldId is the
     * slot passed to updateRegistration in executeBindings, and a true result tells the base class
     * to schedule a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each case must keep the same id-to-field pairing as the updateRegistration calls in
        // executeBindings, or a change would set the bit of the wrong field.
        switch (localFieldId) {
            case 0 :
                // The casts are unchecked; they hold because each slot is registered only with the
                // matching observable type.
                return onChangeReadCallLog((android.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeTrafficStatsVisibility((android.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeDefaultSms((android.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeRingtoneTitle((android.databinding.ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeSmsPopup((android.databinding.ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeNativeOutgoingCalls((android.databinding.ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeDefaultSmsVisibility((android.databinding.ObservableInt) object, fieldId);
            case 7 :
                return onChangeSmsPopupEnabled((android.databinding.ObservableBoolean) object, fieldId);
            case 8 :
                return onChangeManageIncomingSms((android.databinding.ObservableBoolean) object, fieldId);
            case 9 :
                return onChangeGifWifiOnly((android.databinding.ObservableBoolean) object, fieldId);
            case 10 :
                return onChangeReadReceipt((android.databinding.ObservableBoolean) object, fieldId);
            case 11 :
                return onChangeShakeLogs((android.databinding.ObservableBoolean) object, fieldId);
            case 12 :
                return onChangeVibrationChecked((android.databinding.ObservableBoolean) object, fieldId);
            case 13 :
                return onChangeSoundsChecked((android.databinding.ObservableBoolean) object, fieldId);
            case 14 :
                return onChangeShakeLogsVisibility((android.databinding.ObservableInt) object, fieldId);
            case 15 :
                return onChangeWriting((android.databinding.ObservableBoolean) object, fieldId);
            case 16 :
                return onChangeTrafficStats((android.databinding.ObservableBoolean) object, fieldId);
            case 17 :
                return onChangeHideGifsStickers((android.databinding.ObservableBoolean) object, fieldId);
            case 18 :
                return onChangeIconColor((android.databinding.ObservableInt) object, fieldId);
        }
        // Ids outside 0 to 18 are never registered here, so returning false leaves the view
        // untouched.
        return false;
    }
    /**
     * Slot 0, readCallLog: only fieldId 0, which the observable wrapper types report when their
     * value is set, sets bit 0x1, which later rebinds the checked state of switchAllCalls; any
     * other fieldId returns false and schedules nothing.
     */
    private boolean onChangeReadCallLog(android.databinding.ObservableBoolean ReadCallLog, int fieldId) {
        switch (fieldId) {
            case 0 :
            {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 1, trafficStatsVisibility: sets bit 0x2, which refreshes the visibility of
     * layoutTrafficStats on the next pass.
     */
    private boolean onChangeTrafficStatsVisibility(android.databinding.ObservableInt TrafficStatsVisibility, int fieldId) {
        switch (fieldId) {
            case 0 :
            {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 2, defaultSMS: sets bit 0x4, which refreshes the checked state of
     * switchElementDefaultSmsApp.
     */
    private boolean onChangeDefaultSms(android.databinding.ObservableBoolean DefaultSms, int fieldId) {
        switch (fieldId) {
            case 0 :
            {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 3, ringtoneTitle: sets bit 0x8, which refreshes the text of settingSoundRingtone.
     */
    private boolean onChangeRingtoneTitle(android.databinding.ObservableField<String> RingtoneTitle, int fieldId) {
        switch (fieldId) {
            case 0 :
            {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 4, SMSPopup: sets bit 0x10, which refreshes the checked state of
     * switchElementPopupAllSms.
     */
    private boolean onChangeSmsPopup(android.databinding.ObservableBoolean SmsPopup, int fieldId) {
        switch (fieldId) {
            case 0 :
            {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 5, nativeOutgoingCalls: sets bit 0x20, which refreshes the checked state of
     * switchManageAllOutgoingCalls.
     */
    private boolean onChangeNativeOutgoingCalls(android.databinding.ObservableBoolean NativeOutgoingCalls, int fieldId) {
        switch (fieldId) {
            case 0 :
            {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 6, defaultSMSVisibility: sets bit 0x40, which refreshes the visibility of
     * layoutDefaultSms.
     */
    private boolean onChangeDefaultSmsVisibility(android.databinding.ObservableInt DefaultSmsVisibility, int fieldId) {
        switch (fieldId) {
            case 0 :
            {
                synchronized(this) {
                        mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 7, SMSPopupEnabled: sets bit 0x80, which refreshes the enabled state, not the checked
     * state, of switchElementPopupAllSms.
     */
    private boolean onChangeSmsPopupEnabled(android.databinding.ObservableBoolean SmsPopupEnabled, int fieldId) {
        switch (fieldId) {
            case 0 :
            {
                synchronized(this) {
                        mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 8, manageIncomingSMS: sets bit 0x100, which refreshes the checked state of
     * switchElementManageIncomingSms.
     */
    private boolean onChangeManageIncomingSms(android.databinding.ObservableBoolean ManageIncomingSms, int fieldId) {
        switch (fieldId) {
            case 0 :
            {
                synchronized(this) {
                        mDirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 9, gifWifiOnly: sets bit 0x200, which refreshes the checked state of
     * switchElementGifOnlyWifi.
     */
    private boolean onChangeGifWifiOnly(android.databinding.ObservableBoolean GifWifiOnly, int fieldId) {
        switch (fieldId) {
            case 0 :
            {
                synchronized(this) {
                        mDirtyFlags |= 0x200L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 10, readReceipt: sets bit 0x400, which refreshes the checked state of
     * switchElementReadReceipt.
     */
    private boolean onChangeReadReceipt(android.databinding.ObservableBoolean ReadReceipt, int fieldId) {
        switch (fieldId) {
            case 0 :
            {
                synchronized(this) {
                        mDirtyFlags |= 0x400L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 11, shakeLogs: sets bit 0x800, which refreshes the checked state of
     * switchElementShakeLogs.
     */
    private boolean onChangeShakeLogs(android.databinding.ObservableBoolean ShakeLogs, int fieldId) {
        switch (fieldId) {
            case 0 :
            {
                synchronized(this) {
                        mDirtyFlags |= 0x800L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 12, vibrationChecked: sets bit 0x1000, which refreshes the checked state of
     * switchElementVibration.
     */
    private boolean onChangeVibrationChecked(android.databinding.ObservableBoolean VibrationChecked, int fieldId) {
        switch (fieldId) {
            case 0 :
            {
                synchronized(this) {
                        mDirtyFlags |= 0x1000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 13, soundsChecked: sets bit 0x2000, which refreshes the checked state of
     * switchElementSound.
     */
    private boolean onChangeSoundsChecked(android.databinding.ObservableBoolean SoundsChecked, int fieldId) {
        switch (fieldId) {
            case 0 :
            {
                synchronized(this) {
                        mDirtyFlags |= 0x2000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 14, shakeLogsVisibility: sets bit 0x4000, which refreshes the visibility of
     * layoutShakeLogs.
     */
    private boolean onChangeShakeLogsVisibility(android.databinding.ObservableInt ShakeLogsVisibility, int fieldId) {
        switch (fieldId) {
            case 0 :
            {
                synchronized(this) {
                        mDirtyFlags |= 0x4000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 15, writing: sets bit 0x8000, which refreshes the checked state of
     * switchElementIsWriting.
     */
    private boolean onChangeWriting(android.databinding.ObservableBoolean Writing, int fieldId) {
        switch (fieldId) {
            case 0 :
            {
                synchronized(this) {
                        mDirtyFlags |= 0x8000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 16, trafficStats: sets bit 0x10000, which refreshes the checked state of
     * switchElementTrafficStats.
     */
    private boolean onChangeTrafficStats(android.databinding.ObservableBoolean TrafficStats, int fieldId) {
        switch (fieldId) {
            case 0 :
            {
                synchronized(this) {
                        mDirtyFlags |= 0x10000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 17, hideGifsStickers: sets bit 0x20000, which refreshes the checked state of
     * switchElementHideGifsStickers.
     */
    private boolean onChangeHideGifsStickers(android.databinding.ObservableBoolean HideGifsStickers, int fieldId) {
        switch (fieldId) {
            case 0 :
            {
                synchronized(this) {
                        mDirtyFlags |= 0x20000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 18, iconColor: sets bit 0x40000, which re-tints all fourteen icons at once.
     */
    private boolean onChangeIconColor(android.databinding.ObservableInt IconColor, int fieldId) {
        switch (fieldId) {
            case 0 :
            {
                synchronized(this) {
                        mDirtyFlags |= 0x40000L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Applies pending changes in two phases: first it reads, for each dirty group, the observable
     * from the view model, registers for its changes and takes its current value; then it writes
     * those values to the views, again only for dirty groups.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the mask in one locked step means a change that arrives while the
        // views are being written sets a fresh bit and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults (null, false, 0) are what the views receive for any group whose view
        // model or observable is null.
        android.databinding.ObservableBoolean viewModelReadCallLog = null;
        boolean viewModelManageIncomingSMSGet = false;
        android.view.View.OnClickListener androidDatabindingAndroidViewViewOnClickListener = null;
        android.databinding.ObservableInt viewModelTrafficStatsVisibility = null;
        boolean viewModelWritingGet = false;
        int viewModelTrafficStatsVisibilityGet = 0;
        boolean viewModelTrafficStatsGet = false;
        android.databinding.ObservableBoolean viewModelDefaultSMS = null;
        android.databinding.ObservableField<String> viewModelRingtoneTitle = null;
        android.databinding.ObservableBoolean viewModelSMSPopup = null;
        boolean viewModelReadReceiptGet = false;
        int viewModelShakeLogsVisibilityGet = 0;
        android.databinding.ObservableBoolean viewModelNativeOutgoingCalls = null;
        boolean viewModelReadCallLogGet = false;
        boolean viewModelGifWifiOnlyGet = false;
        boolean viewModelSMSPopupGet = false;
        boolean viewModelVibrationCheckedGet = false;
        int viewModelIconColorGet = 0;
        boolean viewModelNativeOutgoingCallsGet = false;
        android.databinding.ObservableInt viewModelDefaultSMSVisibility = null;
        android.databinding.ObservableBoolean viewModelSMSPopupEnabled = null;
        boolean viewModelDefaultSMSGet = false;
        boolean viewModelHideGifsStickersGet = false;
        java.lang.String viewModelRingtoneTitleGet = null;
        android.support.v7.widget.SwitchCompat.OnCheckedChangeListener androidDatabindingAndroidWidgetCompoundButtonOnCheckedChangeListener = null;
        int viewModelDefaultSMSVisibilityGet = 0;
        // Read once so a setViewModel during this pass cannot mix two view models; that setter
        // also sets 0x80000 again, so the new object is picked up on the next pass.
        com.cynolin.settings.SettingsViewModel viewModel = mViewModel;
        boolean viewModelSMSPopupEnabledGet = false;
        android.databinding.ObservableBoolean viewModelManageIncomingSMS = null;
        android.databinding.ObservableBoolean viewModelGifWifiOnly = null;
        android.databinding.ObservableBoolean viewModelReadReceipt = null;
        android.databinding.ObservableBoolean viewModelShakeLogs = null;
        android.databinding.ObservableBoolean viewModelVibrationChecked = null;
        android.databinding.ObservableBoolean viewModelSoundsChecked = null;
        android.databinding.ObservableInt viewModelShakeLogsVisibility = null;
        android.databinding.ObservableBoolean viewModelWriting = null;
        boolean viewModelSoundsCheckedGet = false;
        android.databinding.ObservableBoolean viewModelTrafficStats = null;
        android.databinding.ObservableBoolean viewModelHideGifsStickers = null;
        android.databinding.ObservableInt viewModelIconColor = null;
        boolean viewModelShakeLogsGet = false;

        // 0x1fffff covers all 21 bits; the reads below are skipped entirely only when nothing is
        // dirty.
        if ((dirtyFlags & 0x1fffffL) != 0) {


            // Each group mask is one field bit plus 0x180000, so a group reruns when its own field
            // changed, when the view model was replaced or on invalidateAll. For example, if only
            // readCallLog changed, dirtyFlags is 0x1: 0x1 & 0x180001 is nonzero so this block
            // runs, 0x1 & 0x180000 is 0 so the listeners are left alone, and later only
            // switchAllCalls is rechecked.
            if ((dirtyFlags & 0x180001L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.readCallLog
                        viewModelReadCallLog = viewModel.readCallLog;
                    }
                    // Called even when the observable is null, so a previously registered field is
                    // unregistered and stops notifying this binding.
                    updateRegistration(0, viewModelReadCallLog);


                    if (viewModelReadCallLog != null) {
                        // read viewModel.readCallLog.get()
                        viewModelReadCallLogGet = viewModelReadCallLog.get();
                    }
            }
            // Listener objects depend only on the view model, so they are reset only when the view
            // model changes or everything is invalidated.
            if ((dirtyFlags & 0x180000L) != 0) {

                    // With a null view model both listener locals stay null, so the views below
                    // get their listeners cleared rather than pointing at nothing.
                    if (viewModel != null) {
                        // read viewModel::onLayoutClicked
                        androidDatabindingAndroidViewViewOnClickListener = (((mOnClickListenerImpl == null) ? (mOnClickListenerImpl = new OnClickListenerImpl()) : mOnClickListenerImpl).setValue(viewModel));
                        // read viewModel::onCheckedChanged
                        androidDatabindingAndroidWidgetCompoundButtonOnCheckedChangeListener = (((mOnCheckedChangeListenerImpl == null) ? (mOnCheckedChangeListenerImpl = new OnCheckedChangeListe()) : mOnCheckedChangeListenerImpl).setValue(viewModel));
                    }
            }
            if ((dirtyFlags & 0x180002L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.trafficStatsVisibility
                        viewModelTrafficStatsVisibility = viewModel.trafficStatsVisibility;
                    }
                    updateRegistration(1, viewModelTrafficStatsVisibility);


                    if (viewModelTrafficStatsVisibility != null) {
                        // read viewModel.trafficStatsVisibility.get()
                        viewModelTrafficStatsVisibilityGet = viewModelTrafficStatsVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x180004L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.defaultSMS
                        viewModelDefaultSMS = viewModel.defaultSMS;
                    }
                    updateRegistration(2, viewModelDefaultSMS);


                    if (viewModelDefaultSMS != null) {
                        // read viewModel.defaultSMS.get()
                        viewModelDefaultSMSGet = viewModelDefaultSMS.get();
                    }
            }
            if ((dirtyFlags & 0x180008L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.ringtoneTitle
                        viewModelRingtoneTitle = viewModel.ringtoneTitle;
                    }
                    updateRegistration(3, viewModelRingtoneTitle);


                    if (viewModelRingtoneTitle != null) {
                        // read viewModel.ringtoneTitle.get()
                        viewModelRingtoneTitleGet = viewModelRingtoneTitle.get();
                    }
            }
            if ((dirtyFlags & 0x180010L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.SMSPopup
                        viewModelSMSPopup = viewModel.SMSPopup;
                    }
                    updateRegistration(4, viewModelSMSPopup);


                    if (viewModelSMSPopup != null) {
                        // read viewModel.SMSPopup.get()
                        viewModelSMSPopupGet = viewModelSMSPopup.get();
                    }
            }
            if ((dirtyFlags & 0x180020L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.nativeOutgoingCalls
                        viewModelNativeOutgoingCalls = viewModel.nativeOutgoingCalls;
                    }
                    updateRegistration(5, viewModelNativeOutgoingCalls);


                    if (viewModelNativeOutgoingCalls != null) {
                        // read viewModel.nativeOutgoingCalls.get()
                        viewModelNativeOutgoingCallsGet = viewModelNativeOutgoingCalls.get();
                    }
            }
            if ((dirtyFlags & 0x180040L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.defaultSMSVisibility
                        viewModelDefaultSMSVisibility = viewModel.defaultSMSVisibility;
                    }
                    updateRegistration(6, viewModelDefaultSMSVisibility);


                    if (viewModelDefaultSMSVisibility != null) {
                        // read viewModel.defaultSMSVisibility.get()
                        viewModelDefaultSMSVisibilityGet = viewModelDefaultSMSVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x180080L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.SMSPopupEnabled
                        viewModelSMSPopupEnabled = viewModel.SMSPopupEnabled;
                    }
                    updateRegistration(7, viewModelSMSPopupEnabled);


                    if (viewModelSMSPopupEnabled != null) {
                        // read viewModel.SMSPopupEnabled.get()
                        viewModelSMSPopupEnabledGet = viewModelSMSPopupEnabled.get();
                    }
            }
            if ((dirtyFlags & 0x180100L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.manageIncomingSMS
                        viewModelManageIncomingSMS = viewModel.manageIncomingSMS;
                    }
                    updateRegistration(8, viewModelManageIncomingSMS);


                    if (viewModelManageIncomingSMS != null) {
                        // read viewModel.manageIncomingSMS.get()
                        viewModelManageIncomingSMSGet = viewModelManageIncomingSMS.get();
                    }
            }
            if ((dirtyFlags & 0x180200L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.gifWifiOnly
                        viewModelGifWifiOnly = viewModel.gifWifiOnly;
                    }
                    updateRegistration(9, viewModelGifWifiOnly);


                    if (viewModelGifWifiOnly != null) {
                        // read viewModel.gifWifiOnly.get()
                        viewModelGifWifiOnlyGet = viewModelGifWifiOnly.get();
                    }
            }
            if ((dirtyFlags & 0x180400L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.readReceipt
                        viewModelReadReceipt = viewModel.readReceipt;
                    }
                    updateRegistration(10, viewModelReadReceipt);


                    if (viewModelReadReceipt != null) {
                        // read viewModel.readReceipt.get()
                        viewModelReadReceiptGet = viewModelReadReceipt.get();
                    }
            }
            if ((dirtyFlags & 0x180800L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.shakeLogs
                        viewModelShakeLogs = viewModel.shakeLogs;
                    }
                    updateRegistration(11, viewModelShakeLogs);


                    if (viewModelShakeLogs != null) {
                        // read viewModel.shakeLogs.get()
                        viewModelShakeLogsGet = viewModelShakeLogs.get();
                    }
            }
            if ((dirtyFlags & 0x181000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.vibrationChecked
                        viewModelVibrationChecked = viewModel.vibrationChecked;
                    }
                    updateRegistration(12, viewModelVibrationChecked);


                    if (viewModelVibrationChecked != null) {
                        // read viewModel.vibrationChecked.get()
                        viewModelVibrationCheckedGet = viewModelVibrationChecked.get();
                    }
            }
            if ((dirtyFlags & 0x182000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.soundsChecked
                        viewModelSoundsChecked = viewModel.soundsChecked;
                    }
                    updateRegistration(13, viewModelSoundsChecked);


                    if (viewModelSoundsChecked != null) {
                        // read viewModel.soundsChecked.get()
                        viewModelSoundsCheckedGet = viewModelSoundsChecked.get();
                    }
            }
            if ((dirtyFlags & 0x184000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.shakeLogsVisibility
                        viewModelShakeLogsVisibility = viewModel.shakeLogsVisibility;
                    }
                    updateRegistration(14, viewModelShakeLogsVisibility);


                    if (viewModelShakeLogsVisibility != null) {
                        // read viewModel.shakeLogsVisibility.get()
                        viewModelShakeLogsVisibilityGet = viewModelShakeLogsVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x188000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.writing
                        viewModelWriting = viewModel.writing;
                    }
                    updateRegistration(15, viewModelWriting);


                    if (viewModelWriting != null) {
                        // read viewModel.writing.get()
                        viewModelWritingGet = viewModelWriting.get();
                    }
            }
            if ((dirtyFlags & 0x190000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.trafficStats
                        viewModelTrafficStats = viewModel.trafficStats;
                    }
                    updateRegistration(16, viewModelTrafficStats);


                    if (viewModelTrafficStats != null) {
                        // read viewModel.trafficStats.get()
                        viewModelTrafficStatsGet = viewModelTrafficStats.get();
                    }
            }
            if ((dirtyFlags & 0x1a0000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.hideGifsStickers
                        viewModelHideGifsStickers = viewModel.hideGifsStickers;
                    }
                    updateRegistration(17, viewModelHideGifsStickers);


                    if (viewModelHideGifsStickers != null) {
                        // read viewModel.hideGifsStickers.get()
                        viewModelHideGifsStickersGet = viewModelHideGifsStickers.get();
                    }
            }
            if ((dirtyFlags & 0x1c0000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.iconColor
                        viewModelIconColor = viewModel.iconColor;
                    }
                    updateRegistration(18, viewModelIconColor);


                    if (viewModelIconColor != null) {
                        // read viewModel.iconColor.get()
                        viewModelIconColorGet = viewModelIconColor.get();
                    }
            }
        }
        // One iconColor value tints every icon; setColor is called again for all fourteen even if
        // the color did not change, whenever 0x40000 or a high bit is set.
        if ((dirtyFlags & 0x1c0000L) != 0) {
            com.cynolin.settings.SettingsViewModel.setColor(this.iconDefaultSmsApp, viewModelIconColorGet);
            com.cynolin.settings.SettingsViewModel.setColor(this.iconGifWifi, viewModelIconColorGet);
            com.cynolin.settings.SettingsViewModel.setColor(this.iconHideGifsStickers, viewModelIconColorGet);
            com.cynolin.settings.SettingsViewModel.setColor(this.iconManageAllOutgoingCalls, viewModelIconColorGet);
            com.cynolin.settings.SettingsViewModel.setColor(this.iconManageAllSms, viewModelIconColorGet);
            com.cynolin.settings.SettingsViewModel.setColor(this.iconPopupSms, viewModelIconColorGet);
            com.cynolin.settings.SettingsViewModel.setColor(this.iconReceipts, viewModelIconColorGet);
            com.cynolin.settings.SettingsViewModel.setColor(this.iconSendWriting, viewModelIconColorGet);
            com.cynolin.settings.SettingsViewModel.setColor(this.iconShakeLogs, viewModelIconColorGet);
            com.cynolin.settings.SettingsViewModel.setColor(this.iconShowAllCalls, viewModelIconColorGet);
            com.cynolin.settings.SettingsViewModel.setColor(this.iconSoundNotif, viewModelIconColorGet);
            com.cynolin.settings.SettingsViewModel.setColor(this.iconSounds, viewModelIconColorGet);
            com.cynolin.settings.SettingsViewModel.setColor(this.iconTrafficStats, viewModelIconColorGet);
            com.cynolin.settings.SettingsViewModel.setColor(this.iconVibration, viewModelIconColorGet);
        }
        // The same listener objects go to every row and every switch; the view model tells rows
        // and switches apart from the View or CompoundButton passed to it.
        if ((dirtyFlags & 0x180000L) != 0) {
            this.layoutDefaultSms.setOnClickListener(androidDatabindingAndroidViewViewOnClickListener);
            this.layoutGifWifi.setOnClickListener(androidDatabindingAndroidViewViewOnClickListener);
            this.layoutHideGifsStickers.setOnClickListener(androidDatabindingAndroidViewViewOnClickListener);
            this.layoutManageAllSms.setOnClickListener(androidDatabindingAndroidViewViewOnClickListener);
            this.layoutOutgoingCalls.setOnClickListener(androidDatabindingAndroidViewViewOnClickListener);
            this.layoutPopupSms.setOnClickListener(androidDatabindingAndroidViewViewOnClickListener);
            this.layoutReceipts.setOnClickListener(androidDatabindingAndroidViewViewOnClickListener);
            this.layoutSendWriting.setOnClickListener(androidDatabindingAndroidViewViewOnClickListener);
            this.layoutShakeLogs.setOnClickListener(androidDatabindingAndroidViewViewOnClickListener);
            this.layoutShowAllCalls.setOnClickListener(androidDatabindingAndroidViewViewOnClickListener);
            this.layoutSoundNotif.setOnClickListener(androidDatabindingAndroidViewViewOnClickListener);
            this.layoutSounds.setOnClickListener(androidDatabindingAndroidViewViewOnClickListener);
            this.layoutTrafficStats.setOnClickListener(androidDatabindingAndroidViewViewOnClickListener);
            this.layoutVibration.setOnClickListener(androidDatabindingAndroidViewViewOnClickListener);
            // The InverseBindingListener is null, so there is no two-way binding: toggles reach
            // the view model only through onCheckedChanged, and the model's observables are pushed
            // back by the setChecked calls below. Listeners are set before those calls, so on a
            // pass where the adapter changes a switch's state the new listener sees that change.
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchAllCalls, androidDatabindingAndroidWidgetCompoundButtonOnCheckedChangeListener, (android.databinding.InverseBindingListener)null);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchElementDefaultSmsApp, androidDatabindingAndroidWidgetCompoundButtonOnCheckedChangeListener, (android.databinding.InverseBindingListener)null);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchElementGifOnlyWifi, androidDatabindingAndroidWidgetCompoundButtonOnCheckedChangeListener, (android.databinding.InverseBindingListener)null);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchElementHideGifsStickers, androidDatabindingAndroidWidgetCompoundButtonOnCheckedChangeListener, (android.databinding.InverseBindingListener)null);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchElementIsWriting, androidDatabindingAndroidWidgetCompoundButtonOnCheckedChangeListener, (android.databinding.InverseBindingListener)null);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchElementManageIncomingSms, androidDatabindingAndroidWidgetCompoundButtonOnCheckedChangeListener, (android.databinding.InverseBindingListener)null);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchElementPopupAllSms, androidDatabindingAndroidWidgetCompoundButtonOnCheckedChangeListener, (android.databinding.InverseBindingListener)null);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchElementReadReceipt, androidDatabindingAndroidWidgetCompoundButtonOnCheckedChangeListener, (android.databinding.InverseBindingListener)null);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchElementShakeLogs, androidDatabindingAndroidWidgetCompoundButtonOnCheckedChangeListener, (android.databinding.InverseBindingListener)null);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchElementSound, androidDatabindingAndroidWidgetCompoundButtonOnCheckedChangeListener, (android.databinding.InverseBindingListener)null);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchElementTrafficStats, androidDatabindingAndroidWidgetCompoundButtonOnCheckedChangeListener, (android.databinding.InverseBindingListener)null);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchElementVibration, androidDatabindingAndroidWidgetCompoundButtonOnCheckedChangeListener, (android.databinding.InverseBindingListener)null);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchManageAllOutgoingCalls, androidDatabindingAndroidWidgetCompoundButtonOnCheckedChangeListener, (android.databinding.InverseBindingListener)null);
        }
        // With a null view model or observable the value is 0, which is View.VISIBLE, so the row
        // is shown.
        if ((dirtyFlags & 0x180040L) != 0) {
            this.layoutDefaultSms.setVisibility(viewModelDefaultSMSVisibilityGet);
        }
        if ((dirtyFlags & 0x184000L) != 0) {
            this.layoutShakeLogs.setVisibility(viewModelShakeLogsVisibilityGet);
        }
        if ((dirtyFlags & 0x180002L) != 0) {
            this.layoutTrafficStats.setVisibility(viewModelTrafficStatsVisibilityGet);
        }
        if ((dirtyFlags & 0x180008L) != 0) {
            // The string is passed as read, null included, when the view model or ringtoneTitle is
            // missing.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.settingSoundRingtone, viewModelRingtoneTitleGet);
        }
        if ((dirtyFlags & 0x180001L) != 0) {
            // The checked-state calls go through CompoundButtonBindingAdapter.setChecked rather
            // than setChecked on the view directly; a missing view model leaves each switch
            // unchecked.
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchAllCalls, viewModelReadCallLogGet);
        }
        if ((dirtyFlags & 0x180004L) != 0) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchElementDefaultSmsApp, viewModelDefaultSMSGet);
        }
        if ((dirtyFlags & 0x180200L) != 0) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchElementGifOnlyWifi, viewModelGifWifiOnlyGet);
        }
        if ((dirtyFlags & 0x1a0000L) != 0) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchElementHideGifsStickers, viewModelHideGifsStickersGet);
        }
        if ((dirtyFlags & 0x188000L) != 0) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchElementIsWriting, viewModelWritingGet);
        }
        if ((dirtyFlags & 0x180100L) != 0) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchElementManageIncomingSms, viewModelManageIncomingSMSGet);
        }
        if ((dirtyFlags & 0x180010L) != 0) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchElementPopupAllSms, viewModelSMSPopupGet);
        }
        if ((dirtyFlags & 0x180080L) != 0) {
            // Separate from the checked-state call above it: SMSPopup sets whether the switch is
            // on, SMSPopupEnabled whether the user can change it; with no view model it is
            // disabled.
            this.switchElementPopupAllSms.setEnabled(viewModelSMSPopupEnabledGet);
        }
        if ((dirtyFlags & 0x180400L) != 0) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchElementReadReceipt, viewModelReadReceiptGet);
        }
        if ((dirtyFlags & 0x180800L) != 0) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchElementShakeLogs, viewModelShakeLogsGet);
        }
        if ((dirtyFlags & 0x182000L) != 0) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchElementSound, viewModelSoundsCheckedGet);
        }
        if ((dirtyFlags & 0x190000L) != 0) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchElementTrafficStats, viewModelTrafficStatsGet);
        }
        if ((dirtyFlags & 0x181000L) != 0) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchElementVibration, viewModelVibrationCheckedGet);
        }
        if ((dirtyFlags & 0x180020L) != 0) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchManageAllOutgoingCalls, viewModelNativeOutgoingCallsGet);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The view model the click is forwarded to; replaced by setValue on each pass that rebinds
         * listeners.
         */
        private com.cynolin.settings.SettingsViewModel value;
        /**
         * Returns null for a null view model so the views get no listener, instead of one that
         * would throw NullPointerException on click.
         */
        public OnClickListenerImpl setValue(com.cynolin.settings.SettingsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        /**
         * Forwards the clicked row to the view model; the listener is only installed with a
         * non-null value, so value is set whenever a click arrives.
         */
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onLayoutClicked(arg0);
        }
    }
    /**
     * Forwards switch toggles to the view model; one instance serves all thirteen switches.
     */
    public static class OnCheckedChangeListe implements android.widget.CompoundButton.OnCheckedChangeListener{
        private com.cynolin.settings.SettingsViewModel value;
        /**
         * Same null rule as OnClickListenerImpl.setValue: a null view model yields no listener.
         */
        public OnCheckedChangeListe setValue(com.cynolin.settings.SettingsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onCheckedChanged(android.widget.CompoundButton arg0, boolean arg1) {
            this.value.onCheckedChanged(arg0, arg1);
        }
    }
    /**
     * Inflates the layout into the given parent using the default binding component and returns
     * the binding created for its root.
     */
    public static SettingsFragmentBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static SettingsFragmentBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil builds the binding from the layout id, so the cast holds only while that
        // layout maps to this class.
        return (SettingsFragmentBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.cynolin.R.layout.settings_fragment, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates without a parent, using the default binding component.
     */
    public static SettingsFragmentBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static SettingsFragmentBinding inflate(android.view.LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflated with a null parent and not attached, so layout parameters from a parent are not
        // applied; bind then checks the root tag before constructing.
        return bind(inflater.inflate(com.cynolin.R.layout.settings_fragment, null, false), bindingComponent);
    }
    /**
     * Wraps an already inflated root view, using the default binding component.
     */
    public static SettingsFragmentBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static SettingsFragmentBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // The root tag marks a view inflated from settings_fragment; any other view, or one whose
        // tag was already cleared by an earlier binding, fails here with RuntimeException instead
        // of a confusing cast error inside the constructor.
        if (!"layout/settings_fragment_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // Builds a new binding that resolves all child views and schedules a full bind.
        return new SettingsFragmentBinding(bindingComponent, view);
    }
}
