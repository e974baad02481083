/*
 * Covers the forgot-password screen reached from sign-in. setUp types an email on the sign-in
 * screen, clicks the forgot-password button and builds the reset screen from the started intent.
 * One test registers that email on the server and expects the sent toast and the screen closing;
 * the other types an unknown email and expects a different toast with the screen left open.
 */
package com.ixsafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import com.ixsafen.authentication.activities.AuthenticatorActivity;
import com.ixsafen.authentication.activities.ForgotPasswordActivity;
import com.ixsafen.util.security.SimpleCrypto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    private Application app;
    private ForgotPasswordActivity forgot;

    @Before
    public void setUp() throws Exception {
        app = Host.start();
        AuthenticatorActivity signIn = Host.openSignIn();
        ((TextView) signIn.findViewById(R.id.login_emailTextView)).setText("fay@example.com");
        signIn.findViewById(R.id.login_forgot_password_button).performClick();
        forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void knownEmailIsAcceptedAndTheScreenCloses() throws Exception {
        // The account is added after the reset screen opened but before the button is clicked.
        Host.server().addAccount("fay@example.com", SimpleCrypto.saltedSHA256("pw"), "Fay", "Oh", null);
        // The email typed on the sign-in screen is carried over into the reset form.
        assertEquals("fay@example.com", ((TextView) forgot.findViewById(R.id.resetPass_emailTextView)).getText().toString());
        forgot.findViewById(R.id.resetPass_sendEmailButton).performClick();

        assertTrue(Host.waitFor(forgot::isFinishing));
        assertEquals(app.getString(R.string.forgot_pass_emailSent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownEmailShowsTheServerError() throws Exception {
        ((TextView) forgot.findViewById(R.id.resetPass_emailTextView)).setText("nobody@example.com");
        forgot.findViewById(R.id.resetPass_sendEmailButton).performClick();

        assertTrue(Host.waitFor(() -> ShadowToast.getLatestToast() != null));
        // Any toast other than the sent message counts as the server's error here.
        assertNotEquals(app.getString(R.string.forgot_pass_emailSent), ShadowToast.getTextOfLatestToast());
        assertFalse(forgot.isFinishing());
        // The send button is enabled again, so the user can retry.
        assertTrue(forgot.findViewById(R.id.resetPass_sendEmailButton).isEnabled());
    }
}
