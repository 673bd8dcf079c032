/*
 * Carries a response string plus user and dog JSON objects for login at start-up, each stored as
 * given in a public field.
 */
package com.app.helpers;

import org.json.JSONObject;

public class SplashLoginEvent {

    public JSONObject user;
    public JSONObject dog;
    public String response;

    public SplashLoginEvent(String response, JSONObject user, JSONObject dog) {

        this.user = user;
        this.dog = dog;
        this.response = response;
    }
}
