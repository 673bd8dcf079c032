/*
 * Wraps one date JSON object, which CustomAdapter.getDate receives and forwards to
 * DatesActivity.editDate.
 */
package com.app.helpers;

import org.json.JSONObject;

public class Date {

	public JSONObject date;

	public Date(JSONObject date) {

		this.date = date;
	}
}
