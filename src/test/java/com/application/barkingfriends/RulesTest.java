/*
 * Checks the app's small rules: PlaceDetailsJSONParser turning a place-details reply into a flat
 * string map, ListModel formatting a row's time and distance, and CustomAdapter rendering an empty
 * list or a null description. Parser inputs are built from shared fragments inside a result object
 * with fixed coordinates, and each case changes one field.
 */
package com.application.barkingfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.app.adapters.CustomAdapter;
import com.app.helpers.BusProvider;
import com.app.helpers.ListModel;
import com.app.helpers.PlaceDetailsJSONParser;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

/** The app's small rules; AppTestBase only for the adapter, which needs a signed-in DatesActivity. */
public class RulesTest extends AppTestBase {

    static final String GEOMETRY = "'geometry':{'location':{'lat':32.08,'lng':34.78}},";

    static Map<String, String> parse(String result) throws Exception {
        return new PlaceDetailsJSONParser().parse(new JSONObject("{'result':{" + GEOMETRY + result + "}}"));
    }

    /**
     * hours0 fills the first weekday_text entry and hours4 the fifth; the days in between are
     * filler.
     */
    static String place(String hours0, String hours4) {
        return "'types':['cafe'],'name':'Cafe Xoho','website':'http://xoho.example',"
                + "'vicinity':'Ben Yehuda St 32, Tel Aviv, Israel','international_phone_number':'+972 3-000',"
                + "'opening_hours':{'open_now':true,'weekday_text':['Sunday: " + hours0
                + "','Monday: x','Tuesday: x','Wednesday: x','Thursday: " + hours4 + "']}";
    }

    @Test
    public void parkGivesOnlyPositionTypeAndName() throws Exception {
        Map<String, String> park = parse("'types':['park','point_of_interest'],'name':'Sarona Park',"
                + "'website':'http://park.example','vicinity':'Kaplan St, Tel Aviv'");
        // A park keeps just four entries: its website and vicinity are dropped, and type is the
        // first listed type.
        assertEquals(4, park.size());
        assertEquals("32.08", park.get("lat"));
        assertEquals("34.78", park.get("lng"));
        assertEquals("park", park.get("type"));
        assertEquals("Sarona Park", park.get("name"));
    }

    @Test
    public void placeGivesContactsAndHours() throws Exception {
        String cafeJson = place("8:00 am – 6:00 pm", "9:00 am – 2:00 pm");
        Map<String, String> cafe = parse(cafeJson);
        assertEquals("http://xoho.example", cafe.get("website"));
        // The expected address has the country part gone and each remaining comma turned into a
        // space, hence the double space.
        assertEquals("Ben Yehuda St 32  Tel Aviv", cafe.get("address"));
        assertEquals("+972 3-000", cafe.get("phone"));
        assertEquals("Cafe Xoho", cafe.get("name"));
        assertEquals("true", cafe.get("open_now"));
        // Hours are upper-cased under a day-range label, with the first entry giving the week line
        // and the fifth the end-of-week line.
        assertEquals("SUN-TUE :8:00 AM – 6:00 PM", cafe.get("week_hours"));
        assertEquals("FRI :9:00 AM – 2:00 PM", cafe.get("endweek_hours"));

        // When both entries match, one whole-week line is expected and no end-of-week entry at
        // all.
        Map<String, String> sameHours = parse(place("8:00 am – 6:00 pm", "8:00 am – 6:00 pm"));
        assertEquals("SUN-SAT :8:00 AM – 6:00 PM", sameHours.get("week_hours"));
        assertNull(sameHours.get("endweek_hours"));

        // Renaming the keys hides website and phone, and the parser is expected to give empty
        // strings for them rather than leave them out.
        Map<String, String> noContacts = parse(cafeJson.replace("'website'", "'homepage'")
                .replace("'international_phone_number'", "'phone'").replace(", Tel Aviv, Israel", ""));
        assertEquals("Cafe Xoho", noContacts.get("name"));
        assertEquals("Ben Yehuda St 32", noContacts.get("address"));
        assertEquals("", noContacts.get("website"));
        assertEquals("", noContacts.get("phone"));
        assertEquals("32.08", noContacts.get("lat"));

        // A reply without a result object parses to an empty map rather than throwing.
        assertTrue(new PlaceDetailsJSONParser().parse(new JSONObject("{'status':'NOT_FOUND'}")).isEmpty());
    }

    @Test
    public void listModelShowsTimeDayAndWalkingMinutes() {
        ListModel row = new ListModel();
        row.setDatetime("2014-05-03 18:30:00");
        row.setDistance("0.45");
        // The stored timestamp is shown as hour:minute then day/month, and the distance 0.45 comes
        // back as the whole number 6.
        assertEquals("18:30 03/05", row.getDatetime());
        assertEquals("6", row.getDistance());
    }

    @Test
    public void emptyListShowsOneNoDataRowAndAMissingDescriptionIsHidden() throws Exception {
        DatesActivity dates = signInToDates("omer@example.com", "omer123");
        CustomAdapter empty = new CustomAdapter(dates, new ArrayList<ListModel>(), dates.getResources());
        // The adapter is taken off the shared bus at once, so no adapter from this test stays
        // registered there.
        BusProvider.getInstance().unregister(empty);
        // An empty list still reports one row, and that row shows No Data.
        assertEquals(1, empty.getCount());
        TextView description = (TextView) empty.getView(0, null, dates.list).findViewById(R.id.description);
        assertEquals("No Data", description.getText().toString());

        ArrayList<ListModel> rows = new ArrayList<ListModel>();
        rows.add(new ListModel());
        rows.get(0).setDescription(null);
        CustomAdapter one = new CustomAdapter(dates, rows, dates.getResources());
        BusProvider.getInstance().unregister(one);
        // A row whose description is null hides that view instead of showing empty text.
        assertEquals(View.GONE, one.getView(0, null, dates.list).findViewById(R.id.description).getVisibility());
    }
}
