/*
 * Shows Aplicativo items with ArrayAdapter's default rows built from the given resource, keeping
 * the context in c.
 */
package com.norlevik.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.norlevik.model.Aplicativo;

import java.util.List;

public class ListViewAdapter  extends  ArrayAdapter<Aplicativo> {
    Context c;

    public ListViewAdapter(Context context, int textViewResourceId, List<Aplicativo> objects) {
        super(context, textViewResourceId, objects);
        c = context;
    }

}
