/*
 * Binds AudioService for playback and AudioCacheService, and loads the packaged playlist.xspf into
 * both the list adapter and the playlist field. Each tap or button press goes to the service, then
 * updatePlaybackViews refreshes the button, the checked row and the progress bar. onPause stops
 * the progress updates and onResume starts them again. Track info is gathered into the info
 * fields, by MetadataLoadTask for assets or StreamInfoTask for streams, copied into infoView and
 * shown in managed dialog 2; dialog 3 is the loading dialog for streams. Ad networks follow the
 * lifecycle through FallbackNetworkManager.
 */
package com.AlvoNia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.Locale;

/**
 * The playlist screen: a tap plays a track, a long press shows its info, and the button pauses
 * and resumes. While paused the elapsed time blinks.
 */
public class Audio54960
  extends ListActivity
{
  /** Shared by every screen, as the service keeps playing across them. */
  private static int playbackMode = AudioService.MODE_CONTINUOUS;

  /**
   * Null until it is set from outside this class; togglePlayback, onListItemClick, updateControls
   * and updatePlaybackViews check it and leave the service alone while it is null.
   */
  AudioService audioService;
  /**
   * Checked in onResume and onDestroy: the views refresh on resume only while this is true, and
   * unbindService runs only for a binding marked live.
   */
  boolean audioServiceBound;
  AudioCacheService cacheService;
  boolean cacheServiceBound;
  Playlist playlist;
  /**
   * True only on a fresh start, not when the activity is recreated with saved state; startAutoPlay
   * uses it once, and prepareAutoPlay clears it when the service is already busy.
   */
  boolean autoPlay;

  ProgressBar progressBar;
  ProgressUpdateRunnable progressUpdater;
  /**
   * showPausedState resets blinkView and blinkShowNext before each blink loop starts.
   */
  View blinkView;
  boolean blinkShowNext;

  String infoTitle = "";
  String infoDetails = "";
  String infoAlbum = "";
  String infoArtist = "";
  String infoYear = "";
  String infoDescription = "";
  /**
   * False while a track's info is loading; prepareInfoDialog retitles the dialog only once it is
   * true.
   */
  boolean infoReady;
  /**
   * The stream info request in flight, if any; finishStreamInfoRequest clears it.
   */
  StreamInfoTask streamInfoRequest;

  private final AudioServiceConnection audioConnection = new AudioServiceConnection(this);
  private final CacheServiceConnection cacheConnection = new CacheServiceConnection(this);
  private TextView elapsedTime;
  private Button playButton;
  private View infoView;
  private AlertDialog infoDialog;

  /** Flips the elapsed time every half second while the service is paused. */
  private final Runnable blinker = new Runnable() {
    private final BlinkRunnable blink = new BlinkRunnable(Audio54960.this);

    @Override
    public void run()
    {
      // Each tick blinks once and posts itself again 500 ms later; once the service is null or no
      // longer Paused, the loop ends and the time is left visible.
      if (audioService != null && audioService.getPlaybackState() == PlaybackState.Paused) {
        blink.run();
        elapsedTime.postDelayed(this, 500L);
      } else {
        elapsedTime.setVisibility(View.VISIBLE);
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main);
    try {
      // A playlist that cannot be parsed makes onCreate throw, because nothing below can work
      // without it.
      playlist = new Playlist(new PlaylistParser().parse(getAssets().open("playlist.xspf")));
    } catch (Exception e) {
      throw new IllegalStateException("The shipped playlist cannot be read", e);
    }
    setListAdapter(new PlaylistAdapter(this, playlist));
    getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
      {
        showTrackInfo(playlist.getItem(position));
        // Returning true consumes the long press, so it is not also delivered as a click.
        return true;
      }
    });
    progressBar = (ProgressBar) findViewById(R.id.progress);
    elapsedTime = (TextView) findViewById(R.id.elapsed_time);
    playButton = (Button) findViewById(R.id.play_pause);
    playButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view)
      {
        togglePlayback();
      }
    });
    // Inflated once and reused by the info dialog, so applyInfoFields can change a dialog that
    // already exists.
    infoView = getLayoutInflater().inflate(R.layout.info, null);
    progressUpdater = new ProgressUpdateRunnable(this);
    autoPlay = (savedInstanceState == null);
    // Runs before binding, so the button starts disabled and reads play.
    updateControls();
    View controls = findViewById(R.id.controls);
    // Posted, so the fade-in starts from the controls' message queue after onCreate and not inside
    // it.
    controls.post(new AnimationStarter(controls, AnimationUtils.loadAnimation(this, android.R.anim.fade_in)));
    // BIND_AUTO_CREATE creates each service if it is not running; the connections receive the
    // services later, not during onCreate.
    bindService(new Intent(this, AudioService.class), audioConnection, BIND_AUTO_CREATE);
    bindService(new Intent(this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    FallbackNetworkManager.resumeNetworks(this);
    // onPause removed the progress updater; this starts it again, but only when the service is
    // bound.
    if (audioServiceBound) {
      updatePlaybackViews();
    }
  }

  @Override
  protected void onPause()
  {
    // Stops the progress updates while the screen is hidden.
    progressBar.removeCallbacks(progressUpdater);
    FallbackNetworkManager.pauseNetworks(this);
    super.onPause();
  }

  @Override
  protected void onDestroy()
  {
    // Drops a pending blink so it cannot run on a destroyed activity.
    elapsedTime.removeCallbacks(blinker);
    if (audioServiceBound) {
      unbindService(audioConnection);
      audioServiceBound = false;
    }
    if (cacheServiceBound) {
      unbindService(cacheConnection);
      cacheServiceBound = false;
      clearCacheService();
    }
    FallbackNetworkManager.destroyNetworks(this);
    super.onDestroy();
  }

  @Override
  protected void onListItemClick(ListView list, View view, int position, long id)
  {
    if (audioService != null) {
      // The list position is the track index; play also stores it as playlist.position.
      audioService.play(position);
      updatePlaybackViews();
    }
  }

  final void togglePlayback()
  {
    if (audioService == null) {
      return;
    }
    PlaybackState state = audioService.getPlaybackState();
    // Playing pauses and starts the blinking. Paused resumes, and the blink then ends on its next
    // tick. Stopped replays the track at playlist.position. Preparing changes nothing but the
    // views.
    if (state == PlaybackState.Playing) {
      audioService.pause();
      showPausedState();
    } else if (state == PlaybackState.Paused) {
      audioService.resume();
    } else if (state == PlaybackState.Stopped) {
      audioService.play(playlist.position);
    }
    updatePlaybackViews();
  }

  static int getPlaybackMode()
  {
    return playbackMode;
  }

  /**
   * Keeps the shared playback mode one that the service knows.
   */
  static void checkState()
  {
    // Only 0 to 2 are modes; 5 or -1, for instance, becomes MODE_CONTINUOUS.
    if (playbackMode < AudioService.MODE_SINGLE || playbackMode > AudioService.MODE_REPEAT_ALL) {
      playbackMode = AudioService.MODE_CONTINUOUS;
    }
  }

  /**
   * m:ss, so 0 gives 0:00.
   */
  static String formatTime(int ms)
  {
    // Truncates to whole seconds: 125999 ms gives 125 s and so 2:05.
    int seconds = ms / 1000;
    return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
  }

  final void setElapsedTimeText(String text)
  {
    elapsedTime.setText(text);
  }

  final void clearCacheService()
  {
    cacheService = null;
  }

  /**
   * A service already on a track keeps it, so only a stopped one starts at the list's position.
   */
  final void prepareAutoPlay()
  {
    if (audioService.getPlaybackState() != PlaybackState.Stopped) {
      autoPlay = false;
    }
  }

  final void startAutoPlay()
  {
    if (autoPlay) {
      // Cleared before playing, so a second call does nothing.
      autoPlay = false;
      audioService.play(playlist.position);
    }
  }

  /**
   * The button works once the service is bound and says what a press does.
   */
  final void updateControls()
  {
    playButton.setEnabled(audioService != null);
    // Preparing counts as playing, so the button reads pause while a stream loads.
    boolean playing = (audioService != null) && audioService.isPlaying();
    playButton.setText(playing ? R.string.pause : R.string.play);
  }

  /**
   * Shows the current track, its length and the elapsed time; the updater then follows the
   * position while the track plays.
   */
  final void updatePlaybackViews()
  {
    updateControls();
    if (audioService == null) {
      return;
    }
    getListView().setItemChecked(playlist.position, true);
    // 0 while no track is loaded, which includes while a stream is preparing.
    progressBar.setMax(audioService.getDuration());
    // Pending posts of the updater on progressBar are dropped before it runs directly, so this
    // call does not add to those already queued.
    progressBar.removeCallbacks(progressUpdater);
    progressUpdater.run();
  }

  final void showPausedState()
  {
    blinkView = elapsedTime;
    blinkShowNext = false;
    // A loop that is already running is removed first, so pausing twice does not run two loops.
    elapsedTime.removeCallbacks(blinker);
    blinker.run();
  }

  final void showTrackInfo(final AudioItem item)
  {
    // Keeps prepareInfoDialog from retitling the dialog with the previous track's title before
    // this track's info is in.
    infoReady = false;
    if (item.isStream()) {
      // Dialog 3 is the loading dialog; StreamInfoCallback gets this activity and the item for the
      // result.
      showDialog(3);
      streamInfoRequest = new StreamInfoTask(new StreamInfoCallback(this, item));
      streamInfoRequest.execute(item.getUrl());
      return;
    }
    final AssetFileDescriptor file;
    try {
      file = getAssets().openFd(item.getUrl());
    } catch (IOException e) {
      // An asset that cannot be opened as a descriptor still gets a dialog, built from the item's
      // own title and description.
      showMetadata(item, TrackMetadata.empty());
      return;
    }
    new MetadataLoadTask(new MetadataCallback() {
      @Override
      public void onMetadataLoaded(TrackMetadata metadata)
      {
        try {
          // The descriptor must stay open until the task has read it, so it is closed here and not
          // in showTrackInfo.
          file.close();
        } catch (IOException e) {
          // the tags are read; a descriptor that will not close changes nothing shown
        }
        showMetadata(item, metadata);
      }
    }).execute((Object[]) new AssetFileDescriptor[] { file });
  }

  /**
   * Fills the info fields from a track's tags, as StreamInfoCallback does for a stream.
   */
  final void showMetadata(AudioItem item, TrackMetadata metadata)
  {
    String separator = System.getProperty("line.separator");
    // Tags win; an empty tag title falls back to the playlist title.
    infoTitle = (metadata.title.length() > 0) ? metadata.title : item.getTitle();
    infoArtist = metadata.artist;
    infoAlbum = metadata.album;
    infoYear = metadata.year;
    infoDetails = metadata.genre;
    // The duration tag is read as milliseconds. For example, genre Rock with duration 125000 gives
    // Rock, a line break, then 2:05; with no genre the result is just 2:05.
    if (metadata.duration.length() > 0) {
      infoDetails += ((infoDetails.length() > 0) ? separator : "") + formatTime(Integer.parseInt(metadata.duration));
    }
    infoDescription = item.getDescription();
    // The fields go into infoView before the dialog shows, because both a new and a reused dialog
    // display that view.
    applyInfoFields();
    infoReady = true;
    // Needed because showDialog reuses dialog 2 once it exists, and onCreateDialog, which sets the
    // title, runs only the first time.
    prepareInfoDialog();
    showDialog(2);
  }

  final void finishStreamInfoRequest()
  {
    streamInfoRequest = null;
  }

  /**
   * The title is not set here: it belongs to the dialog, not to infoView.
   */
  final void applyInfoFields()
  {
    ((TextView) infoView.findViewById(R.id.info_artist)).setText(infoArtist);
    ((TextView) infoView.findViewById(R.id.info_album)).setText(infoAlbum);
    ((TextView) infoView.findViewById(R.id.info_year)).setText(infoYear);
    ((TextView) infoView.findViewById(R.id.info_details)).setText(infoDetails);
    ((TextView) infoView.findViewById(R.id.info_description)).setText(infoDescription);
  }

  /**
   * The info dialog is made once; later tracks only change its title.
   */
  final void prepareInfoDialog()
  {
    if (infoReady && infoDialog != null) {
      infoDialog.setTitle(infoTitle);
    }
  }

  @Override
  protected Dialog onCreateDialog(int id)
  {
    if (id == 2) {
      // Kept so prepareInfoDialog can retitle it later; the OK button only closes it.
      infoDialog = new AlertDialog.Builder(this).setTitle(infoTitle).setView(infoView)
          .setPositiveButton(android.R.string.ok, null).create();
      return infoDialog;
    }
    if (id == 3) {
      ProgressDialog loading = new ProgressDialog(this);
      loading.setMessage(getString(R.string.loading));
      return loading;
    }
    return super.onCreateDialog(id);
  }
}
