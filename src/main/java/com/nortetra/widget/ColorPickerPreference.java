package com.nortetra.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.nortetra.dhammapada.ThemeIds;

/**
 * Int colour preference edited in its dialog as #RRGGBB, or #AARRGGBB where supportsAlpha is
 * set. Without supportsAlpha the colour is kept opaque.
 */
public class ColorPickerPreference extends DialogPreference {
	private boolean supportsAlpha;
	private int value;
	private EditText editText;

	public ColorPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, ThemeIds.ColorPickerPreference);
		supportsAlpha = a.getBoolean(ThemeIds.ColorPickerPreference_supportsAlpha, false);
		a.recycle();
	}

	/**
	 * Keeps the alpha part only where supportsAlpha is set, persists the colour and shows it as
	 * the summary.
	 */
	private void setValue(int color) {
		value = supportsAlpha ? color : color | 0xFF000000;
		persistInt(value);
		setSummary(toText(value));
	}

	private String toText(int color) {
		return supportsAlpha ? String.format("#%08X", color) : String.format("#%06X", color & 0xFFFFFF);
	}

	@Override
	protected View onCreateDialogView() {
		editText = new EditText(getContext());
		editText.setSingleLine();
		return editText;
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		editText.setText(toText(value));
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			try {
				int color = Color.parseColor(editText.getText().toString().trim());
				if (callChangeListener(color)) {
					setValue(color);
				}
			} catch (IllegalArgumentException e) {
				// not a colour: the stored one stays
			}
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, 0);
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		setValue(restore ? getPersistedInt(value) : (Integer) defaultValue);
	}
}
