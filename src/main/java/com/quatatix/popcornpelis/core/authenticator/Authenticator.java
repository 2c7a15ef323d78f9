/*
 * Answers AccountManager requests for the app's account type. addAccount does no work itself; it
 * returns an Intent for AuthenticatorActivity that carries the response, so that screen can report
 * the outcome. getAuthToken takes the token from the session SecurityManager keeps in the
 * account's user data rather than asking a server. editProperties throws, and the remaining
 * operations return null.
 */
package com.quatatix.popcornpelis.core.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanlalor.framework.managers.SecurityManager;
import com.quatatix.popcornpelis.ui.activity.AuthenticatorActivity;

/**
 * Account authenticator of the app's account type: adding an account opens the sign-in screen,
 * and the token is the one of the stored session.
 */
public class Authenticator extends AbstractAccountAuthenticator {

    private final Context context;

    public Authenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
                             String authTokenType, String[] requiredFeatures, Bundle options) {
        Intent intent = new Intent(context, AuthenticatorActivity.class);
        // The response travels in the Intent under KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, the key
        // LoginActivity reads so that finish() can call onResult or onError on it.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
                               String authTokenType, Bundle options) {
        Bundle bundle = new Bundle();
        bundle.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        // getSession reads the first account of the app's type, so the token comes from that
        // account, whichever account was passed in.
        bundle.putString(AccountManager.KEY_AUTHTOKEN, new SecurityManager(context).getSession().token);
        return bundle;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
                                    String authTokenType, Bundle options) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        return null;
    }
}
