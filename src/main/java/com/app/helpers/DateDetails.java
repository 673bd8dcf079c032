/*
 * Pairs a date JSON object with its array of joined users; CustomAdapter.getDateDetails receives
 * it and passes both to DatesActivity.dateDetails.
 */
package com.app.helpers;

import org.json.JSONArray;
import org.json.JSONObject;

public class DateDetails {

	public JSONObject date;
	public JSONArray joinedusers;

	public DateDetails(JSONObject date, JSONArray joinedusers) {

		this.date = date;
		this.joinedusers = joinedusers;

	}

}
