package com.application.barkingfriends;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.app.rest.BFRestClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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

    @After
    public void stopAll() {
        for (ActivityController<?> controller : activities)
            controller.close();
        server.destroy();
    }

    /** Lets the main looper run until the condition holds; fails after 10 seconds. */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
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

    /** Starts the activity that the given activity asked for, as Android would. */
    <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + type.getSimpleName() + " but got " + next,
                next != null && next.getComponent().getClassName().equals(type.getName()));
        return start(type, next);
    }

    static void setLocation(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(provider, location);
    }

    /** Waits until the dates screen's content shows a fragment of the given type. */
    static <T> T awaitFragment(final DatesActivity dates, final Class<T> type) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return type.isInstance(dates.getSupportFragmentManager().findFragmentById(R.id.content_frame));
            }
        });
        return type.cast(dates.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    /** Signs in through the sign-in screen and opens the dates screen it starts. */
    DatesActivity signInToDates(String email, String password) throws Exception {
        final SignInActivity signIn = start(SignInActivity.class, new Intent());
        signIn.email.setText(email);
        signIn.password.setText(password);
        signIn.signIn.performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return signIn.isFinishing();
            }
        });
        final DatesActivity dates = follow(signIn, DatesActivity.class);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return dates.adapter != null && dates.dog_image != null;
            }
        });
        return dates;
    }
}
