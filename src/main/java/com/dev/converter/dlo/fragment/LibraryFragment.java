/*
 * Shows the stored song library as a list, lets the user narrow it by title, play one song with a
 * seek bar, select several for batch deletion, and act on one song through a bottom-sheet menu
 * (open, set ringtone, share, rename, delete, details). onViewCreated runs initViews, which builds
 * the player, adapter and dialogs and starts LoadSongsTask, and then bindListeners, which wires
 * clicks, search text and the seek bar. LoadSongsTask refills songs and then calls filterSongs, so
 * the adapter always receives filteredSongs for the current searchQuery. Three header layouts
 * (main, search, delete) are swapped by visibility, with searchMode and isDeleteMode recording
 * which one is active. progressUpdater reposts itself on handler every 100 ms to move the seek
 * bar.
 */
package com.dev.converter.dlo.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bs.videoconverter.bean.Song;
import com.bs.videoconverter.db.SongStore;
import com.bs.videoconverter.ui.BaseFragment;
import com.bs.videoconverter.util.DebugLog;
import com.bs.videoconverter.util.KeyboardUtils;
import com.bs.videoconverter.util.MediaUtils;
import com.bs.videoconverter.util.TimeUtils;
import com.bsoft.core.FullScreenAd;
import com.dev.converter.dlo.activity.MainActivity;
import com.dev.converter.dlo.adapter.SongAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LibraryFragment extends BaseFragment implements MediaPlayer.OnCompletionListener, View.OnClickListener, SongAdapter.OnSongClickListener {
    /**
     * Request code passed to startActivityForResult for the write-settings screen and matched
     * again in onActivityResult.
     */
    private static final int REQUEST_WRITE_SETTINGS = 756;
    /**
     * Static, so it can be read without a fragment instance; true only while the player bar is
     * shown after a successful prepare.
     */
    public static boolean isPlayerVisible = false;
    /**
     * Static flag that onSongClick checks to choose between selection toggling and playback; set
     * by enterDeleteMode and cleared by exitSelectionMode, the search toggles and onDestroyView.
     */
    public static boolean isDeleteMode = false;
    private ProgressBar loadingProgress;
    private TextView titleView;
    TextView startDurationView;
    TextView endDurationView;
    SeekBar seekBar;
    private ImageView playButton;
    private ProgressDialog progressDialog;
    private SongAdapter songAdapter;
    private View searchLayout;
    private View mainLayout;
    private View deleteLayout;
    private ImageView selectAllButton;
    private ImageView deleteSelectedButton;
    private TextView selectedCountView;
    private TextView noSongView;
    private EditText searchEditText;
    private RecyclerView recyclerView;
    public View playSongLayout;
    public MediaPlayer mediaPlayer;
    public Runnable progressUpdater;
    private ImageView hideButton;
    private ImageView searchButton;
    private ImageView deleteButton;
    private ImageView cancelButton;
    /**
     * Full library list; the same instance is handed to the adapter in initViews, so LoadSongsTask
     * clears and refills it in place instead of replacing it.
     */
    private List<Song> songs = new ArrayList<>();
    /**
     * Songs whose selected flag is set; its size is what selectedCountView shows and what the
     * select-all toggle compares against.
     */
    private List<Song> selectedSongs = new ArrayList<>();
    /**
     * Last text typed in the search box, kept so LoadSongsTask can reapply the same filter after a
     * reload.
     */
    String searchQuery = "";
    private Song currentSong = null;
    /**
     * Playback position read from the player by progressUpdater; onSongClick resets it to 0.
     */
    long currentPosition = 0L;
    /**
     * End value for the time labels and the percentage sent to the seek bar; onSongClick fills it
     * from the tapped song.
     */
    long songDuration = 0L;
    /**
     * Runs progressUpdater; the same handler must be used to post and remove it, or
     * removeCallbacks would not find the pending run.
     */
    public Handler handler = new Handler();
    /**
     * Set when preparing the current song throws IOException; startPlayback then refuses to start
     * and shows a toast.
     */
    private boolean playError = false;
    /**
     * True while the search layout is active; selection and select-all work on filteredSongs
     * instead of songs while it is set.
     */
    private boolean searchMode = false;
    private FullScreenAd adHelper = null;
    /**
     * Subset of songs whose title contains the query; it holds the same Song objects as songs, so
     * a selected flag set through one list is seen through the other.
     */
    private List<Song> filteredSongs = new ArrayList<>();
    /**
     * Song chosen for the ringtone while the write-settings screen is open, read back in
     * onActivityResult.
     */
    private Song pendingRingtoneSong = null;

    /**
     * Destroys the ad if loadAd has run; safe to call more than once from the code shown since it
     * only checks for null.
     */
    private void releaseAd() {
        if (adHelper != null) {
            adHelper.destroy();
        }
    }

    /**
     * Builds the full-screen ad with the ad unit id from resources, keeps the configured instance
     * in adHelper and starts loading it.
     */
    private void loadAd() {
        FullScreenAd adBuilder = FullScreenAd.create(activity);
        adBuilder.enabled = true;
        adHelper = adBuilder.withAdId(getString(dev.audio.tomp3.converter.R.string.full_admob));
        adHelper.load();
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(dev.audio.tomp3.converter.R.layout.fragment_library, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first: bindListeners attaches listeners to views and to the player
        // that initViews looks up and creates.
        initViews(view);
        bindListeners();
    }

    @SuppressLint("SetTextI18n")
    private void initViews(View root) {
        loadAd();
        mediaPlayer = new MediaPlayer();
        searchLayout = root.findViewById(dev.audio.tomp3.converter.R.id.layoutSearchLibrary);
        mainLayout = root.findViewById(dev.audio.tomp3.converter.R.id.layoutMainLibrary);
        deleteLayout = root.findViewById(dev.audio.tomp3.converter.R.id.layoutDeleteLibrary);
        selectedCountView = root.findViewById(dev.audio.tomp3.converter.R.id.tvNumSelected);
        selectAllButton = root.findViewById(dev.audio.tomp3.converter.R.id.imgSelectAll);
        deleteSelectedButton = root.findViewById(dev.audio.tomp3.converter.R.id.imgDeleteFileSelected);
        noSongView = root.findViewById(dev.audio.tomp3.converter.R.id.tvNoSongLibrary);
        searchEditText = root.findViewById(dev.audio.tomp3.converter.R.id.edtSearchLibrary);
        cancelButton = root.findViewById(dev.audio.tomp3.converter.R.id.imgCancelLibrary);
        hideButton = root.findViewById(dev.audio.tomp3.converter.R.id.imgHideLibrary);
        searchButton = root.findViewById(dev.audio.tomp3.converter.R.id.imgSearchLibrary);
        deleteButton = root.findViewById(dev.audio.tomp3.converter.R.id.imgDeleteLibrary);
        playSongLayout = root.findViewById(dev.audio.tomp3.converter.R.id.layoutPlaySong);
        titleView = root.findViewById(dev.audio.tomp3.converter.R.id.tvTitleLibrary);
        startDurationView = root.findViewById(dev.audio.tomp3.converter.R.id.tvStartDurationLibrary);
        endDurationView = root.findViewById(dev.audio.tomp3.converter.R.id.tvEndDurationLibrary);
        seekBar = root.findViewById(dev.audio.tomp3.converter.R.id.seekbarLibrary);
        playButton = root.findViewById(dev.audio.tomp3.converter.R.id.imgPlayLibrary);
        loadingProgress = root.findViewById(dev.audio.tomp3.converter.R.id.progressLibrary);
        // Start with the player hidden, the main header visible and both modes off, matching the
        // static flags to what is on screen.
        playSongLayout.setVisibility(View.GONE);
        isPlayerVisible = false;
        searchLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        deleteLayout.setVisibility(View.GONE);
        isDeleteMode = false;
        searchMode = false;
        // Shows the current selection size, which is 0 on a fresh view.
        selectedCountView.setText(selectedSongs.size() + "");
        recyclerView = root.findViewById(dev.audio.tomp3.converter.R.id.rvLibrary);
        // The adapter gets the songs list itself and this fragment as its listener, so clicks come
        // back to onSongClick, onSongLongClick and onSongMoreClick.
        songAdapter = new SongAdapter(activity, songs, 2);
        songAdapter.listener = this;
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(songAdapter);
        // The dialog cannot be cancelled, so it stays up until DeleteSongsTask hides it in
        // onPostExecute.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(dev.audio.tomp3.converter.R.string.please_wait);
        progressDialog.setCancelable(false);
        // Runs on the thread pool rather than through plain execute(), so the load does not wait
        // behind other AsyncTasks on the serial executor.
        new LoadSongsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindListeners() {
        hideButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        playSongLayout.setOnClickListener(this);
        playButton.setOnClickListener(this);
        deleteSelectedButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        // Every edit records the query and refilters at once; only afterTextChanged does work.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public final void afterTextChanged(Editable s) {
                searchQuery = s.toString();
                filterSongs(s.toString());
            }
        });
        // Handles the keyboard's search and done actions through onSearchEditorAction.
        searchEditText.setOnEditorActionListener((v, actionId, event) -> onSearchEditorAction(v, actionId, event));
        // Touching the list hides the keyboard; onListTouch returns false so the list still
        // scrolls and receives clicks.
        recyclerView.setOnTouchListener((v, event) -> onListTouch(v, event));
        // Self-reposting loop that mirrors the player position on the labels and seek bar every
        // 100 ms until its callbacks are removed.
        progressUpdater = new Runnable() {
            @Override
            public final void run() {
                try {
                    if (mediaPlayer != null) {
                        // Once onDestroyView nulls the player, the last known position is reused
                        // instead.
                        currentPosition = mediaPlayer.getCurrentPosition();
                    }
                    startDurationView.setText(TimeUtils.formatDuration(currentPosition));
                    endDurationView.setText(TimeUtils.formatDuration(songDuration));
                    // The percentage is computed by TimeUtils from the position and songDuration
                    // and written as seek bar progress.
                    int progress = TimeUtils.getPercent(currentPosition, songDuration);
                    seekBar.setProgress(progress);
                    // The repost comes after setProgress: the seek bar listener removes pending
                    // callbacks when progress changes, and at that moment none is pending yet, so
                    // the loop survives its own update.
                    handler.postDelayed(this, 100L);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        };

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Stops the updater so it does not move the thumb while the user drags; the loop
                // restarts in onStopTrackingTouch.
                handler.removeCallbacks(progressUpdater);
                // Previews the time for the dragged percentage by converting progress back to a
                // position through songDuration.
                startDurationView.setText(TimeUtils.formatDuration(TimeUtils.applyPercent(progress, (int) songDuration)));
            }

            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    // Remove, seek, then post once, so exactly one updater loop runs after a drag
                    // even if one was already pending.
                    handler.removeCallbacks(progressUpdater);
                    int position = TimeUtils.applyPercent(seekBar.getProgress(), (int) songDuration);
                    if (mediaPlayer != null) {
                        mediaPlayer.seekTo(position);
                    }
                    handler.postDelayed(progressUpdater, 100L);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        // Search filters immediately and consumes the event. Done only hides the keyboard and
        // returns false so default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            filterSongs(searchEditText.getText().toString());
            return true;
        } else if (actionId == EditorInfo.IME_ACTION_DONE) {
            KeyboardUtils.hideKeyboard(activity, searchEditText);
        }
        return false;
    }


    /**
     * Returns false so the touch is not consumed and the list behaves normally.
     */
    private boolean onListTouch(View v, MotionEvent event) {
        KeyboardUtils.hideKeyboard(activity, searchEditText);
        return false;
    }

    /**
     * Case-insensitive substring match on the title: with query "ROCK" the title "Rock Anthem"
     * matches, and an empty query matches every title because every string contains "".
     */
    private void filterSongs(String query) {
        // The list is cleared and refilled in place, so the adapter can keep the same instance
        // between calls.
        filteredSongs.clear();
        for (Song s : songs) {
            if (s.title.toLowerCase().contains(query.toLowerCase())) {
                filteredSongs.add(s);
            }
        }
        // The empty-state view follows the filtered result, not the full library.
        if (filteredSongs.size() > 0) {
            noSongView.setVisibility(View.GONE);
        } else {
            noSongView.setVisibility(View.VISIBLE);
        }
        // Hands the filtered list to the adapter; positions reported back in onSongClick index
        // this list.
        songAdapter.updateSongs(filteredSongs);
    }

    /**
     * Leaving the screen hides the keyboard and pauses playback; the player itself is kept until
     * onDestroyView.
     */
    @Override
    public final void onPause() {
        KeyboardUtils.hideKeyboard(activity, searchEditText);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            pausePlayback();
        }
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        // Dispatches every button registered in bindListeners by view id.
        switch (view.getId()) {
            case dev.audio.tomp3.converter.R.id.imgCancelLibrary:
                // Two-step cancel: the first tap clears the text, which refilters to the full list
                // through the text watcher; a tap on an empty box leaves search mode and shows the
                // main header.
                if (!searchEditText.getText().toString().equals("")) {
                    searchEditText.setText("");
                } else {
                    searchMode = false;
                    searchLayout.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.VISIBLE);
                    deleteLayout.setVisibility(View.GONE);
                    KeyboardUtils.hideKeyboard(activity, searchEditText);
                    isDeleteMode = false;
                }
                break;
            case dev.audio.tomp3.converter.R.id.imgDeleteFileSelected:
                // Opens the confirmation dialog only when at least one song is selected; otherwise
                // a toast explains there is nothing to delete.
                if (selectedSongs.size() > 0) {
                    showDeleteConfirmDialog();
                } else {
                    Toast.makeText(activity, activity.getString(dev.audio.tomp3.converter.R.string.there_are_no_file), Toast.LENGTH_SHORT).show();
                }
                break;
            case dev.audio.tomp3.converter.R.id.imgDeleteLibrary:
                enterDeleteMode();
                break;
            case dev.audio.tomp3.converter.R.id.imgHideLibrary:
                // The hide button behaves like the system back key.
                activity.onBackPressed();
                break;
            case dev.audio.tomp3.converter.R.id.imgPlayLibrary:
                // Toggles between pause and start based on the player's own state.
                if (mediaPlayer.isPlaying()) {
                    pausePlayback();
                } else {
                    startPlayback();
                }
                break;
            case dev.audio.tomp3.converter.R.id.imgSearchLibrary:
                // Switches to the search header, shows the keyboard and leaves delete mode.
                searchMode = true;
                searchLayout.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.GONE);
                KeyboardUtils.showKeyboard(activity, searchEditText);
                isDeleteMode = false;
                break;
            case dev.audio.tomp3.converter.R.id.imgSelectAll:
                // Select-all toggle compared against the list in view: with 5 songs and 5 selected
                // it exits selection mode, with 5 songs and 3 selected it selects all 5; in search
                // mode the filtered count is used instead.
                if (!searchMode) {
                    if (selectedSongs.size() == songs.size()) {
                        exitSelectionMode();
                    } else {
                        selectAllSongs();
                    }
                } else {
                    if (selectedSongs.size() == filteredSongs.size()) {
                        exitSelectionMode();
                    } else {
                        selectAllSongs();
                    }
                }
                break;
            // Tapping the player bar pauses, hides it and stops the updater loop.
            case dev.audio.tomp3.converter.R.id.layoutPlaySong:
                if (mediaPlayer.isPlaying()) {
                    pausePlayback();
                }
                playSongLayout.setVisibility(View.GONE);
                handler.removeCallbacks(progressUpdater);
                isPlayerVisible = false;
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void selectAllSongs() {
        DebugLog.debug("fjaofhgiuagifgaf== " + searchMode);
        if (!searchMode) {
            for (int i = 0; i < songs.size(); i++) {
                songs.get(i).selected = true;
            }
            // Clearing first means songs selected one by one are not added a second time.
            selectedSongs.clear();
            selectedSongs.addAll(songs);
        } else {
            for (int i = 0; i < filteredSongs.size(); i++) {
                filteredSongs.get(i).selected = true;
            }
            selectedSongs.clear();
            selectedSongs.addAll(filteredSongs);
        }
        selectedCountView.setText(selectedSongs.size() + "");
        songAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the flag on the full list, which also clears the filtered items since they are the
     * same objects, then resets the count to 0.
     */
    private void deselectAllSongs() {
        for (int k = 0; k < songs.size(); k++) {
            songs.get(k).selected = false;
        }
        selectedSongs.clear();
        selectedCountView.setText("0");
        songAdapter.notifyDataSetChanged();
    }

    /**
     * Confirmation dialog for batch deletion of selectedSongs; OK starts DeleteSongsTask.
     */
    private void showDeleteConfirmDialog() {
        Dialog dialog = new Dialog(activity);
        // It must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dev.audio.tomp3.converter.R.layout.dialog_delete_question);
        TextView question = dialog.findViewById(dev.audio.tomp3.converter.R.id.tvDeleteQuestion);
        question.setText(activity.getString(dev.audio.tomp3.converter.R.string.delete_question));
        TextView delCancel = dialog.findViewById(dev.audio.tomp3.converter.R.id.deleteCancel);
        TextView delOK = dialog.findViewById(dev.audio.tomp3.converter.R.id.deleteOK);

        delCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dialog.dismiss();
            }
        });
        delOK.setOnClickListener(view -> onDeleteConfirmed(dialog, view));
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = dev.audio.tomp3.converter.R.style.PauseDialogAnimation;
        }
        dialog.show();
    }

    /**
     * The dialog is dismissed before the task starts, so the progress dialog shown in onPreExecute
     * replaces it.
     */
    private void onDeleteConfirmed(Dialog dialog, View v) {
        dialog.dismiss();
        new DeleteSongsTask().execute();
    }

    /**
     * Starts a reload on the thread pool, the same way initViews does.
     */
    private void loadSongs() {
        new LoadSongsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Adapter callback for a tap; outside delete mode it loads and plays the song, inside delete
     * mode it toggles the song's selection.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public final void onSongClick(Song song, int position) {
        // A null song is ignored before any state changes.
        if (song == null) return;

        KeyboardUtils.hideKeyboard(activity, searchEditText);

        if (!isDeleteMode) {
            currentSong = song;
            titleView.setText(song.title);
            currentPosition = 0L;
            // songDuration is taken from the song's dateAdded field and drives both the end label
            // and the seek bar percentage.
            songDuration = song.dateAdded;
            playButton.setImageResource(dev.audio.tomp3.converter.R.drawable.ic_play);
            startDurationView.setText(TimeUtils.formatDuration(0L));
            endDurationView.setText(TimeUtils.formatDuration(songDuration));
            seekBar.setProgress(0);
            try {
                playError = false;
                // reset returns the player to its idle state so a new data source can be set;
                // prepare runs synchronously before startPlayback calls start.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(currentSong.albumArtPath);
                mediaPlayer.prepare();
                mediaPlayer.setOnCompletionListener(this);
                startPlayback();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(activity, activity.getString(dev.audio.tomp3.converter.R.string.cannot_play_this_song), Toast.LENGTH_SHORT).show();
                playSongLayout.setVisibility(View.GONE);
                isPlayerVisible = false;
                handler.removeCallbacks(progressUpdater);
                playError = true;
            }
            // The player bar is shown only when the prepare did not fail.
            if (!playError) {
                playSongLayout.setVisibility(View.VISIBLE);
                isPlayerVisible = true;
            }
        } else {
            // Toggles selection; removal matches by albumArtPath and stops at the first match, so
            // one tap removes at most one entry.
            if (song.selected) {
                song.selected = false;
                for (int j = 0; j < selectedSongs.size(); j++) {
                    if (selectedSongs.get(j).albumArtPath.equals(song.albumArtPath)) {
                        selectedSongs.remove(j);
                        break;
                    }
                }
            } else {
                song.selected = true;
                selectedSongs.add(song);
            }
            // position must be a valid index into filteredSongs; the song is written back there
            // and only that row is redrawn.
            filteredSongs.set(position, song);
            selectedCountView.setText("" + selectedSongs.size());
            songAdapter.notifyItemChanged(position);
        }
    }

    /**
     * A long press switches the list into delete mode.
     */
    @Override
    public final void onSongLongClick() {
        enterDeleteMode();
    }


    /**
     * Reloads currentSong into the player and starts it, with the same failure handling as
     * onSongClick; currentSong must be set before calling.
     */
    private void playCurrentSong() {
        try {
            playError = false;
            mediaPlayer.reset();
            mediaPlayer.setDataSource(currentSong.albumArtPath);
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(this);
            startPlayback();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(activity, activity.getString(dev.audio.tomp3.converter.R.string.cannot_play_this_song), Toast.LENGTH_SHORT).show();
            playSongLayout.setVisibility(View.GONE);
            isPlayerVisible = false;
            handler.removeCallbacks(progressUpdater);
            playError = true;
        }
    }

    /**
     * Does nothing once the player is released; after a failed prepare it only shows a toast.
     * Otherwise it starts playback, swaps to the pause icon and posts the updater.
     */
    private void startPlayback() {
        if (mediaPlayer == null) return;
        if (playError) {
            Toast.makeText(activity, activity.getString(dev.audio.tomp3.converter.R.string.cannot_play_this_song), Toast.LENGTH_SHORT).show();
            return;
        }
        mediaPlayer.start();
        playButton.setImageResource(dev.audio.tomp3.converter.R.drawable.ic_pause);
        handler.postDelayed(progressUpdater, 100L);
    }

    /**
     * Pauses and restores the play icon; the updater loop keeps running and keeps showing the
     * paused position.
     */
    public final void pausePlayback() {
        if (mediaPlayer == null) return;
        mediaPlayer.pause();
        playButton.setImageResource(dev.audio.tomp3.converter.R.drawable.ic_play);
    }

    /**
     * The UI reset is posted on a new Handler one second later; the ad is released in the same
     * delayed step.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        // Reset the player controls one second after playback ends
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                playButton.setImageResource(dev.audio.tomp3.converter.R.drawable.ic_play);
                startDurationView.setText(TimeUtils.formatDuration(0L));
                endDurationView.setText(TimeUtils.formatDuration(songDuration));
                int progress = TimeUtils.getPercent(0L, songDuration);
                seekBar.setProgress(progress);
                releaseAd();
            }
        }, 1000L);

    }

    /**
     * Pauses if playing, hides the player bar and stops the updater loop.
     */
    private void stopPlayback() {
        if (mediaPlayer.isPlaying()) {
            pausePlayback();
        }
        playSongLayout.setVisibility(View.GONE);
        handler.removeCallbacks(progressUpdater);
        isPlayerVisible = false;
    }

    /**
     * Leaves delete mode and returns to whichever header was active before: main, or search when
     * searchMode is set.
     */
    public final void exitSelectionMode() {
        if (!searchMode) {
            searchLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.GONE);
        } else {
            searchLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.GONE);
            // In search mode the library is reloaded; LoadSongsTask reapplies searchQuery when it
            // finishes.
            new LoadSongsTask().execute();
        }
        isDeleteMode = false;
        songAdapter.setSelectionMode(false);
        // Deselection runs last, after the adapter has left selection mode.
        deselectAllSongs();
    }

    /**
     * Shows only the delete header and puts the adapter into selection mode; the selection itself
     * is left as is.
     */
    private void enterDeleteMode() {
        searchLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.GONE);
        deleteLayout.setVisibility(View.VISIBLE);
        isDeleteMode = true;
        songAdapter.setSelectionMode(true);
    }

    /**
     * Stops and releases the player and nulls it, which the null checks in the updater, seek bar
     * listener, startPlayback and pausePlayback rely on.
     */
    @Override
    public final void onDestroyView() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Removes any pending updater run so it does not touch views after they are gone.
        handler.removeCallbacks(progressUpdater);
        releaseAd();
        searchMode = false;
        isDeleteMode = false;
        super.onDestroyView();
    }

    /**
     * Builds the bottom-sheet menu for one song; each action receives the sheet so it can dismiss
     * it first.
     */
    private void showSongMenu(Song song) {
        View view = LayoutInflater.from(activity).inflate(dev.audio.tomp3.converter.R.layout.dialog_bottom_sheet, null);
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        dialog.setContentView(view);

        TextView tvTitle = dialog.findViewById(dev.audio.tomp3.converter.R.id.tvDialogTitle);
        View openWith = dialog.findViewById(dev.audio.tomp3.converter.R.id.layoutDialogOpenWith);
        View setRing = dialog.findViewById(dev.audio.tomp3.converter.R.id.layoutDialogSetRingtone);
        View rename = dialog.findViewById(dev.audio.tomp3.converter.R.id.layoutDialogRename);
        View share = dialog.findViewById(dev.audio.tomp3.converter.R.id.layoutDialogShare);
        View del = dialog.findViewById(dev.audio.tomp3.converter.R.id.layoutDialogDelete);
        View detail = dialog.findViewById(dev.audio.tomp3.converter.R.id.layoutDialogDetail);

        tvTitle.setText(song.title);

        openWith.setOnClickListener(v -> onOpenWithClicked(dialog, song, v));
        setRing.setOnClickListener(v -> onSetRingtoneClicked(dialog, song, v));
        share.setOnClickListener(v -> onShareClicked(dialog, song, v));
        rename.setOnClickListener(v -> onRenameClicked(dialog, song, v));
        del.setOnClickListener(v -> onDeleteClicked(dialog, song, v));
        assert detail != null;
        detail.setOnClickListener(v -> onDetailClicked(dialog, song, v));

        dialog.show();
    }

    /**
     * Opens the song file through MediaUtils after closing the sheet.
     */
    private void onOpenWithClicked(BottomSheetDialog dialog, Song song, View v) {
        dialog.dismiss();
        MediaUtils.openFile(activity, song.albumArtPath);
    }

    /**
     * Sets the song as ringtone, asking first for the write-settings permission on Android M and
     * later.
     */
    private void onSetRingtoneClicked(BottomSheetDialog dialog, Song song, View v) {
        dialog.dismiss();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without permission the song is parked in pendingRingtoneSong and the system settings
            // screen for this package is opened; onActivityResult finishes the job.
            if (!Settings.System.canWrite(activity)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                pendingRingtoneSong = song;
                startActivityForResult(intent, REQUEST_WRITE_SETTINGS);
                return;
            }
            setAsRingtone(song);
        } else {
            setAsRingtone(song);
        }
    }

    /**
     * Shares the song file through MediaUtils after closing the sheet.
     */
    private void onShareClicked(BottomSheetDialog dialog, Song song, View v) {
        dialog.dismiss();
        MediaUtils.shareFile(activity, song.albumArtPath);
    }

    /**
     * Rename dialog prefilled with the title; select-all-on-focus lets the user overwrite it in
     * one step.
     */
    private void onRenameClicked(BottomSheetDialog dialog, Song song, View v) {
        dialog.dismiss();
        Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(dev.audio.tomp3.converter.R.layout.dialog_rename);
        EditText editText = d.findViewById(dev.audio.tomp3.converter.R.id.edtRename);
        editText.setText(song.title);
        editText.setSelectAllOnFocus(true);
        // Input passes through MediaUtils.pathFilter before it reaches renameSong.
        editText.setFilters(new InputFilter[]{MediaUtils.pathFilter});
        TextView ok = d.findViewById(dev.audio.tomp3.converter.R.id.tvRenameOk);
        TextView cancel = d.findViewById(dev.audio.tomp3.converter.R.id.tvRenameCancel);

        cancel.setOnClickListener(view -> dismissDialogOnTap(d, view));
        ok.setOnClickListener(view -> renameSong(editText, song, d, view));

        Window window = d.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = dev.audio.tomp3.converter.R.style.PauseDialogAnimation;
        }
        d.show();
    }


    /**
     * Per-song delete confirmation; OK calls deleteSongFile for this one song.
     */
    private void onDeleteClicked(BottomSheetDialog dialog, Song song, View v) {
        dialog.dismiss();
        Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(dev.audio.tomp3.converter.R.layout.dialog_delete_question);
        TextView deleteCancel = d.findViewById(dev.audio.tomp3.converter.R.id.deleteCancel);
        TextView deleteOK = d.findViewById(dev.audio.tomp3.converter.R.id.deleteOK);

        deleteCancel.setOnClickListener(view -> dismissDialogQuietly(d, view));
        deleteOK.setOnClickListener(view -> deleteSongFile(d, song, view));
        Window window = d.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = dev.audio.tomp3.converter.R.style.PauseDialogAnimation;
        }
        d.show();
    }

    /**
     * Detail dialog: each line is a label resource followed by a song field, and tapping a line
     * repeats it in a toast.
     */
    private void onDetailClicked(BottomSheetDialog dialog, Song song, View v) {
        dialog.dismiss();
        Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(dev.audio.tomp3.converter.R.layout.dialog_detail);
        TextView title = d.findViewById(dev.audio.tomp3.converter.R.id.tvTitleDetail);
        TextView artist = d.findViewById(dev.audio.tomp3.converter.R.id.tvArtistDetail);
        TextView album = d.findViewById(dev.audio.tomp3.converter.R.id.tvAlbumDetail);
        TextView path = d.findViewById(dev.audio.tomp3.converter.R.id.tvPathDetail);
        TextView ok = d.findViewById(dev.audio.tomp3.converter.R.id.detailOK);
        title.setText(activity.getString(dev.audio.tomp3.converter.R.string.title) + song.title);
        artist.setText(activity.getString(dev.audio.tomp3.converter.R.string.artist) + song.album);
        album.setText(activity.getString(dev.audio.tomp3.converter.R.string.album) + song.artist);
        path.setText(activity.getString(dev.audio.tomp3.converter.R.string.path) + song.albumArtPath);
        title.setOnClickListener(view -> showTitleToast(song, view));
        artist.setOnClickListener(view -> showArtistToast(song, view));
        album.setOnClickListener(view -> showAlbumToast(song, view));
        path.setOnClickListener(view -> showPathToast(song, view));
        ok.setOnClickListener(view -> dismissDialog(d, view));
        Window window = d.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = dev.audio.tomp3.converter.R.style.PauseDialogAnimation;
        }
        d.show();
    }

    /**
     * Registers the song's audio entry as ringtone: looks up its MediaStore id, marks the row as a
     * ringtone and makes its content URI the default ringtone.
     */
    private void setAsRingtone(Song song) {
        if (song == null) {
            Toast.makeText(activity, activity.getString(dev.audio.tomp3.converter.R.string.msg_cannot_set_ringtone), Toast.LENGTH_SHORT).show();
        } else {
            try {
                // An id of 0 is treated as not found and ends in the failure toast.
                long id = MediaUtils.getAudioIdByPath(activity, song.albumArtPath);
                if (id != 0L) {
                    DebugLog.debug("fjafoahfo111=== " + id);
                    ContentValues values = new ContentValues();
                    values.put("_id", id);
                    values.put("is_ringtone", Boolean.TRUE);
                    // Updates only the row whose _id equals the found id.
                    activity.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, "_id=" + id, null);
                    // The ringtone URI is the external audio URI with the id appended.
                    Uri newUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                    RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, newUri);
                    Toast.makeText(activity, activity.getString(dev.audio.tomp3.converter.R.string.msg_set_as_ring_tone_success), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, activity.getString(dev.audio.tomp3.converter.R.string.msg_cannot_set_ringtone),
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Throwable e) {
                Toast.makeText(activity, activity.getString(dev.audio.tomp3.converter.R.string.msg_cannot_set_ringtone),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Completes the ringtone request after the settings screen returns.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_WRITE_SETTINGS) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Permission is checked again with canWrite rather than trusting resultCode;
                // granted permission uses the song parked earlier.
                if (!Settings.System.canWrite(activity)) {
                    Toast.makeText(activity, activity.getString(dev.audio.tomp3.converter.R.string.need_enable_premission), Toast.LENGTH_SHORT).show();
                } else {
                    setAsRingtone(pendingRingtoneSong);
                }
            }
        }
    }

    /**
     * Same detail dialog as onDetailClicked, built directly from a song without a bottom sheet.
     */
    @SuppressLint("SetTextI18n")
    private void showSongDetail(Song song) {
        Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(dev.audio.tomp3.converter.R.layout.dialog_detail);
        TextView title = d.findViewById(dev.audio.tomp3.converter.R.id.tvTitleDetail);
        TextView artist = d.findViewById(dev.audio.tomp3.converter.R.id.tvArtistDetail);
        TextView album = d.findViewById(dev.audio.tomp3.converter.R.id.tvAlbumDetail);
        TextView path = d.findViewById(dev.audio.tomp3.converter.R.id.tvPathDetail);
        TextView ok = d.findViewById(dev.audio.tomp3.converter.R.id.detailOK);
        title.setText(activity.getString(dev.audio.tomp3.converter.R.string.title) + song.title);
        artist.setText(activity.getString(dev.audio.tomp3.converter.R.string.artist) + song.album);
        album.setText(activity.getString(dev.audio.tomp3.converter.R.string.album) + song.artist);
        path.setText(activity.getString(dev.audio.tomp3.converter.R.string.path) + song.albumArtPath);
        title.setOnClickListener(view -> showTitleToast(song, view));
        artist.setOnClickListener(view -> showArtistToast(song, view));
        album.setOnClickListener(view -> showAlbumToast(song, view));
        path.setOnClickListener(view -> showPathToast(song, view));
        ok.setOnClickListener(view -> dismissDialog(d, view));
        Window window = d.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = dev.audio.tomp3.converter.R.style.PauseDialogAnimation;
        }
        d.show();
    }

    /**
     * Shows the title line as a toast.
     */
    private void showTitleToast(Song song, View v) {
        Toast.makeText(activity, activity.getString(dev.audio.tomp3.converter.R.string.title) + ": " + song.title, Toast.LENGTH_SHORT).show();
    }

    private void showArtistToast(Song song, View v) {
        Toast.makeText(activity, activity.getString(dev.audio.tomp3.converter.R.string.artists) + ": " + song.album, Toast.LENGTH_SHORT).show();
    }

    private void showAlbumToast(Song song, View v) {
        Toast.makeText(activity, activity.getString(dev.audio.tomp3.converter.R.string.albums) + ": " + song.artist, Toast.LENGTH_SHORT).show();
    }

    private void showPathToast(Song song, View v) {
        Toast.makeText(activity, activity.getString(dev.audio.tomp3.converter.R.string.path) + ": " + song.albumArtPath, Toast.LENGTH_SHORT).show();
    }

    /**
     * Click handler that only closes the dialog.
     */
    private static void dismissDialog(Dialog d, View v) {
        d.dismiss();
    }

    /**
     * Same single-song delete confirmation as onDeleteClicked, without a bottom sheet to dismiss.
     */
    private void showDeleteDialog(Song song) {
        Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(dev.audio.tomp3.converter.R.layout.dialog_delete_question);
        TextView deleteCancel = d.findViewById(dev.audio.tomp3.converter.R.id.deleteCancel);
        TextView deleteOK = d.findViewById(dev.audio.tomp3.converter.R.id.deleteOK);

        deleteCancel.setOnClickListener(view -> dismissDialogQuietly(d, view));
        deleteOK.setOnClickListener(view -> deleteSongFile(d, song, view));

        Window window = d.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = dev.audio.tomp3.converter.R.style.PauseDialogAnimation;
        }
        d.show();
    }

    private static void dismissDialogQuietly(Dialog d, View v) {
        d.dismiss();
    }

    /**
     * Deletes the song's file, and only after that succeeds removes the row from the store and
     * asks MainActivity to refresh; a failed delete leaves the store untouched.
     */
    private void deleteSongFile(Dialog d, Song song, View v) {
        d.dismiss();
        File f = new File(song.albumArtPath);
        if (f.delete()) {
            SongStore store = new SongStore(activity);
            store.open();
            store.removeSong(song);
            store.close();
            if (MainActivity.refreshHandler != null) {
                // The null check covers the case where no handler is registered.
                MainActivity.refreshHandler.sendEmptyMessage(MainActivity.REFRESH_MESSAGE);
            }
            Toast.makeText(activity, activity.getString(dev.audio.tomp3.converter.R.string.delete_successfully), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, activity.getString(dev.audio.tomp3.converter.R.string.delete_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same rename dialog as onRenameClicked, without a bottom sheet to dismiss.
     */
    private void showRenameDialog(Song song) {
        Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(dev.audio.tomp3.converter.R.layout.dialog_rename);
        EditText editText = d.findViewById(dev.audio.tomp3.converter.R.id.edtRename);
        editText.setText(song.title);
        editText.setSelectAllOnFocus(true);
        editText.setFilters(new InputFilter[]{MediaUtils.pathFilter});
        TextView ok = d.findViewById(dev.audio.tomp3.converter.R.id.tvRenameOk);
        TextView cancel = d.findViewById(dev.audio.tomp3.converter.R.id.tvRenameCancel);
        cancel.setOnClickListener(view -> dismissDialogOnTap(d, view));
        ok.setOnClickListener(view -> renameSong(editText, song, d, view));
        Window window = d.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = dev.audio.tomp3.converter.R.style.PauseDialogAnimation;
        }
        d.show();
    }

    private static void dismissDialogOnTap(Dialog d, View v) {
        d.dismiss();
    }

    /**
     * Validates the new name, renames the file keeping its extension, then updates the store row
     * and MediaStore and triggers a refresh.
     */
    private void renameSong(EditText editText, Song song, Dialog d, View v) {
        String name = editText.getText().toString().trim();
        // Blank or whitespace-only names are rejected and the dialog stays open.
        if (editText.getText() == null || name.isEmpty()) {
            Toast.makeText(activity, activity.getString(dev.audio.tomp3.converter.R.string.name_cannot_blank), Toast.LENGTH_SHORT).show();
            return;
        }
        // Names over 100 characters after trimming are rejected; exactly 100 is allowed.
        if (name.length() > 100) {
            Toast.makeText(activity, activity.getString(dev.audio.tomp3.converter.R.string.name_is_too_long), Toast.LENGTH_SHORT).show();
            return;
        }
        // Extension is everything from the last dot: for path "/music/a.mp3" and name "b" the new
        // path is "/music/b.mp3".
        String ext = song.albumArtPath.substring(song.albumArtPath.lastIndexOf("."));
        String newPath = new File(song.albumArtPath).getParent() + File.separator + name + ext;
        File newFile = new File(newPath);

        // An existing target file stops the rename before the dialog closes, so the user can
        // choose another name.
        if (newFile.exists()) {
            Toast.makeText(activity, activity.getString(dev.audio.tomp3.converter.R.string.file_name_exits), Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog closes only after every check has passed.
        d.dismiss();
        File oldFile = new File(song.albumArtPath);
        if (oldFile.renameTo(newFile)) {
            // The new Song copies every field of the old one except the title, which becomes name,
            // and the path, which becomes newPath.
            Song newSong = new Song(song.id, name, song.artist, song.album, newPath, song.duration, song.size, song.dateAdded, song.dateModified, song.genre);
            SongStore store = new SongStore(activity);
            store.open();
            ContentValues values = new ContentValues();
            values.put("SONG_ID", newSong.id);
            values.put("SONG_TITLE", newSong.title);
            values.put("SONG_ALBUM", newSong.artist);
            values.put("SONG_ARTIST", newSong.album);
            values.put("SONG_PATH", newSong.albumArtPath);
            values.put("ALBUM_ID", newSong.duration);
            values.put("ARTIST_ID", newSong.size);
            values.put("DURATION", newSong.dateAdded);
            values.put("CREATE_TIME", newSong.dateModified);
            values.put("FILE_SIZE", newSong.genre);
            // The row is found by the old path, so this update must run before anything else
            // changes the stored path.
            store.database.update("TABLE_NAME", values, "SONG_PATH=?", new String[]{song.albumArtPath});
            store.close();
            // MediaUtils receives both the old and the new song.
            MediaUtils.updateSongInfo(activity, song, newSong);
            if (MainActivity.refreshHandler != null) {
                MainActivity.refreshHandler.sendEmptyMessage(MainActivity.REFRESH_MESSAGE);
            }
        }
    }

    /**
     * Creates a fresh non-cancelable progress dialog with the please-wait title, the same setup
     * initViews does.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(dev.audio.tomp3.converter.R.string.please_wait);
        progressDialog.setCancelable(false);
    }

    /**
     * Shows the dialog only if it exists and is not already showing, so repeated calls do not
     * stack.
     */
    private void showProgress() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Dismisses only a dialog that is showing.
     */
    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The more button opens the bottom-sheet menu for one song. Each action dismisses the sheet
     * before acting.
     */
    @Override
    public final void onSongMoreClick(Song song) {
        // A null song is ignored.
        if (song == null) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(dev.audio.tomp3.converter.R.layout.dialog_bottom_sheet, null);
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        dialog.setContentView(view);

        TextView tvTitle = dialog.findViewById(dev.audio.tomp3.converter.R.id.tvDialogTitle);
        View openWith = dialog.findViewById(dev.audio.tomp3.converter.R.id.layoutDialogOpenWith);
        View setRing = dialog.findViewById(dev.audio.tomp3.converter.R.id.layoutDialogSetRingtone);
        View rename = dialog.findViewById(dev.audio.tomp3.converter.R.id.layoutDialogRename);
        View share = dialog.findViewById(dev.audio.tomp3.converter.R.id.layoutDialogShare);
        View del = dialog.findViewById(dev.audio.tomp3.converter.R.id.layoutDialogDelete);
        View detail = dialog.findViewById(dev.audio.tomp3.converter.R.id.layoutDialogDetail);

        tvTitle.setText(song.title);

        openWith.setOnClickListener(v -> onOpenWithClicked(dialog, song, v));
        setRing.setOnClickListener(v -> onSetRingtoneClicked(dialog, song, v));
        share.setOnClickListener(v -> onShareClicked(dialog, song, v));
        rename.setOnClickListener(v -> onRenameClicked(dialog, song, v));
        del.setOnClickListener(v -> onDeleteClicked(dialog, song, v));
        assert detail != null;
        detail.setOnClickListener(v -> onDetailClicked(dialog, song, v));

        dialog.show();
    }

    /**
     * Deletes every selected song's file on a background thread, removes them from the store and
     * then leaves selection mode.
     */
    final class DeleteSongsTask extends AsyncTask<Void, Void, Void> {
        SongStore songStore;

        @Override
        protected final void onPreExecute() {
            showProgress();
            songStore = new SongStore(activity);
            songStore.open();
        }

        @Override
        protected final Void doInBackground(Void... params) {
            // Each file delete's result is ignored; the loop reads selectedSongs from the
            // background thread while the progress dialog covers the screen.
            for (int i = 0; i < selectedSongs.size(); i++) {
                Song s = selectedSongs.get(i);
                File f = new File(s.albumArtPath);
                f.delete();
            }
            // All selected songs are removed from the store in one call, regardless of the
            // individual file results.
            songStore.removeSongs(selectedSongs);
            return null;
        }

        @Override
        protected final void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideProgress();
            if (songStore != null) {
                songStore.close();
            }
            if (MainActivity.refreshHandler != null) {
                MainActivity.refreshHandler.sendEmptyMessage(MainActivity.REFRESH_MESSAGE);
            }
            exitSelectionMode();
        }
    }

    /**
     * Loads the library from SongStore off the UI thread and publishes it into songs and the
     * filtered view.
     */
    public final class LoadSongsTask extends AsyncTask<Void, Void, List<Song>> {
        private SongStore songStore;

        @Override
        protected final void onPreExecute() {
            songStore = new SongStore(activity);
            songStore.open();
            if (loadingProgress != null) {
                loadingProgress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected final List<Song> doInBackground(Void... params) {
            // The load runs on the background thread with the store opened in onPreExecute.
            return songStore.loadSongs(activity);
        }

        @Override
        protected final void onPostExecute(List<Song> loadedSongs) {
            if (loadingProgress != null) {
                loadingProgress.setVisibility(View.GONE);
            }

            if (songStore != null) {
                songStore.close();
            }

            // Replaces the contents of the shared list rather than the list itself, since the
            // adapter holds this instance.
            songs.clear();
            songs.addAll(loadedSongs);

            if (songs != null && songs.size() > 0) {
                noSongView.setVisibility(View.GONE);
            } else {
                noSongView.setVisibility(View.VISIBLE);
            }

            songAdapter.notifyDataSetChanged();
            // Reapplies the saved query, so the final empty-state visibility and the adapter
            // content follow the filtered result.
            filterSongs(searchQuery);
        }
    }

}
