/*
 * Lets the user create a date at a location given in the fragment arguments, whose address and
 * coordinates come from the bundle while date and time default to the current moment, shown as
 * "Today" and "Now". Tapping the date or time label or icon opens a picker dialog, created on
 * first use and cached per id by showDialog; the pickers' listeners update the stored fields and
 * labels. saveChanges builds a map of the form values and posts it through BFRestClient. A String
 * event on the Otto bus, received only between onResume and onPause, is handled by
 * successfullyDateSave, which confirms the save and starts DatesActivity again.
 */
package com.application.barkingfriends;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.app.entities.User;
import com.app.helpers.BusProvider;
import com.app.rest.BFRestClient;
import com.squareup.otto.Subscribe;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateDate extends Fragment {
	
	public ImageView date_btn;
	public ImageView time_btn;
	public TextView  date ;
	public TextView time;
	public Button save;
	public Context context;
	public User loginuser;
	public EditText description;
	public TextView location;
	public JSONObject user;
	public JSONObject dog;
	
	public double latitude;
	public double longitude;
	private int hour;
	private int minute; 
	static final int DATE_PICKER_ID = 1111; 
	static final int TIME_DIALOG_ID = 1112; 
	private int year;
	private int month;
	private int day;
	/**
	 * Caches each dialog by its id so reopening a picker reuses the same dialog instance.
	 */
	HashMap<Integer, Dialog> mDialogs = new HashMap<Integer, Dialog>();



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fregment_create_date, null);
		// The user and dog JSON come from the hosting DatesActivity and are passed back as extras
		// when that activity is started again after a save.
		this.user = ((DatesActivity)this.getActivity()).user;
		this.dog = ((DatesActivity)this.getActivity()).dog;
		this.context = this.getActivity();
		this.date = (TextView)view.findViewById(R.id.date);
		date_btn = (ImageView)view.findViewById(R.id.date_icon);
		this.time = (TextView)view.findViewById(R.id.time);
		this.time_btn=(ImageView)view.findViewById(R.id.time_icon);
		this.save =(Button)view.findViewById(R.id.save_date);
		this.description=(EditText)view.findViewById(R.id.decription);
		this.location =(TextView)view.findViewById(R.id.location);
		loginuser = ((DatesActivity)this.getActivity()).loginUser;
		Bundle bundle = this.getArguments();
		// Address, latitude and longitude are read from the arguments; a missing double reads as
		// 0.0.
		this.location.setText(bundle.getString("address"));
		this.latitude = bundle.getDouble("latitude");
		this.longitude = bundle.getDouble("longitude");



		// year, month and day start from today; month stays zero-based as Calendar returns it, so
		// the date label and saveChanges add 1.
		final Calendar c = Calendar.getInstance(); 
		year = c.get(Calendar.YEAR); 
		month = c.get(Calendar.MONTH); 
		day = c.get(Calendar.DAY_OF_MONTH); 

		date.setText("Today");
		date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				showDialog(DATE_PICKER_ID);

			}

		});
		date_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				showDialog(DATE_PICKER_ID);

			}

		});


		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);

		// the current time is shown as "Now" until a time is picked
		time.setText("Now");

		addButtonClickListener();
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				saveChanges();

			}

		});
		return view;
	}

	private TimePickerDialog.OnTimeSetListener timePickerListener = 
			new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay,
				int minutes) {
			// Stores the picked time and shows it zero-padded, e.g. 9 and 5 show as "09:05", the
			// same format saveChanges sends for "Now".
			hour = hourOfDay;
			minute = minutes;

			// set current time into output textview
			time.setText(new StringBuilder().append(utilTime(hour))
					.append(":").append(utilTime(minute)));

		} 
	}; 

	private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() { 

		// when dialog box is closed, below method will be called. 
		@Override 
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) { 
			// month stays zero-based here; the label adds 1, e.g. selectedMonth 0 shows as month
			// 1, matching the format saveChanges sends for "Today".
			year  = selectedYear; 
			month = selectedMonth; 
			day   = selectedDay; 

			// Show selected date  
			date.setText(new StringBuilder().append(day)
					.append("-").append(month + 1).append("-").append(year)); 
		}}; 

		/**
		 * The result string itself is not read; pressing OK starts DatesActivity with the user and
		 * dog JSON under "User" and "Dog".
		 */
		@Subscribe  public void successfullyDateSave(String result) {
			AlertDialog alertDialog;

			alertDialog = new AlertDialog.Builder(this.getActivity()).create();

			// Setting Dialog Message
			alertDialog.setMessage("Date Saved Successfully");


			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) { 
					Intent intent = new Intent(context,DatesActivity.class);
					intent.putExtra("User", user.toString());
					intent.putExtra("Dog", dog.toString());
					startActivity(intent);
				} 
			});
			alertDialog.show();		  
		}

		@Override
		public void onResume() {
			super.onResume();
			// Registering here and unregistering in onPause limits event delivery to while the
			// fragment is resumed; the two calls must stay paired.
			BusProvider.getInstance().register(this);
		}

		@Override
		public void onPause() {
			BusProvider.getInstance().unregister(this);
			super.onPause();
		}

		/**
		 * Any id other than the two picker ids makes onCreateDialog return null, so nothing is
		 * shown.
		 */
		public void showDialog(int dialogId) { 
			Dialog d = mDialogs.get(dialogId); 
			if (d == null) { 
				d = onCreateDialog(dialogId); 
				mDialogs.put(dialogId, d); 
			} 
			if (d != null) { 
				d.show(); 
			} 
		}         

		/**
		 * The picker opens at the currently stored values; the time picker is created with its
		 * 24-hour view turned off.
		 */
		public Dialog onCreateDialog(int id) { 
			Dialog dialog = null; 

			switch (id) { 
			// create a new DatePickerDialog with values you want to show 
			case DATE_PICKER_ID: 
				dialog= new DatePickerDialog(context, 
						pickerListener, year, month,day);
				break;
			case TIME_DIALOG_ID: 
				dialog = new TimePickerDialog(context, timePickerListener, hour, minute,false); 
				break; 
			} 

			return dialog; 
		} 

		/**
		 * Labels still reading "Today" or "Now" are replaced by the stored values, so the date is
		 * always sent as day-month-year with a 1-based month and no padding, e.g. day 9 of
		 * zero-based month 4 becomes "9-5-" followed by the year, and the time as zero-padded
		 * hour:minute.
		 */
		private void saveChanges(){
			BFRestClient rest = new BFRestClient();
			HashMap<String, String>vars = new HashMap<String, String>();
			String sendingtime = time.getText().toString();
			if("Now".equals(sendingtime)){
				sendingtime =  utilTime(hour)+":"+utilTime(minute);
			}
			vars.put("time", sendingtime);
			String sendingdate =date.getText().toString();
			if("Today".equals(sendingdate)){
				sendingdate = day+"-"+(month+1)+"-"+year;

			}
			vars.put("date", sendingdate);
			vars.put("description", description.getText().toString());
			vars.put("location", location.getText().toString());
			vars.put("user_id", loginuser.getUserId().toString());
			vars.put("latitude",String.valueOf(latitude));
			vars.put("longitude",String.valueOf(longitude));
			// An empty location shows an alert and skips the request; the value map built above is
			// then discarded.
			if (location.getText().toString()==null||location.getText().toString().equals("")){

				AlertDialog alertDialog;

				alertDialog = new AlertDialog.Builder(this.getActivity()).create();

				// Setting Dialog Message
				alertDialog.setMessage("You Have To set Location");


				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) { 
					} 
				});
				alertDialog.show();		  
			}
			else{
				try {
					// The form map is posted under the "CREATE_DATE" tag; a JSONException is only
					// printed.
					rest.postDate("CREATE_DATE", vars);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		/**
		 * Gives the time label and the clock icon the same handler, just as the date label and
		 * icon both open the date picker.
		 */
		public void addButtonClickListener() { 
			time.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					showDialog(TIME_DIALOG_ID);

				}

			});
			time_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					showDialog(TIME_DIALOG_ID);

				}

			});
		}     
		/**
		 * Left-pads values below 10 with one zero, e.g. 7 gives "07" while 12 stays "12".
		 */
		private static String utilTime(int value) {

			if (value < 10)
				return "0" + String.valueOf(value);
			else
				return String.valueOf(value);
		}

}
