/*
 * Holds a sign-up result: responce and responce_details strings plus user and dog JSON objects,
 * all stored as given in public fields.
 */
package com.app.helpers;

import org.json.JSONObject;

public class FacebookSignUpEvent {

	public JSONObject user;
	public JSONObject dog;
	public String responce;
	public String responce_details;

	public FacebookSignUpEvent(String responce, String responce_details, JSONObject user, JSONObject dog) {

		this.user = user;
		this.dog = dog;
		this.responce = responce;
		this.responce_details = responce_details;
	}
}
