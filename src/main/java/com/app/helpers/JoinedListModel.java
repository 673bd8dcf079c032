/*
 * Holds one joined user's id, name and profile bitmap for a row; the name starts as an empty
 * string rather than null, so getUserName returns a string before it is set.
 */
package com.app.helpers;

import android.graphics.Bitmap;

/**
 * Row data for JoinedListAdapter: one user who joined a date.
 */
public class JoinedListModel {

	private Integer UserId;
	private String UserName = "";
	private Bitmap ProfilePicture;

	public void setUserId(Integer userId) {
		UserId = userId;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public Bitmap getProfilePicture() {
		return ProfilePicture;
	}

	public void setProfilePicture(Bitmap profilePicture) {
		ProfilePicture = profilePicture;
	}
}
