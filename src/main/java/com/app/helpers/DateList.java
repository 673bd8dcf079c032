/*
 * Wraps one JSON array of dates in a public field set by the constructor.
 */
package com.app.helpers;

import org.json.JSONArray;

public class DateList {

	public JSONArray datelist;

	public DateList(JSONArray datelist) {

		this.datelist = datelist;

	}
}
