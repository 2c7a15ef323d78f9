/*
 * Drives the sign-in screen through Robolectric against the server that Hosted exposes, checking
 * which Facebook profiles end in a stored account and a server session and which leave only alerts
 * on screen. Each sign-in case first hands a profile to LoginManager.signInAs, then clicks the
 * Facebook button and waits. Helper profile builds those profiles, and accounts reads back what
 * the AccountManager holds for this package. One test binds AuthenticatorService the way the
 * system does and checks that adding an account answers with an intent for this screen, and the
 * last covers the share and rate buttons.
 */
package com.quatatix.popcornpelis.ui.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.lanlalor.framework.managers.SecurityManager;
import com.lanlalor.framework.models.Session;
import com.quatatix.popcornpelis.Hosted;
import com.quatatix.popcornpelis.R;
import com.quatatix.popcornpelis.core.authenticator.AuthenticatorService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Sign in through the Facebook stand-in, the account authenticator, share and rate. */
public class AuthenticatorActivityTest extends Hosted {

    /**
     * Every profile has a last name and a picture URL. firstName adds the first name, and a null
     * email leaves the email key out, so profile(null, true) lacks only the email and profile(x,
     * false) lacks only the first name.
     */
    private static JSONObject profile(String email, boolean firstName) throws Exception {
        JSONObject p = new JSONObject("{\"last_name\":\"Diaz\",\"picture\":{\"data\":{\"url\":\"http://x/a.png\"}}}");
        if (firstName) p.put("first_name", "Ana");
        // JSONObject.put returns the object it was called on, so both branches return p.
        return email == null ? p : p.put("email", email);
    }

    private static Account[] accounts() {
        Context app = RuntimeEnvironment.getApplication();
        // The account type is the package name, so only accounts registered under this app's type
        // are counted.
        return AccountManager.get(app).getAccountsByType(app.getPackageName());
    }

    @Test
    public void signInFromHomeRegistersTheServerSession() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_login);
        AuthenticatorActivity auth = follow(home, AuthenticatorActivity.class);
        // The nanoTime suffix gives the server a new address on each run, so server.session(email)
        // finds the session made here.
        String email = "ana" + System.nanoTime() + "@mail.test";
        LoginManager.signInAs(profile(email, true));
        auth.findViewById(R.id.btn_facebook).performClick();
        // The screen finishes only once sign-in completes, and only then are its result code and
        // the stored account checked.
        await(auth::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        assertEquals(1, accounts().length);
        assertEquals(email, accounts()[0].name);
        Session session = new SecurityManager(auth).getSession();
        // The stored token must equal the one the server issued for this email, and the stored
        // name joins the profile's first and last names.
        assertEquals(server.session(email).get("token").getAsString(), session.token);
        assertEquals("Ana Diaz", session.name);
    }

    @Test
    public void cancelBadProfileOrFailedAuthLeaveNoAccount() throws Exception {
        AuthenticatorActivity auth = Robolectric.buildActivity(AuthenticatorActivity.class).setup().get();
        ViewGroup content = auth.findViewById(android.R.id.content);
        // POST /auth requests are counted before any click, so the final comparison shows that
        // none of the attempts below reached the auth endpoint.
        int auths = Collections.frequency(server.requests(), "POST /auth");
        // The three bad inputs are no profile at all, a profile without a first name, and a
        // profile without an email.
        JSONObject[] profiles = {null, profile("b@mail.test", false), profile(null, true)};
        for (int i = 0; i < profiles.length; i++) {
            // A cancel with a null profile adds no alert, so at i = 0 the content keeps its single
            // child. The next two clicks raise the count to 2 and then 3.
            final int alerts = i;
            LoginManager.signInAs(profiles[i]);
            auth.findViewById(R.id.btn_facebook).performClick();
            await(() -> content.getChildCount() == 1 + alerts);
        }
        // The complete profile must still fail while failNext is set, adding a fourth child.
        GraphRequest.failNext = true;
        LoginManager.signInAs(profile("c@mail.test", true));
        auth.findViewById(R.id.btn_facebook).performClick();
        await(() -> content.getChildCount() == 4);
        // Offline, the sign-in request of a complete profile fails.
        NetworkInfo network = network(auth, null);
        // The previous network returned above is passed back once the fifth child appears.
        auth.findViewById(R.id.btn_facebook).performClick();
        await(() -> content.getChildCount() == 5);
        network(auth, network);
        // Child 0 is the layout and child 1 the first-name alert, so child 2 is the alert for the
        // profile without an email.
        ViewGroup alert = (ViewGroup) content.getChildAt(2);
        assertEquals(text(R.string.error_general), ((TextView) alert.getChildAt(0)).getText().toString());
        assertEquals(text(R.string.error_try_again), ((TextView) alert.getChildAt(1)).getText().toString());
        // A profile without an email is not sent.
        assertEquals(auths, Collections.frequency(server.requests(), "POST /auth"));
        // No attempt stored an account or closed the screen.
        assertEquals(0, accounts().length);
        assertFalse(auth.isFinishing());
    }

    @Test
    public void accountServiceBindsTheAuthenticatorThatOpensSignIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The platform's account authenticator binder rejects callers that lack this permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCOUNT_MANAGER");
        // The one-element array lets the anonymous response hand its result back to the test.
        Bundle[] answer = new Bundle[1];
        // The binder that onBind returns for the authenticator action is wrapped with asInterface.
        // addAccount is then called with the package name as the account type.
        IAccountAuthenticator.Stub.asInterface(Robolectric.setupService(AuthenticatorService.class)
                .onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)))
                .addAccount(new IAccountAuthenticatorResponse.Stub() {
                    public void onResult(Bundle result) { answer[0] = result; }
                    public void onRequestContinued() { }
                    public void onError(int code, String message) { }
                }, app.getPackageName(), null, null, new Bundle());
        // answer[0] is read straight after the call, so onResult must already have run during
        // addAccount. The answer carries an intent for the sign-in screen rather than an account.
        Intent signIn = answer[0].getParcelable(AccountManager.KEY_INTENT);
        assertEquals(AuthenticatorActivity.class.getName(), signIn.getComponent().getClassName());
    }

    @Test
    public void shareAndRateButtons() {
        AuthenticatorActivity auth = Robolectric.buildActivity(AuthenticatorActivity.class).setup().get();
        // The share click starts a chooser that wraps a text intent holding the app name and its
        // store listing.
        auth.findViewById(R.id.btn_shared_aut).performClick();
        Intent chooser = shadowOf(auth).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Popcorn Pelis https://play.google.com/store/apps/details?id=com.quatatix.popcornpelis",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // The rate click opens a support AlertDialog and starts no activity.
        auth.findViewById(R.id.btn_rate_aut).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
