/*
 * Renders the surah list for a list view. Each row shows its 1-based position before the name, so
 * position 0 reads "1. " followed by the first name. The row at selectedIndex gets the pressed
 * colour, and recycled rows keep their TextView in a holder stored as the view tag.
 */
package com.zenlator.QuranAudio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class ListAdapter extends ArrayAdapter<String> {

	public static class TwoLineHolder {
		TextView txtTitle;
	}

	private static PreferencesHandler preferencesHandler;
	Context context;
	String[] data;
	int layoutResourceId;
	/**
	 * -1 means no row is highlighted.
	 */
	private int selectedIndex;
	/**
	 * This is a colour resource id, which getView resolves to a colour each time.
	 */
	private int selectedColor = R.color.pressed_color;

	public ListAdapter(Context context, int layoutResourceId, String[] data) {
		super(context, layoutResourceId, data);
		preferencesHandler = new PreferencesHandler(context);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		selectedIndex = -1;
	}

	/**
	 * Redraws the list so the highlight moves; passing -1 clears it.
	 */
	public void setSelectedIndex(int ind) {
		selectedIndex = ind;
		notifyDataSetChanged();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		TwoLineHolder holder = null;

		// A row is inflated only when there is no recycled view; a recycled row reuses the holder
		// from its tag.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new TwoLineHolder();
			holder.txtTitle = (TextView) row.findViewById(R.id.rowID);
			row.setTag(holder);
		} else {
			holder = (TwoLineHolder) row.getTag();
		}

		String ref = (position + 1) + ". " + data[position];

		holder.txtTitle.setText(ref);
		// Text colour and background are both set on every bind because a recycled row keeps
		// whatever the previous position gave it.
		holder.txtTitle.setTextColor(context.getResources().getColor(
				android.R.color.black));

		if (selectedIndex != -1 && position == selectedIndex) {
			row.setBackgroundColor(context.getResources().getColor(
					selectedColor));
		} else {
			row.setBackgroundColor(context.getResources().getColor(
					android.R.color.transparent));
		}

		return row;
	}

}
