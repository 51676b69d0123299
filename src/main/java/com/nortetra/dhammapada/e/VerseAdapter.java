/*
 * Binds verses to rows holding the verse text, prefixed by its number in the chapter, in a
 * justifiable view, plus the verse number and a favorite toggle. Rows are inflated once and reused
 * through a holder in their tag, and each bind resets text, typeface, justification and icon. A
 * click on the toggle passes chapter and verse to the VerseListener, then redraws only that button
 * from Verse.isFavorite.
 */
package com.nortetra.dhammapada.e;

import android.content.Context;
import android.graphics.Typeface;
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

public class VerseAdapter extends ArrayAdapter<Verse> {

	private Context context;
	private List<Verse> items;
	private Verse.VerseListener listener;
	private boolean justified;

	public VerseAdapter(Context context, int textViewResourceId, List<Verse> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.items = objects;
	}

	public void setListener(Verse.VerseListener listener) {
		this.listener = listener;
	}

	public void setJustified(boolean justified) {
		this.justified = justified;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		Verse item = items.get(position);
		VerseViewHolder holder;

		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.verse_item, null);
			holder = new VerseViewHolder(row);
			row.setTag(holder);
		} else {
			holder = (VerseViewHolder) row.getTag();
		}

		if (item == null) {
			holder.root.setVisibility(View.INVISIBLE);
		} else {
			// The verse text below joins the number in chapter and the text with a dot and a space
			// that cannot break. For example "5" and "All..." give "5.", that space and "All...",
			// so the number stays on the same line as the first word.
			Typeface tf = SettingsActivity.getTypeface(context);

            holder.verseView.setJustified(justified);
            holder.verseView.setTypeface(tf);
            // 160 is a non-breaking space
            holder.verseView.setText(String.format(Locale.US, "%s.%c%s", item.numberInChapter, 160, item.text));
			holder.numberView.setTypeface(tf);
			holder.numberView.setText(item.number);
			holder.favoriteButton.setImageResource(item.isFavorite() ? R.drawable.ic_favorite_on : R.drawable.ic_favorite);
			holder.root.setVisibility(View.VISIBLE);
		}
		return row;
	}

	private class VerseViewHolder {

		View root;
        JustifyTextView verseView;
		TextView numberView;
		ImageView favoriteButton;

		VerseViewHolder(View view) {
			this.root = view;
            this.verseView = view.findViewById(R.id.tvVerse);
			this.numberView = view.findViewById(R.id.tvVerseNumber);
			this.favoriteButton = view.findViewById(R.id.imageViewUnfavorite);
			this.favoriteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This assumes the button is two levels below the row and that the row's
					// parent is the ListView.
					View row = (View) v.getParent().getParent();
					ListView list = (ListView) row.getParent();
					int position = list.getPositionForView(row);
					Verse verse = items.get(position);
					if (listener != null) listener.onFavoriteToggled(verse.chapter, verse.verse);
					// Only this button is redrawn, not the whole list; its icon follows whatever
					// Verse.checker reports after the listener ran.
					favoriteButton.setImageResource(verse.isFavorite() ? R.drawable.ic_favorite_on : R.drawable.ic_favorite);
				}
			});
		}

	}

}
