/*
 * Plays a video from the URL passed in the launch intent, either in an embedded player or on a
 * remote media route picked from the cast menu. onCreate binds the player to the URL and builds a
 * selector for remote-playback routes. onStart and onStop add and remove the route callback, which
 * calls connect when a route is selected and disconnect when it is unselected. connect creates a
 * RemotePlaybackClient that the play, pause, resume and stop menu actions send commands through.
 * Their callbacks update the shared isPlaying and isPaused flags and then call updateMenu, which
 * shows only the controls valid for that state, while every onResume shows a PopUpSelect for the
 * same URL.
 */
package com.quatatix.popcornpelis.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.MediaRouteActionProvider;
import android.support.v7.media.MediaControlIntent;
import android.support.v7.media.MediaItemStatus;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.support.v7.media.MediaSessionStatus;
import android.support.v7.media.RemotePlaybackClient;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.afollestad.easyvideoplayer.EasyVideoCallback;
import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.lanlalor.framework.activities.BaseActivity;
import com.lanlalor.framework.common.CommonLogger;
import com.lanlalor.framework.enums.LogType;
import com.crashlytics.android.Crashlytics;
import com.cylevel.skippables.SkiAdInterstitial;
import com.quatatix.popcornpelis.R;
import com.quatatix.popcornpelis.core.utils.AddADS;
import com.quatatix.popcornpelis.core.utils.MessageUtil;
import com.quatatix.popcornpelis.core.utils.PopUpSelect;

import io.fabric.sdk.android.Fabric;

public class PlayerActivity extends BaseActivity implements EasyVideoCallback {
  private static final String TAG = "PlayerActivity";
  /**
   * Static, so one value is shared by every instance of this activity in the process.
   */
  public static boolean backing;

  /**
   * The URL goes under the "com.lanlalor.mobile.framework:id" extra. onCreate, onResume, the VLC
   * action and the Play menu item all read that same key, so they must stay in sync with it.
   */
  public static void open(final BaseActivity parent, final String url) {

    // Open activity
    Intent intent = new Intent(parent, PlayerActivity.class);

    // Send parameter
    intent.putExtra("com.lanlalor.mobile.framework:id", url);


    // makeCustomAnimation pairs the platform fade-in for the new screen with fade-out for the
    // parent, and toBundle turns that pair into the options startActivity applies.
    ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeCustomAnimation(parent,
        android.R.anim.fade_in,
        android.R.anim.fade_out);

    Bundle bundle = optionsCompat.toBundle();

    // Set activity animation
    ActivityCompat.startActivity(parent, intent, bundle);
  }

  private LinearLayout adContainer;
  /**
   * Held as Object and cast to SkiAdInterstitial only when the type_ads integer resource equals 3,
   * as in onCreate and onPrepared.
   */
  private Object objInterstitial;
  private EasyVideoPlayer player;
  private MediaRouteSelector selector = null;
  private MediaRouter router = null;
  /**
   * Null while no route with remote playback is connected; updateMenu hides every control in that
   * case, and play, pause, resume and stop are called only from those menu items.
   */
  private RemotePlaybackClient client = null;
  /**
   * isPlaying becomes true only after a remote play reports success, and isPaused only matters
   * while isPlaying is true.
   */
  private boolean isPlaying = false;
  private boolean isPaused = false;
  private Menu menu = null;

  @Override protected int getLayoutResourceId() {
    return R.layout.activity_player;
  }

  @Override protected int getAppBarId() {
    return 0;
  }

  @Override protected int getToolbarId() {
    return 0;
  }

  @Override protected int getToolbarTitleId() {
    return 0;
  }

  @Override public int getImageId() {
    return 0;
  }

