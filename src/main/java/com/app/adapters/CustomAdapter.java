/*
 * Backs a ListView of dates, filling each row of the tabitem layout from the ListModel at that
 * position and attaching click listeners to the row's icons. A click goes through
 * OnItemClickListener to one of four methods, each of which builds a map of ids and starts a
 * BFRestClient request. Results arrive as Otto bus events at the @Subscribe methods, which show a
 * dialog or hand the JSON to DatesActivity. The constructor registers the adapter on the bus, so
 * those methods receive events only after construction.
 */
package com.app.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.fonts.FontsType;
import com.app.helpers.BusProvider;
import com.app.helpers.Date;
import com.app.helpers.DateDetails;
import com.app.helpers.JoinDate;
import com.app.helpers.ListModel;
import com.app.helpers.UserProfile;
import com.app.rest.BFRestClient;
import com.application.barkingfriends.DatesActivity;
import com.application.barkingfriends.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Supplies the layout inflater and the current userId, which is compared with each row's owner
     * and sent in requests; it also receives the result callbacks.
     */
    private DatesActivity activity;
    /**
     * Raw list whose elements getView casts to ListModel; an empty list still produces one row
     * (see getCount).
     */
    private ArrayList data;
    /**
     * Static, so constructing a second adapter replaces the inflater used by every instance.
     */
    private static LayoutInflater inflater = null;
    public Resources res;
    /**
     * Holds the model of the row most recently bound in getView; it is reassigned on each bind.
     */
    ListModel tempValues = null;
    int i = 0;

    /*************
     * CustomAdapter Constructor
     *****************/
    public CustomAdapter(DatesActivity a, ArrayList d, Resources resLocal) {
        /********** Take passed values **********/
        activity = a;
        data = d;
        res = resLocal;

        /*********** Layout inflator to call external xml layout () **********************/
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Registering lets the @Subscribe methods below receive JoinDate, UserProfile, Date and
        // DateDetails events.
        BusProvider.getInstance().register(this);
    }

    /******** Number of rows; one row for the empty message when there is no data ************/
    public int getCount() {

        // Returns one row for an empty list so getView can show the "No Data" message; 0 items
        // gives 1 row and 5 items gives 5.
        if (data.size() <= 0)
            return 1;
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the position itself as a boxed Integer, not the model at that position.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /********* Create a holder Class to contain inflated xml file elements *********/
    public static class ViewHolder {

        /**
         * Filled once per inflated row in getView; fields not looked up there stay null.
         */
        public TextView text;
        public TextView description;
        public TextView text1;
        public TextView textWide;
        public TextView location;
        public TextView date;
        public TextView time;
        public TextView datetime;
        public TextView arrives_number;
        public TextView join;
        public TextView distance;
        public ImageView dogImage;
        public ImageView userImage;
        public ImageView image;
        public ImageView joinIcon;
        public ImageView edit_date;
        public ImageView more_details;
        public TextView userName;

    }

    /****** Depends upon data size called for each row , Create each ListView row *****/
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated only when convertView is null; that path looks up the views, sets
        // fonts and stores the holder in the tag. Recycled rows only read the holder back from the
        // tag.
        View vi = convertView;
        ViewHolder holder;

        if (convertView == null) {

            /****** Inflate tabitem.xml file for each row *******/
            vi = inflater.inflate(R.layout.tabitem, null);
            // FontsType loads the typeface from assets on each call, so this happens once per
            // inflated row, not on every bind.
            Typeface tf = FontsType.getInstance();
            /****** View Holder Object to contain tabitem.xml file elements ******/
            holder = new ViewHolder();
            holder.location = (TextView) vi.findViewById(R.id.location_address);
            holder.userImage = (ImageView) vi.findViewById(R.id.profile_image);
            holder.userName = (TextView) vi.findViewById(R.id.user_name);
            holder.dogImage = (ImageView) vi.findViewById(R.id.dog_image);
            holder.datetime = (TextView) vi.findViewById(R.id.datetime);
            holder.arrives_number = (TextView) vi.findViewById(R.id.arrives_number);
            holder.distance = (TextView) vi.findViewById(R.id.distance);
            holder.description = (TextView) vi.findViewById(R.id.description);
            holder.joinIcon = (ImageView) vi.findViewById(R.id.join_icon);
            holder.edit_date = (ImageView) vi.findViewById(R.id.edit_date);
            holder.more_details = (ImageView) vi.findViewById(R.id.more_details);
            holder.description.setTypeface(tf);
            holder.userName.setTypeface(tf);
            holder.location.setTypeface(tf);
            holder.datetime.setTypeface(tf);
            holder.distance.setTypeface(tf);
            holder.arrives_number.setTypeface(tf);
            /************ Store holder in the row view ************/
            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        // On an empty list this is the single placeholder row at position 0; only the description
        // is set, so other views keep whatever the layout or a recycled row left in them.
        if (data.size() <= 0) {
            /*************
             * If No data is present in the ArrayList This will show
             * Empty List with appropriate message
             *****************/
            holder.description.setText("No Data");
            holder.description.setVisibility(View.VISIBLE);

        } else {
            /***** Get each Model object from Arraylist ********/
            tempValues = null;
            // Throws ClassCastException if data holds anything other than ListModel.
            tempValues = (ListModel) data.get(position);
            holder.location.setText(tempValues.getLocation());
            holder.userName.setText(tempValues.getUserName());
            // An empty or missing description hides the view. The other branch sets VISIBLE again
            // because a recycled row may have been hidden earlier.
            if(tempValues.getDescription() == null || tempValues.getDescription().equals("")) {
                holder.description.setVisibility(View.GONE);
            } else {
                holder.description.setText(tempValues.getDescription());
                holder.description.setVisibility(View.VISIBLE);

            }
            holder.dogImage.setImageBitmap(tempValues.getDogPicture());

            // Rounds the profile picture with a 185-pixel corner radius; a null picture makes
            // getCroppedBitmap return null, which clears the image view.
            holder.userImage.setImageBitmap(getCroppedBitmap(tempValues.getProfilePicture(), 185));
            // Passes the date id, not a user id; gotoProfile sends it as date_id together with the
            // current user's id.
            holder.userImage.setOnClickListener(new OnItemClickListener( tempValues.getID(),"ProfilePic"));

            holder.datetime.setText(tempValues.getDatetime());
            // The distance field already holds walking minutes, computed by ListModel.setDistance,
            // hence the "Minutes Walk" suffix.
            holder.arrives_number.setText(tempValues.getArriveNumber() + " Arrives");
            holder.distance.setText(tempValues.getDistance() + " Minutes Walk");
            holder.joinIcon.setOnClickListener(new OnItemClickListener(tempValues.getID(), "JOIN"));
            // Rows owned by the current user show the edit icon instead of the join icon. Both
            // visibilities are set in each branch because rows are recycled. Example: owner 7 and
            // activity.userId 7 shows edit, while owner 7 and user 3 shows join. Two null ids also
            // count as a match.
            Integer ownerId = tempValues.getUserId();
            if (ownerId == null ? activity.userId == null : ownerId.equals(activity.userId)) {
                holder.edit_date.setOnClickListener(new OnItemClickListener(tempValues.getID(), "EDIT_DATE"));
                holder.edit_date.setVisibility(View.VISIBLE);
                holder.joinIcon.setVisibility(View.GONE);
            } else {
                holder.edit_date.setVisibility(View.GONE);
                holder.joinIcon.setVisibility(View.VISIBLE);
            }
            holder.more_details.setOnClickListener(new OnItemClickListener(tempValues.getID(), "MORE_DETAILS"));

        }
        return vi;
    }

    @Override
    public void onClick(View v) {
        // Only logs; taps on row icons are handled by OnItemClickListener instead.
        Log.v("CustomAdapter", "=====Row button clicked");
    }

    /********* Called when Item click in ListView ************/
    private class OnItemClickListener implements View.OnClickListener {
        /**
         * The date id and action tag are captured at bind time, so a click acts on the row as it
         * was when last bound.
         */
        private Integer mDateId;
        private String ItemClicked;


        OnItemClickListener(Integer dateId, String item) {
            mDateId = dateId;
            ItemClicked = item;
        }

        @Override
        public void onClick(View arg0) {
            // Tags are compared with ==, which matches here because the constructor calls pass
            // string literals, and Java interns literals. The tags are all distinct, so at most
            // one of these separate checks fires.
            if (ItemClicked == "JOIN") {
                CustomAdapter.this.JoinDate(mDateId);
            } if(ItemClicked == "ProfilePic") {
                CustomAdapter.this.gotoProfile(mDateId);
            } if(ItemClicked == "EDIT_DATE") {
                CustomAdapter.this.editDate(mDateId);
            } if(ItemClicked ==  "MORE_DETAILS") {
                CustomAdapter.this.barkEventDetails(mDateId);
            }
        }
    }

    /**
     * activity.userId must be non-null because toString is called on it; a JSONException from the
     * client is printed and the method returns normally.
     */
    public void gotoProfile(Integer id) {
        BFRestClient rest = new BFRestClient();
        HashMap<String, String> vars = new HashMap<String, String>();
        vars.put("user_id", activity.userId.toString());
        vars.put("date_id", id.toString());
        try {
            rest.GetProfile("GET_PROFILE", vars);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other request methods, this sends only the date id.
     */
    public void editDate(Integer id) {
        BFRestClient rest = new BFRestClient();
        HashMap<String, String> vars = new HashMap<String, String>();
        vars.put("date_id", id.toString());
        try {
            rest.GetDate("GET_DATE", vars);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void barkEventDetails(Integer id) {
        // Shows the static progress dialog of DatesActivity before the request starts; this method
        // does not dismiss it.
        DatesActivity.dialog.setMessage("Loading Date Details. \nPlease wait...");
        DatesActivity.dialog.show();
        BFRestClient rest = new BFRestClient();
        HashMap<String, String> vars = new HashMap<String, String>();
        vars.put("user_id", activity.userId.toString());
        vars.put("date_id", id.toString());
        try {
            rest.GetDateDetails("GET_DATE_DETAILS", vars);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the current user id and the date id; activity.userId must be non-null.
     */
    public void JoinDate(Integer id) {
        BFRestClient rest = new BFRestClient();
        HashMap<String, String> vars = new HashMap<String, String>();
        vars.put("user_id", activity.userId.toString());
        vars.put("date_id", id.toString());
        try {
            rest.JoinDate("JOIN_DATE", vars);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void joinResult(JoinDate result) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        if (result.responce.equals("true")) {
            alertDialog.setMessage("You Succesfully Join To This Date");
        } else {
            alertDialog.setMessage("Somethink Went Worng");
        }
        // The empty listener is enough because pressing an AlertDialog button closes the dialog.
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialog.show();
    }

    @Subscribe
    public void getUserProfile(UserProfile result) {
        // Passes only the user and dog objects on; the response strings in the event are not read
        // here.
        JSONObject User = result.user;
        JSONObject Dog = result.dog;
        activity.userProfile(User, Dog);

    }

    @Subscribe
    public void getDate(Date result) {

        // Forwards the date object so the activity can open it for editing.
        JSONObject Date = result.date;
        activity.editDate(Date);
    }

    @Subscribe
    public void getDateDetails(DateDetails result) {

        // Forwards the date and its joined-users array to the activity.
        JSONArray JoinedUsers = result.joinedusers;
        JSONObject Date = result.date;
        activity.dateDetails(Date, JoinedUsers);
    }

    /**
     * Paints an opaque rounded rectangle the size of the source onto a transparent ARGB_8888
     * bitmap, then draws the source with SRC_IN so only pixels inside that shape remain. pixels is
     * the corner radius on both axes, so 185 on a 370-pixel square gives a circle. A null source
     * throws at getWidth before assignment, so null is returned; the same holds for an
     * OutOfMemoryError thrown by createBitmap.
     */
    public Bitmap getCroppedBitmap(Bitmap bitmap, int pixels) {
        Bitmap roundedImage = null;
        try {
            roundedImage = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(roundedImage);
            // Only the opaque alpha of this colour matters; SRC_IN keeps source pixels where the
            // destination is opaque and drops the rest.
            final int color = 0xff424242;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect);
            final int roundPx = pixels;
            paint.setAntiAlias(true);
            // Clears the new bitmap to fully transparent, so the corners outside the rounded shape
            // stay see-through.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
        } catch (NullPointerException e) {
        } catch (OutOfMemoryError o) {
        }
        return roundedImage;
    }

}
