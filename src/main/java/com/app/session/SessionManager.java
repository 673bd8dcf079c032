package com.app.session;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.application.barkingfriends.SignInActivity;
import com.facebook.android.Facebook;

import java.util.HashMap;

import twitter4j.auth.RequestToken;

public class SessionManager {
	
	// Shared Preferences
	SharedPreferences pref;
	
	SharedPreferences.Editor editor;
	
	// Context
	Context _context;
	
	// Shared pref mode
	int PRIVATE_MODE = 0;
	
	// Sharedpref file name
	private static final String PREF_NAME = "BarkingFriendsPref";
	// All Shared Preferences Keys
	private static final String IS_LOGIN = "IsLoggedIn";
		
	private static final String SIGNIN_TYPE = "SignInType";

	   // facebook
    private static final String KEY = "facebook-session";
    private static final String TOKEN = "access_token";
 
    private static final String EXPIRES = "expires_in";
    // Request token key (make variable public to access from outside)
	public static final String KEY_REQUEST_TOKEN = "";
 
    // Email address (make variable public to access from outside)
    public static final String KEY_EMAIL = "email";
 
    // Name (make variable public to access from outside)
    public static final String KEY_NAME = "name";
    
    // Password (make variable public to access from outside)
    public static final String KEY_PASSWORD = "password";
	
	// Constructor
	@SuppressLint("CommitPrefEdits")
	public SessionManager(Context context){
		this._context = context;
		pref = _context.getSharedPreferences(KEY, 0);
		editor = pref.edit();
		
	}
	
	/**
	 * Create login session
	 * */
	public void createLoginSession(String name, String password, String signInType){
		// Storing login value as TRUE
		editor.putBoolean(IS_LOGIN, true);
		
	   // Storing sigInType in pref
	    editor.putString(SIGNIN_TYPE, signInType);
		
		// Storing email in pref
		editor.putString("email", name);
		
		// Storing password in pref
		editor.putString("password", password);
		
		
		// commit changes
		editor.commit();
	}
	
	public void createFacebookLoginSession(Facebook facebook,Context context,String ID, String SIGNINTYPE){
		// Saving key
		editor.putBoolean(IS_LOGIN, true);
		  // Storing sigInType in pref
	    editor.putString(SIGNIN_TYPE, SIGNINTYPE);
	    editor.putString(TOKEN, facebook.getAccessToken());		    
	    editor.putLong(EXPIRES, facebook.getAccessExpires());	   
	    editor.putString(KEY_EMAIL, ID);   
	    // commit changes
	    editor.commit();
	}
	public void createTwitterLoginSession(RequestToken requestToken,Context context,String username, String SIGNINTYPE){
		// Saving key
		editor.putBoolean(IS_LOGIN, true);
		  // Storing sigInType in pref
	    editor.putString(SIGNIN_TYPE, SIGNINTYPE);
	    editor.putString(TOKEN, requestToken.getToken());		    	   	   
	    editor.putString(KEY_EMAIL, username);   
	    // commit changes
	    editor.commit();
	}
	 public static boolean restore(Facebook facebook, Context context){
	        SharedPreferences session = context.getSharedPreferences(KEY, 0);
	        facebook.setAccessToken(session.getString(TOKEN, null));
	        facebook.setAccessExpires(session.getLong(EXPIRES, 0));
	        return facebook.isSessionValid();
	    }
	/**
	 * Check login method wil check user login status
	 * If false it will redirect user to login page
	 * Else won't do anything
	 * */
	public void checkLogin(){
		// Check login status
		if(!this.isLoggedIn()){
			// user is not logged in redirect him to Login Activity
			Intent i = new Intent(_context, SignInActivity.class);
			// Closing all the Activities
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Add new Flag to start new Activity
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Staring Login Activity
			_context.startActivity(i);
		}
		
	}
	
	
	
	/**
	 * Get stored session data
	 * */
	public HashMap<String, String> getUserDetails(){
		HashMap<String, String> user = new HashMap<String, String>();
		
		// user email id
		user.put(KEY_EMAIL, pref.getString("email", null));
		// user password
		user.put(KEY_PASSWORD, pref.getString("password", null));
		// user signInType
		user.put(SIGNIN_TYPE, pref.getString(SIGNIN_TYPE, null));
		// return user
		return user;
	}
	
	
	
	/**
	 * Mark the user as logged out
	 * */
	public void logoutUser(){
		editor.putBoolean(IS_LOGIN, false);	
		editor.commit();
	}
	
	/**
	 * Quick check for login
	 * **/
	// Get Login State
	public boolean isLoggedIn(){
		return pref.getBoolean(IS_LOGIN, false);
	}
}
