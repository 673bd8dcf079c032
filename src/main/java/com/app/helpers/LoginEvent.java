/*
 * Carries a login response string plus user and dog JSON objects, each kept as given in a public
 * field.
 */
package com.app.helpers;

import org.json.JSONObject;

public class LoginEvent {

	public JSONObject user;
	public JSONObject dog;
	public String response;

	public LoginEvent(String response, JSONObject user, JSONObject dog) {

		this.user = user;
		this.dog = dog;
		this.response = response;
	}
}
