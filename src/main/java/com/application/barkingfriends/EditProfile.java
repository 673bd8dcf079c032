/*
 * Lets a user edit their own profile and their dog's profile inside DatesActivity. onCreateView
 * fills the form from the activity's user and dog JSON and its base64 dog image. Tapping a picture
 * opens a camera-or-gallery chooser whose result comes back through onActivityResult, where
 * ImageType decides which picture is replaced. Save packs the form into a string map and posts it
 * with BFRestClient while a static progress dialog spins. The fragment listens on the Otto bus
 * only between onResume and onPause, and successfullySaveData writes the accepted values back into
 * the activity and swaps in Profile.
 */
package com.application.barkingfriends;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.fonts.FontsType;
import com.app.helpers.BusProvider;
import com.app.helpers.EditUserDataEvent;
import com.app.rest.BFRestClient;
import com.squareup.otto.Subscribe;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfile extends Fragment{

	TextView user_age;
	public ImageView user_picture;
	public ImageView dog_picture;
	public AutoCompleteTextView dog_kind;
	EditText user_name;
	EditText dog_name;
	EditText user_city;
	RadioGroup dog_gender;
	Button save;
	public JSONObject user;
	public JSONObject dog;
	public String dog_image;
	public String email;
	public String user_id;
	/**
	 * Holds the last uncropped bitmap picked for the user picture; only the circular copy is shown
	 * in user_picture.
	 */
	public static Bitmap userPicture;
	/**
	 * Static so that successfullySaveData can dismiss the dialog that saveChanges created.
	 */
	public static ProgressDialog ringProgressDialog;
	Spinner dog_age;
	Context context;
	
	/**
	 * Set when a new picture is picked; saveChanges attaches an image to the request only when its
	 * flag is true, so an unchanged picture is not re-sent.
	 */
	public boolean dogImgChanged = false;
	public boolean userImgChanged = false;
	 /**
	  * year, month (0-based) and day are seeded in onCreateView and overwritten by pickerListener.
	  * The DatePickerDialog is built from them once, the first time it is shown.
	  */
	 private int year;
	 private int month;
	 private int day;
	 /**
	  * Set to "USER" or "DOG" by the picture click listeners just before selectImage, and read
	  * later in onActivityResult to route the picked image.
	  */
	 String ImageType;
	    /**
	     * Key under which showDialog caches the date picker in mDialogs.
	     */
	    static final int DATE_PICKER_ID = 1113;

	 
	 /**
	  * Fills every widget from state held by DatesActivity, so the fragment must be attached to
	  * that activity or the casts below throw ClassCastException.
	  */
	 @Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  
		 View view = inflater.inflate(R.layout.fregment_edit_profile, null);
		
		
		 user = ((DatesActivity)getActivity()).user;
		 dog = ((DatesActivity)getActivity()).dog;
		 dog_image = ((DatesActivity)getActivity()).dog_image;
		 dog_picture = (ImageView)view.findViewById(R.id.dog_picture);
		 context = getActivity();
		 dogImgChanged = false;
		 userImgChanged = false;
		 ImageType = "";
		 
		 Typeface tf = FontsType.getInstance();
		 
		 // A missing email or id is only logged; the field stays null and is later put into the
		 // save request as null.
		 try {
			 email = user.getString("email");
			user_id = user.getString("id");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		 user_name = (EditText) view.findViewById(R.id.name);
		 user_age =   (TextView)view.findViewById(R.id.age);
		 user_city = (EditText) view.findViewById(R.id.city);
		 user_picture = (ImageView)view.findViewById(R.id.user_pic);
		 dog_age =  (Spinner) view.findViewById(R.id.dog_age);
		 dog_kind = (AutoCompleteTextView)view.findViewById(R.id.dog_kind);
		 dog_gender = (RadioGroup) view.findViewById(R.id.rgGender);
		 dog_name = (EditText)view.findViewById(R.id.dog_name);
		 
		 dog_kind.setTypeface(tf);
		 user_name.setTypeface(tf);
		 user_city.setTypeface(tf);
		 user_age.setTypeface(tf);
		 dog_name.setTypeface(tf);
		
		 user_picture.setOnClickListener(new View.OnClickListener()   {
		        public void onClick(View v) {
		        	ImageType= "USER";
		        	selectImage();
		        }
		    });
		 
		 dog_picture.setOnClickListener(new View.OnClickListener()   {
		        public void onClick(View v) {
		        	ImageType="DOG";
		        	selectImage();
		        }
		    });
		 
		 String[] dogBreed = getActivity().getResources().getStringArray(R.array.list_of_Dogs);
		 ArrayAdapter<String> adapter;
		 adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, dogBreed);
		 dog_kind.setAdapter(adapter);


		 
		    // Default birth date is today's day and month, 25 years back, written without zero
		    // padding. For example, day 5 of the third month gives "5-3-" followed by that year.
		    final Calendar c = Calendar.getInstance();
		    year  = c.get(Calendar.YEAR)-25;
		    month = c.get(Calendar.MONTH);
		    day   = c.get(Calendar.DAY_OF_MONTH);
		    user_age.setText(new StringBuilder()
            // Month is 0 based, so you have to add 1
            .append(day).append("-").append(month + 1).append("-")
            .append(year));
		    
		    user_age.setOnClickListener(new View.OnClickListener()   {
		        public void onClick(View v) {
		        	showDialog(DATE_PICKER_ID);
		        }
		    });
		   
		    save  = (Button)view.findViewById(R.id.save_cahnge);
		    save.setTypeface(tf);
		    
		     
		    // All loading runs in one try block. JSONObject.get throws when a key is absent, so
		    // one missing key leaves every later field at its layout default.
		    try {
		    	 user_name.setText((CharSequence) user.get("username"));
		    	 byte[] userImageString = Base64.decode(user.get("profile_image").toString(), Base64.DEFAULT);
		    	 Bitmap userImageByte = BitmapFactory.decodeByteArray(userImageString, 0, userImageString.length);
		    	 if (userImageByte != null) {
					user_picture.setImageBitmap(getCroppedBitmap(userImageByte));
					}

		    // JSONObject.NULL.equals(null) is true, so a JSON null value skips the field. Any real
		    // value, such as a string, goes on to be cast to CharSequence.
		    if(!user.get("day_of_birth").equals(null)){
		    	user_age.setText((CharSequence) user.get("day_of_birth"));
		    }
		  
			if (!user.get("city").equals(null)) {
				user_city.setText((CharSequence) user.get("city"));
			}

			// Assumes the spinner's adapter holds strings; getPosition matches the lower-cased age
			// by equals against its entries.
			ArrayAdapter<String> dogAge = (ArrayAdapter<String>) dog_age
					.getAdapter();

			if (!dog.get("age").equals(null)) {
				String age = dog.get("age").toString().toLowerCase();
				int spinnerPosition = dogAge.getPosition(age);
				dog_age.setSelection(spinnerPosition);
			}
		   
			if (!dog.get("type").equals(null)){
		    dog_kind.setText((CharSequence) dog.get("type"));
		    dog_kind.clearFocus();
			}
			
			if (!dog.get("name").equals(null)){
		    dog_name.setText((CharSequence) dog.get("name"));
			}
		    
			// If the base64 text does not decode to an image, decodeByteArray returns null and the
			// layout's default dog picture stays.
			if (dog_image != null) {
     	    	byte[] decodedString = Base64.decode(dog_image, Base64.DEFAULT);
    	    	Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length); 
    	    	if (decodedByte!=null){
        	    dog_picture.setImageBitmap(decodedByte);
    	    	}
   
    		}

			
			
		} catch (JSONException e) {
			e.printStackTrace();
			
		}
		    
		    save.setOnClickListener(new View.OnClickListener()   {
		        public void onClick(View v) {
		        	saveChanges();
		        }
		    });
		    
		 
		 return view;
	
		 
	 }
	 
	  
	 

	/**
	 * Shows a cancelable spinner, packs the form into a map and posts it as "UPDATE_USER". Only
	 * successfullySaveData dismisses the spinner, after the reply.
	 */
	private void saveChanges(){
		ringProgressDialog = new ProgressDialog(context);
		ringProgressDialog.setCancelable(true);
		ringProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		ringProgressDialog.setIndeterminate(true);
		ringProgressDialog.setMessage("Saving Data ... \nPlease wait...");
		ringProgressDialog.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.dialog));
		ringProgressDialog.show();

		
	 BFRestClient rest = new BFRestClient();   
	 HashMap<String, String> vars = new HashMap<String, String>();
	 
		 vars.put("username", user_name.getText().toString());
		 // Keeps only the text before the first comma, so "Haifa, Israel" is sent as "Haifa".
		 vars.put("user_city", user_city.getText().toString().split(",")[0]);
		 vars.put("user_email", email);
		 vars.put("user_id", user_id);
		 vars.put("day_of_birth", user_age.getText().toString());
		    
		 // Captures what the ImageView currently shows, which for the user is the circular crop.
		 // It is compressed as JPEG at quality 100 even when userImgChanged is false and the bytes
		 // are not sent.
		 user_picture.buildDrawingCache();
		 Bitmap dogImageBitmap = user_picture.getDrawingCache();
		 ByteArrayOutputStream baos = new ByteArrayOutputStream();
		 dogImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		 byte[] b = baos.toByteArray();
		 if (userImgChanged)
		 vars.put("user_picture", Base64.encodeToString(b, Base64.DEFAULT));
		
		// getCheckedRadioButtonId returns -1 when no button is checked, and that case is sent as
		// "Male".
		int id = dog_gender.getCheckedRadioButtonId();
		String dogGender = "";
		if (id == -1) {
			dogGender = "Male";
		} else {
			if (id == R.id.rdbFemale) {
				dogGender = "Female";
			} else if (id == R.id.rdbMale) {
				dogGender = "Male";
			}
		}

		vars.put("dog_gender", dogGender);
		vars.put("dog_kind", dog_kind.getText().toString());
		vars.put("dog_name", dog_name.getText().toString());
		vars.put("dog_age", dog_age.getSelectedItem().toString());
		
		// The same drawing-cache capture as the user picture, but the dog image is shown
		// uncropped.
		dog_picture.buildDrawingCache();
	    dogImageBitmap = dog_picture.getDrawingCache();
		ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
		dogImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos1);
		b = baos1.toByteArray();
		if (dogImgChanged)
		vars.put("dog_picture", Base64.encodeToString(b, Base64.DEFAULT));

	try {
			  rest.postUpdateUserDetails("UPDATE_USER", vars);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
			
	}
	
	   /**
	    * Otto delivers the EditUserDataEvent here because the fragment registered on the bus in
	    * onResume. The fields are copied into the activity's user and dog before this fragment
	    * is replaced by Profile. When the back end refuses the update, the form stays and an alert
	    * says so.
	    */
	   @Subscribe
	    public void successfullySaveData(EditUserDataEvent event) {
	    	JSONObject User = event.user;
	    	JSONObject Dog = event.dog;
	    	// Only the exact string "true" counts as success; any other response, including null,
	    	// keeps the form and shows the failure alert.
	    	if (!"true".equals(event.response)) {
	    		ringProgressDialog.dismiss();
	    		new AlertDialog.Builder(getActivity()).setMessage("Saving Failed").show();
	    		return;
	    	}
	    
	    	try {

	    		// Re-parses the event's objects so that values are copied from fresh JSONObject
	    		// instances into the activity's shared user and dog.
	    		JSONObject newUser = new JSONObject(User.toString());
	    		JSONObject newDog = new JSONObject(Dog.toString());

				
				((DatesActivity) getActivity()).user.put("username",
						newUser.get("username"));
				((DatesActivity) getActivity()).user.put("age",
						newUser.get("age"));
				((DatesActivity) getActivity()).user.put("day_of_birth",
						newUser.get("day_of_birth"));

				((DatesActivity) getActivity()).user
						.put("city", newUser.get("city"));
				((DatesActivity) getActivity()).user.put("profile_image",
						newUser.get("profile_image"));
				
				((DatesActivity) getActivity()).dog.put("gender",
						newDog.get("gender"));		

				((DatesActivity) getActivity()).dog.put("age",
						newDog.get("age"));

				((DatesActivity) getActivity()).dog.put("type",
						newDog.get("type"));

				((DatesActivity) getActivity()).dog.put("name",
						newDog.get("name"));

				((DatesActivity) getActivity()).dog_image = newDog.getString("dog_image");
			
				
			} catch (JSONException e) {
				// A missing key stops the copy partway, yet the code below still dismisses the
				// spinner and opens Profile.
				e.printStackTrace();
			}
	             ringProgressDialog.dismiss();

	             Fragment   fragment = new Profile();
	             FragmentManager  fragmentManager = getFragmentManager();
	             fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
	
	    }

	    

	@Override
	public void onResume() {
		super.onResume();
		// Registration in onResume and removal in onPause mean a save reply posted while the
		// fragment is paused is not delivered to successfullySaveData.
		BusProvider.getInstance().register(this);
	}

	@Override
	public void onPause() {
		BusProvider.getInstance().unregister(this);
		super.onPause();
	}

	/**
	 * Request code 1 means the camera, which writes temp.jpg at the external storage root; request
	 * code 2 means the gallery. onActivityResult relies on both codes.
	 */
	private void selectImage() {
		final CharSequence[] options = { "Take Photo", "Choose from Gallery",
				"Cancel" };
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Add Photo!");
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (options[item].equals("Take Photo")) {
					Intent intent = new Intent(
							android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					File f = new File(android.os.Environment
							.getExternalStorageDirectory(), "temp.jpg");
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(f));
					startActivityForResult(intent, 1);
				} else if (options[item].equals("Choose from Gallery")) {
					Intent intent = new Intent(
							Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, 2);

				} else if (options[item].equals("Cancel")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancelled pick, changes nothing and leaves
		// both flags as they were.
		if (resultCode == getActivity().RESULT_OK) {
			if (requestCode == 1) {
				// Scans the external storage root for the temp.jpg written by the camera. If it is
				// not found, f stays the directory itself, and decoding it yields no bitmap.
				File f = new File(Environment.getExternalStorageDirectory()
						.toString());
				for (File temp : f.listFiles()) {
					if (temp.getName().equals("temp.jpg")) {
						f = temp;
						break;
					}
				}

				Bitmap bitmap = null;
				try {
					BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
					bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(),
							bitmapOptions);
				} catch (Exception e) {
					e.printStackTrace();
				}

				
				// Routes the bitmap to the dog picture, shown uncropped, or to the user picture,
				// shown through getCroppedBitmap. It also sets the matching changed flag.
				if (ImageType == "DOG"){
					  dog_picture.setImageBitmap(bitmap);
					  dogImgChanged = true;

				}
				else{
					 userPicture = bitmap;
					 user_picture.setImageBitmap(getCroppedBitmap(bitmap));
					 userImgChanged = true;

				}
			} else if (requestCode == 2) {

				// Resolves the gallery URI to a file path by querying its DATA column, then
				// decodes that file directly.
				Uri selectedImage = data.getData();
				String[] filePath = { MediaStore.Images.Media.DATA };
				Cursor c = context.getContentResolver().query(
						selectedImage, filePath, null, null, null);
				c.moveToFirst();
				int columnIndex = c.getColumnIndex(filePath[0]);
				String picturePath = c.getString(columnIndex);
				c.close();
				Bitmap thumbnail = BitmapFactory.decodeFile(picturePath);
				Log.w("path of image from gallery......******************.........",
						picturePath + "");
				if (ImageType == "DOG"){
					dogImgChanged = true;
				  dog_picture.setImageBitmap(thumbnail);
				}
				else{
				userPicture = thumbnail;
				user_picture.setImageBitmap(getCroppedBitmap(thumbnail));
				   userImgChanged = true;
				}
			}
		}
	}
	
	
	/**
	 * Crops to a square of the shorter side, anchored at the top-left, because the same rect is
	 * used as source and destination. It then masks that square to a circle: a black oval is drawn
	 * first, and SRC_IN keeps bitmap pixels only where the oval is. For a 300x200 input the result
	 * is 200x200 from the leftmost 200 columns. The input bitmap is recycled on success; on any
	 * exception the input is returned unchanged.
	 */
	public Bitmap getCroppedBitmap(Bitmap bitmap) {
		 
		 try {
			 
			 int w = bitmap.getWidth();
			 int h = bitmap.getHeight();
			 // crop to a square of the shorter side
			 if (w != h){
				if( w < h){
					h =w;
				}
				else {
					w = h;
				}
		 
			 }
		    Bitmap output = Bitmap.createBitmap(w,
		    		h, Bitmap.Config.ARGB_8888);
		    Canvas canvas = new Canvas(output);
		 
		    final int color = 0xff000000;
		    final Paint paint = new Paint();
		    final Rect rect = new Rect(0, 0, w, h);
		    final RectF rectF = new RectF(rect);
		 
		    paint.setAntiAlias(true);
		    canvas.drawARGB(0, 0, 0, 0);
		    paint.setColor(color);
		    canvas.drawOval(rectF, paint);
		 
		    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		    canvas.drawBitmap(bitmap, rect, rect, paint);
		    
		 
		    bitmap.recycle();
		  
		    return output;
		    
		    
		 } catch (Exception e) {
			 
			return bitmap;
			 
		 }
		 
		}

	
	
	  
	
	
	public Bitmap getResizedBitmap(Bitmap bm) throws FileNotFoundException {
		int w = bm.getWidth();
		int h = bm.getHeight();
		
		
		
		Bitmap.Config conf = bm.getConfig();
		    if (conf == null) {
		        conf = Bitmap.Config.ARGB_8888;
		    }
		    // Builds a same-size copy on a gray background with a black rounded frame inset by 5%.
		    // The source is drawn over it with SCREEN blending, so the frame area shows the image
		    // and the gray margin lightens it.
		    Bitmap newBitmap = Bitmap.createBitmap(w, h, conf);
		   
		    
		   
		    
		    Canvas newCanvas = new Canvas(newBitmap);

		    
		    newCanvas.drawColor(Color.GRAY);

		
		    Paint paint = new Paint();
		    paint.setColor(Color.BLACK);

		    // With w=200 and h=100, the frame is (10,5,190,95) and the corner radii are 10 and 5.
		    double padding = 0.05;
		    Rect frame = new Rect((int) (w * padding), (int) (h * padding),
		            (int) (w * (1 - padding)), (int) (h * (1 - padding)));
		    RectF frameF = new RectF(frame);

		 
		    newCanvas.drawRoundRect(frameF, (float) (w * padding), (float) (h * padding), paint);

		    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
		    newCanvas.drawBitmap(bm, 0, 0, paint);
			
			
			return newBitmap;
	}
	

	 /**
	  * Zero-pads day and month, unlike the default text in onCreateView. Picking day 7 of month
	  * index 2 gives "07-03-" followed by the year.
	  */
	 private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

	    	 
		        // when a date is set in the dialog, below method will be called.
		        @Override
		        public void onDateSet(DatePicker view, int selectedYear,
		                int selectedMonth, int selectedDay) {
		       
		        	 
		            year  = selectedYear;
		            month = selectedMonth;
		            day   = selectedDay;
		            
		            
		            String monthString = "";
		            
		            if( (month+1) < 10){
		            	monthString = "0"+(month+1); 
		            }else{
		            	monthString = ""+ (month+1); 
		            }
		            
		            String dayString = ""; 
		            if(day < 10){
		            	dayString ="0"+day;
		            }else{
		            	dayString = ""+day;
		            }

		            user_age.setText(new StringBuilder()
		                    // Month is 0 based, so you have to add 1
		                    .append(dayString).append("-").append(monthString).append("-")
		                    .append(year));
		            
		        }
		    };

		    /**
		     * Dialogs are cached per id, so the date picker keeps its own last selection between
		     * openings rather than being rebuilt from year, month and day.
		     */
		    HashMap<Integer, Dialog> mDialogs = new HashMap<Integer, Dialog>();

		    /**
		     * Only DATE_PICKER_ID produces a dialog; any other id yields null.
		     */
		    public Dialog onCreateDialog(int id) {
		        Dialog dialog = null;

		        switch(id) {

		        case DATE_PICKER_ID:

		            dialog = new DatePickerDialog(context,
		                    pickerListener, year, month,day);
		            
		            
		            break;
		        default:
		            dialog = null;
		            break;
		        }
		        return dialog;
		    }

		    /**
		     * Creates a dialog on first request and reuses it afterwards. A null result is also
		     * cached, and then nothing is shown.
		     */
		    public void showDialog(int id) {
		        Dialog d = mDialogs.get(id);
		        if (d == null) {
		            d = onCreateDialog(id);
		            mDialogs.put(id, d);
		        }
		        if (d != null) d.show();
		    }

	 
}