  @Override protected boolean hasAccount() {
    return false;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Crashlytics is started before the ad and player setup below.
    Fabric.with(this, new Crashlytics());

    // The interstitial is created and shown here only when type_ads is 3.
    if (getResources().getInteger(R.integer.type_ads) == 3) {
      objInterstitial = AddADS.addInterstitial(this);
      ((SkiAdInterstitial) objInterstitial).show();
    }

    this.adContainer = (LinearLayout) findViewById(R.id.banner_container);
    // Binding
    player = (EasyVideoPlayer) findViewById(R.id.player);
    // Player events arrive through EasyVideoCallback, and of those methods only onPrepared,
    // onBuffering and onError do any work.
    player.setCallback(this);

    try {
      // If the intent has no extras, getExtras returns null and this line throws, so the catch
      // shows an error message and posts finish on the player view to run 2000 ms later, leaving
      // the message on screen until then.
      player.setSource(Uri.parse(getIntent().getExtras().getString("com.lanlalor.mobile.framework:id")));

      player.enableControls(true);
      player.setAutoFullscreen(true);
      player.setAutoPlay(true);
    } catch (Exception e) {
      MessageUtil.with(this)
          .show(R.string.error_general, R.string.error_try_again, R.color.bg_red_70cf215d);
      player.postDelayed(new Runnable() {
        @Override
        public void run() {
          finish();
        }
      }, 2000);
    }
    // Only routes that declare the remote-playback control category are discovered and listed by
    // the cast button.
    selector = new MediaRouteSelector.Builder().addControlCategory(
        MediaControlIntent.CATEGORY_REMOTE_PLAYBACK).build();
    router = MediaRouter.getInstance(this);
    player.setVisibility(View.GONE);
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    finish();
  }

  /**
   * Asks PackageManager for the package's info; NameNotFoundException means it is not installed,
   * which gives false.
   */
  private boolean appInstalledOrNot(String packageName) {
    PackageManager pm = getPackageManager();
    try {
      pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
    }

    return false;
  }

