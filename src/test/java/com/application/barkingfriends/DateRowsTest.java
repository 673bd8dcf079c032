/*
 * Tests the controls on a single row of the dates list: join, the owner's picture, edit and more
 * details. Each test signs in as a user and finds a row by its location text. awaitNewAlert waits
 * for a different alert object, not a new message. The latest alert stays available after it is
 * handled, so a wait on the message text alone could match an earlier alert.
 */
package com.application.barkingfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;

import java.time.LocalDate;
import java.time.Period;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class DateRowsTest extends AppTestBase {

    /**
     * Dana's age in completed years as of today. ProfileTest also uses it.
     */
    static final String DANAS_AGE = String.valueOf(Period.between(LocalDate.of(1990, 2, 14), LocalDate.now()).getYears());

    /** Waits for an alert other than the given one and gives its message. */
    static String awaitNewAlert(AlertDialog before) throws Exception {
        // An identity check, so an earlier alert with the same message never ends the wait.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return alertMessage();
    }

    @Test
    public void joiningAnotherUsersDateWorksOnceOnly() throws Exception {
        DatesActivity dates = signInToDates("dana@example.com", "dana123");
        View join = row(dates, "Sarona Park").findViewById(R.id.join_icon);
        join.performClick();
        // The argument is read right after the click, before the reply's alert appears, so the
        // wait is for that reply's alert.
        assertEquals("You Succesfully Join To This Date", awaitNewAlert(ShadowAlertDialog.getLatestAlertDialog()));
        join.performClick();
        // A second join of the same date is refused with a different message.
        assertEquals("Somethink Went Worng", awaitNewAlert(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void userPictureOpensTheDateOwnersProfileWithoutEdit() throws Exception {
        // Omer opens Dana's profile from her Carmel Beach row. assertNotEquals VISIBLE accepts
        // either GONE or INVISIBLE for the edit icon.
        DatesActivity dates = signInToDates("omer@example.com", "omer123");
        row(dates, "Carmel Beach").findViewById(R.id.profile_image).performClick();
        Profile profile = awaitFragment(dates, Profile.class);
        assertEquals("Dana", text(profile, R.id.user_name));
        assertEquals(DANAS_AGE, text(profile, R.id.user_age));
        assertEquals("Rex", text(profile, R.id.dog_name));
        assertEquals("adult", text(profile, R.id.dog_age));
        assertNotEquals(View.VISIBLE, profile.getView().findViewById(R.id.edit_profile_icon).getVisibility());
    }

    @Test
    public void editIconOfOwnDateOpensCreateDateAtItsPlace() throws Exception {
        DatesActivity dates = signInToDates("dana@example.com", "dana123");
        View edit = row(dates, "Carmel Beach").findViewById(R.id.edit_date);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        // The form opens already filled with the row's location.
        assertEquals("Carmel Beach", text(awaitFragment(dates, CreateDate.class), R.id.location));
    }

    @Test
    public void moreDetailsShowsTheBarkEventAndClosesTheDialog() throws Exception {
        DatesActivity dates = signInToDates("dana@example.com", "dana123");
        View sarona = row(dates, "Sarona Park");
        String when = text(sarona, R.id.datetime);
        // Both the time and the day/month are zero-padded to two digits.
        assertTrue(when, when.matches("\\d\\d:\\d\\d \\d\\d/\\d\\d"));
        sarona.findViewById(R.id.more_details).performClick();
        // DatesActivity.dialog is static, shows while the details load and is closed once the
        // BarkEvent fragment has appeared.
        assertTrue(DatesActivity.dialog.isShowing());
        BarkEvent event = awaitFragment(dates, BarkEvent.class);
        assertEquals("Omer", text(event, R.id.user_name));
        assertEquals("Sarona Park", text(event, R.id.location_address));
        assertEquals("Morning walk", text(event, R.id.description));
        assertEquals(when, text(event, R.id.datetime));
        assertEquals("1 Arrives", text(event, R.id.arrives_number));
        assertEquals(1, event.joinedList.getAdapter().getCount());
        // The map camera is centred on the date's coordinates, to within 1e-9.
        assertEquals(32.0719, event.dateLocationMap.camera.target.latitude, 1e-9);
        assertEquals(34.7866, event.dateLocationMap.camera.target.longitude, 1e-9);
        assertFalse(DatesActivity.dialog.isShowing());
    }
}
