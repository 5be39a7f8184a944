package com.cynolin.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Toolbar that writes the title of each action button showing only its icon under that icon (a
 * toolbar under 480dp wide drops the title of an item with an icon), widening the button to its
 * word, so the word moves and hides with the button.
 */
public class LabelledToolbar extends Toolbar {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float margin;

	public LabelledToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
		margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (ActionMenuItemView item : iconOnlyItems()) {
			int width = (int) Math.ceil(paint.measureText(item.getItemData().getTitle().toString()) + 2 * margin);
			if (item.getMinWidth() != width) {
				item.setMinWidth(width);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		for (ActionMenuItemView item : iconOnlyItems()) {
			View menu = (View) item.getParent();
			paint.setColor(item.getCurrentTextColor());
			canvas.drawText(item.getItemData().getTitle().toString(), menu.getLeft() + item.getLeft() + item.getWidth() / 2f,
					menu.getTop() + item.getBottom() - paint.descent(), paint);
		}
	}

	/** The shown action buttons that show their icon without their title. */
	private List<ActionMenuItemView> iconOnlyItems() {
		List<ActionMenuItemView> items = new ArrayList<>();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof ActionMenuView && getChildAt(i).getVisibility() == VISIBLE) {
				ViewGroup menu = (ViewGroup) getChildAt(i);
				for (int j = 0; j < menu.getChildCount(); j++) {
					View child = menu.getChildAt(j);
					if (child instanceof ActionMenuItemView && child.getVisibility() == VISIBLE && !((ActionMenuItemView) child).hasText()
							&& !TextUtils.isEmpty(((ActionMenuItemView) child).getItemData().getTitle())) {
						items.add((ActionMenuItemView) child);
					}
				}
			}
		}
		return items;
	}
}
