package com.app.entities;

/**
 * The signed-in user as the dates screen keeps it.
 */
public class User {

	private Integer id;
	private String username;
	private int age;
	private String email;

	public User(int id, String username, int age, String email) {
		this.id = id;
		this.username = username;
		this.age = age;
		this.email = email;
	}

	public Integer getUserId() {
		return id;
	}
}
