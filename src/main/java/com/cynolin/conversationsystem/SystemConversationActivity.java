/*
 * Runs a scripted conversation between the user and a RegistrationAssistant, shown as a
 * bottom-anchored message list. User input arrives either as typed text through onSendMessage or
 * as a choice index posted on RxBus as a SystemChoiceAnswerEvent. Each input is appended as a sent
 * message and then passed to assistant.respond. The assistant answers through the
 * AssistantListener callbacks: sendAssistantMessage appends a received message, and
 * switchAnswerMode swaps the input area between the text fragment and a choice fragment.
 * switchAnswerMode also stores the options array, which later maps choice indexes back to their
 * text.
 */
package com.cynolin.conversationsystem;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.feeligo.library.api.model.Sticker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cynolin.R;
import com.cynolin.baseactivity.UppTalkBaseActivity;
import com.cynolin.conversationscreen.input.InputCustomFragment;
import com.cynolin.conversationsystem.assistant.Assistant;
import com.cynolin.conversationsystem.assistant.AssistantListener;
import com.cynolin.conversationsystem.assistant.AssistantsType;
import com.cynolin.conversationsystem.viewmodel.SystemConversationViewModel;
import com.cynolin.databinding.ActivitySystemConversationBinding;
import com.cynolin.eventbus.RxBus;
import com.cynolin.eventbus.events.SystemChoiceAnswerEvent;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.blur.BlurUtils;
import com.cynolin.verify.RegistrationAssistant;

import hugo.weaving.DebugLog;

import java.util.Arrays;

import permissions.dispatcher.PermissionRequest;

import rx.Subscription;
import rx.functions.Action1;

