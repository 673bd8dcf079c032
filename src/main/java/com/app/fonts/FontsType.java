/*
 * Loads the Walkway_Black typeface from the assets of DatesActivity.context on every getInstance
 * call, so that static context must be set before the first call.
 */
package com.app.fonts;

import android.content.Context;
import android.graphics.Typeface;

import com.application.barkingfriends.DatesActivity;

public class FontsType {

    static Context context;

    private static FontsType fontType = new FontsType();

    private FontsType() {
    }

    public static Typeface getInstance() {
        context = DatesActivity.context;
        String fontPath = "fonts/Walkway_Black.ttf";
        Typeface tf = Typeface.createFromAsset(context.getAssets(), fontPath);

        return tf;
    }

    protected static void demoMethod() {
        System.out.println("demoMethod for singleton");
    }

}
