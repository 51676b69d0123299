/*
 * Lists favorite verses; each row shows a chapter label, the verse text in a justifiable view and
 * the verse number, plus a button that drops the verse. Pressing that button tells the
 * FavoriteListener, removes the verse from the adapter's list and refreshes the list. setJustified
 * and setListener only store values that getView and the click handler read later.
 */
package com.nortetra.dhammapada.e;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetra.dhammapada.SettingsActivity;
import com.nortetra.dhammapada.en_buddharakkhita.R;
import com.nortetra.widget.JustifyTextView;

import java.util.List;
import java.util.Locale;

public class FavoriteAdapter extends ArrayAdapter<Verse> {

	private FavoriteListener listener;
	private boolean justified;

	Context context;
	List<Verse> items;

	public FavoriteAdapter(Context context, int textViewResourceId, List<Verse> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.items = objects;
	}

	public void setListener(FavoriteListener listener) {
		this.listener = listener;
	}

	/**
	 * This takes effect only when rows are next bound, for example after notifyDataSetChanged.
	 */
	public void setJustified(boolean justified) {
		this.justified = justified;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		Verse item = items.get(position);
		FavoriteViewHolder holder;

		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.favorite_item, null);
			holder = new FavoriteViewHolder(row);
			row.setTag(holder);
		} else {
			holder = (FavoriteViewHolder) row.getTag();
			// a recycled row flagged by its holder is inflated anew
			if (holder.favorite) {
				row = LayoutInflater.from(context).inflate(R.layout.favorite_item, null);
				holder = new FavoriteViewHolder(row);
				row.setTag(holder);
			}
		}

		if (item == null) {
			holder.root.setVisibility(View.INVISIBLE);
		} else {
			Typeface tf = SettingsActivity.getTypeface(context);

			holder.chapterView.setTypeface(tf, Typeface.BOLD);
			// The label joins book and number in chapter, so book "B" and number "5" give "B : 5".
			holder.chapterView.setText(String.format(Locale.US, "%s : %s", item.book, item.numberInChapter));

			holder.verseView.setTypeface(tf);
			holder.verseView.setJustified(justified);
			SpannableStringBuilder builder = new SpannableStringBuilder();
			// Appending an empty string writes the word null for a missing text instead of handing
			// null to the builder.
			builder.append(item.text + "");
			holder.verseView.setText(builder);
			holder.numberView.setTypeface(tf);
			holder.numberView.setText(item.number);
			holder.root.setVisibility(View.VISIBLE);
		}
		return row;
	}

	private class FavoriteViewHolder {
		public View root = null;
		public TextView chapterView = null;
		public JustifyTextView verseView = null;
		public TextView numberView = null;
		public ImageView unfavoriteButton = null;
		public boolean favorite = false;

		FavoriteViewHolder(View view) {
			this.root = view;
			this.chapterView = (TextView) view.findViewById(R.id.tvChapter);
			this.verseView = (JustifyTextView) view.findViewById(R.id.tvVerse);
			this.numberView = (TextView) view.findViewById(R.id.tvVerseNumber);
			this.unfavoriteButton = (ImageView) view.findViewById(R.id.imageViewUnfavorite);
			this.unfavoriteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This assumes the button sits two levels below the row view and that the
					// row's parent is the ListView, whose position lookup maps the clicked row
					// back to its entry.
					View row = (View) v.getParent().getParent();
					ListView list = (ListView) row.getParent();
					int position = list.getPositionForView(row);
					Verse verse = items.get(position);
					// The listener hears of the verse before it leaves the list, while position
					// still points at it.
					if (listener != null) listener.onUnfavorite(verse.chapter, verse.verse);
					items.remove(position);
					notifyDataSetChanged();
				}
			});
		}
	}


	public interface FavoriteListener {
		void onUnfavorite(int c, int v);
	}
}
