/*
 * Sends requests to three HTTPS endpoints (user, date and picture) and turns their JSON replies
 * into events posted on the shared bus from BusProvider. Most request methods follow one path:
 * they put an action name and the caller's key/value map into RequestParams, pass them with a
 * JsonHttpResponseHandler to RESTClient.post, and return nothing. Results reach callers only as
 * bus events posted from onSuccess. Each handler reads a "response" array, and most branch on each
 * element's "success" string, parsing nested "user", "dog", "date" or list fields from strings. A
 * JSONException anywhere is caught and logged or printed, so the remaining elements go unhandled
 * and nothing more is posted.
 */
package com.app.rest;

import android.util.Log;

import com.app.helpers.BusProvider;
import com.app.helpers.Date;
import com.app.helpers.DateDetails;
import com.app.helpers.DateList;
import com.app.helpers.EditUserDataEvent;
import com.app.helpers.FacebookSignUpEvent;
import com.app.helpers.JoinDate;
import com.app.helpers.LoginEvent;
import com.app.helpers.SignUpEvent;
import com.app.helpers.SplashLoginEvent;
import com.app.helpers.TwitterSignUpEvent;
import com.app.helpers.UserImages;
import com.app.helpers.UserProfile;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BFRestClient {

	public String url = "dev.service.example";

	public String ip = "10.0.0.1";
	// the server address; the system property "barkingfriends.server" (host:port) points it elsewhere
	public String serverIp = System.getProperty("barkingfriends.server", "203.0.113.10");

	/**
	 * These start empty and are filled by the constructor. Date methods post to the date URL, the
	 * login, signup, profile and edit methods post to the user URL, and getImages posts to the
	 * picture URL.
	 */
	private String userServiceURL = "";
	private String dateServiceURL = "";
	private String pictureServiceURL = "";
	private String dogPic = "";

	/**
	 * Field initialisers run before this body, so serverIp already holds the system property
	 * value, or its default, when the three URLs are built. A later change to serverIp does not
	 * affect an instance that already exists.
	 */
	public BFRestClient() {

		userServiceURL = "https://" + serverIp + "/application/service/UserService.php";

		dateServiceURL = "https://" + serverIp + "/application/service/DateService.php";

		pictureServiceURL = "https://" + serverIp + "/application/service/PictureService.php";

	}

	// ----------------------------- Date Services
	// ---------------------------------

	@SuppressWarnings("deprecation")
	public void postDate(String action, HashMap<String, String> vars) throws JSONException {
		// postDate sends a date action. For each reply element whose success is "true", it posts
		// the plain String "true" on the bus, so only subscribers that take a String receive it.
		// Elements with any other value post nothing.
		RequestParams params = new RequestParams();
		// The action is put first and the caller's entries after it. RequestParams keeps one value
		// per key, so a key named action in vars would replace it.
		params.put("action", action);

		for (Map.Entry<String, String> var : vars.entrySet()) {
			params.put(var.getKey(), var.getValue());
		}
		RESTClient.post(dateServiceURL, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				try {
					// getJSONArray throws if "response" is missing or is not an array. The catch
					// below then swallows that, and the caller gets no event at all.
					JSONArray jsonMainNode = response.getJSONArray("response");
					int lengthJsonArr = jsonMainNode.length();
					for (int i = 0; i < lengthJsonArr; i++) {
						@SuppressWarnings("unused")
						JSONObject jsonChildNode;

						jsonChildNode = jsonMainNode.getJSONObject(i);
						// optString yields an empty string when the key is absent, so a missing
						// flag falls to the no-event path rather than failing.
						String success = jsonChildNode.optString("success").toString();

						if ("true".equals(success)) {
							BusProvider.getInstance().post(success);

						}
					}
				} catch (JSONException e) {
					Log.i("Exception", e.toString());
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * getDateList posts one DateList per reply element. A "true" element carries its "datelist"
	 * array, and any other value carries an empty array. For example, a response of
	 * [{"success":"false"}] posts one DateList with zero dates, while an empty response array
	 * posts nothing.
	 */
	@SuppressWarnings("deprecation")
	public void getDateList(String action, HashMap<String, String> vars) throws JSONException {
		RequestParams params = new RequestParams();
		params.put("action", action);
		for (Map.Entry<String, String> var : vars.entrySet()) {
			params.put(var.getKey(), var.getValue());
		}
		RESTClient.post(dateServiceURL, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				try {
					JSONArray jsonMainNode = response.getJSONArray("response");
					int lengthJsonArr = jsonMainNode.length();
					for (int i = 0; i < lengthJsonArr; i++) {
						@SuppressWarnings("unused")
						JSONObject jsonChildNode;

						jsonChildNode = jsonMainNode.getJSONObject(i);
						@SuppressWarnings("unused")
						String success = jsonChildNode.optString("success").toString();

						if ("true".equals(success)) {
							String datelist = jsonChildNode.optString("datelist").toString();

							// The list comes back as a string field, so it is parsed again here. A
							// missing "datelist" gives an empty string, which JSONArray rejects,
							// so the catch skips the post.
							JSONArray Dates = new JSONArray(datelist);

							BusProvider.getInstance().post(new DateList(Dates));
						} else {
							JSONArray Dates = new JSONArray();

							BusProvider.getInstance().post(new DateList(Dates));
						}
					}

				} catch (JSONException e) {
					Log.i("Exception", e.toString());
					e.printStackTrace();
				}
			}
		});

	}

	// ----------------------------- User Services
	// ---------------------------------

	@SuppressWarnings("deprecation")
	public void postLogin(String action, HashMap<String, String> vars) throws JSONException {
		RequestParams params = new RequestParams();
		params.put("action", action);
		for (Map.Entry<String, String> var : vars.entrySet()) {
			params.put(var.getKey(), var.getValue());
		}
		// postLogin posts LoginEvent with the parsed user and dog only when success is "true", and
		// with nulls only when it is exactly "false". Any other value, including an absent flag,
		// posts no event, so a subscriber waiting for a result would get none.
		RESTClient.post(userServiceURL, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				try {
					JSONArray jsonMainNode = response.getJSONArray("response");

					int lengthJsonArr = jsonMainNode.length();
					for (int i = 0; i < lengthJsonArr; i++) {
						@SuppressWarnings("unused")
						JSONObject jsonChildNode;

						jsonChildNode = jsonMainNode.getJSONObject(i);
						@SuppressWarnings("unused")
						String success = jsonChildNode.optString("success").toString();
						if ("true".equals(success)) {
							String user = jsonChildNode.optString("user").toString();
							String dog = jsonChildNode.optString("dog").toString();

							// "user" and "dog" must both hold JSON object text. If either is
							// missing, the empty string fails to parse, the catch runs, and no
							// LoginEvent is posted even though success was "true".
							JSONObject User = new JSONObject(user);
							JSONObject Dog = new JSONObject(dog);

							BusProvider.getInstance().post(new LoginEvent(success, User, Dog));

						} else if ("false".equals(success)) {

							BusProvider.getInstance().post(new LoginEvent(success, null, null));

						}
					}
				} catch (JSONException e) {
					Log.i("Exception", e.toString());
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * postSplashLogin matches postLogin step for step but posts SplashLoginEvent instead, so
	 * splash and regular login screens can listen for different event types.
	 */
	@SuppressWarnings("deprecation")
	public void postSplashLogin(String action, HashMap<String, String> vars) throws JSONException {
		RequestParams params = new RequestParams();
		params.put("action", action);
		for (Map.Entry<String, String> var : vars.entrySet()) {
			params.put(var.getKey(), var.getValue());
		}
		RESTClient.post(userServiceURL, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				try {
					JSONArray jsonMainNode = response.getJSONArray("response");

					int lengthJsonArr = jsonMainNode.length();
					for (int i = 0; i < lengthJsonArr; i++) {
						@SuppressWarnings("unused")
						JSONObject jsonChildNode;

						jsonChildNode = jsonMainNode.getJSONObject(i);
						@SuppressWarnings("unused")
						String success = jsonChildNode.optString("success").toString();
						if ("true".equals(success)) {
							String user = jsonChildNode.optString("user").toString();
							String dog = jsonChildNode.optString("dog").toString();

							JSONObject User = new JSONObject(user);
							JSONObject Dog = new JSONObject(dog);

							BusProvider.getInstance().post(new SplashLoginEvent(success, User, Dog));

						} else if ("false".equals(success)) {

							BusProvider.getInstance().post(new SplashLoginEvent(success, null, null));

						}
					}
				} catch (JSONException e) {
					Log.i("Exception", e.toString());
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * postFacebookLogin reuses SplashLoginEvent, so its subscribers cannot tell it from a splash
	 * login. Unlike postSplashLogin, any success value other than "true" becomes an event with
	 * "false" and null user and dog.
	 */
	@SuppressWarnings("deprecation")
	public void postFacebookLogin(String action, HashMap<String, String> vars) throws JSONException {
		RequestParams params = new RequestParams();
		params.put("action", action);
		for (Map.Entry<String, String> var : vars.entrySet()) {
			params.put(var.getKey(), var.getValue());
		}
		RESTClient.post(userServiceURL, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				try {
					JSONArray jsonMainNode = response.getJSONArray("response");

					int lengthJsonArr = jsonMainNode.length();
					for (int i = 0; i < lengthJsonArr; i++) {
						@SuppressWarnings("unused")
						JSONObject jsonChildNode;

						jsonChildNode = jsonMainNode.getJSONObject(i);
						@SuppressWarnings("unused")
						String success = jsonChildNode.optString("success").toString();
						if ("true".equals(success)) {
							String user = jsonChildNode.optString("user").toString();
							String dog = jsonChildNode.optString("dog").toString();

							JSONObject User = new JSONObject(user);
							JSONObject Dog = new JSONObject(dog);

							BusProvider.getInstance().post(new SplashLoginEvent(success, User, Dog));

						} else {

							// The literal "false" is passed instead of the received value, so
							// subscribers see only "true" or "false" even when the server sent
							// something else or nothing.
							BusProvider.getInstance().post(new SplashLoginEvent("false", null, null));

						}
					}
				} catch (JSONException e) {
					Log.i("Exception", e.toString());
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * postSignUp reads user, dog and success up front but parses user and dog only on the "true"
	 * path. On any other value, it posts SignUpEvent with the server's "reason" text, or an empty
	 * string if absent, and null user and dog.
	 */
	@SuppressWarnings("deprecation")
	public void postSignUp(String action, HashMap<String, String> vars) throws JSONException {
		RequestParams params = new RequestParams();
		params.put("action", action);

		for (Map.Entry<String, String> var : vars.entrySet()) {
			params.put(var.getKey(), var.getValue());
		}
		RESTClient.post(userServiceURL, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				try {
					JSONArray jsonMainNode = response.getJSONArray("response");
					int lengthJsonArr = jsonMainNode.length();
					for (int i = 0; i < lengthJsonArr; i++) {
						@SuppressWarnings("unused")
						JSONObject jsonChildNode;

						jsonChildNode = jsonMainNode.getJSONObject(i);
						// Logs each raw reply element, including the user and dog payloads, under
						// the tag "json user".
						Log.i("json user", jsonChildNode.toString());
						String user = jsonChildNode.optString("user").toString();
						String dog = jsonChildNode.optString("dog").toString();
						String success = jsonChildNode.optString("success").toString();

						if ("true".equals(success)) {
							JSONObject User = new JSONObject(user);
							JSONObject Dog = new JSONObject(dog);

							BusProvider.getInstance().post(new SignUpEvent(success, null, User, Dog));

						} else {
							String reason = jsonChildNode.optString("reason").toString();

							// success is forwarded unchanged here, so it may be "false", any other
							// string the server sent, or an empty string.
							BusProvider.getInstance().post(new SignUpEvent(success, reason, null, null));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	// ----------------------------- Edit User Details
	// ---------------------------------

	@SuppressWarnings("deprecation")
	public void postUpdateUserDetails(String action, HashMap<String, String> vars) throws JSONException {
		// postUpdateUserDetails posts EditUserDataEvent for every element. On "true" it carries
		// freshly parsed user and dog objects, and otherwise nulls, so the edit screen gets an
		// answer whenever the reply is well formed.
		RequestParams params = new RequestParams();
		params.put("action", action);

		for (Map.Entry<String, String> var : vars.entrySet()) {
			params.put(var.getKey(), var.getValue());
		}
		RESTClient.post(userServiceURL, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				try {
					JSONArray jsonMainNode = response.getJSONArray("response");
					int lengthJsonArr = jsonMainNode.length();
					for (int i = 0; i < lengthJsonArr; i++) {
						@SuppressWarnings("unused")
						JSONObject jsonChildNode;

						jsonChildNode = jsonMainNode.getJSONObject(i);
						String user = jsonChildNode.optString("user").toString();
						String dog = jsonChildNode.optString("dog").toString();
						String success = jsonChildNode.optString("success").toString();

						if ("true".equals(success)) {
							JSONObject User = new JSONObject(user);
							JSONObject Dog = new JSONObject(dog);

							BusProvider.getInstance().post(new EditUserDataEvent(success, User, Dog));
						} else {
							BusProvider.getInstance().post(new EditUserDataEvent(success, null, null));
						}

					}
				} catch (JSONException e) {
					Log.i("Exception", e.toString());
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * JoinDate posts one JoinDate event per reply element without checking success. Subscribers
	 * must inspect the success string themselves, and date_id is an empty string when the server
	 * leaves it out.
	 */
	public void JoinDate(String action, HashMap<String, String> vars) throws JSONException {
		RequestParams params = new RequestParams();
		params.put("action", action);

		for (Map.Entry<String, String> var : vars.entrySet()) {
			params.put(var.getKey(), var.getValue());
		}
		RESTClient.post(dateServiceURL, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				try {
					JSONArray jsonMainNode = response.getJSONArray("response");
					int lengthJsonArr = jsonMainNode.length();

					// Logs the whole "response" array before the loop, so it is recorded even if a
					// later element fails to parse.
					Log.i(" Join Date ", jsonMainNode.toString());

					for (int i = 0; i < lengthJsonArr; i++) {
						@SuppressWarnings("unused")
						JSONObject jsonChildNode;

						jsonChildNode = jsonMainNode.getJSONObject(i);
						Log.i("json user", jsonChildNode.toString());
						String success = jsonChildNode.optString("success").toString();
						String date_id = jsonChildNode.optString("date_id").toString();

						BusProvider.getInstance().post(new JoinDate(success, date_id));

					}
				} catch (JSONException e) {
					Log.i("Join Date Exception", e.toString());
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * getImages sends an empty parameter set and carries the user id in the query string with the
	 * type fixed to dog.
	 */
	public void getImages(String action, String user_id, String type) throws JSONException {

		RequestParams params = new RequestParams();
		
		RESTClient.post(pictureServiceURL+"?user="+user_id+"&type=dog", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				try {
					String dog_image = "";
					JSONArray jsonMainNode = response.getJSONArray("response");
					int lengthJsonArr = jsonMainNode.length();

					// Each pass overwrites dog_image, so only the last element's value is kept.
					// With three elements, the third one's "dog_image" is posted. With none, an
					// empty string is posted.
					for (int i = 0; i < lengthJsonArr; i++) {
						@SuppressWarnings("unused")
						JSONObject jsonChildNode;

						jsonChildNode = jsonMainNode.getJSONObject(i);
						dog_image = jsonChildNode.optString("dog_image").toString();
					}

					// Exactly one UserImages event is posted per parsed reply, with a null first
					// argument and the dog image string second.
					BusProvider.getInstance().post(new UserImages(null, dog_image));
				} catch (JSONException e) {
					Log.i("Join Date Exception", e.toString());
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * signupFacebook posts FacebookSignUpEvent on success but a plain SignUpEvent on any other
	 * value. Failure subscribers therefore need to listen for SignUpEvent, not the Facebook type.
	 */
	@SuppressWarnings("deprecation")
	public void signupFacebook(String action, HashMap<String, String> vars) throws JSONException {
		RequestParams params = new RequestParams();
		params.put("action", action);

		for (Map.Entry<String, String> var : vars.entrySet()) {
			params.put(var.getKey(), var.getValue());
		}
		RESTClient.post(userServiceURL, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				try {
					JSONArray jsonMainNode = response.getJSONArray("response");
					int lengthJsonArr = jsonMainNode.length();
					for (int i = 0; i < lengthJsonArr; i++) {
						@SuppressWarnings("unused")
						JSONObject jsonChildNode;

						jsonChildNode = jsonMainNode.getJSONObject(i);
						String user = jsonChildNode.optString("user").toString();
						String dog = jsonChildNode.optString("dog").toString();
						String success = jsonChildNode.optString("success").toString();

						if (success.equals("true")) {
							JSONObject User = new JSONObject(user);
							JSONObject Dog = new JSONObject(dog);

							BusProvider.getInstance().post(new FacebookSignUpEvent(success, null, User, Dog));

						} else {
							String reason = jsonChildNode.optString("reason").toString();

							BusProvider.getInstance().post(new SignUpEvent(success, reason, null, null));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// This overrides only the failure callback for a JSONArray error body. Failures with
			// other body types go to the handler's other onFailure overloads.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				System.out.println(errorResponse.toString());
			}
		});

	}

	/**
	 * GetProfile posts UserProfile for every element. On "true" it carries parsed user and dog
	 * objects and a null reason, and otherwise the server's reason with null user and dog.
	 */
	public void GetProfile(String action, HashMap<String, String> vars) throws JSONException {
		RequestParams params = new RequestParams();
		params.put("action", action);

		for (Map.Entry<String, String> var : vars.entrySet()) {
			params.put(var.getKey(), var.getValue());
		}
		RESTClient.post(userServiceURL, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				try {
					JSONArray jsonMainNode = response.getJSONArray("response");
					int lengthJsonArr = jsonMainNode.length();
					for (int i = 0; i < lengthJsonArr; i++) {
						@SuppressWarnings("unused")
						JSONObject jsonChildNode;

						jsonChildNode = jsonMainNode.getJSONObject(i);
						Log.i("json user", jsonChildNode.toString());
						String user = jsonChildNode.optString("user").toString();
						String dog = jsonChildNode.optString("dog").toString();
						String success = jsonChildNode.optString("success").toString();

						if ("true".equals(success)) {
							JSONObject User = new JSONObject(user);
							JSONObject Dog = new JSONObject(dog);

							BusProvider.getInstance().post(new UserProfile(success, null, User, Dog));

						} else {
							String reason = jsonChildNode.optString("reason").toString();

							BusProvider.getInstance().post(new UserProfile(success, reason, null, null));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * GetDate posts a Date event only for elements whose success is "true". Failure replies
	 * produce no event, so callers cannot tell a failed lookup from no reply.
	 */
	public void GetDate(String action, HashMap<String, String> vars) throws JSONException {
		RequestParams params = new RequestParams();
		params.put("action", action);

		for (Map.Entry<String, String> var : vars.entrySet()) {
			params.put(var.getKey(), var.getValue());
		}
		RESTClient.post(dateServiceURL, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				try {
					JSONArray jsonMainNode = response.getJSONArray("response");
					int lengthJsonArr = jsonMainNode.length();
					for (int i = 0; i < lengthJsonArr; i++) {
						JSONObject jsonChildNode;

						jsonChildNode = jsonMainNode.getJSONObject(i);
						String date = jsonChildNode.optString("date").toString();

						if ("true".equals(jsonChildNode.optString("success").toString())) {
							// The local JSONObject is named Date, like the event class. new
							// Date(Date) still compiles because after new the name is read as the
							// type, and inside the parentheses it is read as the variable.
							JSONObject Date = new JSONObject(date);

							BusProvider.getInstance().post(new Date(Date));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * GetDateDetails posts DateDetails with the parsed date object and its "joined_users" array,
	 * only when success is "true".
	 */
	@SuppressWarnings("deprecation")
	public void GetDateDetails(String action, HashMap<String, String> vars) throws JSONException {
		RequestParams params = new RequestParams();
		params.put("action", action);

		for (Map.Entry<String, String> var : vars.entrySet()) {
			params.put(var.getKey(), var.getValue());
		}
		RESTClient.post(dateServiceURL, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				try {
					JSONArray jsonMainNode = response.getJSONArray("response");
					int lengthJsonArr = jsonMainNode.length();
					for (int i = 0; i < lengthJsonArr; i++) {
						JSONObject jsonChildNode;

						jsonChildNode = jsonMainNode.getJSONObject(i);
						String date = jsonChildNode.optString("date").toString();
						String joinedusers = jsonChildNode.optString("joined_users").toString();

						if ("true".equals(jsonChildNode.optString("success").toString())) {
							JSONObject Date = new JSONObject(date);
							// Both fields must parse. A reply with a date but no joined_users
							// yields an empty string, which JSONArray rejects, so no DateDetails
							// is posted even for a successful date.
							JSONArray JoinedUsers = new JSONArray(joinedusers);

							BusProvider.getInstance().post(new DateDetails(Date, JoinedUsers));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * signupTwitter mirrors signupFacebook. It posts TwitterSignUpEvent on success and the shared
	 * SignUpEvent with the server's reason on any other value, so both social signups report
	 * failure through one event type.
	 */
	@SuppressWarnings("deprecation")
	public void signupTwitter(String action, HashMap<String, String> vars) throws JSONException {

		RequestParams params = new RequestParams();
		params.put("action", action);

		for (Map.Entry<String, String> var : vars.entrySet()) {
			params.put(var.getKey(), var.getValue());
		}

		RESTClient.post(userServiceURL, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				try {
					JSONArray jsonMainNode = response.getJSONArray("response");
					int lengthJsonArr = jsonMainNode.length();
					for (int i = 0; i < lengthJsonArr; i++) {
						@SuppressWarnings("unused")
						JSONObject jsonChildNode;

						jsonChildNode = jsonMainNode.getJSONObject(i);
						String user = jsonChildNode.optString("user").toString();
						String dog = jsonChildNode.optString("dog").toString();
						String success = jsonChildNode.optString("success").toString();

						if (success.equals("true")) {
							JSONObject User = new JSONObject(user);
							JSONObject Dog = new JSONObject(dog);

							BusProvider.getInstance().post(new TwitterSignUpEvent(success, null, User, Dog));

						} else {
							String reason = jsonChildNode.optString("reason").toString();

							BusProvider.getInstance().post(new SignUpEvent(success, reason, null, null));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				System.out.println(errorResponse.toString());
			}
		});

	}

	/**
	 * postTwitterLogin follows postFacebookLogin. It posts SplashLoginEvent with parsed user and
	 * dog on "true", and one with "false" and null objects for any other value.
	 */
	@SuppressWarnings("deprecation")
	public void postTwitterLogin(String action, HashMap<String, String> vars) throws JSONException {
		RequestParams params = new RequestParams();
		params.put("action", action);

		for (Map.Entry<String, String> var : vars.entrySet()) {
			params.put(var.getKey(), var.getValue());
		}
		RESTClient.post(userServiceURL, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				try {
					JSONArray jsonMainNode = response.getJSONArray("response");
					int lengthJsonArr = jsonMainNode.length();
					for (int i = 0; i < lengthJsonArr; i++) {
						@SuppressWarnings("unused")
						JSONObject jsonChildNode;

						jsonChildNode = jsonMainNode.getJSONObject(i);
						@SuppressWarnings("unused")
						String success = jsonChildNode.optString("success").toString();

						// user and dog are read only inside this branch. A failed login reply
						// therefore never needs those fields, and their absence cannot trigger the
						// catch.
						if ("true".equals(success)) {
							String user = jsonChildNode.optString("user").toString();
							String dog = jsonChildNode.optString("dog").toString();

							JSONObject User = new JSONObject(user);
							JSONObject Dog = new JSONObject(dog);

							BusProvider.getInstance().post(new SplashLoginEvent(success, User, Dog));

						} else {

							BusProvider.getInstance().post(new SplashLoginEvent("false", null, null));

						}
					}
				} catch (JSONException e) {
					Log.i("Exception", e.toString());
					e.printStackTrace();
				}
			}
		});

	}

}
