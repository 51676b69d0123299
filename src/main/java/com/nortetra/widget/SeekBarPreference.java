/*
 * An integer preference shown as a seek bar, with the current value between left and right unit
 * labels. The SeekBar is built once from the preference's XML attributes, and onBindView moves it
 * into the container of each newly bound row. Its progress is always value minus minValue.
 * Dragging calls onProgressChanged, which clamps and snaps the value, asks the change listener and
 * persists the result. The labels refresh only after notifyChanged in onStopTrackingTouch rebinds
 * the row. onSetInitialValue sets the starting value, either restored or taken from
 * onGetDefaultValue.
 */
package com.nortetra.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nortetra.dhammapada.en_buddharakkhita.R;

public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
	private SeekBar seekBar;
	private TextView valueView;

	private int value;
	private int maxValue = 100;
	private int minValue = 0;
	private int step = 1;
	private String unitsLeft = "";
	private String unitsRight = "";
	
	public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}
	
	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}
	
	private String getStringAttribute(AttributeSet attrs, String namespace, String name, String defaultValue) {
		String attr = attrs.getAttributeValue(namespace, name);
		return attr != null ? attr : defaultValue; 
	}
	
	private void initView(Context context, AttributeSet attrs) {
		readAttributes(attrs);
		
		// The seek bar gets the same attributes, then its max is set to the range size; for
		// example min 10 and max 50 give progress 0 to 40.
		seekBar = new SeekBar(context, attrs);
		seekBar.setMax(maxValue - this.minValue);
		seekBar.setOnSeekBarChangeListener(this);
	}
	
	private void readAttributes(AttributeSet attrs) {
		maxValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
		// max is read from the android namespace, while min, the units and interval come from the
		// app namespace.
		minValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "min", 0);
		unitsLeft = getStringAttribute(attrs, "http://schemas.android.com/apk/res-auto", "unitsLeft", "");
		// unitsRight falls back to the plain "units" attribute when unitsRight is absent.
		unitsRight = getStringAttribute(attrs, "http://schemas.android.com/apk/res-auto", "unitsRight", 
				getStringAttribute(attrs, "http://schemas.android.com/apk/res-auto", "units", ""));
		try {
			String interval = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "interval");
			if (interval != null)
				step = Integer.parseInt(interval);
		} catch (Exception e) {
		}
	}

	void updateViews(View view) {
		try {
			seekBar.setProgress(value - minValue);

			LinearLayout layout = (LinearLayout) view;

			valueView = (TextView) layout.findViewById(R.id.seekBarPrefValue);
			valueView.setText(String.valueOf(value));
			valueView.setMinimumWidth(30);

			TextView unitsView = (TextView) layout.findViewById(R.id.seekBarPrefUnitsRight);
			unitsView.setText(unitsRight);

			unitsView = (TextView) layout.findViewById(R.id.seekBarPrefUnitsLeft);
			unitsView.setText(unitsLeft);
		} catch (Exception e) {
		}
	}

	@Override
	public void onBindView(View view) {
		super.onBindView(view);
		try {
			ViewParent oldContainer = seekBar.getParent();
			ViewGroup newContainer = (ViewGroup) view.findViewById(R.id.seekBarPrefBarContainer);
	
			// A view can have only one parent, so the seek bar is removed from the row it was last
			// bound to before joining the new container.
			if (oldContainer != newContainer) {
				if (oldContainer != null) {
					((ViewGroup) oldContainer).removeView(seekBar);
				}
				newContainer.removeAllViews();
				newContainer.addView(seekBar, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		} catch (Exception e) {}
		updateViews(view);
	}
	
	@Override
	protected View onCreateView(ViewGroup parent) {
		View view = super.onCreateView(parent);
		
		LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The seek bar layout is inflated into the title's parent, which must be a RelativeLayout,
		// so it sits inside the standard preference row.
		li.inflate(R.layout.seek_bar_preference, (RelativeLayout) view.findViewById(android.R.id.title).getParent(), true);
		
		return view;
	}
	
	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// An android:defaultValue that is not set to an integer yields 50.
		return a.getInt(index, 50);
	}

	@Override
	public void onProgressChanged(SeekBar seek, int newValue, boolean fromTouch) {
		int value = this.minValue + newValue;
		if (value > maxValue)
			value = maxValue;
		else if (value < this.minValue)
			value = this.minValue;
		else if (step != 1 && value % step != 0) {
			int multiplier = Math.round((float) value / step);
			value = this.step * multiplier;
		}
		
		if (!callChangeListener(value)) {
			// Don't change the progress
			seek.setProgress(this.value - this.minValue);
			return;
		}
		
		this.value = value;
		persistInt(value);
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seek) {}

	@Override
	public void onStopTrackingTouch(SeekBar seek) {
		// Triggers a rebind, which is when the value label shows the new number.
		notifyChanged();
	}
	
	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		int initialValue = 0;
		if (restore) {
			// The current field value is the fallback when nothing has been persisted yet.
			initialValue = this.getPersistedInt(this.value);
		} else {
			try {
				// A default that is not an Integer leaves the initial value at 0, which is still
				// persisted.
				initialValue = (Integer) defaultValue;
			} catch (Exception ex) {
			}
			persistInt(initialValue);
		}
		this.value = initialValue;
	}
}
