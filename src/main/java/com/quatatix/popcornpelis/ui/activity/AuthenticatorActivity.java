package com.quatatix.popcornpelis.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.lanlalor.framework.activities.BaseActivity;
import com.lanlalor.framework.activities.LoginActivity;
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack;
import com.lanlalor.framework.models.Session;
import com.lanlalor.framework.views.TextView;
import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.marcoscg.ratedialog.RateDialog;
import com.quatatix.popcornpelis.R;
import com.quatatix.popcornpelis.core.abstranctions.onReturnSession;
import com.quatatix.popcornpelis.core.authenticator.LoginSocial;
import com.quatatix.popcornpelis.core.exceptions.CancelLogin;
import com.quatatix.popcornpelis.core.model.doRequest.AuthRequest;
import com.quatatix.popcornpelis.core.utils.AccountUtil;
import com.quatatix.popcornpelis.core.utils.MessageUtil;
import com.quatatix.popcornpelis.core.utils.Utils;
import com.quatatix.popcornpelis.core.workers.PostAuthTask;

import io.fabric.sdk.android.Fabric;

import java.util.Arrays;

/**
 * Sign-in screen built on the framework's LoginActivity and typed to Session. It also offers share
 * and rate buttons.
 */
public class AuthenticatorActivity extends LoginActivity<Session> implements View.OnClickListener, onReturnSession {
    private static final String TAG = "AuthenticatorActivity";
    private ProgressDialog dialog;
    private int REQUEST_CODE = 1;
    private TextView sharedAut;
    private TextView rateAut;
    private CallbackManager callbackManager = CallbackManager.Factory.create();

    /**
     * Opens this screen with a fade-in/fade-out transition instead of the default one.
     */
    public static void open(BaseActivity activity) {
        ActivityCompat.startActivity(activity,
                new Intent(activity, AuthenticatorActivity.class),
                ActivityOptionsCompat
                        .makeCustomAnimation(activity, android.R.anim.fade_in, android.R.anim.fade_out)
                        .toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        sharedAut = (TextView) findViewById(R.id.btn_shared_aut);
        rateAut = (TextView) findViewById(R.id.btn_rate_aut);
        setTitle("");
        // getSupportActionBar() can return null, so the transparent background and back arrow are
        // applied only when it exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back);
            getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, android.R.color.transparent));
        }
        sharedAut.setOnClickListener(this);
        rateAut.setOnClickListener(this);
        findViewById(R.id.btn_facebook).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSession(AuthRequest request) {
        showDialogProgress();
        PostAuthTask task = new PostAuthTask(this, new BackgroundTaskCallBack<Session>() {
            @Override
            public void runOnUIThread(Session session) {
                dismissDialogProgress();
                finishAuthentication(session, session.token);
            }

            @Override
            public void runOnUIThread(Exception e) {
                onSessionException(e);
            }
        });
        task.setData(request);
        task.execute();
    }

    @Override
    public void onSessionException(Exception e) {
        dismissDialogProgress();
        if (!(e instanceof CancelLogin))
            MessageUtil.with(this).show(R.string.error_general, R.string.error_try_again, R.color.bg_red_FB1E6B);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_authenticator;
    }

    @Override
    public int getImageId() {
        return 0;
    }

    @Override
    protected int getToolbarTitleId() {
        return R.id.title;
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getAppBarId() {
        return R.id.toolbar_main;
    }

    @Override
    protected boolean hasAccount() {
        return false;
    }

    /**
     * The session is stored as JSON in the authenticator result, and the same bundle is registered
     * with the account. The logged-out flag is cleared before RESULT_OK is returned and the screen
     * closes.
     */
    @Override
    public void finishAuthentication(Session response, String password) {
        Bundle bundle = new Bundle();
        bundle.putString("com.lanlalor.mobile.framework:session",
                new Gson().toJson(response));
        setAccountAuthenticatorResult(bundle);
        getSecurityManager().registerAccount(response.email, password, bundle);
        AccountUtil.setLoggedOut(this, false);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        // Back always closes the screen and consumes the event, so super.onKeyDown never receives
        // it.
        if (key == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(key, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_shared_aut:
                Utils.sharedApp(this);
                break;
            case R.id.btn_rate_aut:
                RateDialog.show(this);
                break;
            case R.id.btn_facebook:
                LoginSocial.loginWithFacebook(this, callbackManager, this);
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
                break;
        }
    }

    /**
     * Not cancelable, so it stays up until dismissDialogProgress() removes it.
     */
    private void showDialogProgress() {
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.app_please_wait));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Can be called repeatedly: the field is nulled after dismissal. It does nothing once the
     * activity is finishing.
     */
    public void dismissDialogProgress() {
        if (isFinishing()) return;
        if (dialog == null) return;
        dialog.dismiss();
        dialog = null;
    }
}
