package com.nortetra.widget;

import ui.compat.GravityCompat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame whose children with a start or end layout_gravity are drawers: each is shown over the
 * content when opened and hidden when closed. Drawers start closed.
 */
public class DrawerLayout extends FrameLayout {

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		closeDrawers();
	}

	/**
	 * The absolute side, LEFT or RIGHT, that a gravity names in this layout's direction, or 0.
	 */
	private int side(int gravity) {
		return GravityCompat.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
	}

	private View findDrawer(int gravity) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int childGravity = ((LayoutParams) child.getLayoutParams()).gravity;
			if (childGravity != LayoutParams.UNSPECIFIED_GRAVITY && side(childGravity) == side(gravity)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Opens the drawer on the given side.
	 */
	public void openDrawer(int gravity) {
		View drawer = findDrawer(gravity);
		if (drawer != null) {
			drawer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Closes the drawer on the given side.
	 */
	public void closeDrawer(int gravity) {
		View drawer = findDrawer(gravity);
		if (drawer != null) {
			drawer.setVisibility(View.GONE);
		}
	}

	/**
	 * Tells whether the drawer on the given side is open.
	 */
	public boolean isDrawerOpen(int gravity) {
		View drawer = findDrawer(gravity);
		return drawer != null && drawer.getVisibility() == View.VISIBLE;
	}

	/**
	 * Closes every drawer.
	 */
	public void closeDrawers() {
		closeDrawer(Gravity.START);
		closeDrawer(Gravity.END);
	}
}
