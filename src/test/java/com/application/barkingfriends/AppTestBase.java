package com.application.barkingfriends;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Runs each test against a fresh back-end stand-in (stubs/backend) seeded from its seed file. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    Process server;
    final List<ActivityController<?>> activities = new ArrayList<ActivityController<?>>();

    @Before
    public void startServer() throws Exception {
        startServer("stubs/backend/seed.json");
    }

    void startServer(String seed) throws Exception {
        if (server != null)
            server.destroy();
        server = new ProcessBuilder("python3", "stubs/backend/server.py", "0", seed).start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        System.setProperty("barkingfriends.server", line.replace("listening on ", ""));
    }

    /** The stand-in's seed, for a test to change and start the stand-in with. */
    static JSONObject seed() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), "UTF-8"));
    }

    void startServer(JSONObject seed) throws Exception {
        File file = File.createTempFile("seed", ".json");
        Files.write(file.toPath(), seed.toString().getBytes("UTF-8"));
        startServer(file.getPath());
    }

    @After
    public void stopAll() {
        for (ActivityController<?> controller : activities)
            controller.close();
        server.destroy();
    }

    /** Lets the main looper run until the condition holds; fails after 20 seconds. */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not met in time", condition.call());
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(controller);
        return controller.get();
    }

    ActivityController<?> controller(Activity activity) {
        for (ActivityController<?> controller : activities)
            if (controller.get() == activity)
                return controller;
        throw new AssertionError(activity + " was not started here");
    }

    /**
     * Starts the activity that the given activity asked for, as Android would: the given one,
     * unless it is finishing, is first paused, saves its state and is stopped.
     */
    <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + type.getSimpleName() + " but got " + next,
                next != null && next.getComponent().getClassName().equals(type.getName()));
        if (!from.isFinishing())
            controller(from).pause().saveInstanceState(new Bundle()).stop();
        return start(type, next);
    }

    /** Presses Back on the screen until it finishes, and returns to the earlier one as Android does. */
    void back(Activity from, Activity to) {
        while (!from.isFinishing())
            from.onBackPressed();
        controller(from).pause();
        controller(to).restart().resume();
        controller(from).stop().destroy();
    }

    static void setLocation(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(provider, location);
    }

    /** Signs in through the sign-in screen and opens the dates screen it starts. */
    DatesActivity signInToDates(String email, String password) throws Exception {
        SignInActivity signIn = start(SignInActivity.class, new Intent());
        signIn.email.setText(email);
        signIn.password.setText(password);
        signIn.signIn.performClick();
        await(() -> signIn.isFinishing());
        DatesActivity dates = awaitDates(follow(signIn, DatesActivity.class));
        await(() -> dates.dog_image != null);
        return dates;
    }

    /** Waits until the dates screen has its list of dates. */
    static DatesActivity awaitDates(DatesActivity dates) throws Exception {
        await(() -> dates.adapter != null);
        return dates;
    }

    /** Waits until the dates screen's content shows a fragment of the given type. */
    static <T> T awaitFragment(DatesActivity dates, Class<T> type) throws Exception {
        await(() -> type.isInstance(dates.getSupportFragmentManager().findFragmentById(R.id.content_frame)));
        return type.cast(dates.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    /** The row of the dates list that shows the given place, or null. */
    static View row(DatesActivity dates, String location) {
        for (int i = 0; i < dates.adapter.getCount(); i++) {
            View row = dates.adapter.getView(i, null, dates.list);
            if (text(row, R.id.location_address).equals(location))
                return row;
        }
        return null;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Fragment fragment, int id) {
        return text(fragment.getView(), id);
    }

    /** The message of the latest alert, or null. */
    static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }
}
