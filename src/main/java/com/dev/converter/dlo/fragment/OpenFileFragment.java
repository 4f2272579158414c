/*
 * Plays one audio file chosen by path, showing its title, an info line with the bitrate,
 * elapsed/total time and a seek bar. It also offers play/pause, share, set-as-ringtone and
 * navigation actions, and loads full-screen and native ads. onCreate resolves the Song from the
 * path, then onViewCreated fills the views, prepares the MediaPlayer and starts playback at once.
 * The player, handler, progress runnable, time view, seek bar and the two time values are
 * package-private, so ProgressRunnable and SeekListener drive the time display from the same
 * state. The player is paused in onStop and released in onDestroy.
 */
package com.dev.converter.dlo.fragment;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bs.videoconverter.bean.Song;
import com.bs.videoconverter.db.SongStore;
import com.bs.videoconverter.ui.BaseFragment;
import com.bs.videoconverter.util.DebugLog;
import com.bs.videoconverter.util.MediaUtils;
import com.bs.videoconverter.util.TimeUtils;
import com.bsoft.core.FullScreenAd;
import com.bsoft.core.MoreApps;
import com.bsoft.core.NativeAdLoader;
import com.dev.converter.dlo.activity.MainActivity;

import java.io.IOException;

import dev.audio.tomp3.converter.R;

/**
 * Acts as its own completion and click listener, so onCompletion and onClick both run on this
 * instance.
 */
public final class OpenFileFragment extends BaseFragment implements MediaPlayer.OnCompletionListener, View.OnClickListener {
    /**
     * Argument keys shared by newInstance and onCreate; if the two sides disagree, onCreate reads
     * back a null path and a zero bitrate.
     */
    private static final String KEY_FILE_PATH = "FILE_PATH";
    private static final String KEY_BITRATE = "BITRATE_FILE";


    /**
     * Identifies the write-settings screen's result in onActivityResult; any other request code is
     * ignored there.
     */
    private static final int REQUEST_WRITE_SETTINGS = 122;

    private View setBellLayout;
    private ImageView homeButton;
    private ImageView hideButton;
    private ImageView playButton;
     /**
      * Created in preparePlayer, then released and nulled in onDestroy. It stays null when no Song
      * was found, and then startPlayback, pausePlayback and the play button do nothing.
      */
     MediaPlayer mediaPlayer;
    TextView timeView;
    private TextView titleView;
    private TextView sizeView;
    private View shareLayout;
    private View otherLayout;
    SeekBar seekBar;

    private String filePath = "";
    /**
     * Shown in the info line only and plays no part in playback; onCreate overwrites it whenever
     * arguments exist, with 0 if the key is absent.
     */
    private int bitrate = 128;
    /**
     * Resolved once in onCreate. Null means no view is filled, no player is made and the ringtone
     * action shows an error.
     */
    private Song song = null;

    /**
     * currentPosition holds the last player position in milliseconds, written by ProgressRunnable.
     * totalDuration is read from song.dateAdded and is the scale for both the seek bar percent and
     * the position a seek maps to.
     */
    long currentPosition = 0;
    long totalDuration = 0;
    /**
     * Created in onViewCreated, posted by startPlayback and SeekListener, and removed by
     * resetPlayer and SeekListener.
     */
    Runnable progressRunnable;
   /**
    * Bound to the looper of the thread that constructs the fragment; every progress tick runs
    * through it.
    */
   Handler handler = new Handler();

    /**
     * Set when prepare fails; it blocks starting, sharing and setting the ringtone, each of which
     * shows an error toast instead.
     */
    private boolean playbackFailed = false;
    private FullScreenAd interstitialAd = null;

