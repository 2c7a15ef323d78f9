package com.lanlalor.framework.managers;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import com.google.gson.Gson;
import com.lanlalor.framework.models.Session;

/**
 * The signed-in user as an Android account of the app's type (the package name), with the
 * Session kept as JSON in the account's user data.
 */
public class SecurityManager {

    private static final String SESSION_KEY = "com.lanlalor.mobile.framework:session";

    private final AccountManager accountManager;
    private final String accountType;

    public SecurityManager(Context context) {
        accountManager = AccountManager.get(context);
        accountType = context.getPackageName();
    }

    /**
     * Adds the account; when it already exists, its password and user data are replaced.
     */
    public void registerAccount(String email, String password, Bundle userData) {
        Account account = new Account(email, accountType);
        if (!accountManager.addAccountExplicitly(account, password, userData)) {
            accountManager.setPassword(account, password);
            for (String key : userData.keySet())
                accountManager.setUserData(account, key, userData.getString(key));
        }
    }

    public boolean isLogged() {
        return accountManager.getAccountsByType(accountType).length > 0;
    }

    /**
     * Null when no account is registered.
     */
    public Session getSession() {
        Account[] accounts = accountManager.getAccountsByType(accountType);
        if (accounts.length == 0) return null;
        return new Gson().fromJson(accountManager.getUserData(accounts[0], SESSION_KEY), Session.class);
    }

    @SuppressWarnings("deprecation")
    public void removeAccounts() {
        for (Account account : accountManager.getAccountsByType(accountType))
            accountManager.removeAccount(account, null, null);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
