/*
 * Shows an address field and a Next button. On Next, it puts the typed address into a Bundle, adds
 * the device's latitude and longitude when a last known position exists, and asks the hosting
 * DatesActivity to show CreateDate with that Bundle.
 */
package com.application.barkingfriends;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.app.tracker.GPSTracker;

/**
 * First step of creating a date: the place's address, then on to the date form (CreateDate)
 * with the user's current position.
 */
public class LocationSearch extends Fragment {

	EditText address;
	Button next;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_location_search, null);
		address = (EditText) view.findViewById(R.id.address);
		next = (Button) view.findViewById(R.id.next);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("address", address.getText().toString());
				// The position is read when Next is clicked, not when the view is created; when no
				// position is known, both coordinates are left out of the Bundle.
				Location location = new GPSTracker(getActivity()).getLocation();
				if (location != null) {
					bundle.putDouble("latitude", location.getLatitude());
					bundle.putDouble("longitude", location.getLongitude());
				}
				((DatesActivity) getActivity()).showFragment(new CreateDate(), bundle);
			}
		});
		return view;
	}
}
