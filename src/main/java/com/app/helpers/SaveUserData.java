/*
 * Holds a save result as two public strings: a response and its details.
 */
package com.app.helpers;

public class SaveUserData {

	public String responce;
	public String responce_details;


	public SaveUserData(String responce, String responce_details ) {

		this.responce = responce;
		this.responce_details = responce_details;
	}
}
