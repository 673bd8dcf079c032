/*
 * Pairs two strings, one for the user's image and one for the dog's, stored as given.
 */
package com.app.helpers;

public class UserImages {

	public String userImage;
	public String dogImage;

	public UserImages(String userImage, String dogImage) {

		this.userImage = userImage;
		this.dogImage = dogImage;
	}
}
