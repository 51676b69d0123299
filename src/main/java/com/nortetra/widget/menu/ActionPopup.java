/*
 * Builds a popup menu whose content is one LinearLayout, with one TextView per addItem call and
 * the icon on the text's start side. A tap on a row first dismisses the popup and then passes that
 * row's item to the listener, if one is set. setTextColorResource must be called before addItem,
 * because each row reads the colour only when it is created. show(anchor) shows the popup as a
 * drop-down under the anchor.
 */
package com.nortetra.widget.menu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortetra.widget.AnchoredPopup;

/**
 * A popup menu shown by its anchor. A tap on an item reports the item and dismisses the popup.
 */
public class ActionPopup extends AnchoredPopup {

	public interface OnItemSelectedListener {
		void onItemSelected(ActionItem item);
	}

	private LinearLayout itemsView;
	private int textColorResource;
	private OnItemSelectedListener listener;

	/**
	 * orientation is LinearLayout.HORIZONTAL or VERTICAL, the direction the items run.
	 */
	public ActionPopup(Context context, int orientation) {
		super(context);
		itemsView = new LinearLayout(context);
		itemsView.setOrientation(orientation);
		setContentView(itemsView);
	}

	public void setBackgroundColor(int color) {
		itemsView.setBackgroundColor(color);
	}

	/**
	 * Applies to items added afterwards.
	 */
	public void setTextColorResource(int resId) {
		textColorResource = resId;
	}

	public void addItem(final ActionItem item) {
		TextView view = new TextView(getContext());
		// 12 dp converted to pixels; at density 2 this is 24 px. The same amount is used for the
		// padding on all sides and the icon gap.
		int padding = Math.round(12 * getContext().getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setCompoundDrawablePadding(padding);
		view.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
		view.setText(item.getTitle());
		// 0 means no colour resource was set, so the row keeps the default text colour.
		if (textColorResource != 0) {
			view.setTextColor(getContext().getResources().getColorStateList(textColorResource));
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					// item is the final parameter captured by this row's listener, so each row
					// reports its own entry.
					listener.onItemSelected(item);
				}
			}
		});
		itemsView.addView(view);
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		show();
		// The animation style is set before showAsDropDown, because PopupWindow applies a changed
		// style only on the next showing.
		popupWindow.setAnimationStyle(PopupAnimation.GROW_FROM_RIGHT.getStyleRes(false));
		popupWindow.showAsDropDown(anchor);
	}
}
