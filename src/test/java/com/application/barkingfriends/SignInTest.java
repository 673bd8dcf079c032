/*
 * Drives sign-in end to end: the splash screen, email and password sign-in, saved manual, Facebook
 * and Twitter sessions restored at start, and log-out from the drawer. A SessionManager over the
 * application context seeds saved sign-ins before the splash starts and is read back afterwards to
 * check what was stored.
 */
package com.application.barkingfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.app.session.SessionManager;
import com.facebook.android.Facebook;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import twitter4j.auth.RequestToken;

public class SignInTest extends AppTestBase {

    final Context context = RuntimeEnvironment.getApplication();
    final SessionManager session = new SessionManager(context);

    /** Starts the app and returns the user of the dates screen it comes to. */
    JSONObject startToDates() throws Exception {
        final SplashActivity splash = start(SplashActivity.class, new Intent());
        await(() -> splash.isFinishing());
        return follow(splash, DatesActivity.class).user;
    }

    /**
     * With no saved session the splash waits: after 2900 ms of main-looper time nothing has
     * started, and 100 ms more opens sign-in, so the delay lies between 2.9 and 3 seconds.
     */
    void assertStartGoesToSignIn() {
        SplashActivity splash = start(SplashActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        follow(splash, SignInActivity.class);
    }

    @Test
    public void firstStartOpensSignInAfterTheSplash() {
        assertStartGoesToSignIn();
    }

    @Test
    public void rightPasswordSavesSessionAndOpensDates() throws Exception {
        DatesActivity dates = signInToDates("dana@example.com", "dana123");
        assertEquals("Dana", dates.user.getString("username"));
        // Dana's account is expected to have user id 1, and the session keeps her password and the
        // manual sign-in type.
        assertEquals(Integer.valueOf(1), dates.loginUser.getUserId());
        assertEquals("manual", session.getUserDetails().get("SignInType"));
        assertEquals("dana123", session.getUserDetails().get("password"));
    }

    @Test
    public void wrongPasswordShowsMessageAndSavesNothing() throws Exception {
        SignInActivity signIn = start(SignInActivity.class, new Intent());
        signIn.email.setText("dana@example.com");
        signIn.password.setText("nope");
        signIn.signIn.performClick();
        // The alert appears later, so the test polls for it; afterwards nothing is saved and the
        // sign-in screen stays open.
        await(() -> alertMessage() != null);
        assertEquals("Wrong Email Or Password", alertMessage());
        assertFalse(session.isLoggedIn());
        assertFalse(signIn.isFinishing());
    }

    @Test
    public void savedManualSessionSignsInAgain() throws Exception {
        session.createLoginSession("omer@example.com", "omer123", "manual");
        assertEquals("Omer", startToDates().getString("username"));
    }

    @Test
    public void savedSessionThatTheBackEndRefusesGoesToSignIn() throws Exception {
        // The saved password no longer matches, so the sign-in at start-up is refused.
        session.createLoginSession("omer@example.com", "changed", "manual");
        SplashActivity splash = start(SplashActivity.class, new Intent());
        // Each poll advances the main looper 100 ms, giving the splash's delayed steps time to run
        // until it finishes.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return splash.isFinishing();
        });
        follow(splash, SignInActivity.class);
    }

    @Test
    public void savedFacebookAndTwitterSessionsSignInAgain() throws Exception {
        Facebook facebook = new Facebook();
        facebook.setAccessToken("token");
        // A token valid for 60 more seconds lets restore succeed and lets the app reach the dates
        // screen.
        facebook.setAccessExpires(System.currentTimeMillis() + 60000);
        session.createFacebookLoginSession(facebook, context, "noa@example.com", "facebook");
        assertTrue(SessionManager.restore(new Facebook(), context));
        assertEquals("Noa", startToDates().getString("username"));

        // An expiry 1 ms in the past fails isSessionValid, so restore returns false.
        facebook.setAccessExpires(System.currentTimeMillis() - 1);
        session.createFacebookLoginSession(facebook, context, "noa@example.com", "facebook");
        assertFalse(SessionManager.restore(new Facebook(), context));

        // A Twitter session made from a request token is restored at start as well.
        session.createTwitterLoginSession(new RequestToken("token", "secret"), context, "tal@example.com", "twitter");
        JSONObject tal = startToDates();
        assertEquals("Tal", tal.getString("username"));
    }

    @Test
    public void logOutFromTheMenuGoesToSignIn() throws Exception {
        DatesActivity dates = signInToDates("dana@example.com", "dana123");
        // Drawer item 3 is log-out: it clears the session, finishes the dates screen and opens
        // sign-in, and starting again then goes through the splash to sign-in.
        dates.mDrawerList.performItemClick(null, 3, 3);
        assertFalse(session.isLoggedIn());
        assertTrue(dates.isFinishing());
        follow(dates, SignInActivity.class);
        assertStartGoesToSignIn();
    }

    @Test
    public void checkLoginWithoutSessionStartsSignIn() {
        // With no saved session, checkLogin itself starts SignInActivity from the application
        // context.
        session.checkLogin();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
    }
}
