/*
 * Signs the user in: the button sends the typed email and password through BFRestClient.postLogin,
 * and the answer comes back as a LoginEvent on the shared Otto bus. On success it stores the
 * session, passes the returned user and dog JSON to DatesActivity and finishes; otherwise it shows
 * an alert. The activity registers on the bus in onCreate and unregisters in onDestroy, so it
 * still receives the event while paused.
 */
package com.application.barkingfriends;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.app.helpers.BusProvider;
import com.app.helpers.LoginEvent;
import com.app.rest.BFRestClient;
import com.app.session.SessionManager;
import com.squareup.otto.Subscribe;

import java.util.HashMap;

import org.json.JSONException;

public class SignInActivity extends Activity {

	EditText email;
	EditText password;
	Button signIn;
	SessionManager session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in);
		BusProvider.getInstance().register(this);
		session = new SessionManager(getApplicationContext());

		email = (EditText) findViewById(R.id.email);
		password = (EditText) findViewById(R.id.password);
		signIn = (Button) findViewById(R.id.sign_in);
		signIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BFRestClient rest = new BFRestClient();
				HashMap<String, String> vars = new HashMap<String, String>();
				vars.put("email", email.getText().toString());
				vars.put("password", password.getText().toString());
				try {
					rest.postLogin("SIGNIN", vars);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Subscribe
	public void login(LoginEvent event) {
		// Only the exact string "true" counts as success; any other response, including null,
		// shows the error alert.
		if ("true".equals(event.response)) {
			session.createLoginSession(email.getText().toString(), password.getText().toString(), "manual");
			Intent intent = new Intent(SignInActivity.this, DatesActivity.class);
			intent.putExtra("User", event.user.toString());
			intent.putExtra("Dog", event.dog.toString());
			startActivity(intent);
			// Finishing removes the sign-in screen, so Back from the dates screen does not return
			// here.
			finish();
		} else {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setMessage("Wrong Email Or Password");
			// The OK button only closes the dialog, which an AlertDialog button does by itself.
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			alertDialog.show();
		}
	}

	@Override
	protected void onDestroy() {
		BusProvider.getInstance().unregister(this);
		super.onDestroy();
	}
}
