/*
 * Holds a profile result; CustomAdapter.getUserProfile reads only its user and dog objects and
 * passes them to DatesActivity.userProfile.
 */
package com.app.helpers;

import org.json.JSONObject;

public class UserProfile {

	public JSONObject user;
	public JSONObject dog;
	public String responce;
	public String responce_details;

	public UserProfile(String responce, String responce_details, JSONObject user, JSONObject dog) {

		this.user = user;
		this.dog = dog;
		this.responce = responce;
		this.responce_details = responce_details;
	}
}
