/*
 * Turns a place-details JSON response into a flat string map for display. parse takes the "result"
 * object and hands it to getPlace. A place whose first type is "park" yields only name, lat, lng
 * and type; any other place yields address, contact, coordinate and opening-hours keys. In each
 * branch every JSON read comes before the first put, so a JSONException inside a branch is printed
 * and leaves the map empty.
 */
package com.app.helpers;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceDetailsJSONParser {

	/** Receives a JSONObject and returns a map of place details */
	public HashMap<String, String> parse(JSONObject jObject) {

		JSONObject jPlaces = null;
        try {
            // Retrieves the 'result' object
            jPlaces = jObject.getJSONObject("result");
        } catch (JSONException e) {
            e.printStackTrace();
            // without a result there are no details
            return new HashMap<String, String>();
        }

        return getPlace(jPlaces);
	}


	private HashMap<String, String> getPlace(JSONObject jPlace) {

		HashMap<String, String> place = new HashMap<String, String>();
        // These start as "", so a place without types takes the non-park branch, and a place
        // without opening_hours stores "" for its hours and open_now.
        String  open_now = "", weekendHours = "", weekHours = "", popUpType = "";
        if (jPlace.has("types")) {
            try {
                JSONArray PointerType = jPlace.getJSONArray("types");
                // Only the first entry of types picks the branch; an empty array throws
                // JSONException here, which is printed and leaves popUpType as "".
                popUpType = PointerType.get(0).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(popUpType.equals("park")) {
            try {
                String  name, lat, lng;
                name = jPlace.getString("name");

                lat = jPlace.getJSONObject("geometry").getJSONObject("location")
                        .get("lat").toString();

                lng = jPlace.getJSONObject("geometry").getJSONObject("location")
                        .get("lng").toString();

                place.put("lat", lat);
			    place.put("lng", lng);
	            place.put("type", popUpType);
                place.put("name", name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        } else {
            try {
                if (jPlace.has("opening_hours")) {
                    JSONObject openingHours = jPlace.getJSONObject("opening_hours");
                    // Each weekday_text entry is split on ": " and the text after it is kept;
                    // entry 0 fills the SUN-TUE label and entry 4 the FRI label. Each entry must
                    // contain ": ", because otherwise index 1 throws
                    // ArrayIndexOutOfBoundsException, which the JSONException catch does not
                    // handle.
                    String[] openArray = openingHours.getJSONArray("weekday_text").get(0).toString().split(": ");
                    String allweek = openArray[1];
                    weekHours = "SUN-TUE :" + openArray[1].toUpperCase();
                    openArray = openingHours.getJSONArray("weekday_text").get(4).toString().split(": ");
                    String friday = openArray[1];
                    weekendHours = "FRI :" + openArray[1].toUpperCase();
                    // Equal texts mean one schedule for the week: hours "x" give week_hours
                    // "SUN-SAT :X", and endweek_hours becomes null.
                    if (allweek.equals(friday)) {
                        weekHours = "SUN-SAT :" + openArray[1].toUpperCase();
                        weekendHours = null;
                    }
                    open_now = openingHours.getString("open_now");
                }

                // A missing geometry, name or vicinity aborts before any put, so the map stays
                // empty; a missing website or international_phone_number is stored as "".
                String  name, address, phone, website,lat, lng;
                lat = jPlace.getJSONObject("geometry").getJSONObject("location")
                        .get("lat").toString();

                lng = jPlace.getJSONObject("geometry").getJSONObject("location")
                        .get("lng").toString();
                name = jPlace.getString("name");

                // optString returns "" when the key is absent, so the map holds "" rather than no
                // entry.
                website = jPlace.optString("website");

                String[] fullAdd = jPlace.getString("vicinity").split(",");
                // Keeps the first two comma-separated parts, so "A, B, C" becomes "A  B" with a
                // double space; a vicinity with no comma is kept whole.
                address = fullAdd.length > 1 ? fullAdd[0] + " " + fullAdd[1] : fullAdd[0];

                phone = jPlace.optString("international_phone_number");

                place.put("website", website);
                place.put("address", address);
                place.put("open_now", open_now);
                place.put("phone", phone);
                place.put("name", name);
                place.put("week_hours", weekHours);
                place.put("lat", lat);
                place.put("lng", lng);
                // Can be a real value, "" when opening_hours is absent, or null when both sampled
                // days have the same hours.
                place.put("endweek_hours", weekendHours);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


		return place;
	}

}
