/*
 * Tests send requests through BFRestClient and check the events that come back on the shared Otto
 * bus. Before each test this instance registers on the bus, and after the test it unregisters.
 * While registered, the single Object subscriber appends every posted event to a list in the order
 * they arrive. next notes the list size, waits for the list to grow and casts the first new
 * element. Each test therefore sends one request and takes its event before sending the next, so
 * every event is read against the call that caused it.
 */
package com.application.barkingfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.app.helpers.BusProvider;
import com.app.helpers.FacebookSignUpEvent;
import com.app.helpers.LoginEvent;
import com.app.helpers.SignUpEvent;
import com.app.helpers.TwitterSignUpEvent;
import com.app.helpers.UserImages;
import com.app.rest.BFRestClient;
import com.squareup.otto.Subscribe;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** BFRestClient's calls against the back-end stand-in, each result taken from the bus. */
public class BackendTest extends AppTestBase {

    /**
     * Filled by record and read by next. JUnit makes a new test instance for each test, so the
     * list starts empty and its indexes start at zero every time.
     */
    final List<Object> events = new ArrayList<Object>();
    BFRestClient rest;

    @Before
    public void listen() {
        // Each test gets its own client, so no request state carries over from an earlier test.
        rest = new BFRestClient();
        // Registration has to happen before any request. An event posted before this point is
        // never recorded, and the following next would wait for nothing.
        BusProvider.getInstance().register(this);
    }

    @After
    public void stopListening() {
        // The bus is one shared instance. Without this, events from later tests would also be
        // appended to this instance's list.
        BusProvider.getInstance().unregister(this);
    }

    /** Otto hands every event to a handler of Object. */
    @Subscribe
    public void record(Object event) {
        events.add(event);
    }

    /** Waits for the next event on the bus, which must be of the given type. */
    <T> T next(Class<T> type) throws Exception {
        // Snapshot of the size before waiting. For example, with two events already recorded, seen
        // is 2, the wait ends when the size reaches 3, and events.get(2) is returned. If an event
        // of another type arrives first, the cast throws and the test fails.
        int seen = events.size();
        await(() -> events.size() > seen);
        return type.cast(events.get(seen));
    }

    /**
     * Reads the arguments as alternating keys and values, so ("email", "a", "password", "b") gives
     * {email=a, password=b}. With an odd count, the last key has no value and the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    static HashMap<String, String> vars(String... pairs) {
        HashMap<String, String> vars = new HashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2)
            vars.put(pairs[i], pairs[i + 1]);
        return vars;
    }

    @Test
    public void signInWithRightAndWrongPassword() throws Exception {
        rest.postLogin("SIGNIN", vars("email", "dana@example.com", "password", "dana123"));
        LoginEvent right = next(LoginEvent.class);
        assertEquals("true", right.response);
        assertEquals("Dana", right.user.getString("username"));
        // Works out the age from the birth date as completed years up to today, so the expected
        // value stays right whenever the test runs; a birthday not yet reached this year is not
        // counted.
        int age = Period.between(LocalDate.of(1990, 2, 14), LocalDate.now()).getYears();
        assertEquals(String.valueOf(age), right.user.getString("age"));
        assertEquals("Rex", right.dog.getString("name"));

        rest.postLogin("SIGNIN", vars("email", "dana@example.com", "password", "wrong"));
        LoginEvent wrong = next(LoginEvent.class);
        // A wrong password is reported as the text "false" with no user object.
        assertEquals("false", wrong.response);
        assertNull(wrong.user);
    }

    @Test
    public void anAnswerOutlivesAGarbageCollectionOnItsWay() throws Exception {
        rest.postLogin("SIGNIN", vars("email", "dana@example.com", "password", "dana123"));
        // A collection is forced while the reply is still queued, and the reply must still be
        // delivered afterwards.
        Thread.sleep(1000); // the answer now waits for the main thread
        System.gc();
        assertEquals("true", next(LoginEvent.class).response);
    }

    @Test
    public void signUpWithNewAndTakenEmail() throws Exception {
        rest.postSignUp("SIGNUP", vars("username", "Gil", "email", "gil@example.com", "password", "gil123"));
        SignUpEvent created = next(SignUpEvent.class);
        assertEquals("true", created.responce);
        assertEquals("gil@example.com", created.user.getString("email"));

        // Signing in with the new account shows that the sign-up was stored, not only answered.
        rest.postLogin("SIGNIN", vars("email", "gil@example.com", "password", "gil123"));
        assertEquals("Gil", next(LoginEvent.class).user.getString("username"));

        // The same email a second time is refused, and the reason comes back in responce_details.
        rest.postSignUp("SIGNUP", vars("username", "Gil", "email", "gil@example.com", "password", "x"));
        SignUpEvent taken = next(SignUpEvent.class);
        assertEquals("false", taken.responce);
        assertEquals("Email already exists", taken.responce_details);
    }

    @Test
    public void signUpWithFacebookAndTwitter() throws Exception {
        rest.signupFacebook("SIGNUP_FACEBOOK", vars("username", "Ben", "email", "ben@example.com"));
        FacebookSignUpEvent facebook = next(FacebookSignUpEvent.class);
        assertEquals("Ben", facebook.user.getString("username"));

        rest.signupTwitter("SIGNUP_TWITTER", vars("username", "Yael", "email", "yael@example.com"));
        TwitterSignUpEvent twitter = next(TwitterSignUpEvent.class);
        assertEquals("Yael", twitter.user.getString("username"));

        // The Twitter sign-up reuses the email that the Facebook sign-up took. The refusal arrives
        // as a plain SignUpEvent, not a TwitterSignUpEvent, so next asks for that type.
        rest.signupTwitter("SIGNUP_TWITTER", vars("username", "Ben", "email", "ben@example.com"));
        SignUpEvent taken = next(SignUpEvent.class);
        assertEquals("false", taken.responce);
        assertEquals("Email already exists", taken.responce_details);
    }

    @Test
    public void picturesGiveTheUsersDogImage() throws Exception {
        JSONObject seed = seed();
        // With "1" as the second argument, the image equals dog_image of the seed's first dog.
        // With "2" the field holds the text "null", not a Java null.
        rest.getImages("", "1", "");
        assertEquals(seed.getJSONArray("dogs").getJSONObject(0).getString("dog_image"), next(UserImages.class).dogImage);
        rest.getImages("", "2", "");
        assertEquals("null", next(UserImages.class).dogImage);
    }
}
