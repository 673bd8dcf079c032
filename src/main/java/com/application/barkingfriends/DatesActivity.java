/*
 * Shows a list of dates near the user, fetched from a server, with a slide-out menu and fragments
 * for profile, date details and creating or editing a date. onCreate sends the date-list request
 * using the current location and a start time 30 minutes in the past. It also reads the User and
 * Dog JSON passed in the intent and wires the menu and buttons. Answers arrive as Otto bus events
 * while the activity is registered, between onResume and onPause. showDates turns each DateList
 * into ListModel rows behind a new CustomAdapter, and the public fragment methods swap screens
 * into content_frame on the back stack.
 */
package com.application.barkingfriends;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.adapters.CustomAdapter;
import com.app.adapters.MySimpleArrayAdapter;
import com.app.entities.User;
import com.app.helpers.BusProvider;
import com.app.helpers.DateList;
import com.app.helpers.ListModel;
import com.app.helpers.UserImages;
import com.app.rest.BFRestClient;
import com.app.session.SessionManager;
import com.app.tracker.GPSTracker;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatesActivity extends FragmentActivity {

    /**
     * Set to this activity in onCreate and handed to each new CustomAdapter as its owning
     * activity.
     */
    public DatesActivity CustomListView = null;
    /**
     * Rows behind the list; setListData only appends, so every DateList event adds its rows to
     * those already held.
     */
    public ArrayList<ListModel> CustomListViewValuesArr = new ArrayList<ListModel>();


    public CustomAdapter adapter;
    //INTERFACE
    public static ProgressDialog dialog;
    public static Context context;
    public JSONObject user;
    public JSONObject dog;
    public String dog_image;
    public TextView tvTitle;
    public ListView list;
    public ImageView buttonMenu;
    public ImageView createDate;


    public String[] menuItems;
    /** The titles of the navigation drawer list items */
    private String[] lvMenuItems;
    /** Navigation drawer list view */
    public ListView mDrawerList;
    public CharSequence mTitle;
    public ImageView floutCreateDate;
    public GPSTracker gps;
    /**
     * Parsed from the "id" string of the user JSON; it stays null if reading the user fails.
     */
    public Integer userId;
    RelativeLayout nodates;
    public User loginUser;
    SessionManager session;

    /**
     * Root view that owns the slide-out menu; toggleMenu and isMenuShown open, close and query it.
     */
    MainLayout mLayout;
    Button btMenu;
    LatLng myPosition;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires activity_feed's root element to be a MainLayout; findViewById calls
        // below only work after setContentView.
        mLayout = (MainLayout)getLayoutInflater().inflate(R.layout.activity_feed, null);

        setContentView(mLayout);

        context=this;

        session = new SessionManager(getApplicationContext());

        BFRestClient rest = new BFRestClient();

        HashMap<String, String> vars = new HashMap<String, String>();

        // Indeterminate and non-cancelable, so the screen stays blocked until showDates receives a
        // date list.
        dialog = ProgressDialog.show(this, "", "Loading Dates. \nPlease wait...", true);

        // Fallback coordinates, sent as-is when GPSTracker has no location.
        double latitude = 2.00;
        double longitude = 2.00;
        
        gps = new GPSTracker(this);
        Location location = gps.getLocation();
        if (location!=null){
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        
        //Get Date list from server, starting 30 minutes ago
        SimpleDateFormat ft ;
        // 1000*60*30 = 1,800,000 ms, which is 30 minutes; the L suffix makes the final
        // multiplication use long arithmetic.
        Long long_time = 1000*60*30L;
        try {

            ft = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
            // If the clock reads 14:45:00, the string holds 14:15:00, formatted as yyyy-MM-dd
            // HH:mm:ss in the device's time zone.
            String currentDateandTime = ft.format(new Date(System.currentTimeMillis()-long_time));

            vars.put("time", currentDateandTime);
            vars.put("latitude", String.valueOf(latitude));
            vars.put("longitude", String.valueOf(longitude));
            // The catch below exists because getDateList declares JSONException; the
            // SimpleDateFormat and map calls do not throw it.
            rest.getDateList("DATE_LIST", vars);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        //Get information from the previous view
        try {
        	// Both extras must be present, since toString on a missing one throws
        	// NullPointerException, which this catch does not handle.
        	user = new JSONObject(getIntent().getSerializableExtra("User").toString());
        	dog = new JSONObject(getIntent().getSerializableExtra("Dog").toString());
            userId = Integer.parseInt(user.getString("id"));
			rest.getImages("", user.getString("id"),"");
			Integer age;
			// org.json returns the text "null" for a JSON null, which is mapped to an age of 0.
			if(user.getString("age").equals("null")){
				age = 0;
			}else{
				age = Integer.parseInt(user.getString("age"));
			}
            // If any earlier getString fails, loginUser stays null.
            loginUser = new User(Integer.parseInt(user.getString("id")), 
            		user.getString("username"), age, 
            		user.getString("email"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

        //Menu setting
        menuItems = new String[]{"Profile", "Dates","Create Date","LogOut"};
        mDrawerList = (ListView) findViewById(R.id.menu_listview);
        MySimpleArrayAdapter adap = new MySimpleArrayAdapter(this, menuItems);
        mDrawerList.setAdapter(adap);
        mDrawerList.setOnItemClickListener(
            new AdapterView.OnItemClickListener() {
              @Override
              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                  onMenuItemClick(parent, view, position, id);
              }
            });

        buttonMenu = (ImageView) findViewById(R.id.sidebar);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                toggleMenu(v);
            }
        });

        // Create Date button
        createDate = (ImageView) findViewById(R.id.create_date);
        createDate.setVisibility(View.VISIBLE);
        createDate.setOnClickListener(createDateListener);

        // Title
        tvTitle = (TextView) findViewById(R.id.activity_main_content_title);

        CustomListView=this;

        //No date visibility
        nodates = (RelativeLayout) findViewById(R.id.nodates);
        // An empty list offers the same create-date flow as the create_date button.
        nodates.setOnClickListener(createDateListener);

        list = (ListView) findViewById(R.id.list);
    }

    /**
     * Rebuilds the adapter over the accumulated rows. The old adapter is unregistered, but the new
     * one is not registered here; only onResume registers it.
     */
    @Subscribe
    public void showDates(DateList dates) {
        setListData(dates.datelist);
        if (adapter != null)
            BusProvider.getInstance().unregister(adapter);
        adapter = new CustomAdapter(CustomListView, CustomListViewValuesArr, getResources());
        list.setAdapter(adapter);
        // The "no dates" panel is shown only when no rows were parsed.
        nodates.setVisibility(CustomListViewValuesArr.isEmpty() ? View.VISIBLE : View.GONE);
        dialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers on the Otto bus while in front, so that getImages and showDates receive
        // UserImages and DateList events, and the adapter receives the answers to its rows.
        BusProvider.getInstance().register(this);
        if (adapter != null)
            BusProvider.getInstance().register(adapter);
    }

    @Override
    protected void onPause() {
        // Unregisters before super.onPause so no bus event reaches a paused activity or its
        // adapter.
        BusProvider.getInstance().unregister(this);
        if (adapter != null)
            BusProvider.getInstance().unregister(adapter);
        super.onPause();
    }

	@Subscribe
    public void getImages(UserImages images){
    	this.dog_image = images.dogImage;
    	        
    }

	//On click listener for create date button, open create date fragment
    private View.OnClickListener createDateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();


            // set the Fragment to its position;
            Fragment fragment = null;

            fragment = new LocationSearch();


            if(fragment!=null){
                ft.replace(R.id.content_frame, fragment);
                ft.addToBackStack(null);
                ft.commit();
                tvTitle.setText("Create Date");
            }
        }
    };

    /**
     * The try sits inside the loop, so a JSON error skips only that entry. A non-numeric id or
     * user_id throws NumberFormatException, which is not caught. A datetime ending in "-06-03
     * 18:30:00" splits on whitespace and yields date "03/06" and time "18:30".
     */
    public void setListData(JSONArray Dates) {
    	
    	for(int i = 0 ; i < Dates.length(); i++){

                //Create an individual model object
    		try {
                JSONObject date = Dates.getJSONObject(i);
				ListModel sched = new ListModel();
				sched.setID(Integer.parseInt(date.getString("id")));
				sched.setUserId(Integer.parseInt(date.getString("user_id")));
				sched.setDescription(date.getString("description"));
				sched.setLocation(date.getString("location"));
				sched.setUserName(date.getString("username"));
				sched.setArriveNumber(date.getString("arrives"));
                sched.setDistance(date.getString("distance"));

				String Datetime = date.getString("datetime");
				sched.setDatetime(Datetime);

				String[] datetimeArray = Datetime.split("\\s+");
				sched.setDate(getDate(datetimeArray[0]));
				sched.setTime(getTime(datetimeArray[1]));
				
				//Set dogs picture
                byte[] decodedString = Base64.decode(date.getString("dog_image"), Base64.DEFAULT);
                // decodeByteArray returns null for bytes it cannot decode, so those rows get the
                // bundled default picture.
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length); 
                if(decodedByte != null){
                	sched.setDogPicture(decodedByte);
                }else{
                	Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.default_dog_picture);
					sched.setDogPicture(bm);
                }

                decodedString = Base64.decode(date.getString("profile_image"), Base64.DEFAULT);
                decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                if(decodedByte != null){
                	sched.setProfilePicture(decodedByte);
                }else{
                    Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.default_user_picture);
                    sched.setProfilePicture(bm);
                }
               
				CustomListViewValuesArr.add( sched );
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
    		
        }
    	

	}

	/**
	 * Passes both JSON objects to Profile as strings under the keys "user" and "dog".
	 */
	public void userProfile(JSONObject user, JSONObject dog) {
		Bundle bundle = new Bundle();
		bundle.putString("user", user.toString());
		bundle.putString("dog", dog.toString());
		showFragment(new Profile(), bundle);
	}

	/**
	 * On a JSONException the bundle may be partly filled, yet CreateDate is still shown. A
	 * non-numeric latitude or longitude throws NumberFormatException, which is not caught.
	 */
	public void editDate(JSONObject date) {
		Bundle bundle = new Bundle();
		try {
			bundle.putString("address", date.getString("location"));
			bundle.putDouble("latitude", Double.parseDouble(date.getString("latitude")));
			bundle.putDouble("longitude", Double.parseDouble(date.getString("longitude")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showFragment(new CreateDate(), bundle);
	}

	public void dateDetails(JSONObject date, JSONArray joinedUsers) {
		Bundle bundle = new Bundle();
		bundle.putString("date", date.toString());
		bundle.putString("joined_users", joinedUsers.toString());
		showFragment(new BarkEvent(), bundle);
	}

	/**
	 * Adding the transaction to the back stack lets Back return to the previous content; unlike
	 * the menu path, the title is not changed.
	 */
	void showFragment(Fragment fragment, Bundle arguments) {
		fragment.setArguments(arguments);
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
				.addToBackStack(null).commit();
	}

	public JSONObject getUserJson() {
		return user;
	}
    
    public void onItemClick(int mPosition)
    {
        // mPosition must lie in 0..size-1 of CustomListViewValuesArr, or get throws
        // IndexOutOfBoundsException.
        ListModel tempValues = CustomListViewValuesArr.get(mPosition);

    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.feed, menu);
		return true;
	}

    public void toggleMenu(View v) {
        mLayout.toggleMenu();
    }

    /**
     * Picking the item whose name matches the title only closes the menu. "LogOut" ends the
     * session, opens SignInActivity and finishes. "Dates" starts a fresh DatesActivity with the
     * same User and Dog extras. "Profile" and "Create Date" replace content_frame on the back
     * stack.
     */
    private void onMenuItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Update the main content by replacing fragments
        String selectedItem = menuItems[position];

		    String currentItem = tvTitle.getText().toString();

        if (selectedItem.compareTo(currentItem) == 0) {
            mLayout.toggleMenu();
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();


        // set the Fragment to its position;
        Fragment fragment = null;

        if (selectedItem.compareTo("Profile") == 0) {
            fragment = new Profile();
        } else if (selectedItem.compareTo("Feed") == 0) {
        } else if (selectedItem.compareTo("Create Date") == 0) {
            fragment = new LocationSearch();
        }else if (selectedItem.compareTo("LogOut") == 0) {
        	session.logoutUser();
        	Intent i = new Intent(getApplicationContext(), SignInActivity.class);
            startActivity(i);
            finish();
        }else if (selectedItem.compareTo("Dates") == 0) {
        	// Requires user and dog to be non-null, since toString is called on both.
        	Intent intent = new Intent(context, DatesActivity.class);    	
			intent.putExtra("User", user.toString());
			intent.putExtra("Dog", dog.toString());
			startActivity(intent);
			tvTitle.setText(selectedItem);
        }

        if(fragment!=null){
            ft.replace(R.id.content_frame, fragment);
            ft.addToBackStack(null);
            ft.commit();
            // update selected item and title, then close the drawer
            tvTitle.setText(selectedItem);
        }

        // Reached on every path except a repeated selection, so the menu also toggles after LogOut
        // and Dates.
        mLayout.toggleMenu();

    }

    @Override
    public void onBackPressed() {
        // While the menu is open, Back closes it instead of popping fragments or leaving the
        // activity.
        if(mLayout.isMenuShown()){
            mLayout.toggleMenu();
        }else
            super.onBackPressed();
    }
    
    //Return time in the format HH:mm
    public String getTime(String time){
		// Keeps hours and minutes, so "18:30:00" becomes "18:30"; input without a colon throws
		// ArrayIndexOutOfBoundsException.
		String[] timeArray = time.split(":");
		return timeArray[0]+":"+timeArray[1];
	}
	
    //Format the date as dd/MM
	public String getDate(String date){
		// Expects yyyy-MM-dd and returns day/month, so a value ending in "-06-03" becomes "03/06";
		// fewer than two dashes throws ArrayIndexOutOfBoundsException.
		String[] dateArray = date.split("-");
        return dateArray[2]+"/"+dateArray[1];
	}

}
