/*
 * Carries a response string plus user and dog JSON objects, each stored as given in a public
 * field.
 */
package com.app.helpers;

import org.json.JSONObject;

public class EditUserDataEvent {

	public String response;
	public JSONObject user;
	public JSONObject dog;

	public EditUserDataEvent(String response, JSONObject user, JSONObject dog) {

		this.user = user;
		this.dog = dog;
		this.response = response;
	}
}