  /**
   * Shows an indefinite Snackbar that hands the intent's URL to the org.videolan.vlc package when
   * it is installed, or opens that package's store page when it is not.
   */
  private void launchVlc() {
    boolean isAppInstalled = appInstalledOrNot("org.videolan.vlc");

    if (isAppInstalled) {
      Snackbar.make(findViewById(android.R.id.content), "Te Redirigiremos a la App de VLC",
          Snackbar.LENGTH_INDEFINITE).setAction("IR", new View.OnClickListener() {
        @Override public void onClick(View v) {
          Uri uri = Uri.parse(getIntent().getExtras().getString("com.lanlalor.mobile.framework:id"));

          Intent vlc = new Intent(Intent.ACTION_VIEW);
          vlc.setPackage("org.videolan.vlc");
          // setDataAndTypeAndNormalize lower-cases the URI scheme and MIME type before setting
          // them, so letter case cannot stop the target app's intent filter from matching.
          vlc.setDataAndTypeAndNormalize(uri, "video/*");
          vlc.putExtra("title", "PELISPlus Chromescast");
          vlc.putExtra("from_start", true);
          // Request code 42 is the one onActivityResult checks, so coming back from the external
          // player closes this screen through onBackPressed.
          startActivityForResult(vlc, 42);
        }
      }).setActionTextColor(Color.WHITE).show();
    } else {
      Snackbar.make(findViewById(android.R.id.content),
          "Para ver este video tienes que tener la app de VLC instalada",
          Snackbar.LENGTH_INDEFINITE).setAction("Instalar", new View.OnClickListener() {
        @Override public void onClick(View v) {
          final String packageName = "org.videolan.vlc";
          Uri uri = Uri.parse("market://details?id=" + packageName);
          Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
          // To count with Play market backstack, After pressing back button,

          // to taken back to our application, we need to add following flags to intent.

          goToMarket.addFlags(
              Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                  | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

          try {

            startActivity(goToMarket);
          } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                "http://play.google.com/store/apps/details?id=" + packageName)));
          }
        }
      }).setActionTextColor(Color.WHITE).show();
    }
  }

  /**
   * Only request code 42 is handled; the result code and data are ignored, and so is any other
   * request.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 42) {
      onBackPressed();
    }
  }

  @Override protected void onResume() {
    // Runs on every resume, including the first after onCreate and each return from another
    // activity, so the PopUpSelect for this URL appears again each time.
    String url = getIntent().getExtras().getString("com.lanlalor.mobile.framework:id");
    new PopUpSelect(this, url,getString(R.string.app_name), this).show();
    super.onResume();
  }

  @Override public void onStart() {
    super.onStart();
    // Route discovery is requested only between onStart and onStop; cb is already assigned because
    // field initialisers run when the activity object is constructed.
    router.addCallback(selector, cb, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
  }

  @Override public void onStop() {
    router.removeCallback(cb);
    super.onStop();
  }

  @Override public void onDestroy() {
    disconnect();
    super.onDestroy();
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // Kept so updateMenu can change item visibility later from callbacks; before this runs,
    // updateMenu does nothing.
    this.menu = menu;
    getMenuInflater().inflate(R.menu.menu_cast, menu);
    updateMenu();
    // The route_provider item gets the same selector used for discovery, so the cast button lists
    // the same routes that cb hears about.
    MediaRouteActionProvider mediaRouteActionProvider =
        (MediaRouteActionProvider) MenuItemCompat.getActionProvider(
            menu.findItem(R.id.route_provider));
    mediaRouteActionProvider.setRouteSelector(selector);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.pause:
        pause();
        return (true);
      case R.id.play:
        // Play resumes a paused remote item; otherwise it starts the intent's URL from the start,
        // and any exception from reading the extra or sending play shows a generic error Snackbar.
        if (isPlaying && isPaused) {
          resume();
        } else {
          try {
            play(Uri.parse(getIntent().getExtras().getString("com.lanlalor.mobile.framework:id")));
          } catch (Exception e) {
            Snackbar.make(findViewById(android.R.id.content),
                getResources().getString(R.string.error_general), Snackbar.LENGTH_LONG).show();
          }
        }
        return (true);
      case R.id.stop:
        stop();
        return (true);
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Worked cases: with no client all three items are hidden; with a client but not playing, only
   * play shows; while playing and not paused, stop and pause show; while playing and paused, stop
   * and play show.
   */
  private void updateMenu() {
    if (menu != null) {
      menu.findItem(R.id.stop).setVisible(client != null && isPlaying);
      menu.findItem(R.id.pause).setVisible(client != null && isPlaying && !isPaused);
      menu.findItem(R.id.play).setVisible(client != null && (!isPlaying || isPaused));
    }
  }

  private void play(Uri uri) {
    // Only success changes state: onResult sets isPlaying and refreshes the menu, while onError
    // leaves the flags alone, so play stays visible.
    RemotePlaybackClient.ItemActionCallback callback = new RemotePlaybackClient.ItemActionCallback() {
      @Override
      public void onResult(android.os.Bundle data, String sessionId,
          android.support.v7.media.MediaSessionStatus sessionStatus, String itemId,
          android.support.v7.media.MediaItemStatus itemStatus) {
        isPlaying = true;
        updateMenu();
      }

      @Override
      public void onError(String error, int code, Bundle data) {
      }
    };
    // The content type is fixed to video/mp4, with no metadata or extras, and playback starts at
    // position 0.
    client.play(uri, "video/mp4", null, 0, null, callback);
  }

  private void pause() {
    // Each command gets a fresh callback, and the flags change only when the route reports success
    // through onResult, which runs that callback's doWork once.
    PauseCallback callback = new PauseCallback();
    client.pause(null, callback);
  }

  private void resume() {
    ResumeCallback callback = new ResumeCallback();
    client.resume(null, callback);
  }

  private void stop() {
    StopCallback callback = new StopCallback();
    client.stop(null, callback);
  }

  /**
   * Replaces the current client for the newly selected route. If the route cannot do remote
   * playback, the new client is released and client becomes null so updateMenu hides every
   * control.
   */
  private void connect(MediaRouter.RouteInfo route) {
    // EndSessionCallback keeps its own reference to the client it ends, so replacing client here
    // does not change which instance that callback releases.
    client = new RemotePlaybackClient(getApplication(), route);

    if (client.isRemotePlaybackSupported()) {
      if (client.isSessionManagementSupported()) {
        client.startSession(null, new RemotePlaybackClient.SessionActionCallback() {
          @Override
          public void onResult(android.os.Bundle data, String sessionId,
              android.support.v7.media.MediaSessionStatus sessionStatus) {
            updateMenu();
          }

          @Override
          public void onError(String error, int code, Bundle data) {
          }
        });
      } else {
        // Without session management there is no callback to wait for, so the options menu is
        // rebuilt at once, which reruns onCreateOptionsMenu and updateMenu with the new client.
        invalidateOptionsMenu();
      }
    } else {
      client.release();
      client = null;
    }
  }

  /**
   * The flags reset at once. The client is released and cleared by EndSessionCallback: after a
   * successful endSession with session management, at once without it.
   */
  private void disconnect() {
    isPlaying = false;
    isPaused = false;

    if (client != null) {
      EndSessionCallback callback = new EndSessionCallback();

      if (client.isSessionManagementSupported()) {
        client.endSession(null, callback);
      } else {
        callback.run();
      }
    }
  }

  /**
   * Any route matching the selector that is selected or unselected drives connect or disconnect.
   */
  private MediaRouter.Callback cb = new MediaRouter.Callback() {
    @Override public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
      connect(route);
    }

    @Override public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
      disconnect();
    }
  };

  private class PauseCallback extends RunnableSessionActionCallback {
    @Override protected void doWork() {
      isPaused = true;
      updateMenu();
    }
  }

  private class ResumeCallback extends RunnableSessionActionCallback {
    @Override protected void doWork() {
      isPaused = false;
      updateMenu();
    }
  }

  /**
   * Stop clears both flags, so with the client still connected updateMenu then shows only play.
   */
  private class StopCallback extends RunnableSessionActionCallback {
    @Override protected void doWork() {
      isPlaying = false;
      isPaused = false;
      updateMenu();
    }
  }

  /**
   * Releases the client whose session it ends. Clearing client, unless a newer route's client has
   * replaced it meanwhile, hides all cast items on the following updateMenu.
   */
  private class EndSessionCallback extends RunnableSessionActionCallback {
    /**
     * Captured when disconnect constructs this callback, not when the session end later completes.
     */
    private final RemotePlaybackClient ended = client;

    @Override protected void doWork() {
      ended.release();
      if (client == ended) client = null;
      updateMenu();
    }
  }

  /**
   * Adapts session callbacks to Runnable so disconnect can run the same work directly when there
   * is no session to end. hasRun makes doWork run at most once per instance, even if both onResult
   * and run are reached. onError is not overridden, so a failed command runs no doWork and leaves
   * the flags unchanged.
   */
  abstract class RunnableSessionActionCallback extends RemotePlaybackClient.SessionActionCallback
      implements Runnable {
    private boolean hasRun = false;

    @Override public void onResult(Bundle data, String sessionId, MediaSessionStatus sessionStatus) {
      run();
    }

    @Override public void run() {
      if (!hasRun) {
        hasRun = true;

        doWork();
      }
    }

    protected abstract void doWork();
  }

  public void onStarted(EasyVideoPlayer player) {
  }

  public void onPaused(EasyVideoPlayer player) {

  }

  public void onPreparing(EasyVideoPlayer player) {

  }

  @Override public void onPrepared(EasyVideoPlayer player) {
    // Unlike in onCreate, a new interstitial is created on every prepare whatever type_ads is, but
    // it is shown only when type_ads is 3.
    objInterstitial = AddADS.addInterstitial(this);
    if (getResources().getInteger(R.integer.type_ads) == 3) {
      ((SkiAdInterstitial) objInterstitial).show();
    }
  }

  @Override public void onBuffering(int percent) {
    // Logged at warning level, as in "percent: 40" for a report of 40.
    CommonLogger.log(TAG, "percent: " + percent, LogType.WARNING);
  }

  /**
   * Player errors are only logged, and the activity stays open.
   */
  public void onError(EasyVideoPlayer player, Exception e) {
    CommonLogger.log(TAG, e, LogType.ERROR);
  }

  public void onCompletion(EasyVideoPlayer player) {
  }

  @Override public void onPause() {
    super.onPause();
  }

  public void onRetry(EasyVideoPlayer player, Uri source) {

  }

  public void onSubmit(EasyVideoPlayer player, Uri source) {
  }
}
