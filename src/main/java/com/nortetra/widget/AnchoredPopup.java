/*
 * Wraps a PopupWindow whose content view must be given through setContentView before show(), which
 * otherwise throws IllegalStateException. The constructor creates the window and installs a touch
 * interceptor that dismisses on outside touches. show() then sets the window's background, size,
 * touch and focus flags, content and elevation. It calls none of PopupWindow's display methods, so
 * placing the window against an anchor happens through the protected popupWindow field.
 * PopupAnimation maps a grow direction and an above-or-below choice to an animation style
 * resource.
 */
package com.nortetra.widget;

import ui.compat.CompatApi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.nortetra.dhammapada.en_buddharakkhita.R;

public class AnchoredPopup {
	public enum PopupAnimation {
		GROW_FROM_LEFT {
			// onTop picks the PopUpMenu style, shown above the anchor; otherwise the PopDownMenu
			// style is used.
			@Override
			public int getStyleRes(boolean onTop) {
				return onTop ? R.style.Animation_PopUpMenu_Left : R.style.Animation_PopDownMenu_Left;
			}
		},
		GROW_FROM_RIGHT {
			@Override
			public int getStyleRes(boolean onTop) {
				return onTop ? R.style.Animation_PopUpMenu_Right : R.style.Animation_PopDownMenu_Right;
			}
		},
		GROW_FROM_CENTER {
			@Override
			public int getStyleRes(boolean onTop) {
				return onTop ? R.style.Animation_PopUpMenu_Center : R.style.Animation_PopDownMenu_Center;
			}
		},
		REFLECT {
			@Override
			public int getStyleRes(boolean onTop) {
				return onTop ? R.style.Animation_PopUpMenu_Reflect : R.style.Animation_PopDownMenu_Reflect;
			}
		},
		AUTO {
			@Override
			public int getStyleRes(boolean onTop) {
				// AUTO has no style of its own, so it must be turned into a concrete direction
				// before getStyleRes is called.
				throw new UnsupportedOperationException("Can't use this");
			}
		};
		public abstract int getStyleRes(boolean onTop);
	}
	
	private Context context;
	private View contentView;

	protected PopupWindow popupWindow;
	
	public AnchoredPopup(Context context) {
		this.context = context;
		popupWindow = new PopupWindow(context);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Outside touches are reported because show() makes the window outside-touchable;
				// consuming them here dismisses the popup.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return true;
				} else if(event.getAction() == MotionEvent.ACTION_BUTTON_PRESS) {
					v.performClick();
					return true;
				}
				
				// Returning false lets the PopupWindow handle every other event normally.
				return false;
			}
		});
	}
	
	private void applyElevation() {
		CompatApi.setPopupElevation(popupWindow, 10f);
	}
	
	public void dismiss() {
		popupWindow.dismiss();
	}
	
	public Context getContext() {
		return context;
	}

	public void show() {
		if(contentView == null) throw new IllegalStateException("No view set");
		
		// A non-null background lets the PopupWindow handle outside touches and back presses;
		// transparent keeps the content view's own look.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		
		popupWindow.setContentView(contentView);
		applyElevation();
	}

	/**
	 * Sets the content at once as well, so a later show() only reapplies the same view.
	 */
	public void setContentView(View root) {
		contentView = root;
		popupWindow.setContentView(contentView);
	}
}
