/*
 * Renders a list of Subject entries as item_subject rows for the chat fragment, each with an icon
 * glyph and a name. The icon's border and button colours come from FormatUtils using the
 * fragment's segment, so every row follows that segment's colour.
 */
package com.daldadex.messenger.ui.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldadex.messenger.entity.Subject;
import com.daldadex.messenger.ui.ChatFragment;
import com.daldadex.messenger.util.FormatUtils;
import com.norlevik.activity.R;

import java.util.List;

public class DialogSubjectsAdapter extends BaseAdapter {
	
	private final ChatFragment activity;
	private final List<Subject> subjects;

	public DialogSubjectsAdapter(List<Subject> subjects, ChatFragment activity) {
		this.subjects = subjects;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return this.subjects.size();
	}

	@Override
	public Object getItem(int position) {
		return this.subjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Subject subject = this.subjects.get(position);
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// A new row is inflated on every call, and convertView is not reused.
		View view = inflater.inflate(R.layout.item_subject, null);

		// seta uma borda no icone
		TextView txtIcon = (TextView) view.findViewById(R.id.subject_icon);
		GradientDrawable shapeDraw = (GradientDrawable) txtIcon.getBackground();
		// Expects the icon background to be a GradientDrawable, and gives it a stroke 3 pixels
		// wide.
		shapeDraw.setStroke(3, activity.getResources().getColor(FormatUtils.getColorGroup(activity.getSegmento())));


		// seta o código unicode do icone no textview (adiciona o icone ao textview)
		if(!subject.getIcon().isEmpty()){
			// The icon is held as a hexadecimal code point: "f0e0" parses to 61664 and becomes
			// that single character. An empty icon skips this step, but the colour change below
			// still runs.
			FormatUtils.setIcon(txtIcon, String.valueOf(Character.toChars(Integer.parseInt(subject.getIcon(), 16))), false);
		}
		FormatUtils.changeButtonColor(activity.getContext(), activity.getSegmento(), txtIcon);

		// seta o nome do assunto
		TextView txtName = (TextView) view.findViewById(R.id.subject_name);
		txtName.setText(subject.getName());

		return view;
	}

}