    /**
     * Releases the interstitial only if one was created; the field keeps its reference afterwards.
     */
    private void destroyAd() {

        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    private void initAd() {

        FullScreenAd fullScreenAd = FullScreenAd.getInstance(activity);
        fullScreenAd.enabled = true;
        interstitialAd = fullScreenAd.withAdId(getString(R.string.full_admob));
        interstitialAd.load();
    }

    /**
     * Factory carrying the file path and bitrate in the arguments bundle so they survive the
     * fragment being recreated; onCreate reads them back.
     */
    public static OpenFileFragment newInstance(String filePath, int bitrate) {
        OpenFileFragment fragment = new OpenFileFragment();
        Bundle arguments = new Bundle();
        arguments.putString(KEY_FILE_PATH, filePath);
        arguments.putInt(KEY_BITRATE, bitrate);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, filePath and bitrate keep their initial values.
        if (args != null) {
            filePath = args.getString(KEY_FILE_PATH);
            bitrate = args.getInt(KEY_BITRATE);
        }
        // The path is looked up through MediaUtils first, and the SongStore database is consulted
        // only when that finds nothing.
        song = MediaUtils.getSongByPath(activity, filePath);

        if (song == null) {
            // The store is opened and closed around the single query.
            SongStore db = new SongStore(activity);
            db.open();
            song = db.findSongByPath(activity, filePath);
            db.close();
        }
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_open_file, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requests a full-screen ad with the app's ad id and starts loading it; destroyAd later
        // releases this instance.
        FullScreenAd fullScreenAd = FullScreenAd.getInstance(activity);
        fullScreenAd.enabled = true;
        interstitialAd = fullScreenAd.withAdId(getString(R.string.full_admob));
        interstitialAd.load();

        hideButton = view.findViewById(R.id.imgHideOpenFile);
        homeButton = view.findViewById(R.id.imgHomeOpenFile);
        seekBar = view.findViewById(R.id.seekbarFile);
        playButton = view.findViewById(R.id.imgPlayFile);
        titleView = view.findViewById(R.id.tvTitleFile);
        sizeView = view.findViewById(R.id.tvSizeFile);
        timeView = view.findViewById(R.id.tvCurrentTime);
        shareLayout = view.findViewById(R.id.layoutShareFile);
        setBellLayout = view.findViewById(R.id.layoutSetBellFile);
        otherLayout = view.findViewById(R.id.layoutOtherFile);

        if (song != null) {
            titleView.setText(song.title);

            // For example, a bitrate of 128 gives "<genre> | 128kbps".
            sizeView.setText(song.genre + " | " + bitrate + "kbps");

            // Total time comes from song.dateAdded and is paired with currentPosition, which is
            // still 0 here, so the label starts at zero elapsed.
            totalDuration = song.dateAdded;
            String convertDuration = TimeUtils.formatDuration(currentPosition) + "/" + TimeUtils.formatDuration(totalDuration);
            DebugLog.debug("totalDuration111==" + totalDuration);
            timeView.setText(convertDuration);

            // Prepares synchronously, so view setup waits until the file is ready or prepare has
            // failed.
            preparePlayer();
        }
        // Must exist before startPlayback, which posts it to the handler.
        progressRunnable = new ProgressRunnable(this);

        // Guarded because a player is only made when a Song was found.
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(this);
        }

        // Playback starts automatically. With no player this returns at once, and after a failed
        // prepare it only shows a toast.
        startPlayback();

        // The builder's fields are passed one by one into the NativeAdLoader constructor, which
        // loads an ad into the fl_ad_native frame.
        NativeAdLoader.Builder nativeAdBuilder = new NativeAdLoader.Builder(activity);
        nativeAdBuilder.container = (FrameLayout) view.findViewById(R.id.fl_ad_native);
        nativeAdBuilder.layoutId = R.layout.lib_core_admob_native;
        nativeAdBuilder.adId = getString(R.string.ad_native_advanced_id);
        new NativeAdLoader(nativeAdBuilder.context, nativeAdBuilder.container, nativeAdBuilder.adId,
                nativeAdBuilder.layoutId).load();

        // Listeners are attached last, after the player exists, so the first click already sees
        // mediaPlayer and playbackFailed set.
        hideButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        setBellLayout.setOnClickListener(this);
        otherLayout.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekListener(this));
    }

    @SuppressLint("SetTextI18n")
    private void initViews(View rootView) {
        FullScreenAd fullScreenAd = FullScreenAd.getInstance(activity);
        fullScreenAd.enabled = true;
        interstitialAd = fullScreenAd.withAdId(getString(R.string.full_admob));
        interstitialAd.load();
        hideButton = rootView.findViewById(R.id.imgHideOpenFile);
        homeButton = rootView.findViewById(R.id.imgHomeOpenFile);
        seekBar = rootView.findViewById(R.id.seekbarFile);
        playButton = rootView.findViewById(R.id.imgPlayFile);
        titleView = rootView.findViewById(R.id.tvTitleFile);
        sizeView = rootView.findViewById(R.id.tvSizeFile);
        timeView = rootView.findViewById(R.id.tvCurrentTime);
        shareLayout = rootView.findViewById(R.id.layoutShareFile);
        setBellLayout = rootView.findViewById(R.id.layoutSetBellFile);
        otherLayout = rootView.findViewById(R.id.layoutOtherFile);

        if (song != null) {
            titleView.setText(song.title);

            sizeView.setText(song.genre + " | " + bitrate + "kbps");

            totalDuration = song.dateAdded;

            String convertDuration = TimeUtils.formatDuration(currentPosition) + "/" + TimeUtils.formatDuration(totalDuration);
            DebugLog.debug("totalDuration111==" + totalDuration);
            timeView.setText(convertDuration);

            preparePlayer();
        }
        progressRunnable = new ProgressRunnable(this);

        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(this);
        }

        startPlayback();

        NativeAdLoader.Builder nativeAdBuilder = new NativeAdLoader.Builder(activity);
        nativeAdBuilder.container = (FrameLayout) rootView.findViewById(R.id.fl_ad_native);
        nativeAdBuilder.layoutId = R.layout.lib_core_admob_native;
        nativeAdBuilder.adId = getString(R.string.ad_native_advanced_id);
        new NativeAdLoader(nativeAdBuilder.context, nativeAdBuilder.container, nativeAdBuilder.adId,
                nativeAdBuilder.layoutId).load();
    }

    private void bindListeners() {
        hideButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        setBellLayout.setOnClickListener(this);
        otherLayout.setOnClickListener(this);

        seekBar.setOnSeekBarChangeListener(new SeekListener(this));
    }

    /**
     * resetPlayer runs 100 ms later through a fresh Handler on the current looper, not inline.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public final void onCompletion(final MediaPlayer mediaPlayer) {
        new Handler().postDelayed(this::resetPlayer, 100);
    }

    /**
     * Returns the display to the start: play icon, zero elapsed time and the seek bar at the
     * percent for 0. It then stops the progress ticker so it cannot overwrite them. The player is
     * not rewound here; MediaPlayer restarts from the beginning when start is called after
     * completion.
     */
    private void resetPlayer() {

        playButton.setImageResource(R.drawable.ic_play);
        String totalTimeText = TimeUtils.formatDuration(0L) + "/" + TimeUtils.formatDuration(totalDuration);
        timeView.setText(totalTimeText);

        int percent = TimeUtils.getPercent(0L, totalDuration);
        seekBar.setProgress(percent);
        handler.removeCallbacks(progressRunnable);
    }

    /**
     * Dispatches on the clicked view's id; ids not listed fall through and do nothing.
     */
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgHideOpenFile: {
                // Leaves through the activity's back handling.
                activity.onBackPressed();
                break;
            }

            case R.id.imgHomeOpenFile: {
                // The interstitial is released before HomeFragment is added; the cast throws if
                // the host is not a MainActivity.
                destroyAd();
                ((MainActivity) activity).addFragment(new HomeFragment());
                break;
            }

            case R.id.imgPlayFile: {

                // Toggles by the player's current state; with no player the button does nothing.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        pausePlayback();
                    } else {
                        startPlayback();
                    }
                }
                break;
            }

            case R.id.layoutShareFile: {
                // Sharing is refused once prepare has failed; otherwise filePath from the
                // arguments is shared.
                if (playbackFailed) {
                    Toast.makeText(activity, activity.getString(R.string.song_error), Toast.LENGTH_SHORT).show();
                } else {
                    MediaUtils.shareFile(activity, filePath);
                }
                break;
            }

            case R.id.layoutSetBellFile: {

                // The checks run in order and each stops with its own toast: no Song, then a
                // failed prepare, then a media id of 0 or below.
                if (song == null) {
                    Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (playbackFailed) {
                    Toast.makeText(activity, activity.getString(R.string.song_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (song.id <= 0) {
                    Toast.makeText(activity, activity.getString(R.string.msg_cannot_set_ringtone), Toast.LENGTH_SHORT).show();
                    return;
                }

                // From API 23, writing the system ringtone needs the WRITE_SETTINGS grant, which
                // is requested through the system settings screen for this package. The answer
                // returns to onActivityResult under REQUEST_WRITE_SETTINGS. Below API 23 the
                // ringtone is written directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (!Settings.System.canWrite(activity)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        startActivityForResult(intent, REQUEST_WRITE_SETTINGS);
                    } else {
                        setAsRingtone();
                    }
                } else {
                    setAsRingtone();
                }
                break;
            }

            // Shows the MoreApps dialog through the child fragment manager, then releases the
            // interstitial.
            case R.id.layoutOtherFile: {
                MoreApps.show(getChildFragmentManager());
                destroyAd();
                break;
            }
        }

    }

    /**
     * Marks the file as a ringtone in MediaStore and makes its content Uri the default ringtone.
     * Any Throwable from the lookup, the update or RingtoneManager ends in the failure toast, so
     * no error leaves this method.
     */
    private void setAsRingtone() {
        try {
            // The media id is looked up again from the file path, and the update's values, its where
            // clause and the ringtone Uri use that id, not song.id.
            long newId = MediaUtils.getAudioIdByPath(activity, song.albumArtPath);

            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns._ID, newId);
            contentValues.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
            activity.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues, MediaStore.MediaColumns._ID + "=" + newId, null);

            Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, newId);
            RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, uri);

            Toast.makeText(activity, activity.getString(R.string.msg_set_as_ring_tone_success), Toast.LENGTH_SHORT).show();
        } catch (Throwable t) {
            Toast.makeText(activity, activity.getString(R.string.msg_cannot_set_ringtone), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the write-settings request is handled. The result code is ignored and the grant is read
     * again with canWrite, so returning with permission on sets the ringtone, and returning
     * without it shows a prompt toast.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_WRITE_SETTINGS) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(activity)) {
                    Toast.makeText(activity, activity.getString(R.string.need_enable_premission), Toast.LENGTH_SHORT).show();
                } else {
                    setAsRingtone();
                }
            }

        }
    }

    /**
     * Builds a new player for song.albumArtPath and prepares it synchronously. playbackFailed is
     * cleared first so only this attempt decides it. On IOException the player stays assigned but
     * is flagged as failed, and a toast is shown.
     */
    private void preparePlayer() {
        if (song == null) {
            return;
        }

        try {
            playbackFailed = false;
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();

            mediaPlayer.setDataSource(song.albumArtPath);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(activity, activity.getString(R.string.cannot_play_this_song), Toast.LENGTH_SHORT).show();
            playbackFailed = true;
        }
    }

    /**
     * Starts the player, switches the button to the pause icon and schedules the first progress
     * tick 100 ms later; after that, ProgressRunnable reposts itself.
     */
    private void startPlayback() {

        if (mediaPlayer == null) {
            return;
        }

        if (playbackFailed) {
            Toast.makeText(activity, activity.getString(R.string.cannot_play_this_song), Toast.LENGTH_SHORT).show();
        } else {
            mediaPlayer.start();
            playButton.setImageResource(R.drawable.ic_pause);
            handler.postDelayed(progressRunnable, 100);
        }
    }

    /**
     * Pauses and shows the play icon; the progress ticker stays posted and keeps redrawing the
     * paused position.
     */
    private void pausePlayback() {

        if (mediaPlayer == null) {
            return;
        }

        mediaPlayer.pause();
        playButton.setImageResource(R.drawable.ic_play);
    }

    /**
     * Pauses only when the player is playing, so leaving the screen stops the sound.
     */
    @Override
    public final void onStop() {

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            pausePlayback();
        }

        super.onStop();
    }

    /**
     * Stops, releases and nulls the player, so a later ProgressRunnable tick skips reading the
     * position.
     */
    @Override
    public final void onDestroy() {

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
