/*
 * Shows a person's and their dog's profile in a fragment. The JSON for both comes from the hosting
 * DatesActivity's fields when no arguments are set, or is parsed from "user" and "dog" argument
 * strings when another profile is opened. The text fields get one shared typeface, and the Base64
 * images are decoded into bitmaps; the user's picture is cut into a circle. The edit icon swaps in
 * EditProfile. It is hidden when the argument user's id differs from the signed-in user's id.
 */
package com.application.barkingfriends;

import android.content.Context;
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
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.fonts.FontsType;

import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile extends Fragment {
	TextView user_name, user_age, user_city, dog_name,dog_type, dog_gender,
			dog_age;
	public JSONObject user, dog;
	Context context;
	ImageView user_picture, dog_picture,edit;
	public String dog_image;
	Button edit_profie;
	public Profile() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Null is passed as the root, so the view is not attached here; the fragment manager
		// attaches the returned view.
		View view = inflater.inflate(R.layout.fregment_profile, null);
		edit = (ImageView) view.findViewById(R.id.edit_profile_icon);
		context = getActivity();
		Typeface tf = FontsType.getInstance();
		((DatesActivity) getActivity()).mTitle = "Profile";
		((DatesActivity) getActivity()).mDrawerList.setItemChecked(0, true);
		((DatesActivity) getActivity()).getActionBar().setTitle("Profile");
		// With no arguments this is the signed-in user's own profile, so the edit icon keeps its
		// layout visibility.
		if (getArguments() == null) {
			user = ((DatesActivity) getActivity()).user;
			dog = ((DatesActivity) getActivity()).dog;
			dog_image = ((DatesActivity) getActivity()).dog_image;
			
		} else {
			Bundle bundle = getArguments();
			// A JSONException here is only logged, and user, dog and dog_image keep whatever they
			// held before.
			try {
				user = new JSONObject(bundle.getString("user"));
				dog = new JSONObject(bundle.getString("dog"));
				// On this path the image comes from the dog JSON's "dog_image" key, not from the
				// activity field.
				dog_image = dog.getString("dog_image");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				// only the owner may edit the profile
				if(!user.getString("id").equals(((DatesActivity) getActivity()).user.getString("id")))
					edit.setVisibility(View.INVISIBLE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}

		user_name = (TextView) view.findViewById(R.id.user_name);

		user_age = (TextView) view.findViewById(R.id.user_age);
		user_city = (TextView) view.findViewById(R.id.user_city);
		dog_gender = (TextView) view.findViewById(R.id.dog_gender);
		dog_age = (TextView) view.findViewById(R.id.dog_age);
		dog_type = (TextView) view.findViewById(R.id.dog_type);
		dog_name = (TextView) view.findViewById(R.id.dog_name);

		user_picture = (ImageView) view.findViewById(R.id.user_pic);
		dog_picture = (ImageView) view.findViewById(R.id.dog_pic);
		
		dog_gender.setTypeface(tf);
		dog_age.setTypeface(tf);
		dog_type.setTypeface(tf);
		user_name.setTypeface(tf);
		user_city.setTypeface(tf);
		user_age.setTypeface(tf);
		dog_name.setTypeface(tf);
		// Every read below shares one try, so the first missing key (JSONObject.get throws on
		// absent keys) stops the rest of the binding and leaves later views at their layout text.
		try {
			byte[] userImageString = Base64.decode(
					user.get("profile_image").toString(), Base64.DEFAULT);
			// decodeByteArray returns null for bytes that are not an image, and the picture is
			// then left unchanged.
			Bitmap userImageByte = BitmapFactory.decodeByteArray(
					userImageString, 0, userImageString.length);
			if (userImageByte != null)
				user_picture.setImageBitmap(getCroppedBitmap(userImageByte));
			user_name.setText((CharSequence) user.get("username"));
			// JSONObject.NULL equals null, so a JSON null is skipped and the layout default stays.
			// The cast needs a JSON string value.
			if (!user.get("age").equals(null))
				user_age.setText((CharSequence) user.get("age"));
			if (!user.get("city").equals(null))
				user_city.setText((CharSequence) user.get("city"));
			if (!user.get("age").equals(null))
				user_age.setText((CharSequence) user.get("age"));
			if (!dog.get("gender").equals(null)){
				String gender = dog.getString("gender");
				// Capitalises only the first letter: "MALE" becomes "Male" and "female" becomes
				// "Female".
				dog_gender.setText(gender.substring(0, 1).toUpperCase()+gender.substring(1).toLowerCase());
				
			}
			else
				dog_gender.setText("-");
			if (!dog.get("age").equals(null))
				dog_age.setText((CharSequence) dog.get("age"));
			if (!dog.get("type").equals(null))
				dog_type.setText((CharSequence) dog.get("type"));
			if (!dog.get("name").equals(null))
				dog_name.setText((CharSequence) dog.get("name"));
			// The dog picture is shown at its own shape and is not cropped like the user's.
			if (dog_image != null) {
				byte[] decodedString = Base64.decode(dog_image, Base64.DEFAULT);
				Bitmap decodedByte = BitmapFactory.decodeByteArray(
						decodedString, 0, decodedString.length);
				if (decodedByte != null) {
					dog_picture.setImageBitmap(decodedByte);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The fragment goes on the back stack, so Back returns to this profile.
		edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentManager fm = getFragmentManager();
    			  FragmentTransaction ft = fm.beginTransaction();
    			  Fragment fragment = new EditProfile();
    			  if (fragment != null) {
    			   ft.replace(R.id.content_frame, fragment);
    			   ft.addToBackStack(null);
    			   ft.commit();
    			  }
			}
		});
		return view;

	}

	/**
	 * adds circle effect for image by the process of working with the Bitmap
	 * 
	 * @param bitmap
	 *            a Bitmap to be processed
	 * @return processed Bitmap
	 */
	public Bitmap getCroppedBitmap(Bitmap bitmap) {
		// Both sides are cut to the shorter one. A 300x200 bitmap gives a 200x200 output with its
		// oval drawn as a circle. If anything throws, the input bitmap is returned unchanged.
		Bitmap output = null;
		try {
			// cut to a square of the smaller side
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			if (width != height) {
				if (width < height) {
					height = width;
				} else {
					width = height;
				}
			}
			output = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			final int color = 0xff000000;
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, width, height);
			final RectF rectF = new RectF(rect);
			// prepare canvas for transfer
			paint.setAntiAlias(true);
			// Clearing to fully transparent keeps the corners outside the circle see-through.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			canvas.drawOval(rectF, paint);
			// draw bitmap
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			// Source and destination rects are equal, so nothing is scaled and the top-left square
			// is taken, not the centre.
			canvas.drawBitmap(bitmap, rect, rect, paint);
			// The input is recycled, so callers must use only the returned bitmap afterwards.
			bitmap.recycle();
		} catch (Exception e) {
			output = bitmap;
		}
		return output;
	}

	/**
	 * adds a grey rounded frame effect for image by the process of working
	 * with the Bitmap
	 * 
	 * @param bm
	 *            a Bitmap to be processed
	 * @return processed Bitmap
	 */
	public Bitmap getResizedBitmap(Bitmap bm) throws FileNotFoundException {
		// The output keeps the source size and leaves the source unrecycled.
		Bitmap sourceBitmap = bm;

		int sourceBitmapWidth = sourceBitmap.getWidth();
		int sourceBitmapHeight = sourceBitmap.getHeight();

		Bitmap.Config bitmapConfig = sourceBitmap.getConfig();
		if (bitmapConfig == null) {
			bitmapConfig = Bitmap.Config.ARGB_8888;
		}

		Bitmap output = Bitmap.createBitmap(sourceBitmapWidth,
				sourceBitmapHeight, bitmapConfig);

		Canvas canvas = new Canvas(output);
		canvas.drawColor(Color.GRAY);

		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		// The inset is 2% per side. A 500x400 bitmap gives an inner rect from (10,8) to (490,392)
		// with corner radii 10 and 8.
		Rect rect = new Rect((int) (sourceBitmapWidth * 0.02),
				(int) (sourceBitmapHeight * 0.02),
				(int) (sourceBitmapWidth * 0.98),
				(int) (sourceBitmapHeight * 0.98));
		RectF rectF = new RectF(rect);
		canvas.drawRoundRect(rectF, (float) (sourceBitmapWidth * 0.02),
				(float) (sourceBitmapHeight * 0.02), paint);

		// Screen blending over black gives the source colour, and over grey gives a lighter
		// colour, so only the 2% border turns greyish.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
		canvas.drawBitmap(sourceBitmap, 0.0F, 0.0F, paint);

		return output;
	}
}
