/*
 * Fills navigation-drawer rows from DrawerItem entries and reuses each inflated drawer_menu_item
 * row through a holder kept in its tag. Each bind sets the divider visibility, the title and the
 * left icon, so a recycled row carries nothing over from the item it showed before.
 */
package com.nortetra.dhammapada.e;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.TextView;

import com.nortetra.dhammapada.en_buddharakkhita.R;
import ui.compat.CompatApi;

import java.util.List;

public class DrawerMenuAdapter extends ArrayAdapter<DrawerItem> implements Filterable {

    private Context context;
    private List<DrawerItem> items;

    public DrawerMenuAdapter(Context context, int textViewResourceId, List<DrawerItem> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.items = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        DrawerItem item = items.get(position);
        DrawerViewHolder holder;

        // A fresh row gets its holder once; later binds reuse the tagged holder and skip the
        // findViewById lookups.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.drawer_menu_item, null);
            holder = new DrawerViewHolder(row);
            row.setTag(holder);
        } else {
            holder = (DrawerViewHolder) row.getTag();
        }

        // A null entry keeps its row but hides it with INVISIBLE, which still takes layout space,
        // unlike GONE.
        if (item == null) {
            holder.root.setVisibility(View.INVISIBLE);
        } else {
            // GONE takes the divider out of the layout, so rows without one lose its space as
            // well.
            holder.divider.setVisibility(item.isDivider() ? View.VISIBLE : View.GONE);
            holder.titleView.setText(item.getTitle());
            // An icon id of 0 marks an entry without an icon, and a recycled row's icon is cleared.
            if (item.getIcon() != 0) {
                Drawable d = CompatApi.getDrawable(getContext(), item.getIcon());
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
            } else {
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            holder.root.setVisibility(View.VISIBLE);
        }
        return row;
    }

    private class DrawerViewHolder {
        View root;
        TextView titleView;
        View divider;

        DrawerViewHolder(View view) {
            this.root = view;
            this.titleView = (TextView) view.findViewById(R.id.tvTitle1);
            this.divider = view.findViewById(R.id.divider);
        }

    }

}
