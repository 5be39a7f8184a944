/*
 * A layout holding an icon button and a text button, looked up by id after inflation; a click on
 * either child or on the layout itself is passed to the target's onOptionsItemSelected with the
 * stored menu item. initialize sets the target and item. onFinishInflate must have run before
 * setEnabled, setIcon or setTitle, because those use the child fields. The title is also the
 * content description, which accessibility events report in place of the children's text.
 */
package com.cynolin.custom_views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.internal.widget.CapitalizingButton;
import com.actionbarsherlock.view.MenuItem;
import com.cynolin.R;

@SuppressLint("NewApi")
public class ActionMenuTextItemView extends LinearLayout
        implements View.OnClickListener
{
    private ImageButton iconButton;
    private CapitalizingButton textButton;

    private Object target;
    private MenuItem   menuItem;

    public ActionMenuTextItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ActionMenuTextItemView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();

        // The inflated layout must contain these ids with these exact types, or the casts fail;
        // both fields stay null until this runs.
        iconButton = (ImageButton) findViewById(R.id.abs__imageButton);
        textButton = (CapitalizingButton) findViewById(R.id.abs__textButton);

        iconButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        // All three views share one listener, so a click anywhere on the item reaches onClick.
        setOnClickListener(this);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);

        // The children are enabled and disabled along with the layout, so a disabled item cannot
        // be clicked through either button.
        iconButton.setEnabled(enabled);
        textButton.setEnabled(enabled);
    }

    /**
     * Sets the activity or fragment whose onOptionsItemSelected receives menuItem on a click.
     */
    public void initialize(Object target, MenuItem menuItem)
    {
        this.target = target;
        this.menuItem = menuItem;
    }

    public void setIcon(Drawable icon)
    {
        iconButton.setImageDrawable(icon);

        // A null icon makes the button GONE, so it takes no space in the layout.
        if (icon!=null)
            iconButton.setVisibility(View.VISIBLE);
        else
            iconButton.setVisibility(View.GONE);
    }

    public void setTitle(CharSequence title)
    {
        textButton.setTextCompat(title);

        // Reusing the title as content description is what onPopulateAccessibilityEvent later adds
        // to the event.
        setContentDescription(title);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event)
    {
        // Returning true reports the event as filled without dispatching it to the children, so
        // only the content description is announced.
        onPopulateAccessibilityEvent(event);
        return true;
    }

    @SuppressLint("NewApi")
    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event)
    {
        // The superclass method exists only from API 14, so older versions skip it and just add
        // the description.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            super.onPopulateAccessibilityEvent(event);

        final CharSequence cdesc = getContentDescription();
        // A null or empty description adds nothing to the event.
        if (!TextUtils.isEmpty(cdesc))
            event.getText().add(cdesc);
    }

    @Override
    public boolean dispatchHoverEvent(MotionEvent event)
    {
        // onHoverEvent exists only from API 14; below that, hover events are reported as not
        // handled.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            return onHoverEvent(event);
        else
            return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The values below are computed but not used; the default measurement stands.
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int oldMeasuredWidth = getMeasuredWidth();
        final int targetWidth = widthMode == MeasureSpec.AT_MOST ? Math.min(widthSize, 0) : 0;
    }

    @Override
    public void onClick(View v)
    {
        // With no target set, for example before initialize, clicks are ignored.
        if (target!=null)
        {
            if (target instanceof SherlockActivity)
            {
                ((SherlockActivity) target).onOptionsItemSelected(menuItem);
            }
            else if (target instanceof SherlockFragmentActivity)
            {
                ((SherlockFragmentActivity) target).onOptionsItemSelected(menuItem);

            }
            else if (target instanceof SherlockListActivity)
            {
                ((SherlockListActivity) target).onOptionsItemSelected(menuItem);
            }
            else if (target instanceof SherlockListFragment)
            {
                ((SherlockListFragment) target).onOptionsItemSelected(menuItem);
            }
            else if (target instanceof SherlockFragment)
            {
                ((SherlockFragment) target).onOptionsItemSelected(menuItem);
            }
            else
            {
                // Any other non-null target type fails here at click time, not when initialize
                // accepts it.
                throw new IllegalArgumentException("Target must be a sherlock activity or fragment.");
            }
        }
    }
}
