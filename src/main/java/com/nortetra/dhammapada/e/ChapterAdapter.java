/*
 * Binds ChapterInfo entries to rows of the chapter_item layout. Each chapter shows as one bold
 * title line, built as HTML from a format the caller supplies. setFormat must run before any row
 * is drawn, because getView formats every row through the stored pattern and String.format rejects
 * a null one.
 */
package com.nortetra.dhammapada.e;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nortetra.dhammapada.SettingsActivity;
import com.nortetra.dhammapada.en_buddharakkhita.R;

import java.util.List;

public class ChapterAdapter extends ArrayAdapter<ChapterInfo> {

	private Context context;
	private List<ChapterInfo> items;
	private String format;

	public ChapterAdapter(Context context, int textViewResourceId, List<ChapterInfo> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.items = objects;
	}

	/**
	 * Newlines become <br/> because Html.fromHtml treats raw newlines as plain whitespace. For
	 * example "%s", a newline, "%s" becomes "%s<br/>%s <small>(%s)</small>", which shows title,
	 * then subtitle, then range in small brackets; note goes unused.
	 */
	public void setFormat(String format) {
		this.format = format.replace("\n", "<br/>") + " <small>(%s)</small>";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ChapterInfo item = items.get(position);
		ChapterViewHolder holder = null;

		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.chapter_item, null);
			holder = new ChapterViewHolder(row);
			row.setTag(holder);
		} else {
			holder = (ChapterViewHolder) row.getTag();
		}

		if (item == null) {
			holder.root.setVisibility(View.INVISIBLE);
		} else {
			Typeface tf = SettingsActivity.getTypeface(context);
			holder.titleView.setTypeface(tf, Typeface.BOLD);
			holder.titleView.setText(Html.fromHtml(String.format(this.format, item.title, item.subtitle, item.range, item.note)));
			holder.root.setVisibility(View.VISIBLE);
		}

		return row;
	}

	private class ChapterViewHolder {
		View root;
		TextView titleView;

		ChapterViewHolder(View view) {
			this.root = view;
			this.titleView = (TextView) view.findViewById(R.id.tvTitle1);
		}

	}

}
