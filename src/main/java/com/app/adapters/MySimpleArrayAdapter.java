package com.app.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Rows of the side menu, one text line per item.
 */
public class MySimpleArrayAdapter extends ArrayAdapter<String> {

	public MySimpleArrayAdapter(Context context, String[] values) {
		super(context, android.R.layout.simple_list_item_1, values);
	}
}
