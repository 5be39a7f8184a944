/*
 * Drives the message input bar of a conversation: the text field, press-and-hold voice recording,
 * the attach, camera, video, location and sticker buttons, and a sticker popup that takes the soft
 * keyboard's place. User actions become calls on OnInputFragmentListener, which the host activity
 * must implement, while display state goes through InputCustomFragmentViewModel. Actions needing
 * runtime permissions go through the generated dispatcher's WithCheck methods, which reach the
 * annotated methods below once the permissions are granted. The MediaRecorder is prepared on
 * resume, reset on pause and released on destroy. Between those points, every stop re-prepares it
 * with a fresh file.
 */
package com.cynolin.conversationscreen.input;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.PermissionChecker;
import android.text.Editable;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnLongClick;
import butterknife.OnTextChanged;
import butterknife.OnTouch;

import com.feeligo.library.Feeligo;
import com.feeligo.library.StickerSize;
import com.feeligo.library.StickerTag;
import com.feeligo.library.api.model.Sticker;
import com.feeligo.library.recommendation.RecommendationListener;
import com.feeligo.ui.packs.PackListActivity;
import com.feeligo.ui.picker.PickerCallback;
import com.feeligo.ui.picker.PickerView;
import com.cynolin.R;
import com.cynolin.baseactivity.UppTalkBaseActivity;
import com.cynolin.custom.KeyCloseEditText;
import com.cynolin.database.entities.Message;
import com.cynolin.databinding.FragmentInputCustomBinding;
import com.cynolin.emojis_v2.Emoji;
import com.cynolin.quickaction.ActionItem;
import com.cynolin.quickaction.QuickAction;
import com.cynolin.settings.SettingsManager;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.MultimediaHelper;
import com.cynolin.utils.PermissionsUtils;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.io.File;
import java.io.IOException;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * This annotation makes the dispatcher class whose WithCheck methods and
 * onRequestPermissionsResult are used throughout this fragment.
 */
@RuntimePermissions
public class InputCustomFragment extends Fragment implements RecommendationListener, InputCustomFragmentViewModel.InputCustomFragmentViewModelListener {

    private static final String TAG = "InputCustomFragment";

    /**
     * Every outgoing action goes through this interface. onAttach rejects any host context that
     * does not implement it.
     */
    public interface OnInputFragmentListener {
        void onStickerSelected(Sticker sticker, String text);

        void onSendLocation();

        void onSendMessage(String text);

        void onMultimediaAttached(Uri uri, int multimediaType, String mimeType);

        void onSendMessageOffNet(String localUri, int multimediaType);

        void onGifLongClick(String imageUrl);

        void onSendGifClicked(String imageUrl);

        void onInviteToUppTalk();

        void onStartTyping();

        void onTypingActivity();

        void onAudioPermissionDenied();

        void onAudioRationale(PermissionRequest request);
    }

    /**
     * Which input panel is wanted: the soft keyboard or the sticker picker.
     */
    private enum KEYBOARD_TYPE {
        NORMAL, EMOJI;
    }

    private static final String ARG_ON_NET    = "on_net";
    private static final String ARG_TEXT      = "text";

    /**
     * Bundle key for the pending camera output Uri, so a photo result can still be found after the
     * fragment is recreated.
     */
    private static final String MEDIA_URI     = "media_uri";

    /**
     * Request codes that onActivityResult uses to route each returned Intent to its handler.
     */
    private static final int ATTACH_IMAGE     = 100;
    private static final int ATTACH_VIDEO     = 101;
    private static final int ATTACH_FILES     = 102;




    /**
     * True while the input panel counts as open, whether it is the soft keyboard or the sticker
     * popup. openKeyboard and closeKeyboard do nothing unless this flag differs from what they aim
     * for.
     */
    private boolean isKeyBoardOpen                  = false;
    private KEYBOARD_TYPE currentKeyboardType       = KEYBOARD_TYPE.NORMAL;
    private MediaRecorder mediaRecorder;
    private Uri outputFileUri;

    private Uri audioRecordedUri;
    private int keyboardHeight;
    /**
     * The sticker popup and its picker view are created on the first showStickers call and reused
     * afterwards.
     */
    private PopupWindow sticker_popup;
    private OnInputFragmentListener mListener;
    private PickerView picker_view;
    private String text                             = "";
    /**
     * Every button handler checks this flag before acting. enableSendingMessages sets it.
     */
    private boolean messagesEnabled                 = true;
    private boolean displayMediaOptions             = true;

