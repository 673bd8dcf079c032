/*
 * Tests the Profile and EditProfile fragments, reached through the drawer's first item.
 * openProfile, openEdit and saveName are static so that DatesTest can reuse them. Pictures are
 * tested by writing small single-colour files to external storage. MediaStand is registered under
 * MediaStore's authority, so that a gallery answer resolves to the picked file. The started
 * activity is answered through the Robolectric shadow. Saved pictures are checked by decoding the
 * base64 strings that DatesActivity holds.
 */
package com.application.barkingfriends;

import static com.application.barkingfriends.DateRowsTest.DANAS_AGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ProfileTest extends AppTestBase {

    static Profile openProfile(DatesActivity dates) throws Exception {
        // Position 0 of the drawer opens Profile.
        dates.mDrawerList.performItemClick(dates.mDrawerList.getAdapter().getView(0, null, dates.mDrawerList), 0, 0);
        return awaitFragment(dates, Profile.class);
    }

    static EditProfile openEdit(DatesActivity dates, Profile profile) throws Exception {
        profile.edit.performClick();
        return awaitFragment(dates, EditProfile.class);
    }

    static Bitmap decode(String base64) {
        // DEFAULT flags accept line breaks in the input. BitmapFactory returns null if the bytes
        // are not an image.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    static File picture(File file, int color, Bitmap.CompressFormat format) throws Exception {
        // A 32 by 32 picture filled with one colour. PNG ignores the quality value of 100, while
        // JPEG still changes the colours slightly, which is why assertCentre masks them.
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        }
        return file;
    }

    /** The device's media store: scans files, and gives a picked picture's path. */
    public static class MediaStand extends ContentProvider {
        /**
         * Has to be set before any query, because query reads its path without a null check.
         */
        static File picked;
        public boolean onCreate() { return true; }
        public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
        /**
         * Every query, whatever its URI, returns one row whose DATA column holds the picked file's
         * path.
         */
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {picked.getPath()});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Taps a picture, chooses a source in its dialog and answers the request as the device would. */
    static void pick(DatesActivity dates, View picture, int choice, Intent answer) {
        picture.performClick();
        // Choice 1 is answered with a content URI below and choice 0 with no data. The test writes
        // temp.jpg before choosing 0.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        // Sends RESULT_OK back against the very intent the activity started for a result, as the
        // device would.
        shadowOf(dates).receiveResult(shadowOf(dates).getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
    }

    /** Checks the picture's centre has the colour, give or take JPEG's rounding. */
    static void assertCentre(int color, Bitmap bitmap) {
        // The mask keeps the alpha and the top two bits of each channel. Red 0xFFFF0000 becomes
        // 0xFFC00000, and a JPEG pixel of 0xFFFE0102 masks to the same value, so small drift from
        // compression still passes.
        assertEquals(color & 0xFFC0C0C0, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFC0C0C0);
    }

    @Test
    public void menuProfileShowsTheUserTheDogAndItsPicture() throws Exception {
        DatesActivity dates = signInToDates("dana@example.com", "dana123");
        Profile profile = openProfile(dates);
        assertEquals("Dana", text(profile, R.id.user_name));
        assertEquals(DANAS_AGE, text(profile, R.id.user_age));
        assertEquals("Haifa", text(profile, R.id.user_city));
        assertEquals("Rex", text(profile, R.id.dog_name));
        assertEquals("Beagle", text(profile, R.id.dog_type));
        assertEquals("adult", text(profile, R.id.dog_age));
        assertEquals("Male", text(profile, R.id.dog_gender));
        Bitmap shown = ((BitmapDrawable) profile.dog_picture.getDrawable()).getBitmap();
        // The shown dog picture is the same as the one decoded from the image string that
        // DatesActivity holds.
        assertTrue(shown.sameAs(decode(dates.dog_image)));
    }

    @Test
    public void editShowsTheProfileAndSavesNewValuesAndPictures() throws Exception {
        DatesActivity dates = signInToDates("dana@example.com", "dana123");
        EditProfile edit = openEdit(dates, openProfile(dates));
        assertEquals("Dana", text(edit, R.id.name));
        assertEquals("Haifa", text(edit, R.id.city));
        // The edit form shows the birth date as a zero-padded day-month-year.
        assertEquals("14-02-1990", text(edit, R.id.age));
        assertEquals("Beagle", text(edit, R.id.dog_kind));
        assertEquals("Rex", text(edit, R.id.dog_name));
        assertEquals("adult", edit.dog_age.getSelectedItem());

        edit.user_name.setText("Dana Levi");
        edit.user_city.setText("Akko");
        edit.dog_kind.setText("Poodle");
        edit.getView().findViewById(R.id.rdbFemale).performClick();
        File storage = Environment.getExternalStorageDirectory();
        // Registers the class above as the provider that resolves the picked content URI to a file
        // path.
        Robolectric.setupContentProvider(MediaStand.class, MediaStore.AUTHORITY);
        MediaStand.picked = picture(new File(storage, "dog.png"), Color.RED, Bitmap.CompressFormat.PNG);
        pick(dates, edit.dog_picture, 1, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        picture(new File(storage, "temp.jpg"), Color.BLUE, Bitmap.CompressFormat.JPEG);
        pick(dates, edit.user_picture, 0, null);
        edit.save.performClick();
        // The progress dialog is static. It shows as soon as save is clicked and is closed once
        // Profile returns.
        assertTrue(EditProfile.ringProgressDialog.isShowing());

        Profile profile = awaitFragment(dates, Profile.class);
        assertFalse(EditProfile.ringProgressDialog.isShowing());
        assertEquals("Dana Levi", text(profile, R.id.user_name));
        assertEquals(DANAS_AGE, text(profile, R.id.user_age));
        assertEquals("Akko", text(profile, R.id.user_city));
        assertEquals("Poodle", text(profile, R.id.dog_type));
        assertEquals("Female", text(profile, R.id.dog_gender));
        // The red file picked from the gallery became the dog image, and the blue file became the
        // user's profile image, both stored as base64.
        assertCentre(Color.RED, decode(dates.dog_image));
        assertCentre(Color.BLUE, decode(dates.user.getString("profile_image")));
    }

    /**
     * Opens the edit form from the given Profile, saves a new name and returns the Profile shown
     * afterwards.
     */
    static Profile saveName(DatesActivity dates, Profile profile, String name) throws Exception {
        EditProfile edit = openEdit(dates, profile);
        edit.user_name.setText(name);
        edit.save.performClick();
        return awaitFragment(dates, Profile.class);
    }

    @Test
    public void editingASecondTimeInTheSameVisitSavesAgain() throws Exception {
        DatesActivity dates = signInToDates("dana@example.com", "dana123");
        Profile profile = saveName(dates, openProfile(dates), "Dana Levi");
        assertEquals("Dana Levi", text(profile, R.id.user_name));
        // The second edit starts from the Profile that the first save returned, so it checks that
        // a fragment reached after one save can save again.
        profile = saveName(dates, profile, "Dana Cohen");
        assertEquals("Dana Cohen", text(profile, R.id.user_name));
    }

    @Test
    public void aSaveThatTheBackEndRefusesKeepsTheFormAndSaysSo() throws Exception {
        DatesActivity dates = signInToDates("dana@example.com", "dana123");
        EditProfile edit = openEdit(dates, openProfile(dates));
        JSONObject seed = seed();
        seed.getJSONArray("users").remove(0); // Dana's account is gone from the back end
        // The back end is restarted without that account after the form is open, so the save is
        // refused.
        startServer(seed);
        edit.user_name.setText("Dana Levi");
        edit.save.performClick();
        await(() -> "Saving Failed".equals(alertMessage()));
        assertFalse(EditProfile.ringProgressDialog.isShowing());
        // The exact same form instance stays on screen, and the user held by DatesActivity keeps
        // the old name.
        assertTrue(awaitFragment(dates, EditProfile.class) == edit);
        assertEquals("Dana", dates.user.getString("username"));
    }

    @Test
    public void dayOfBirthOpensADateDialogAndShowsThePickedDay() throws Exception {
        DatesActivity dates = signInToDates("dana@example.com", "dana123");
        EditProfile edit = openEdit(dates, openProfile(dates));
        edit.user_age.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // Month index 2 is March because months count from zero, so the field shows day 05 and
        // month 03.
        picker.updateDate(2001, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the dialog to close, since the field is updated by the dialog's callback.
        await(() -> !picker.isShowing());
        assertEquals("05-03-2001", text(edit, R.id.age));
    }
}
