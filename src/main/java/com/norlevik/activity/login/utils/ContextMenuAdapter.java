/*
 * Turns a list of ItemContextMenu into menu rows. getCount and getItem read the list given to the
 * constructor, and getView fills a row_context_menu row with the item's icon glyph and label.
 */
package com.norlevik.activity.login.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.activity.login.model.ItemContextMenu;
import com.norlevik.views.TextIconView;

import java.util.List;

/**
 * Rows of the logged home's context menu: each ItemContextMenu as its icon and label.
 */
public class ContextMenuAdapter extends BaseAdapter {

    /**
     * This is the caller's list itself, not a copy, so the row count and contents follow that
     * list.
     */
    private final List<ItemContextMenu> items;
    private final LayoutInflater inflater;

    public ContextMenuAdapter(Context context, List<ItemContextMenu> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ItemContextMenu getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not identify an item once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row already has the layout, so inflation happens only for new rows.
        if (row == null) {
            row = inflater.inflate(R.layout.row_context_menu, parent, false);
        }
        ItemContextMenu item = getItem(position);
        TextIconView icon = (TextIconView) row.findViewById(R.id.tivContextMenu);
        TextView text = (TextView) row.findViewById(R.id.tvContextMenu);
        // setText(int) treats the value as a string resource id, so getIcon must return a real
        // resource id.
        icon.setText(item.getIcon());
        text.setText(item.getText());
        return row;
    }
}
