package com.cynolin.quickaction;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Small popup of action items shown next to an anchor view, used as a tooltip. It opens above the
 * anchor, or below it when there is no room above, and closes on a touch outside it or on an item.
 * The items are stacked in portrait and laid in a row in landscape.
 */
public class QuickAction {

    // Animation styles for setAnimStyle: the popup grows from its centre for ANIM_GROW_FROM_CENTER
    // and fades in and out for any other style.
    public static final int ANIM_GROW_FROM_LEFT = 1;
    public static final int ANIM_GROW_FROM_CENTER = 3;

    private static final int BACKGROUND_COLOR = 0xE6333333;
    private static final int CORNER_RADIUS_DP = 4;
    private static final int ITEM_PADDING_DP = 10;

    private final Context context;
    private final PopupWindow window;
    private final LinearLayout track;
    private final List<ActionItem> actionItems = new ArrayList<>();
    private int animStyle = ANIM_GROW_FROM_LEFT;

    /**
     * orientation is a Configuration orientation: ORIENTATION_LANDSCAPE lays the items in a row,
     * any other value stacks them.
     */
    public QuickAction(Context context, int orientation) {
        this.context = context;

        track = new LinearLayout(context);
        track.setOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(BACKGROUND_COLOR);
        background.setCornerRadius(dp(CORNER_RADIUS_DP));
        track.setBackgroundDrawable(background);

        window = new PopupWindow(context);
        window.setContentView(track);
        window.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        window.setTouchable(true);
        window.setFocusable(false);
        window.setOutsideTouchable(true);
        // A background is needed for touches outside the popup to dismiss it.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void addActionItem(ActionItem action) {
        actionItems.add(action);

        TextView item = new TextView(context);
        item.setText(action.getTitle());
        item.setTextColor(Color.WHITE);
        int padding = (int) dp(ITEM_PADDING_DP);
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(v -> dismiss());
        track.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * One of the ANIM_* styles; it takes effect on the next show.
     */
    public void setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
    }

    /**
     * Opens the popup horizontally centred on the anchor and kept inside the screen.
     */
    public void show(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

        track.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupWidth = track.getMeasuredWidth();
        int popupHeight = track.getMeasuredHeight();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        int x = anchorRect.centerX() - popupWidth / 2;
        x = Math.max(0, Math.min(x, screenWidth - popupWidth));
        boolean onTop = anchorRect.top > popupHeight;
        int y = onTop ? anchorRect.top - popupHeight : anchorRect.bottom;

        window.setAnimationStyle(animStyle == ANIM_GROW_FROM_CENTER ? android.R.style.Animation_Dialog : android.R.style.Animation_Toast);
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    public void dismiss() {
        window.dismiss();
    }

    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
