/*
 * Shows a BaseAdapter's items inside an existing LinearLayout instead of drawing its own children.
 * setAdapter stores the adapter and rebuilds that layout, creating one row view per item. Rows can
 * be separated by themed divider views, and each row's click is passed to the registered
 * OnItemClickListener. This AdapterView only holds state; the row views live in the wrapped
 * layout, which getLinearLayout exposes.
 */
package com.norlevik.utils;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.norlevik.activity.R;

public class LinearLayoutList extends AdapterView<BaseAdapter> {

	private LinearLayout linearLayout;
	private BaseAdapter adapter;
	private OnItemClickListener onItemClickListener;
	private boolean hasDivider = true;
	
	public LinearLayoutList(LinearLayout linearLayout) {
		super(linearLayout.getContext());
		this.linearLayout = linearLayout;
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	/**
	 * Clears and rebuilds every row at once. getView is called with a null convertView, so no view
	 * is reused. While the adapter is null nothing happens, and any earlier rows stay in place.
	 */
	protected void doLayout() {
		if (linearLayout != null && adapter != null) {
			linearLayout.removeAllViews();
			int size = adapter.getCount();
			for (int i=0; i<size; i++) {
				final int position = i;
				final View view = adapter.getView(position, null, linearLayout);
				linearLayout.addView(view);
				
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener is read at click time, so a listener set after setAdapter
						// still receives clicks. The AdapterView passed on is this wrapper, not
						// the LinearLayout.
						if (onItemClickListener != null) {
							onItemClickListener.onItemClick(LinearLayoutList.this, view, position, adapter.getItemId(position));
						}
					}
				});
				
				// Dividers go only between rows: with three items, dividers follow rows 0 and 1,
				// giving two.
				if (hasDivider && i<size-1) {
			        addDivider();
				}
			}			
		}
	}
	
	/**
	 * Takes its drawable from the theme's listDivider attribute and spans the full width, with the
	 * height of the dimen_1_px resource. The TypedArray is recycled as soon as the drawable has
	 * been read.
	 */
	protected void addDivider() {
        View divider = new View(this.linearLayout.getContext());

        int[] attrs = new int[]{android.R.attr.listDivider};
        TypedArray ta = this.linearLayout.getContext()
            .obtainStyledAttributes(attrs);

        Drawable dividerDrawable = ta.getDrawable(0);
        ta.recycle();
        divider.setBackground(dividerDrawable);
        
        int height = this.linearLayout.getResources().getDimensionPixelSize(R.dimen.dimen_1_px);
        
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        divider.setLayoutParams(params);

        this.linearLayout.addView(divider);
	}
	
	@Override
	public BaseAdapter getAdapter() {
		return adapter;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		doLayout();
	}
	
	@Override
	public void setSelection(int position) {
		
	}
	
	public  boolean hasDivider() {
		return this.hasDivider;
	}
	
	/**
	 * The flag is read only when the rows are rebuilt, so call this before setAdapter.
	 */
	public void setDivider(boolean hasDivider) {
		this.hasDivider = hasDivider;
	}
	
	public LinearLayout getLinearLayout() {
		return linearLayout;
	}

}
