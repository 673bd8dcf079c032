/*
 * Shows a splash screen and decides where the app starts. With no session, or a saved session
 * without an email, it opens SignInActivity after a three-second delay. Otherwise it signs in
 * again through BFRestClient using the stored SignInType. The reply arrives on the Otto bus as a
 * SplashLoginEvent, which opens DatesActivity with the user and dog JSON or falls back to sign-in.
 * The activity registers with the bus in onCreate and unregisters in onDestroy.
 */
package com.application.barkingfriends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.app.helpers.BusProvider;
import com.app.helpers.SplashLoginEvent;
import com.app.rest.BFRestClient;
import com.app.session.SessionManager;
import com.squareup.otto.Subscribe;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
	// Splash screen timer
	private static int SPLASH_TIME_OUT = 3000;
	SessionManager session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// Registration comes before any request is sent, so the reply event cannot arrive unheard.
		BusProvider.getInstance().register(this);
		// Session class instance
		session = new SessionManager(
				getApplicationContext());

		if (!session.isLoggedIn()) {
			switchToLoginActivaty();
		} else if (session.isLoggedIn()) {

			HashMap<String, String> userDetils = session.getUserDetails();
			String signinType = userDetils.get("SignInType");
			
			if (userDetils.get("email") != null
					&& !userDetils.get("email").equals("")) {
				// Any SignInType other than manual, facebook or twitter sends no request and
				// schedules no switch, so the splash stays shown.
				if(signinType.equals("manual")){
					BFRestClient rest = new BFRestClient();
					HashMap<String, String> vars = new HashMap<String, String>();

					vars.put("email", userDetils.get("email"));
					// Only the manual path sends the stored password; the social paths send
					// signin_type instead.
					vars.put("password", userDetils.get("password"));
					try {
						rest.postSplashLogin("SIGNIN", vars);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else if(signinType.equals("facebook")){

					BFRestClient rest = new BFRestClient();
					HashMap<String, String> vars = new HashMap<String, String>();

					vars.put("email", userDetils.get("email"));
					vars.put("signin_type", userDetils.get("SignInType"));
					try {
						rest.postFacebookLogin("SIGNIN_FACEBOOK", vars);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else if(signinType.equals("twitter")){

					BFRestClient rest = new BFRestClient();
					HashMap<String, String> vars = new HashMap<String, String>();

					vars.put("email", userDetils.get("email"));
					vars.put("signin_type", userDetils.get("SignInType"));
					try {
						rest.postTwitterLogin("SIGNIN_TWITTER", vars);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else
				switchToLoginActivaty();
		}
	}

	private void switchToLoginActivaty() {
		// The delay is SPLASH_TIME_OUT, 3000 ms. finish() removes the splash from the back stack,
		// so Back does not return to it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// This method will be executed once the timer is over
				Intent i = new Intent(SplashActivity.this, SignInActivity.class);
				startActivity(i);
				// close this activity
				finish();
			}
		}, SPLASH_TIME_OUT);
	}


	@Subscribe
	public void sessionLogin(SplashLoginEvent event) {
		// a saved sign-in that the back end refuses goes to the sign-in screen
		if (!"true".equals(event.response)) {
			switchToLoginActivaty();
			return;
		}
		JSONObject User = event.user;
		JSONObject Dog = event.dog;
		Intent intent = new Intent(SplashActivity.this,
				DatesActivity.class);
		// The user and dog travel as JSON strings under the extras "User" and "Dog".
		intent.putExtra("User", User.toString());
		intent.putExtra("Dog", Dog.toString());
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		BusProvider.getInstance().unregister(this);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.splash, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
