/*
 * Checks that launching the splash screen, with nothing set up beforehand, goes on to the sign-in
 * screen, and that the sign-in screen then shows its email and password fields and each of its
 * sign-in, register, Facebook and forgot-password buttons.
 */
package com.ixsafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixsafen.account.SplashScreen;
import com.ixsafen.authentication.activities.AuthenticatorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherWithoutAccountShowsSignInScreen() {
        Robolectric.buildActivity(SplashScreen.class).setup();
        // The activity the splash screen starts is not launched but recorded on the application's
        // shadow, so its intent is read back from there.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AuthenticatorActivity.class.getName(), next.getComponent().getClassName());

        // Building the sign-in screen from that same intent gives it whatever extras the splash
        // screen passed.
        Activity signIn = Robolectric.buildActivity(AuthenticatorActivity.class, next).setup().get();
        for (int id : new int[]{R.id.login_emailTextView, R.id.login_passwordTextView, R.id.login_signInButton,
                R.id.login_register_button, R.id.login_fb_sign_in_button, R.id.login_forgot_password_button}) {
            View view = signIn.findViewById(id);
            // The resource entry name is the failure message, so a missing or hidden view is named
            // in the report; isShown also needs every ancestor to be visible.
            assertTrue(signIn.getResources().getResourceEntryName(id), view != null && view.isShown());
        }
    }
}
