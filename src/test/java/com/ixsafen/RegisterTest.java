/*
 * Drives the sign-up form reached from the sign-in screen's register button. setUp opens sign-in,
 * clicks register and builds the sign-up screen from the started intent, keeping that intent so
 * the result can be handed back to sign-in. fillForm types the same names, phone and password
 * every time and varies only the email, the repeated password and whether a country is picked. The
 * tests check a successful registration that signs in, a server error for an email already in use,
 * and validation errors shown on the form.
 */
package com.ixsafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsafen.account.AccountUtils;
import com.ixsafen.authentication.activities.AuthenticatorActivity;
import com.ixsafen.authentication.activities.SignUpActivity;
import com.ixsafen.dto.CountryCodeItem;
import com.ixsafen.util.PreferencesUtil;
import com.ixsafen.util.security.SimpleCrypto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private Application app;
    private AuthenticatorActivity signIn;
    /**
     * Kept so the sign-up result can be given to the sign-in screen as the answer to this same
     * request.
     */
    private Intent signUpIntent;
    private SignUpActivity signUp;

    @Before
    public void setUp() throws Exception {
        app = Host.start();
        signIn = Host.openSignIn();
        signIn.findViewById(R.id.login_register_button).performClick();
        signUpIntent = shadowOf(app).getNextStartedActivity();
        signUp = Robolectric.buildActivity(SignUpActivity.class, signUpIntent).setup().get();
    }

    @Test
    public void registerCreatesTheAccountAndSignsIn() throws Exception {
        // Matching passwords and a picked country let validation pass, so the form is sent.
        fillForm("dana@example.com", "pw123", true);
        assertTrue(Host.waitFor(signUp::isFinishing));

        // Results are not passed between activities here, so the sign-up result is handed to the
        // sign-in screen by hand; sign-in then closes.
        shadowOf(signIn).receiveResult(signUpIntent, Activity.RESULT_OK, shadowOf(signUp).getResultIntent());
        assertTrue(signIn.isFinishing());
        Account[] accounts = AccountManager.get(app).getAccountsByType(AccountUtils.ACCOUNT_TYPE);
        assertEquals("dana@example.com", accounts[0].name);
        // The typed 555-7654 with the US picked is stored as 15557654: the dash dropped and the
        // calling code 1 in front.
        assertEquals("15557654", PreferencesUtil.getPhoneNumber());
        // The server knows the new account: signing in with it gives a non-empty token.
        assertTrue(Host.server().signIn("dana@example.com").length() > 0);
    }

    @Test
    public void emailInUseShowsTheServerError() throws Exception {
        // Registered on the server first so the sign-up collides with it; this account has no
        // phone.
        Host.server().addAccount("eve@example.com", SimpleCrypto.saltedSHA256("pw"), "Eve", "Ng", null);
        fillForm("eve@example.com", "pw123", true);

        assertTrue(Host.waitFor(() -> ShadowToast.getLatestToast() != null));
        // Only a case-insensitive "email" in the toast text is checked, not the exact wording.
        assertTrue(ShadowToast.getTextOfLatestToast().toLowerCase().contains("email"));
        assertFalse(signUp.isFinishing());
        // The screen stays open with the button enabled, so the user can correct the form and try
        // again.
        assertTrue(signUp.findViewById(R.id.register_createAccountButton).isEnabled());
    }

    @Test
    public void mismatchedPasswordsAndMissingCountryAreRefusedBeforeAnyRequest() throws Exception {
        // No country and a repeated password that differs, so three field errors are expected
        // together.
        fillForm("gil@example.com", "other", false);

        String mismatch = app.getString(R.string.validation_passwordsMatch);
        // The mismatch error is set on both password fields, not only the repeat.
        assertEquals(mismatch, ((TextView) signUp.findViewById(R.id.register_passwordTextView)).getError().toString());
        assertEquals(mismatch, ((TextView) signUp.findViewById(R.id.register_repeatPasswordTextView)).getError().toString());
        assertEquals(app.getString(R.string.validation_countryCodeRequired),
                ((TextView) signUp.findViewById(R.id.register_phoneTextView)).getError().toString());
        // An enabled button and an open screen are the checks here that nothing was sent.
        assertTrue(signUp.findViewById(R.id.register_createAccountButton).isEnabled());
        assertFalse(signUp.isFinishing());
    }

    private void fillForm(String email, String repeatedPassword, boolean pickCountry) throws Exception {
        // Every field is filled; terms are ticked last and then the create button is clicked.
        text(R.id.register_firstNameTextView, "Dana");
        text(R.id.register_lastNameTextView, "Fox");
        text(R.id.register_emailTextView, email);
        text(R.id.register_phoneTextView, "555-7654");
        text(R.id.register_passwordTextView, "pw123");
        text(R.id.register_repeatPasswordTextView, repeatedPassword);
        if (pickCountry) {
            pickUnitedStates();
        }
        ((CheckBox) signUp.findViewById(R.id.register_termsReadCheckBox)).setChecked(true);
        signUp.findViewById(R.id.register_createAccountButton).performClick();
    }

    private void pickUnitedStates() throws Exception {
        signUp.findViewById(R.id.country_code).performClick();
        // The country dialog is a child fragment tagged countryCode of the register fragment, so
        // it is looked up through that fragment's child manager.
        Fragment register = signUp.getSupportFragmentManager().findFragmentById(R.id.signUp_registerFragment);
        // The result is not asserted; if the dialog never appears, the next line fails with a null
        // fragment.
        Host.waitFor(() -> register.getChildFragmentManager().findFragmentByTag("countryCode") != null);
        // The list is found by type anywhere in the dialog's view tree.
        ListView countries = find(register.getChildFragmentManager().findFragmentByTag("countryCode").getView(), ListView.class);
        for (int i = 0; i < countries.getCount(); i++) {
            if ("US".equals(((CountryCodeItem) countries.getItemAtPosition(i)).cca2)) {
                // The position is passed both as position and as item id.
                countries.performItemClick(null, i, i);
            }
        }
        // The country button then shows the US calling code, +1.
        assertTrue(((TextView) signUp.findViewById(R.id.country_code)).getText().toString().startsWith("+1"));
    }

    private void text(int id, String value) {
        ((TextView) signUp.findViewById(id)).setText(value);
    }

    /**
     * Depth-first search that returns the first view of the given type, the root itself included,
     * or null when the tree has none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
