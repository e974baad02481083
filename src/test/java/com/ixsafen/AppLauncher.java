/*
 * Walks through at most five screens. It builds the splash screen, lets the main looper run
 * pending work, and prints the screen with its visible texts. It then builds whichever activity
 * that screen started, using the intent the shadow application recorded. The walk stops early when
 * a screen starts nothing.
 */
package com.ixsafen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsafen.account.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app from its launcher under Robolectric, with the host's part done (server stand-in,
 * spice services), and prints each screen it reaches with its visible texts.
 * Run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Application app = Host.start();
        System.out.println("API server stand-in: " + Host.server().baseUrl());
        Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        for (int i = 0; screen != null && i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finished)" : ""));
            print(screen.getWindow().getDecorView());
            // Takes the next recorded start intent off the shadow's queue, so each started
            // activity is built only once.
            Intent next = shadowOf(app).getNextStartedActivity();
            screen = next == null ? null
                    : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void print(View view) {
        // A hidden view hides its whole subtree, so the recursion stops here.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint. A null hint becomes the string "null" through
            // concatenation, which the next check drops.
            String words = text.getText().length() > 0 ? text.getText().toString() : "" + text.getHint();
            if (!words.isEmpty() && !"null".equals(words)) {
                System.out.println("   " + view.getClass().getSimpleName() + ": " + words);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
