/*
 * Tests the dates list screen: which dates become rows, how rows for your own dates differ from
 * others' rows, the empty-list view, the menu drawer and its items, and two DatesActivity
 * instances alive at the same time. createDate posts a date straight through BFRestClient, with a
 * time relative to now, and pauses so the date is stored before signing in loads the list.
 * setLocation, called before signing in, gives the position that the distance text is based on.
 */
package com.application.barkingfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;

import com.app.rest.BFRestClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.junit.Test;

public class DatesTest extends AppTestBase {

    /**
     * Assumes the ImageView holds a BitmapDrawable; any other kind of drawable makes the cast
     * throw.
     */
    static Bitmap picture(View row, int id) {
        return ((BitmapDrawable) ((ImageView) row.findViewById(id)).getDrawable()).getBitmap();
    }

    Date createDate(long minutesFromNow, String location) throws Exception {
        // minutesFromNow is multiplied as a long: -20 gives 1,200,000 ms, which is twenty minutes
        // before now.
        Date when = new Date(System.currentTimeMillis() + minutesFromNow * 60000);
        HashMap<String, String> vars = new HashMap<String, String>();
        // The date and time use the formats the create form sends. The user id and coordinates are
        // the same for every date created here.
        vars.put("date", new SimpleDateFormat("d-M-yyyy").format(when));
        vars.put("time", new SimpleDateFormat("HH:mm").format(when));
        vars.put("location", location);
        vars.put("description", "");
        vars.put("user_id", "2");
        vars.put("latitude", "32.08");
        vars.put("longitude", "34.78");
        new BFRestClient().postDate("CREATE_DATE", vars);
        // postDate is not waited on, so this pause gives the date time to be stored before the
        // list is loaded.
        Thread.sleep(300);
        return when;
    }

    @Test
    public void datesNearThePositionBecomeRows() throws Exception {
        setLocation(LocationManager.GPS_PROVIDER, 32.0853, 34.7818);
        Date recent = createDate(-20, "Started a while ago");
        createDate(-45, "Long over");
        DatesActivity dates = signInToDates("dana@example.com", "dana123");

        assertFalse(DatesActivity.dialog.isShowing());
        // The date that started 20 minutes ago is listed, and the one that started 45 minutes ago
        // is not.
        assertEquals(4, dates.adapter.getCount());
        assertEquals(new SimpleDateFormat("HH:mm dd/MM").format(recent),
                text(row(dates, "Started a while ago"), R.id.datetime));
        assertNull(row(dates, "Long over"));

        View sarona = row(dates, "Sarona Park");
        assertEquals("Omer", text(sarona, R.id.user_name));
        assertEquals("Morning walk", text(sarona, R.id.description));
        assertEquals("1 Arrives", text(sarona, R.id.arrives_number));
        assertEquals("17 Minutes Walk", text(sarona, R.id.distance));
        Bitmap defaultDog = BitmapFactory.decodeResource(dates.getResources(), R.drawable.default_dog_picture);
        // A date without a dog image shows the default drawable, compared pixel by pixel with
        // sameAs.
        assertTrue(picture(sarona, R.id.dog_image).sameAs(defaultDog));

        View yarkon = row(dates, "Yarkon Park");
        // An empty description hides its view completely.
        assertEquals(View.GONE, yarkon.findViewById(R.id.description).getVisibility());
        View carmel = row(dates, "Carmel Beach");
        assertFalse(picture(carmel, R.id.dog_image).sameAs(defaultDog));
        // Carmel Beach's own image is shown at its own 8-pixel width instead of being replaced by
        // the default.
        assertEquals(8, picture(carmel, R.id.dog_image).getWidth());
    }

    @Test
    public void noDatesShowsTheNoDatesViewThatOpensCreateDate() throws Exception {
        // Both the dates and joins arrays are emptied before signing in, so the list has nothing
        // to show.
        startServer(seed().put("dates", new JSONArray()).put("joins", new JSONArray()));

        final DatesActivity dates = signInToDates("dana@example.com", "dana123");
        assertEquals(View.VISIBLE, dates.nodates.getVisibility());
        dates.nodates.performClick();
        awaitFragment(dates, LocationSearch.class);
    }

