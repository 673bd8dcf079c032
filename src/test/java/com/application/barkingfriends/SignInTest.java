package com.application.barkingfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SignInTest extends AppTestBase {

    @Test
    public void rightPasswordSavesSessionAndOpensDates() throws Exception {
        DatesActivity dates = signInToDates("dana@example.com", "dana123");
        assertEquals("Dana", dates.user.getString("username"));
        assertEquals(Integer.valueOf(1), dates.userId);
        assertTrue(dates.CustomListViewValuesArr.size() > 0);
    }
}
