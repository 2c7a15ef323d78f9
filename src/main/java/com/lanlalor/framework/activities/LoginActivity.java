package com.lanlalor.framework.activities;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.os.Bundle;

/**
 * Sign-in screen started by the AccountManager for the app's authenticator. The result set with
 * setAccountAuthenticatorResult, or a cancel when none was set, goes back to the response in
 * finish().
 */
public abstract class LoginActivity<T> extends BaseActivity {

    private AccountAuthenticatorResponse authenticatorResponse;
    private Bundle authenticatorResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authenticatorResponse = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        if (authenticatorResponse != null) authenticatorResponse.onRequestContinued();
    }

    public final void setAccountAuthenticatorResult(Bundle result) {
        authenticatorResult = result;
    }

    public abstract void finishAuthentication(T response, String password);

    @Override
    public void finish() {
        if (authenticatorResponse != null) {
            if (authenticatorResult != null) authenticatorResponse.onResult(authenticatorResult);
            else authenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            authenticatorResponse = null;
        }
        super.finish();
    }
}