    @Test
    public void ownDatesShowEditAndOthersJoin() throws Exception {
        setLocation(LocationManager.NETWORK_PROVIDER, 32.79, 34.99);
        DatesActivity dates = signInToDates("dana@example.com", "dana123");
        View own = row(dates, "Carmel Beach");
        assertEquals(View.VISIBLE, own.findViewById(R.id.edit_date).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.join_icon).getVisibility());
        // The user's own date comes first in the list data.
        assertEquals("Carmel Beach", dates.CustomListViewValuesArr.get(0).getLocation());
        View other = row(dates, "Sarona Park");
        assertEquals(View.GONE, other.findViewById(R.id.edit_date).getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.join_icon).getVisibility());
    }

    @Test
    public void menuButtonAndBackToggleTheMenu() throws Exception {
        DatesActivity dates = signInToDates("dana@example.com", "dana123");
        dates.buttonMenu.performClick();
        assertTrue(dates.mLayout.isMenuShown());
        // Back with the menu open only closes the menu and does not finish the activity.
        dates.onBackPressed();
        assertFalse(dates.mLayout.isMenuShown());
        assertFalse(dates.isFinishing());
        dates.buttonMenu.performClick();
        // Two clicks open the menu and then close it again.
        dates.buttonMenu.performClick();
        assertFalse(dates.mLayout.isMenuShown());
    }

    @Test
    public void menuItemsOpenTheirScreens() throws Exception {
        DatesActivity dates = signInToDates("dana@example.com", "dana123");
        dates.buttonMenu.performClick();
        // Position 1 while the dates list is already shown only closes the menu and starts no
        // activity.
        dates.mDrawerList.performItemClick(null, 1, 1);
        assertFalse(dates.mLayout.isMenuShown());
        assertNull(shadowOf(dates).getNextStartedActivity());

        dates.buttonMenu.performClick();
        dates.mDrawerList.performItemClick(null, 0, 0);
        awaitFragment(dates, Profile.class);
        assertEquals("Profile", dates.tvTitle.getText().toString());
        assertFalse(dates.mLayout.isMenuShown());

        dates.mDrawerList.performItemClick(null, 2, 2);
        awaitFragment(dates, LocationSearch.class);

        // From another fragment, position 1 starts a new DatesActivity that carries the signed-in
        // user.
        dates.mDrawerList.performItemClick(null, 1, 1);
        DatesActivity again = follow(dates, DatesActivity.class);
        assertEquals("Dana", again.user.getString("username"));
    }

    @Test
    public void anEarlierDatesScreenLeavesRowsAndSavesToTheNewOne() throws Exception {
        DatesActivity first = signInToDates("dana@example.com", "dana123");
        int rows = first.adapter.getCount();
        // The first screen is left on EditProfile before a second screen is opened.
        ProfileTest.openEdit(first, ProfileTest.openProfile(first));
        first.mDrawerList.performItemClick(null, 1, 1);
        DatesActivity second = awaitDates(follow(first, DatesActivity.class));

        // The second screen's own Profile, saved after viewing Omer's, shows the new name.
        row(second, "Sarona Park").findViewById(R.id.profile_image).performClick();
        assertEquals("Omer", text(awaitFragment(second, Profile.class), R.id.user_name));
        Profile saved = ProfileTest.saveName(second, ProfileTest.openProfile(second), "Dana Levi");
        assertEquals("Dana Levi", text(saved, R.id.user_name));

        // After going back, the first screen keeps its rows, and its pending EditProfile can still
        // save and return to Profile.
        back(second, first);
        assertEquals(rows, first.adapter.getCount());
        awaitFragment(first, EditProfile.class).save.performClick();
        awaitFragment(first, Profile.class);
    }

    @Test
    public void withoutLocationTheRequestGoesOutWithTwoTwo() throws Exception {
        DatesActivity dates = signInToDates("dana@example.com", "dana123");
        // With no position set, the distance comes out as this fixed value.
        assertEquals("47896 Minutes Walk", text(row(dates, "Sarona Park"), R.id.distance));
    }
}
