package com.application.barkingfriends;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.app.helpers.EaseInInterpolator;

/**
 * Root of the dates screen: the side menu (first child) lies under the content (second child),
 * which slides right to show the menu and back to hide it.
 */
public class MainLayout extends FrameLayout {

    private boolean menuShown = false;

    public MainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isMenuShown() {
        return menuShown;
    }

    public void toggleMenu() {
        menuShown = !menuShown;
        final View menu = getChildAt(0);
        View content = getChildAt(1);
        if (menuShown) {
            menu.setVisibility(View.VISIBLE);
        }
        content.animate().translationX(menuShown ? menu.getWidth() : 0)
                .setInterpolator(new EaseInInterpolator()).setDuration(300)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        menu.setVisibility(menuShown ? View.VISIBLE : View.INVISIBLE);
                    }
                });
    }
}
