/*
 * Holds the display values for one date row, which CustomAdapter.getView reads. Most setters store
 * their argument as given. setDatetime and setDistance instead store derived text, so their
 * getters return a reformatted time and a walking time. String fields start as "", while the
 * bitmaps and both ids start null.
 */
package com.app.helpers;

import android.graphics.Bitmap;

public class ListModel {

	private String Location = "";
	private String UserName = "";
	private String Description = "";
	private Bitmap ProfilePicture;
	private Bitmap DogPicture;
	private String Date = "";
	private String Time = "";
	private String ArriveNumber = "";
	private String Datetime = "";
	private String Distance = "";
	private Integer ID;
	private Integer UserId;

	/*********** Set Methods ******************/
	public void setLocation(String Location) {
		this.Location = Location;
	}

	public void setUserName(String UserName) {
		this.UserName = UserName;
	}

	public void setDescription(String Description) {
		this.Description = Description;
	}

	/*********** Get Methods ****************/

	public String getDescription() {
		return this.Description;
	}

	public String getUserName() {
		return this.UserName;
	}

	public String getLocation() {
		return this.Location;
	}

	public Bitmap getProfilePicture() {
		return ProfilePicture;
	}

	public void setProfilePicture(Bitmap profilePicture) {
		ProfilePicture = profilePicture;
	}

	public Bitmap getDogPicture() {
		return DogPicture;
	}

	public void setDogPicture(Bitmap dogPicture) {
		DogPicture = dogPicture;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public Integer getID() {
		return ID;
	}

	public void setID(Integer iD) {
		ID = iD;
	}

	public String getArriveNumber() {
		return ArriveNumber;
	}

	public void setArriveNumber(String arriveNumber) {
		ArriveNumber = arriveNumber;
	}

	public String getDatetime() {
		return Datetime;
	}

	public void setDatetime(String datetime) {
		// Expects "a-b-c h:m:s" with whitespace between date and time and stores "h:m c/b",
		// dropping the first date part and the seconds. Input with no whitespace throws
		// ArrayIndexOutOfBoundsException, and null throws NullPointerException.
		String[] datetimeArray = datetime.split("\\s+");
		String[] timeArray = datetimeArray[1].split(":");
		String[] dateArray = datetimeArray[0].split("-");
		Datetime = timeArray[0] + ":" + timeArray[1] + " " + dateArray[2] + "/" + dateArray[1];
	}

	public String getDistance() {
		return Distance;
	}

	public void setDistance(String distance) {
		// Throws NumberFormatException for non-numeric text and NullPointerException for null.
		double dist = Double.parseDouble(distance);
		// Example: "0.45" becomes 450 after scaling and rounding, then 550, which
		// calculateWalkTime turns into 5, and the final result is 6.
		dist = round((dist * 1000),0);
		dist += 100;
		int walkTime = calculateWalkTime(dist);
		walkTime += 1;
		this.Distance = String.valueOf(walkTime);
	}

	private int calculateWalkTime(double dist) {
		// Casting to int truncates, so 550 and 599 both give 5.
		double time = dist / 100;
		return (int)time;
	}

	private static double round(double value, int places) {
		// Scales by 10^places, rounds to the nearest long and scales back; with places 0 this is
		// Math.round, and a negative count throws.
		if (places < 0) throw new IllegalArgumentException();
		long factor = (long) Math.pow(10, places);
		value = value * factor;
		long tmp = Math.round(value);
		return (double) tmp / factor;
	}

	public Integer getUserId() {
		return UserId;
	}

	public void setUserId(Integer userId) {
		UserId = userId;
	}

}
