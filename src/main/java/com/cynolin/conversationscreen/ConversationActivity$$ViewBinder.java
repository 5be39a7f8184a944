/*
 * Binds eight views from a ConversationActivity's layout to the activity's fields and wires a
 * click on the toolbar to onToolbarClick. bind runs first; unbind later clears the same eight
 * fields. The description strings passed to each find or cast call appear in the error raised when
 * that step fails.
 */
package com.cynolin.conversationscreen;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cynolin.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ConversationActivity$$ViewBinder<T extends ConversationActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // In Butter Knife, findRequiredView throws when the id is absent. A layout missing any of
        // these ids fails at bind time, not later when a field is used.
        View view = (View) finder.findRequiredView(source, R.id.my_toolbar, "field 'toolbar' and method 'onToolbarClick'");
        // The toolbar view found once is used both as the field and as the click source, so the
        // listener is on the exact view stored in target.toolbar.
        target.toolbar = (Toolbar) finder.castView(view, R.id.my_toolbar, "field 'toolbar'");
        // Butter Knife's DebouncingOnClickListener ignores further clicks until its re-enable step
        // posted to the main thread has run. Two taps in the same frame call onToolbarClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onToolbarClick();
            }
        });
        // castView throws when the found view is not of the target type. For example, if
        // toolbar_background were a TextView, binding would fail here.
        target.toolbarBackground = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.toolbar_background, "field 'toolbarBackground'"), R.id.toolbar_background, "field 'toolbarBackground'");
        target.conversationAvatar = (CircleImageView) finder.castView((View) finder.findRequiredView(source, R.id.conversation_avatar, "field 'conversationAvatar'"), R.id.conversation_avatar, "field 'conversationAvatar'");
        target.communityMark = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.community_mark, "field 'communityMark'"), R.id.community_mark, "field 'communityMark'");
        target.conversationName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.conversation_name, "field 'conversationName'"), R.id.conversation_name, "field 'conversationName'");
        target.conversationSubtitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.conversation_subtitle, "field 'conversationSubtitle'"), R.id.conversation_subtitle, "field 'conversationSubtitle'");
        target.inputLayout = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.input_layout, "field 'inputLayout'"), R.id.input_layout, "field 'inputLayout'");
        target.gifPreview = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.gif_preview, "field 'gifPreview'"), R.id.gif_preview, "field 'gifPreview'");
    }

    @Override
    public void unbind(T target) {
        target.toolbar = null;
        target.toolbarBackground = null;
        target.conversationAvatar = null;
        target.communityMark = null;
        target.conversationName = null;
        target.conversationSubtitle = null;
        target.inputLayout = null;
        target.gifPreview = null;
    }
}