public class SystemConversationActivity extends UppTalkBaseActivity
        implements InputCustomFragment.OnInputFragmentListener, AssistantListener {

    private static final String EXTRA_ASSISTANT = "assistant";
    /**
     * Both fragment tags name fragments placed in the same input_layout container, so replacing
     * with one removes the other; the tags let an existing instance be found and reused.
     */
    private static final String FRAGMENT_INPUT_TAG = "fragment_input";
    private static final String FRAGMENT_CHOICE_ANSWER_TAG = "choice_answer";

    private ActivitySystemConversationBinding binding;
    private SystemConversationMessageAdapter adapter;

    private Assistant assistant;

    /**
     * Kept so registerToRxBus can tell whether a live subscription already exists and avoid
     * registering twice.
     */
    private Subscription choiceAnswerSub;

    /**
     * Caches in memory and on disk, and shows default_avatar both while loading and when the
     * avatar URI is empty.
     */
    private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.default_avatar)
            .showImageOnLoading(R.drawable.default_avatar)
            .build();

    /**
     * Held so addMessageToConversation can clear typed text; switchAnswerMode reassigns it when
     * text mode returns.
     */
    private InputCustomFragment inputFragment;
    /**
     * Set by every switchAnswerMode call, including text mode, so it can become null; indexes from
     * choice events point into this array.
     */
    private String[] options;

    @Override
    public void onBackPressed() {
        // The assistant gets the first chance to consume Back; the default behaviour runs only
        // when it returns false.
        if (!assistant.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_system_conversation);
        setSupportActionBar(binding.myToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        SystemConversationViewModel viewModel = new SystemConversationViewModel(this);

        // The assistant is built before the view model and adapter because both take it;
        // setListener routes its replies back into this activity's callbacks.
        assistant = new RegistrationAssistant(this);
        assistant.setListener(this);
        viewModel.setAssistant(assistant);

        binding.setViewModel(viewModel);

        // After re-creation the FragmentManager still holds the tagged fragment, so looking it up
        // by tag reuses that instance instead of stacking a new one.
        inputFragment = (InputCustomFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_INPUT_TAG);
        if (inputFragment == null) {
            inputFragment = InputCustomFragment.newInstance(true);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.input_layout, inputFragment, FRAGMENT_INPUT_TAG).commit();
        // Media options are turned off each time the text input is installed, here and in
        // switchAnswerMode.
        inputFragment.displayMediaOptions(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short conversation anchored to the bottom, next to the
        // input area.
        linearLayoutManager.setStackFromEnd(true);
        binding.messages.setLayoutManager(linearLayoutManager);
        adapter = new SystemConversationMessageAdapter(this, assistant);
        binding.messages.setAdapter(adapter);
        // Seeds the list with the assistant's opening line before any user input exists.
        adapter.addMessage(getFirstMessage());

        // Registration comes after the adapter exists, because the choice handler appends to it.
        registerToRxBus();

        // Load conversation image
        ImageLoader.getInstance().displayImage(assistant.getAvatar(), binding.toolbarBackground, displayImageOptions,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // A null bitmap is replaced by the default avatar, so the code below
                        // always has an image to work with.
                        if (bitmap == null) {
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_avatar);
                        }
                        // The result depends on the API level: on exactly 16 only the shown
                        // image's alpha is set to 160 with no blur; above 16 the image is replaced
                        // by a copy blurred with radius 5; below 16 the image stays as loaded.
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
                            binding.toolbarBackground.setImageAlpha(160);
                        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                            binding.toolbarBackground.setImageBitmap(BlurUtils.blurRenderScript(SystemConversationActivity.this, bitmap, 5));
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });
    }
    
    private SystemConversationMessage getFirstMessage() {
        // false marks a received message, which the adapter renders with the received layout.
        SystemConversationMessage message = new SystemConversationMessage(false);
        message.setBody(assistant.getFirstMessage());
        return message;
    }

    private void registerToRxBus() {
        // Subscribes only when there is no subscription or the previous one has ended.
        if (choiceAnswerSub == null || choiceAnswerSub.isUnsubscribed()) {
            choiceAnswerSub = RxBus.getInstance().register(this, SystemChoiceAnswerEvent.class, new Action1() {
                @Override
                public void call(Object object) {
                    // The registration is for SystemChoiceAnswerEvent.class, so the cast matches
                    // the events delivered here.
                    handleSystemChoiceAnswer((SystemChoiceAnswerEvent) object);
                }
            });
        }
    }

    @DebugLog
    final void handleSystemChoiceAnswer(SystemChoiceAnswerEvent event) {
        // Choice events are dropped while options is null. With options {"Yes", "No"} and choice
        // 1, a sent bubble reading "No" is added and the assistant receives the index 1, not the
        // text.
        if (options != null) {
            SystemConversationMessage message = new SystemConversationMessage(true);
            message.setBody(options[event.getChoice()]);
            addMessageToConversation(message);
            assistant.respond(event.getChoice());
        }
    }

    @DebugLog
    private void addMessageToConversation(SystemConversationMessage message) {
        adapter.addMessage(message);
        // The new message sits at index count − 1; with 3 items the list scrolls to position 2.
        binding.messages.scrollToPosition(adapter.getItemCount() - 1);
        // When the choice fragment has replaced the text input, isVisible is false and clearing is
        // skipped.
        if (inputFragment != null && inputFragment.isVisible()) {
            inputFragment.clearInput();
        }
    }

    public static Intent getStartIntent(Context context, AssistantsType assistantType) {
        Intent intent = new Intent(context, SystemConversationActivity.class);
        intent.putExtra(EXTRA_ASSISTANT, assistantType);
        // NEW_TASK allows the activity to be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override public void onStartTyping() {

    }

    @DebugLog
    @Override public void onSendMessage(String message) {
        SystemConversationMessage messageSent = new SystemConversationMessage(true);
        messageSent.setBody(message);
        // The user's bubble is added before respond, so any reply the assistant sends back through
        // sendAssistantMessage appears below it.
        addMessageToConversation(messageSent);
        assistant.respond(message);
    }

    @Override public void onMultimediaAttached(Uri uri, int type, String mimetype) {

    }

    @Override public void onSendLocation() {

    }

    @Override public void onInviteToUppTalk() {

    }

    @Override public void onStickerSelected(Sticker sticker, String uri) {

    }

    @Override public void onSendGifClicked(String url) {

    }

    @Override public void onGifLongClick(String url) {

    }

    @Override public void onSendMessageOffNet(String url, int type) {

    }

    @Override public void onTypingActivity() {

    }

    ///////////////////////////////////////////////////////////////////////////
    // PermissionRequest (PERMISSIONS_AUDIO)
    ///////////////////////////////////////////////////////////////////////////
    @Override public void onAudioPermissionDenied() {

    }

    @Override public void onAudioRationale(PermissionRequest request) {

    }

    @Override
    public void sendAssistantMessage(String message) {
        SystemConversationMessage systemConversationMessage = new SystemConversationMessage(false);
        systemConversationMessage.setBody(message);
        addMessageToConversation(systemConversationMessage);
    }

    @Override
    public void sendAssistantMessage(int messageResId) {
        // The resource is resolved to text and then follows the same path as a string message.
        sendAssistantMessage(getString(messageResId));
    }

    @Override
    public void switchAnswerMode(AnswerMode answerMode, String[] options) {
        this.options = options;
        if (answerMode == AnswerMode.CHOICE) {
            // An existing fragment found by tag keeps the options it was created with, so it is
            // reused only for the same options; other options get a new fragment with this array.
            SystemChoiceAnswerFragment fragment = (SystemChoiceAnswerFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_CHOICE_ANSWER_TAG);
            // Compares array contents; for example, a reused fragment holding {"A","B"} matches
            // new options {"A","B"} even when the array object is different.
            if (fragment == null || !Arrays.equals(options, fragment.getArguments().getStringArray("options"))) {
                fragment = SystemChoiceAnswerFragment.newInstance(options);
            }
            // replace removes the text input from the container; the keyboard is hidden because no
            // text field remains on screen.
            getSupportFragmentManager().beginTransaction().replace(R.id.input_layout, fragment, FRAGMENT_CHOICE_ANSWER_TAG).commit();
            CommonUtils.hideKeyboard(getCurrentFocus(), this);
        } else if (answerMode == AnswerMode.TEXT) {
            // Reuses the text fragment if the FragmentManager still holds it under its tag,
            // otherwise creates a new one.
            inputFragment = (InputCustomFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_INPUT_TAG);
            if (inputFragment == null) {
                inputFragment = InputCustomFragment.newInstance(false);
            }
            inputFragment.displayMediaOptions(false);
            getSupportFragmentManager().beginTransaction().replace(R.id.input_layout, inputFragment, FRAGMENT_INPUT_TAG).commit();
        }
    }

    @DebugLog
    @Override
    public void serviceConnectionStatus(int dataNetworkType, int status, int previousConnectionStatus) {
        // The assistant learns the new status before the base activity handles the same event.
        assistant.setConnectionStatus(status);
        super.serviceConnectionStatus(dataNetworkType, status, previousConnectionStatus);
    }
}
