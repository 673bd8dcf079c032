/*
 * Holds a join result; CustomAdapter.joinResult reads responce and treats only "true" as success.
 */
package com.app.helpers;

public class JoinDate {

	public String responce;
	public String date_id;

	public JoinDate(String responce, String date_id) {

		this.responce = responce;
		this.date_id = date_id;
	}
}