    @Bind(R.id.conversation_input)
    KeyCloseEditText conversationInput;

    @Bind(R.id.voice_message_button)
    ImageButton voice_message_button;

    private QuickAction audioQuickAction;

    private CoordinatorLayout parentLayout;
    private boolean onNet;

    /**
     * Receives the outcome of the asynchronous show and hide requests made to InputMethodManager.
     * The Handler binds delivery to the thread that created the fragment.
     */
    private ResultReceiver keyboardResultReceiver = new ResultReceiver(new Handler()) {

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            switch (resultCode) {
                case InputMethodManager.RESULT_SHOWN:
                    keyboardOpened();
                    break;

                case InputMethodManager.RESULT_HIDDEN:
                    keyboardClosed();
                    break;
            }
        }
    };
    /**
     * mediaRecorderStarted guards MediaRecorder.stop, and mediaRecorderPrepared guards
     * MediaRecorder.start. The recorder's state machine rejects both calls in the wrong state.
     */
    private boolean mediaRecorderStarted;
    private boolean mediaRecorderPrepared;

    private InputCustomFragmentViewModel viewModel;

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // The cast happens once here, so every later mListener call relies on the host having
        // passed this check.
        if (context instanceof OnInputFragmentListener) {
            mListener = (OnInputFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnInputFragmentListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The data binding is inflated first, so that ButterKnife below binds the same root view
        // the view model is attached to.
        FragmentInputCustomBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_input_custom, container, false);


        viewModel = new InputCustomFragmentViewModel((UppTalkBaseActivity) getActivity(), this);


        binding.setViewModel(viewModel);

        // After this line conversationInput and voice_message_button are set. Every line below
        // that uses them depends on this order.
        ButterKnife.bind(this, binding.getRoot());

        // The coordinator is looked up in the activity's window, not in this fragment's view, and
        // later serves as the anchor for the sticker popup.
        parentLayout = (CoordinatorLayout) getActivity().getWindow().findViewById(R.id.coordinator);

        //restore arguments
        Bundle args = getArguments();

        // The one-argument newInstance stores no ARG_TEXT, so for it Bundle.getString yields null
        // and that null is what reaches the view model.
        if (args != null) {
            onNet = args.getBoolean(ARG_ON_NET);
            text = args.getString(ARG_TEXT);
            viewModel.setText(text);
        }

        //restore state
        if (savedInstanceState != null) {
            String savedUri = savedInstanceState.getString(MEDIA_URI);
            // onSaveInstanceState writes an empty string when there is no pending Uri; here that
            // empty string is turned back into null.
            outputFileUri = TextUtils.isEmpty(savedUri) ? null : Uri.parse(savedUri);
            Log.d(TAG, "uri : " + outputFileUri);
        }


        // The custom edit text reports a keyboard close through this listener, which resets the
        // mode to NORMAL just like a RESULT_HIDDEN from the receiver.
        conversationInput.setKeyboardCloseListener(this::keyboardClosed);

        // keyboardHeight must be known before showStickers first runs, because the popup is
        // created with that height.
        getKeyboardHeight();

        // Sticker recommendations are watched only when the stickers-and-GIFs setting is off.
        if (!SettingsManager.getHideStickersGifs(getContext())) {
            Feeligo.get().addRecommendationWatcher(conversationInput, this);
        }

        // setters called before the view existed only stored the flag, because viewModel was null;
        // this pushes the stored value into the new view model.
        displayMediaOptions(displayMediaOptions);

        return binding.getRoot();
    }
    private boolean permissionAskedOnResume = false;
    /**
     * The first resume goes through the permission check to create and prepare the recorder. Later
     * resumes re-prepare it only if onPause reset it, which leaves an existing recorder with
     * mediaRecorderPrepared false.
     */
    @Override
    public void onResume() {
        super.onResume();

        //ask and set up the recorder on the first resume, re-prepare it on later resumes
        if(!permissionAskedOnResume){
            permissionAskedOnResume = true;
            InputCustomFragmentPermissionsDispatcher.initMediaRecorderWithCheck(this);
        } else if(mediaRecorder != null && !mediaRecorderPrepared) {
            initMediaRecorder();
        }
    }

    @Override
    public void onPause() {
        // reset drops the prepared output file, so the flag is cleared and the empty file for the
        // next recording is deleted. onResume then prepares a new one.
        if(mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorderPrepared = false;
            boolean deleted = new File(audioRecordedUri.getPath()).delete();
            if(!deleted) Log.d(TAG, "[onPause] can't delete recorded file");
        }

        super.onPause();
    }

    @Override
    public void onStop() {
        // Uses the immediate close, which updates the flags at once instead of waiting for a
        // receiver callback that may arrive after the fragment stops.
        closeKeyboard(true);
        super.onStop();

    }

    @Override
    public void onDestroy() {
        // The recorder holds native resources until release, and it is not reused after this
        // point.
        if(mediaRecorder != null)   mediaRecorder.release();
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached host is not kept. Any mListener call after detach would hit
        // null.
        mListener = null;
    }

    /**
     * The methods from here to onTypingActivity are view model callbacks, passed straight to the
     * host.
     */
    @Override
    public void onStopRecording(int progress) {
        stopRecording(progress);
    }

    @Override
    public void onPreviewGif(String url) {
        mListener.onGifLongClick(url);
    }

    @Override
    public void onSendGif(String url) {
        mListener.onSendGifClicked(url);
    }

    @Override
    public void onSendSticker(Sticker sticker, String origin) {
        mListener.onStickerSelected(sticker, origin);
    }

    @Override
    public void onSendMediaOffNet(String url, int type) {
        mListener.onSendMessageOffNet(url, type);
    }

    @Override
    public void onSendMessage(String text) {
        mListener.onSendMessage(text);
    }

    @Override
    public void onTypingActivity() {
        mListener.onTypingActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // An empty string stands for no pending Uri, matching the TextUtils.isEmpty check in
        // onCreateView.
        outState.putString(MEDIA_URI, outputFileUri == null ? "" : outputFileUri.toString());
        super.onSaveInstanceState(outState);

    }

    @DebugLog
    public static InputCustomFragment newInstance(boolean onNet) {
        InputCustomFragment fragment = new InputCustomFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_ON_NET, onNet);
        fragment.setArguments(args);
        return fragment;
    }

    @DebugLog
    public static InputCustomFragment newInstance(boolean onNet, String text) {
        InputCustomFragment fragment = new InputCustomFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_ON_NET, onNet);
        args.putString(ARG_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    @DebugLog
    public void changeOnAndOffNet(boolean isOnNet){
        onNet = isOnNet;
        if(viewModel != null)
            viewModel.setOnNet(isOnNet);
    }

    @OnTextChanged(value = R.id.conversation_input, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onAfterTextChanged(Editable s) {
        // Every ImageSpan in the edited text is removed before Emoji.replaceEmoji runs over it
        // from offset 0.
        ImageSpan[] spans = s.getSpans(0, s.length(), ImageSpan.class);
        for (ImageSpan span : spans) {
            s.removeSpan(span);
        }

        Emoji.replaceEmoji(s, 0);
    }

    @OnEditorAction(R.id.conversation_input)
    public boolean onConversationInputEditorAction(int actionId) {
        Log.d(TAG, "setOnEditorActionListener ");

        // Sending happens only for the IME send action while messages are enabled. Other action
        // ids return false, so the editor handles them itself.
        if (actionId == EditorInfo.IME_ACTION_SEND && messagesEnabled) {

            // The text is trimmed before sending and is not cleared here.
            mListener.onSendMessage(conversationInput.getText().toString().trim());


            return true;
        }

        return false;
    }

    @OnClick(R.id.conversation_input)
    public void onConversationInputClicked() {
        mListener.onStartTyping();
        // Tapping the field switches back to the keyboard. If the sticker popup was up, the panel
        // is already open, so changeKeyboardStatus hides the popup.
        changeKeyboardMode(KEYBOARD_TYPE.NORMAL);
        // Set directly because the system usually shows the keyboard on a tap, and no receiver
        // result is requested for it.
        isKeyBoardOpen = true;
    }

    @OnClick(R.id.voice_message_button)
    public void onSendAudioButtonClicked() {
        Log.d(TAG, "audioRecordLayout setOnClickListener ");
        if(messagesEnabled) {
            setUpAudioQuickAction();

            if (audioQuickAction != null) {
                audioQuickAction.setAnimStyle(3);
                audioQuickAction.show(voice_message_button);
            }
        }
    }

    /**
     * A new QuickAction is built on each call, so it uses the current orientation and never
     * carries state from an earlier one.
     */
    private void setUpAudioQuickAction() {
        ActionItem tooltipAction = new ActionItem();
        tooltipAction.setTitle(getString(R.string.multimedia_audio_tip));

        int display_mode = getResources().getConfiguration().orientation;

        audioQuickAction = new QuickAction(getActivity(), display_mode);

        audioQuickAction.addActionItem(tooltipAction);

    }

    /**
     * Asks for the audio and storage permissions if missing, otherwise starts recording.
     */
    @OnLongClick(R.id.voice_message_button)
    public boolean onSendAudioButtonLongClicked() {

        if(!messagesEnabled) return false;
        // Permissions are checked in order, audio first and then storage, and recording starts
        // only when both are granted. true is returned in every enabled case, so no click follows.
        if (PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {

            InputCustomFragmentPermissionsDispatcher.askAudioPermissionWithCheck(this);

        } else if (PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            InputCustomFragmentPermissionsDispatcher.askFilesPermissionWithCheck(this);

        } else
            startRecording();

        return true;
    }

    /**
     * The granted path has no body, so a long press that only obtains the audio permission starts
     * no recording. The next long press does.
     */
    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    protected void askAudioPermission() {
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    protected void askFilesPermission() {
        // Once storage is granted the recorder is prepared; that call runs its own check for the
        // audio permission.
        InputCustomFragmentPermissionsDispatcher.initMediaRecorderWithCheck(this);
    }

    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    protected void initMediaRecorder(){
        // Every preparation gets a new output file Uri, so each recording is written to its own
        // file.
        audioRecordedUri = CommonUtils.createUriToAudioRecord();

        // An existing recorder is reset to its initial state, because the setters below are only
        // accepted in that state.
        if(mediaRecorder == null)
            mediaRecorder = new MediaRecorder();
        else
            mediaRecorder.reset();


        // MediaRecorder requires this order: source, then output format, then encoder, then output
        // file, then prepare. Changing it raises an IllegalStateException.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);

        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        int typeAudioCodec = MediaRecorder.AudioEncoder.AAC;
        mediaRecorder.setAudioEncoder(typeAudioCodec);

        mediaRecorder.setOutputFile(audioRecordedUri.getPath());
        try {
            // If prepare fails, the flag stays false, and the next startRecording takes the error
            // path through stopRecording(-1).
            mediaRecorder.prepare();
            mediaRecorderPrepared = true;

        } catch (IOException e) {
            e.printStackTrace();
            mediaRecorderPrepared = false;
        }
    }
    @DebugLog
    protected void startRecording() {
        if(mediaRecorderPrepared) {
                // The view model is told first, and it is told again to stop if start then fails.
                viewModel.startRecording();
                try {
                    mediaRecorder.start();
                    mediaRecorderStarted = true;
                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                    stopRecording(-1);
                } catch (RuntimeException ex1) {
                    ex1.printStackTrace();
                    stopRecording(-1);
                    Toast.makeText(getActivity(), getString(R.string.error_nomic), Toast.LENGTH_SHORT).show();
                }

        }else{
            stopRecording(-1);
        }
    }


    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    protected void onAudioPermissionDenied() {
        // Resets the recording display before the host reacts to the denial.
        viewModel.stopRecording();
        mListener.onAudioPermissionDenied();
    }

    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    protected void onShowAudioRationale(PermissionRequest request) {
        mListener.onAudioRationale(request);
    }

    /**
     * Finishes a recording and decides whether to send it. The progress value comes from the view
     * model, or is -1 for a failed start.
     */
    @DebugLog
    private void stopRecording(int progress) {
        viewModel.stopRecording();
        // Any progress of zero or less counts as a failed recording. For example, -1 from
        // startRecording or 0 from an instant release means an error, while 3 means the file gets
        // sent.
        boolean errorRecording = ( progress <= 0 ? true : false);


        // stop is called only after a successful start. MediaRecorder.stop throws when no valid
        // data was recorded, and that also marks the recording as failed.
        if (mediaRecorderStarted) {

            try {

                mediaRecorder.stop();

            } catch (Exception ex) {
                Log.e(TAG, "[stopRecording] Exception on stop");
                ex.printStackTrace();
                errorRecording = true;
            }
        }
        // Cleared in all cases, so a second release cannot call stop twice.
        mediaRecorderStarted = false;

        if (errorRecording) {

            // On failure the tip is shown again and the partial file is deleted.
            setUpAudioQuickAction();
            audioQuickAction.show(voice_message_button);


            audioQuickAction.setAnimStyle(1);
            //delete the file
            if (audioRecordedUri != null) {
                boolean deleted = new File(audioRecordedUri.getPath()).delete();
                if(!deleted) Log.d(TAG, "[stopRecording] couldn't delete file");
            }
        }

        if (!errorRecording){
            Log.d(TAG, "sendMultimediaMessage sending recorded audiofile -> " + audioRecordedUri);
            // The mime type matches the THREE_GPP output format chosen in initMediaRecorder.
            if(audioRecordedUri != null)
                mListener.onMultimediaAttached(audioRecordedUri, Message.TYPE_AUDIO, "audio/3gpp");
        }

        // The recorder is re-prepared with a new file, so the next long press can start at once.
        InputCustomFragmentPermissionsDispatcher.initMediaRecorderWithCheck(this);
    }



    public void showMessageTypeforbidden() {
        Toast.makeText(getActivity(), getString(R.string.location_forbidden_offnet),
                Toast.LENGTH_LONG).show();
    }


    /**
     * Stops the recording when the button is released.
     */
    @OnTouch(R.id.voice_message_button)
    public boolean onSendAudioButtonTouched(MotionEvent event) {
        // On release the recording is stopped with the current progress from the view model.
        // Returning false lets the click and long-click listeners still see the touch.
        if(messagesEnabled) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    Log.d(TAG, "audioRecordLayout onTouch ACTION_DOWN");
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    Log.d(TAG, "audioRecordLayout onTouch ACTION_UP -> Stop recording");
                    stopRecording(viewModel.audioProgressValue.get());
                    break;
                }
            }
        }
        return false;
    }

    @OnClick(R.id.attach_button)
    public void onAttachButtonClicked() {
        Log.d(TAG, "share file click");
        // Storage permission is required before the media type dialog opens.
        if(messagesEnabled)
            InputCustomFragmentPermissionsDispatcher.launchChooseGallerySelectionWithCheck(this);

    }

    @OnClick(R.id.camera_button)
    public void onCameraButtonClicked(View v) {
        Log.d(TAG, "share photo click");
        if(messagesEnabled) {
            // Camera and video both check for a camera first. ActivityNotFoundException covers
            // devices with no app that handles the capture intent.
            if (CommonUtils.isCameraPresentOnDevice(getActivity())) {

                try {
                    InputCustomFragmentPermissionsDispatcher.launchCameraSelectionWithCheck(this);

                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Snackbar.make(v, getString(R.string.error_nocamera), Snackbar.LENGTH_SHORT).show();
                }

            } else {
                Snackbar.make(v, getString(R.string.error_nocamera), Snackbar.LENGTH_SHORT).show();
            }
        }

    }

    @OnClick(R.id.video_button)
    public void onVideoButtonClicked(View v) {
        Log.d(TAG, "share video click");
        if(messagesEnabled) {
            if (CommonUtils.isCameraPresentOnDevice(getActivity())) {

                try {
                    InputCustomFragmentPermissionsDispatcher.launchVideoCameraWithCheck(this);

                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Snackbar.make(v, getString(R.string.error_nocamera), Snackbar.LENGTH_SHORT).show();
                }

            } else {
                Snackbar.make(v, getString(R.string.error_nocamera), Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * These three handlers cover the camera-and-storage pair used by photo and video capture.
     */
    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    protected void onCameraDenied() {
        PermissionsUtils.onCameraDenied(getContext());
    }


    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    protected void onCameraNeverAskAgain() {
        PermissionsUtils.onCameraNeverAskAgain(getContext());
    }

    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    protected void onCameraRationale(PermissionRequest request) {
        PermissionsUtils.onCameraRationale(getContext(), request);
    }


    @OnClick(R.id.location_button)
    public void onLocationButtonClicked() {
        Log.d(TAG, "share location click");
        if(messagesEnabled) {
            // Locations can only be sent on-net; off-net the user gets a toast instead.
            if (!onNet)
                showMessageTypeforbidden();
            else
                InputCustomFragmentPermissionsDispatcher.sendLocationWithCheck(this);
        }
    }

    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    protected void sendLocation() {
        mListener.onSendLocation();
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    protected void onLocationDenied() {
        PermissionsUtils.onLocationDenied(getContext());
    }


    @OnNeverAskAgain({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    protected void onLocationNeverAskAgain() {
        PermissionsUtils.onLocationNeverAskAgain(getContext());
    }

    @OnShowRationale({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    protected void onLocationRationale(PermissionRequest request) {
        PermissionsUtils.onLocationRationale(getContext(), request);
    }

    @OnClick(R.id.sticker_button)
    public void onStickerButtonClicked() {
        if(messagesEnabled)  changeKeyboardMode(KEYBOARD_TYPE.EMOJI);
    }



    @Override
    @DebugLog
    public void onStickerRecommended(EditText editText, String term, List<Sticker> stickers) {
        // Recommendations are ignored while the field is empty, so clearing the text does not
        // bring the sticker strip back.
        if(!editText.getText().toString().equals("")) {
            viewModel.showMoreStickers();
            viewModel.setStickers(stickers);
        }
    }

    @Override
    @DebugLog
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are routed by request code. Any other code is ignored.
        switch (requestCode) {
            case ATTACH_IMAGE:
                handleAttachImageResult();
                break;

            case ATTACH_VIDEO:
                handleAttachVideoResult(data);
                break;

            case ATTACH_FILES:
                handleAttachFileResult(data);
                break;
        }
    }

    @DebugLog
    private void handleAttachImageResult() {
        // Uses the Uri chosen in launchCameraSelection, which may have been restored from saved
        // state. It is cleared afterwards, so the same photo is not sent twice.
        if(outputFileUri != null)
            mListener.onMultimediaAttached(outputFileUri, Message.TYPE_IMAGE,
                    MultimediaHelper.parseMimeType(getActivity(), outputFileUri));
        outputFileUri = null;
    }

    private void handleAttachVideoResult(Intent data) {
        // Returns only when there is neither a returned Intent nor a pending Uri.
        if(data == null && outputFileUri == null) return;

        // A Uri returned in the Intent wins over the pending one. The mime type is the Intent's,
        // or null when there is no Intent.
        outputFileUri = data != null ? data.getData() : outputFileUri;
        mListener.onMultimediaAttached(outputFileUri, Message.TYPE_VIDEO,
                data == null ? null : data.getType());
        outputFileUri = null;
    }

    private void handleAttachFileResult(Intent data) {
        // Picks with no Intent or no Uri, such as a cancelled chooser, are ignored.
        if(data == null || data.getData() == null) return;

        outputFileUri = data.getData();
        String mimeTypeParsed = MultimediaHelper.parseMimeType(getActivity(), outputFileUri);
        // A file whose mime type cannot be resolved is not sent; a Snackbar is shown instead and
        // outputFileUri keeps the picked Uri.
        if (TextUtils.isEmpty(mimeTypeParsed)) {
            Snackbar.make(getView(),
                    getString(R.string.unexpected_error_sharing) + " Reason:[null mimeType]",
                    Snackbar.LENGTH_LONG).show();

        } else {
            int type = CommonUtils.getTypeFromMimeTipe(mimeTypeParsed);
            mListener.onMultimediaAttached(outputFileUri, type, mimeTypeParsed);
            outputFileUri = null;
        }
    }


    private void openKeyboard() {
        Log.d(TAG, "openKeyboard");
        // Does nothing when the panel already counts as open.
        if (!isKeyBoardOpen) {

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // State changes only when the receiver reports RESULT_SHOWN.
            imm.showSoftInput(conversationInput, InputMethodManager.SHOW_IMPLICIT, keyboardResultReceiver);
        }
    }

    private void closeKeyboard() {
        closeKeyboard(false);
    }

    /**
     * With false, the request is asynchronous and the flags change only when RESULT_HIDDEN
     * arrives. With true, the flags are reset and the popup is hidden at once, without waiting.
     */
    private void closeKeyboard(boolean fullInmediate) {
        if (isKeyBoardOpen) {

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (!fullInmediate)
                imm.hideSoftInputFromWindow(conversationInput.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY, keyboardResultReceiver);
            else {
                imm.hideSoftInputFromWindow(conversationInput.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                isKeyBoardOpen = false;
                currentKeyboardType = KEYBOARD_TYPE.NORMAL;
                changeKeyboardStatus();
            }
        }
    }

    /**
     * Called from both the receiver and the edit text's close listener. Falling back to NORMAL
     * also dismisses the sticker popup.
     */
    final void keyboardClosed() {
        isKeyBoardOpen = false;
        currentKeyboardType = KEYBOARD_TYPE.NORMAL;
        changeKeyboardStatus();
    }

    private void keyboardOpened() {
        isKeyBoardOpen = true;
        changeKeyboardStatus();
    }

    /**
     * Picks the portrait or landscape dimension for the popup height. getDimension returns pixels
     * as a float, and the cast truncates it, for example 250.7 becomes 250.
     */
    private void getKeyboardHeight() {
        int display_mode = getResources().getConfiguration().orientation;

        float popUpheight;
        if (display_mode == Configuration.ORIENTATION_PORTRAIT)
            popUpheight = getResources().getDimension(R.dimen.keyboard_height);
        else
            popUpheight = getResources().getDimension(R.dimen.keyboard_height_land);

        keyboardHeight = (int) popUpheight;

        Log.d(TAG, "updateViews  display_mode " + display_mode + " popUpheight " + popUpheight + " keyboardHeight " + keyboardHeight);
    }

    /**
     * Nothing happens when the type is unchanged. For example, pressing the sticker button with
     * the panel closed sets EMOJI and requests the keyboard. RESULT_SHOWN then calls
     * keyboardOpened, which shows the popup. With the panel already open, the popup is shown at
     * once.
     */
    private void changeKeyboardMode(KEYBOARD_TYPE type) {
        if (currentKeyboardType != type) {

            currentKeyboardType = type;
            if (!isKeyBoardOpen) {
                openKeyboard();
            } else
                changeKeyboardStatus();
        }
    }

    /**
     * The only place the mode becomes visible: NORMAL hides the popup and EMOJI shows it.
     */
    private void changeKeyboardStatus() {
        switch (currentKeyboardType) {
            case NORMAL:
                hideStickers();
                break;
            case EMOJI:
                showStickers();
                break;
        }
    }

    @DebugLog
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    protected void launchCameraSelection() {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The limit is 20 × 1024 × 1024 = 20,971,520 bytes. The long literal keeps the product a
        // long.
        captureIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 20L * 1024 * 1024);

        // A new output file is chosen only when external storage is mounted; otherwise
        // outputFileUri keeps whatever value it already had.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            String mediaStorageDir = Environment.getExternalStorageDirectory().getPath();
            if(!mediaStorageDir.endsWith("/")){
                mediaStorageDir += "/";
            }
            mediaStorageDir +=  "Upptalk/media/Upptalk_image/";

            File mediaStorageFile = new File(mediaStorageDir);

            if (!mediaStorageFile.exists()) {
                boolean directoriesCreated = mediaStorageFile.mkdirs();
                if(!directoriesCreated) Log.d(TAG, "[launchCameraSelection] couldn't make dir");
            }

            // The file is named after the current time in milliseconds, for example
            // 1700000000000.jpg.
            File file = new File(mediaStorageFile, System.currentTimeMillis() + ".jpg");
            outputFileUri = Uri.fromFile(file);
        }

        // EXTRA_OUTPUT is added only when a Uri exists; otherwise the camera app chooses where the
        // picture goes.
        if (outputFileUri != null) {
            captureIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, outputFileUri);
        }

        // Started through the activity with ATTACH_IMAGE, whose result is handled by
        // handleAttachImageResult.
        getActivity().startActivityForResult(captureIntent, ATTACH_IMAGE);
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    protected void launchVideoCamera() {
        Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 20L * 1024 * 1024);

        List<ResolveInfo> listCam = getActivity().getPackageManager().queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);

            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
        }

        // The chooser has no title and wraps the capture intent; the result comes back under
        // ATTACH_VIDEO.
        Intent chooserIntent = Intent.createChooser(captureIntent, null);
        getActivity().startActivityForResult(chooserIntent, ATTACH_VIDEO);
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    protected void launchChooseGallerySelection() {
        Resources resources = getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(resources.getString(R.string.multimedia_share_title))
                .setItems(new String[] {
                                resources.getString(R.string.multimedia_share_image),
                                resources.getString(R.string.multimedia_share_video),
                                resources.getString(R.string.multimedia_share_audio)
                        },
                        (dialog, which) -> {
                            Uri typeMedia = null;
                            // Item positions map to stores: 0 is images, 1 is video and 2 is
                            // audio. Any other value leaves typeMedia null, and nothing is
                            // launched.
                            switch (which){
                                case 0:
                                    typeMedia = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                    break;
                                case 1:
                                    typeMedia = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                                    break;
                                case 2:
                                    typeMedia = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                            }

                            if(typeMedia != null) {
                                Intent intent = new Intent(Intent.ACTION_PICK, typeMedia);
                                Intent chooserIntent = Intent.createChooser(intent, null);
                                getActivity().startActivityForResult(chooserIntent, ATTACH_FILES);
                            }
                        }
                ).show();
    }

    /**
     * These three handlers serve the storage permission used by the attach dialog and by
     * askFilesPermission.
     */
    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    protected void onWriteDenied() {
        PermissionsUtils.onFilesDenied(getContext());
    }


    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    protected void onFilesNeverAskAgain() {
        PermissionsUtils.onFilesNeverAskAgain(getContext());
    }

    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    protected void onWriteRationale(PermissionRequest request) {
        PermissionsUtils.onFilesRationale(getContext(), request);
    }

    private PickerCallback stickerCallback = new PickerCallback() {
        @Override
        public void onStickerSelected(Sticker sticker, String transition) {
            // On-net, the sticker object goes to the host. Off-net, only a URL is sent as
            // TYPE_STICKER: the LARGE tag URL if stickerForTag finds a tag, otherwise the
            // sticker's imageUrl.
            if (onNet) {
                mListener.onStickerSelected(sticker, transition);

            } else {
                StickerTag stickerTag = CommonUtils.stickerForTag(sticker.getTag(
                        StickerSize.LARGE));
                mListener.onSendMessageOffNet((stickerTag == null ? sticker.imageUrl: stickerTag.getStickerUrl(StickerSize.LARGE)), Message.TYPE_STICKER);
            }
        }

        @Override
        public void onGalleryClicked() {
            // Opens the sticker pack library with custom enter and exit animations.
            PackListActivity.showLibrary(getActivity());
            getActivity().overridePendingTransition(R.anim.feeligo_gallery_enter,
                    R.anim.abc_fade_out);

        }
    };

    private void showStickers() {
        // The picker and popup are built only once. The popup's height is keyboardHeight, and the
        // false argument makes it non-focusable, so the text field keeps input focus.
        if (picker_view == null) {
            picker_view = new PickerView(getActivity());
            picker_view.setPickerCallback(stickerCallback);
            picker_view.setLayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            sticker_popup = new PopupWindow(picker_view, ViewGroup.LayoutParams.MATCH_PARENT,
                    keyboardHeight, false);
        }

        // Shown at the bottom of the coordinator, and only if it is not already showing, since
        // showing it twice is avoided.
        if (!isShowingStickers())
            sticker_popup.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
    }

    private void hideStickers() {
        if (isShowingStickers())
            sticker_popup.dismiss();
    }

    /**
     * False until showStickers has created the popup.
     */
    private boolean isShowingStickers() {
        return (sticker_popup != null && sticker_popup.isShowing());
    }

    @DebugLog
    public void enableSendingMessages(boolean enable) {
        messagesEnabled = enable;
        if(viewModel != null)
            viewModel.enableSendButton(enable);

    }

    @DebugLog
    public void setHint(String hint){
        Log.d(TAG, "sethint , viewmodel is null ? " + (viewModel == null));
        // Hints set before onCreateView are dropped, because the view model does not exist yet.
        if(viewModel != null)
            viewModel.inputHint.set(hint);
    }

    public boolean backPressedAction() {
        boolean actionDone = false;
        // Back is consumed only when the popup is showing and CommonUtils.isUsingSoftKeyboard
        // reports false; in that case the panel closes immediately. Otherwise false lets the host
        // handle Back.
        if(!CommonUtils.isUsingSoftKeyboard(getActivity()) && isShowingStickers()) {
            closeKeyboard(true);
            actionDone = true;
        }
        return actionDone;
    }

    @DebugLog
    public void clearInput() {
        // Resets the input through the view model created in onCreateView.
        viewModel.resetKeyboard();
    }

    @DebugLog
    public void displayMediaOptions(boolean display) {
        displayMediaOptions = display;
        if(viewModel != null)
            viewModel.displayMediaOptions(displayMediaOptions);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the dispatcher call the matching granted, denied or never-ask-again
        // method for the request code.
        InputCustomFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
