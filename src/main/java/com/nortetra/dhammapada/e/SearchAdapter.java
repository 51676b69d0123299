/*
 * Shows search hits as rows holding a chapter label, the Pali text followed by its translation,
 * the verse number and a favorite toggle. Every query match is set in bold in the combined text,
 * and the Pali part is set in italics. setQuery must supply a non-null query before rows bind,
 * since getView builds a regex from it on each call and Pattern.quote throws on null. The favorite
 * icon is read from Verse.isFavorite on each bind and again after each toggle.
 */
package com.nortetra.dhammapada.e;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetra.dhammapada.ResourceUtils;
import com.nortetra.dhammapada.SettingsActivity;
import com.nortetra.dhammapada.en_buddharakkhita.R;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchAdapter extends ArrayAdapter<Verse> {

    private Context context;
    private List<Verse> items;
    private Verse.VerseListener listener;
    String query;

    public SearchAdapter(Context context, int textViewResourceId, List<Verse> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.items = objects;
    }

    public void setListener(Verse.VerseListener listener) {
        this.listener = listener;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        Verse item = items.get(position);
        SearchViewHolder holder;

        // Rows are inflated once and then reused through the holder kept in their tag.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.search_item, null);
            holder = new SearchViewHolder(row);
            row.setTag(holder);
        } else {
            holder = (SearchViewHolder) row.getTag();
        }

        if (item == null) {
            holder.root.setVisibility(View.INVISIBLE);
        } else {
            Typeface tf = SettingsActivity.getTypeface(context);

            holder.chapterView.setTypeface(tf, Typeface.BOLD);
            holder.chapterView.setText(String.format(Locale.US, "%s : %s", item.book, item.numberInChapter));

            holder.verseView.setTypeface(tf);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // An empty pali string means the verse has no Pali part. Otherwise the Pali shows with
            // or without diacritics, as the setting says, followed by a blank line before the
            // translation; for example pali "ab" and text "cd" give "ab", two newlines, "cd".
            String text = !item.pali.equals("") ? (SettingsActivity.showDiacritics(context) ? item.pali : ResourceUtils.stripDiacritics(item.pali)) + "\n\n" : "";
            text += item.text;
            builder.append(text);
            // The query is literal text, as in the search itself, matched case-insensitively and
            // per line. Matching runs on text with diacritics stripped, so a plain query finds
            // accented words. The span offsets assume stripping keeps character positions.
            Matcher matcher = Pattern.compile("(?im)" + Pattern.quote(query)).matcher(ResourceUtils.stripDiacritics(text));
            // Each match gets its own bold span, so a query found three times adds three spans.
            while (matcher.find()) {
                builder.setSpan(new StyleSpan(Typeface.BOLD), matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            // The italic span covers the first pali.length() characters, which is the Pali block
            // before the blank line.
            if (!item.pali.equals("")) builder.setSpan(new StyleSpan(Typeface.ITALIC), 0, item.pali.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            holder.verseView.setText(builder);
            holder.numberView.setTypeface(tf);
            holder.numberView.setText(item.number);
            holder.favoriteButton.setImageResource(item.isFavorite() ? R.drawable.ic_favorite_on : R.drawable.ic_favorite);
            holder.root.setVisibility(View.VISIBLE);
        }
        return row;
    }

    private class SearchViewHolder {
        View root = null;
        TextView chapterView = null;
        TextView verseView = null;
        TextView numberView = null;
        ImageView favoriteButton = null;

        SearchViewHolder(View view) {
            this.root = view;
            this.chapterView = view.findViewById(R.id.tvChapter);
            this.verseView = view.findViewById(R.id.tvVerse);
            this.numberView = view.findViewById(R.id.tvVerseNumber);
            this.favoriteButton = view.findViewById(R.id.imageViewUnfavorite);
            this.favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Walks up two parents from the button to its row, then maps the row to its
                    // list position to find the verse.
                    View row = (View) v.getParent().getParent();
                    ListView list = (ListView) row.getParent();
                    int position = list.getPositionForView(row);
                    Verse verse = items.get(position);
                    // The icon is then reread from Verse.isFavorite, so it changes only if the
                    // listener changed what the checker reports; with no listener it stays as it
                    // was.
                    if (listener != null) listener.onFavoriteToggled(verse.chapter, verse.verse);
                    favoriteButton.setImageResource(verse.isFavorite() ? R.drawable.ic_favorite_on : R.drawable.ic_favorite);
                }
            });
        }

    }

}
