/*
 * Shows the device's songs, from MediaUtils.getAllSongs, in a RecyclerView. They are loaded by
 * LoadSongsTask on AsyncTask's thread pool: onPreExecute shows the progress bar, doInBackground
 * reads the songs, and onPostExecute refills the list and shows or hides the empty-state text.
 * Tapping a song may show an interstitial ad, then opens the converter in audio mode if the song's
 * path exists. Scroll direction reaches the optional ScrollCallback through Mp3ScrollListener.
 */
package com.dev.converter.dlo.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bs.videoconverter.bean.Song;
import com.bs.videoconverter.ui.BaseFragment;
import com.bs.videoconverter.util.MediaUtils;
import com.bsoft.core.FullScreenAd;
import com.dev.converter.dlo.adapter.SongAdapter;
import com.dev.converter.dlo.activity.MainActivity;

import dev.audio.tomp3.converter.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class Mp3Fragment extends BaseFragment implements SongAdapter.OnSongClickListener {

    /**
     * Read by Mp3ScrollListener on every scroll. While it is null, scroll events change nothing.
     */
    public ScrollCallback listener;
    private TextView emptyView;
    private RecyclerView songList;
    private SongAdapter songAdapter;
    private ProgressBar progressBar;
    /**
     * One list object, handed to SongAdapter and refilled in place by showSongs.
     */
    private List<Song> songs = new ArrayList<>();
    private FullScreenAd interstitialAd = null;

    private void showAdIfDue() {
        // Shows the ad on about half of the calls.
        if (System.currentTimeMillis() % 2 == 0) {
            // The ad is null until initViews has run.
            if (interstitialAd != null) {
                interstitialAd.show();
            }
        }
    }

    private void loadAd() {
        FullScreenAd iAd = FullScreenAd.create(activity);
        iAd.enabled = true;

        interstitialAd = iAd.withAdId(getString(R.string.full_admob));
        interstitialAd.load();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mp3, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Views and the adapter are assigned before the first load starts, because the task's
     * callbacks use progressBar, emptyView and songAdapter.
     */
    private void initViews(View view) {
        FullScreenAd iAd = FullScreenAd.create(activity);
        iAd.enabled = true;
        interstitialAd = iAd.withAdId(getString(R.string.full_admob));
        interstitialAd.load();

        songList = view.findViewById(R.id.rvMp3);
        emptyView = view.findViewById(R.id.tvNoSong);
        progressBar = view.findViewById(R.id.progressMp3);
        songAdapter = new SongAdapter(activity, songs, 1);
        songAdapter.listener = this;
        songList.setLayoutManager(new LinearLayoutManager(activity));
        songList.setAdapter(songAdapter);
        new LoadSongsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        songList.addOnScrollListener(new Mp3ScrollListener(this));
    }

    private void loadSongs() {
        new LoadSongsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs on the main thread from onPostExecute. The progress bar is hidden, the shared list is
     * replaced item by item, and the empty text is shown only when no songs came back.
     */
    private void showSongs(List<Song> songList) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        songs.clear();
        songs.addAll(songList);
        if (songs != null && songs.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        songAdapter.notifyDataSetChanged();
    }

    private List<Song> readSongs() {
        return MediaUtils.getAllSongs(activity);
    }

    @Override
    public void onSongClick(Song song, int position) {
        // The ad check runs before the null check, so a tap with a null song can still show an ad.
        showAdIfDue();
        if (song == null) {
            return;
        }
        // The song's albumArtPath is the path checked on disk and passed to the converter. false
        // selects audio mode, as HomeFragment does for REQUEST_OPEN_AUDIO.
        File file = new File(song.albumArtPath);
        if (file.exists()) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.replaceFragment(ConverterFragment.newInstance(false, song.albumArtPath));
        } else {
            Toast.makeText(activity, activity.getText(R.string.file_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSongMoreClick(Song song) {

    }

    @Override
    public void onSongLongClick() {

    }

    /**
     * Returns this so the call can be chained after construction.
     */
    private Mp3Fragment setListener(ScrollCallback callback) {
        this.listener = callback;
        return this;
    }

    /**
     * Told whether controls should show: false on downward scrolls, true otherwise.
     */
    public interface ScrollCallback {
        void setControlsVisible(boolean visible);
    }

    @SuppressLint("StaticFieldLeak")
    public final class LoadSongsTask extends AsyncTask<Void, Void, List<Song>> {
        @Override
        protected final void onPreExecute() {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected final List<Song> doInBackground(Void... params) {
            return readSongs();
        }

        @Override
        protected final void onPostExecute(List<Song> songList) {
            showSongs(songList);
        }
    }
}
