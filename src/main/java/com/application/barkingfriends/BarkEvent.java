/*
 * Shows the details of one bark event inside the hosting DatesActivity. onCreateView reads the
 * event and its joined users as JSON text from the fragment arguments, fills the text fields,
 * decodes Base64 images into bitmaps, centres a Google map on the event's coordinates and fills
 * the joined-users list. spliteDate reformats the event's datetime for display, and
 * getCroppedBitmap rounds the corners of profile pictures. setJoinedList turns each joined user
 * into a JoinedListModel appended to the static JoinedListViewArr, which the list adapter then
 * shows. The root view and that list are static, so they are shared by every instance of this
 * fragment.
 */
package com.application.barkingfriends;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.adapters.JoinedListAdapter;
import com.app.fonts.FontsType;
import com.app.helpers.JoinedListModel;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BarkEvent extends Fragment {


	/**
	 * Static so the inflated layout outlives one fragment instance; onCreateView detaches it from
	 * its previous parent before inflating again, because a view may have only one parent.
	 */
	private static View view;

	public Context context;
	public ImageView chat;
	public ImageView join_icon;
	public TextView join;
	public TextView arrives_number;

	public ListView joinedList;
	public JoinedListAdapter joinedAdapter;
	public TextView location_address;
	public TextView datetime;
	public TextView distance;
 	public TextView description;
	public TextView username;
	/**
	 * Shared backing list for the joined-users adapter; onCreateView clears it before
	 * setJoinedList refills it, so rows from a previously shown event do not remain.
	 */
	public static ArrayList<JoinedListModel> JoinedListViewArr = new ArrayList<JoinedListModel>();
	public static DatesActivity CustomListView = null;
	GoogleMap dateLocationMap;
	public ImageView profile_picture; 
	public ImageView dog_picture; 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
				parent.removeView(view);
		}
		try {
			view = inflater.inflate(R.layout.fragment_barkevent, container, false);
		} catch (InflateException e) {	}
		this.context = this.getActivity();
		joinedList=(ListView)view.findViewById(R.id.joined_list);
		CustomListView = (DatesActivity)this.getActivity();
		// Getting reference to the SupportMapFragment
		SupportMapFragment fm = (SupportMapFragment)getFragmentManager().findFragmentById(R.id.location_date_map);

		// Getting GoogleMap object from the fragment
		this.dateLocationMap = fm.getMap();    
		// My-location is switched off and then on again two lines below, so the state after this
		// block is enabled.
		this.dateLocationMap.setMyLocationEnabled(false);  
		this.dateLocationMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		this.dateLocationMap.setMyLocationEnabled(true);
		this.dateLocationMap.getUiSettings().setZoomControlsEnabled(false);
		this.dateLocationMap.getUiSettings().setZoomGesturesEnabled(true);

		this.profile_picture = (ImageView)view.findViewById(R.id.profile_image);
		this.dog_picture = (ImageView) view.findViewById(R.id.dog_image);
		this.location_address = (TextView)view.findViewById(R.id.location_address);
		this.datetime = (TextView)view.findViewById(R.id.datetime);
		this.distance =(TextView)view.findViewById(R.id.distance);
		this.arrives_number =(TextView)view.findViewById(R.id.arrives_number);
 		this.username =(TextView)view.findViewById(R.id.user_name);
 		this.description=(TextView)view.findViewById(R.id.description);


		Typeface tf = FontsType.getInstance();
		this.location_address.setTypeface(tf);
		this.datetime.setTypeface(tf);
		this.distance.setTypeface(tf);
		this.description.setTypeface(tf);
		this.username.setTypeface(tf);
		this.arrives_number.setTypeface(tf);

		
		((DatesActivity)this.getActivity())
		.mTitle = "Bark-Event Details";
		((DatesActivity)this.getActivity())
		.mDrawerList.setItemChecked(-1, true);
		((DatesActivity)this.getActivity())
		.getActionBar().setTitle("Bark-Event Details");
		Bundle bundle = this.getArguments();
		try{
		    // Both arguments arrive as JSON text under "date" and "joined_users"; a missing or
		    // malformed key throws JSONException, which skips the rest of this block, including
		    // the map camera and the list setup.
		    JSONObject date = new JSONObject(bundle.getString("date"));
		    JSONArray joined_users = new JSONArray(bundle.getString("joined_users"));
		    this.username.setText(date.getString("username"));
		    this.location_address.setText(date.getString("location"));
		    // The arrival count is the length of the joined array, e.g. three entries show "3
		    // Arrives".
		    this.arrives_number.setText(joined_users.length() + " Arrives");
		    this.description.setText(date.getString("description"));
		    String []splitedDate = spliteDate(date.getString("datetime"));
		    // Index 1 holds hour:minute and index 0 day/month, so "YYYY-MM-DD HH:MM:SS" is shown
		    // as "HH:MM DD/MM".
		    this.datetime.setText(splitedDate[1] + " " + splitedDate[0]);
		    
			byte[] decodedString = Base64.decode(date.getString("dog_image"),
					Base64.DEFAULT);
			Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString,
					0, decodedString.length);
			// decodeByteArray returns null when the bytes are not a decodable image, so the
			// bundled default picture is used instead.
			if(decodedByte != null){
				this.dog_picture.setImageBitmap(decodedByte);
			}
			else{
				Bitmap bm  = BitmapFactory.decodeResource(getResources(), R.drawable.default_dog_picture);
				this.dog_picture.setImageBitmap(bm);
			}
			decodedString = Base64.decode(date.getString("profile_image"),
					Base64.DEFAULT);
			decodedByte = BitmapFactory.decodeByteArray(decodedString,
					0, decodedString.length);
			if(decodedByte != null){
				// Only a successfully decoded profile picture is rounded; 165 is the corner radius
				// in pixels given to getCroppedBitmap.
				this.profile_picture.setImageBitmap(getCroppedBitmap(decodedByte,165));
			}
			else{
				Bitmap bm  = BitmapFactory.decodeResource(getResources(), R.drawable.default_user_picture);
				this.profile_picture.setImageBitmap(bm);
			}
			// Coordinates arrive as strings and are parsed to doubles before the camera animates
			// to them at zoom level 15.
			LatLng coordinate = new LatLng(Double.parseDouble(date.getString("latitude")), 
								Double.parseDouble(date.getString("longitude")));
			CameraUpdate yourLocation = 
				CameraUpdateFactory.newLatLngZoom(coordinate, 15);
			dateLocationMap.animateCamera(yourLocation);

		    JoinedListViewArr.clear();		
			setJoinedList(joined_users);
		
			Resources res =getResources(); 
			ViewGroup.LayoutParams params = joinedList.getLayoutParams();
			// The list height is set to 150 pixels per joined user, e.g. four users give 600,
			// rather than being left to the layout.
			params.height = joined_users.length()*150;
			joinedList.setLayoutParams(params);
			joinedList.requestLayout();
			
			joinedAdapter=new JoinedListAdapter( CustomListView, JoinedListViewArr,res );
			joinedList.setAdapter( joinedAdapter );

		}
		catch(JSONException e){
		    e.printStackTrace();	    
		}
		// The loading dialog held by DatesActivity is dismissed here whether or not the JSON was
		// parsed.
		DatesActivity.dialog.dismiss();
		return view;
	}


	/**
	 * Expects a date and a time separated by one space, the date as year-month-day with "-" and
	 * the time with ":"; returns day/month and hour:minute, dropping the year and seconds. Input
	 * lacking these separators throws ArrayIndexOutOfBoundsException.
	 */
	private String[] spliteDate(String datetime){
	    String []result =new String[2];
	    String []datetimeArray = datetime.split(" ");	
	    String []date = datetimeArray[0].split("-");
	    result[0]= date[2] + "/" + date[1];
	    String []time = datetimeArray[1].split(":");
	    result[1]= time[0] + ":" + time[1];
	    return result;
	}
	/**
	 * Draws a rounded rectangle of the given radius on a transparent ARGB_8888 bitmap of the
	 * source's size, then composites the source over it so only pixels inside that shape remain.
	 * If a NullPointerException or OutOfMemoryError is caught, the result is null or partly drawn.
	 */
	public Bitmap getCroppedBitmap(Bitmap bitmap ,int pixels) {
		Bitmap output = null;
		try{
			output = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			final int color = 0xff424242;
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			final RectF rectF = new RectF(rect);
			final int roundPx = pixels;
			paint.setAntiAlias(true);
			// Clears the new canvas to fully transparent so the corners outside the rounded shape
			// stay transparent after compositing.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			// SRC_IN keeps source pixels only where the destination, the rounded shape, is opaque;
			// the grey fill colour itself is replaced by the image.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);
		}
		catch(NullPointerException e){

		}
		catch (OutOfMemoryError o){

		}
		return output;
	}

	/**
	 * Appends one model per joined user to JoinedListViewArr without clearing it, relying on
	 * onCreateView to clear it first. A JSONException on one user skips only that user and the
	 * loop continues.
	 */
	public void setJoinedList(JSONArray joined_users){
		for(int i=0;i<joined_users.length();i++){
			try {
				JSONObject user = joined_users.getJSONObject(i);
	 			final JoinedListModel sched = new JoinedListModel();

				/******** Firstly take data in model object ********/
				sched.setUserId(Integer.parseInt(user.getString("id")));
				sched.setUserName(user.getString("username"));
			 
				byte[] decodedString = Base64.decode(user.getString("profile_image"),Base64.DEFAULT);
				Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString,0,decodedString.length);
				if(decodedByte != null){
					sched.setProfilePicture(getCroppedBitmap(decodedByte,165));
				}
				else{
					Bitmap bm =   BitmapFactory.decodeResource(getResources(), R.drawable.default_user_picture);
					sched.setProfilePicture(bm);
				}
			 
				/******** Take Model Object in ArrayList **********/
				JoinedListViewArr.add( sched );

			}
			catch(JSONException e){
				e.printStackTrace();
			}

		}
	}

}
