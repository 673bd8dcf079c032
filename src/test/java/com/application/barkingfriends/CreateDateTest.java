/*
 * Robolectric tests walk through creating a date from DatesActivity. The menu entry or the
 * createDate button opens a LocationSearch step, its Next opens the CreateDate form, and saving
 * shows a confirmation alert. Pressing OK on that alert starts a new DatesActivity, whose rows the
 * tests check. The next and save helpers carry out those steps in order, and save returns the
 * newly started screen, which is a different instance from the one the test began on. The tests
 * cover a picked day and time, the "Today" and "Now" defaults, a refused empty address, and the
 * earlier screen keeping its rows.
 */
package com.application.barkingfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class CreateDateTest extends AppTestBase {

    @Test
    public void pickedDayAndTimeAreSavedAtTheDevicePosition() throws Exception {
        // The position is set before signing in, so the dates screen has it from the start.
        setLocation(LocationManager.GPS_PROVIDER, 32.0853, 34.7818);
        DatesActivity dates = signInToDates("dana@example.com", "dana123");
        // Drawer position 2 opens the location step, the same step the createDate button opens in
        // the other tests.
        dates.mDrawerList.performItemClick(
                dates.mDrawerList.getAdapter().getView(2, null, dates.mDrawerList), 2, 2);
        CreateDate form = next(dates, "Rothschild Blvd 1");

        // The expected moment is three days from now at 07:05 in the local calendar. The seconds
        // are left as they are because neither date format shows them.
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, 3);
        when.set(Calendar.HOUR_OF_DAY, 7);
        when.set(Calendar.MINUTE, 5);
        form.date.performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH and DatePickerDialog both count months from zero, so the value passes
        // straight through.
        datePicker.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        datePicker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        form.time.performClick();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(7, 5);
        timePicker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the tasks that the dialog buttons queued on the main looper, so both fields show
        // the picked values before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The form shows day and month without zero padding.
        assertEquals(new SimpleDateFormat("d-M-yyyy").format(when.getTime()), form.date.getText().toString());
        assertEquals("07:05", form.time.getText().toString());
        form.description.setText("Coffee and a walk");

        View row = row(save(dates, form), "Rothschild Blvd 1");
        // The row uses a padded "HH:mm dd/MM" format, so it reads 07:05 followed by the two-digit
        // day and month.
        assertEquals(new SimpleDateFormat("HH:mm dd/MM").format(when.getTime()), text(row, R.id.datetime));
        assertEquals("Coffee and a walk", text(row, R.id.description));
        // Expected distance text for the position set above.
        assertEquals("2 Minutes Walk", text(row, R.id.distance));
    }

    @Test
    public void leavingTodayAndNowSavesTheCurrentMinute() throws Exception {
        DatesActivity dates = signInToDates("dana@example.com", "dana123");
        // Taken before the form opens. If the minute changes during the test, the saved time can
        // match either this moment or the moment after saving.
        long before = System.currentTimeMillis();
        dates.createDate.performClick();
        CreateDate form = next(dates, "Dizengoff Square");
        assertEquals("Today", form.date.getText().toString());
        assertEquals("Now", form.time.getText().toString());

        String shown = text(row(save(dates, form), "Dizengoff Square"), R.id.datetime);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm dd/MM");
        // Accepting either minute keeps the test from failing when the clock crosses a minute
        // boundary between opening and saving.
        assertTrue(shown, shown.equals(format.format(new Date(before)))
                || shown.equals(format.format(new Date())));
    }

    @Test
    public void detailsOpenOnTheScreenThatASaveOpens() throws Exception {
        DatesActivity dates = signInToDates("dana@example.com", "dana123");
        // The row count is taken before creating a date, so the first screen can later be shown to
        // be unchanged.
        int rows = dates.adapter.getCount();
        dates.createDate.performClick();
        DatesActivity reopened = save(dates, next(dates, "Dizengoff Square"));
        // More details, clicked on the screen that the save opened, has to open the details
        // fragment on that same screen.
        row(reopened, "Sarona Park").findViewById(R.id.more_details).performClick();
        assertEquals("Sarona Park", text(awaitFragment(reopened, BarkEvent.class), R.id.location_address));

        // After going back, the first screen still holds its original rows, and its own rows still
        // open details on it.
        back(reopened, dates);
        assertEquals(rows, dates.adapter.getCount());
        row(dates, "Sarona Park").findViewById(R.id.more_details).performClick();
        awaitFragment(dates, BarkEvent.class);
    }

    @Test
    public void emptyAddressIsRefusedAndNotSent() throws Exception {
        DatesActivity dates = signInToDates("dana@example.com", "dana123");
        int rows = dates.adapter.getCount();
        dates.createDate.performClick();
        // An empty address still reaches the form, and the refusal only comes when saving.
        next(dates, "").save.performClick();
        assertEquals("You Have To set Location", alertMessage());

        // Position 1 reopens the dates screen. An unchanged row count shows that nothing was sent
        // to the back end.
        dates.mDrawerList.performItemClick(
                dates.mDrawerList.getAdapter().getView(1, null, dates.mDrawerList), 1, 1);
        DatesActivity reopened = awaitDates(follow(dates, DatesActivity.class));
        assertEquals(rows, reopened.adapter.getCount());
    }

    /** Types the address on the location step and taps Next, which opens the date form. */
    private CreateDate next(DatesActivity dates, String address) throws Exception {
        LocationSearch search = awaitFragment(dates, LocationSearch.class);
        search.address.setText(address);
        search.next.performClick();
        return awaitFragment(dates, CreateDate.class);
    }

    /** Saves the form, presses OK on the confirmation and returns the dates screen it opens. */
    private DatesActivity save(DatesActivity dates, CreateDate form) throws Exception {
        form.save.performClick();
        // The save answer arrives later, so the test waits for the confirmation text before
        // pressing OK.
        await(() -> "Date Saved Successfully".equals(alertMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the OK handler run and start the new activity before follow looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return awaitDates(follow(dates, DatesActivity.class));
    }
}
