/*
 * Lists the device's videos in a RecyclerView and reports scroll direction to an optional host
 * listener. onViewCreated starts loading a full-screen ad, attaches an adapter over the fragment's
 * videos list, then runs VideoLoader on the thread pool. VideoLoader shows the progress bar,
 * queries MediaUtils off the main thread, then on the main thread copies the result into that same
 * list, toggles the empty-state text and refreshes the adapter. Scrolling toward the end of the
 * list asks the listener to hide controls; any other scroll asks it to show them.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bs.videoconverter.bean.Video;
import com.bs.videoconverter.ui.BaseFragment;
import com.bs.videoconverter.util.MediaUtils;
import com.bsoft.core.FullScreenAd;
import com.dev.converter.dlo.adapter.VideoAdapter;

import dev.audio.tomp3.converter.R;

import java.util.ArrayList;
import java.util.List;

public final class VideoFragment extends BaseFragment implements VideoAdapter.OnMediaActionListener {
    /**
     * Backing list shared with the adapter; the loader refills it in place, so the adapter always
     * reads this one list object.
     */
    private List<Video> videos = new ArrayList<>();

    private VideoAdapter videoAdapter;
    private TextView noVideoText;
    private ProgressBar progressBar;

    /**
     * Optional host callback for scroll direction; while it is null, scroll events change nothing.
     */
    public VideoScrollListener listener;

    /**
     * Stays null until loadAd runs; maybeShowAd checks for null before showing.
     */
    private FullScreenAd interstitialAd = null;

    // Shows the loaded interstitial on about half of the calls
    private void maybeShowAd() {
        long time = System.currentTimeMillis();
        // Uses the parity of the current millisecond clock as a coin flip.
        if (time % 2 == 0) {
            if (interstitialAd != null) {
                interstitialAd.show();
            }
        }
    }

    /**
     * Creates the ad manager, enables it, sets the ad unit id from resources and starts loading.
     */
    private void loadAd() {
        FullScreenAd manager = FullScreenAd.create(activity);
        manager.enabled = true;
        interstitialAd = manager.withAdId(getString(R.string.full_admob));
        interstitialAd.load();
    }

    @Override
    public void onVideoClicked() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video, container, false);
    }

    /**
     * Returns this so the call can be chained onto construction.
     */
    private VideoFragment setListener(VideoScrollListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The ad starts loading along with the view, independently of the video query.
        loadAd();

        RecyclerView recyclerView = view.findViewById(R.id.rvVideo);
        noVideoText = view.findViewById(R.id.tvNoVideo);
        progressBar = view.findViewById(R.id.progressVideo);

        // The adapter is attached before loadVideos runs, so the results can be shown as soon as
        // the loader posts them.
        videoAdapter = new VideoAdapter(activity, videos);
        videoAdapter.listener = this;
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(videoAdapter);

        loadVideos();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is the vertical scroll since the last callback. A value above zero means the
                // list moved toward its end, so controls are hidden; zero or below shows them.
                if (dy <= 0) {
                    if (listener != null) {
                        listener.setControlsVisible(true);
                    }
                } else {
                    if (listener != null) {
                        listener.setControlsVisible(false);
                    }
                }
            }
        });
    }

    /**
     * Same setup as onViewCreated without the super call. Calling both would load a second ad, add
     * a second scroll listener and run a second query.
     */
    private void initViews(View view) {
        loadAd();

        RecyclerView recyclerView = view.findViewById(R.id.rvVideo);
        noVideoText = view.findViewById(R.id.tvNoVideo);
        progressBar = view.findViewById(R.id.progressVideo);

        videoAdapter = new VideoAdapter(activity, videos);
        videoAdapter.listener = this;
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(videoAdapter);

        loadVideos();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy <= 0) {
                    if (listener != null) {
                        listener.setControlsVisible(true);
                    }
                } else {
                    if (listener != null) {
                        listener.setControlsVisible(false);
                    }
                }
            }
        });
    }

    private void loadVideos() {
        // Uses the shared thread pool rather than the default serial executor, so the query does
        // not wait behind other AsyncTasks.
        new VideoLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public interface VideoScrollListener {
        /**
         * true asks the host to show its controls, false to hide them.
         */
        void setControlsVisible(boolean onTop);
    }

    @SuppressLint("StaticFieldLeak")
    public final class VideoLoader extends AsyncTask<Void, Void, List<Video>> {
        @Override
        protected void onPreExecute() {
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
        }

        private List<Video> fetchVideos() {
            // Called from doInBackground, so the media query runs off the main thread.
            return MediaUtils.getAllVideos(activity);
        }

        private void applyVideos(List<Video> videos) {
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);

            // Copies into the existing list instead of assigning a new one, because the adapter
            // holds a reference to this list.
            VideoFragment.this.videos.clear();
            VideoFragment.this.videos.addAll(videos);
            if (VideoFragment.this.videos == null || VideoFragment.this.videos.size() <= 0) {
                noVideoText.setVisibility(View.VISIBLE);
            } else {
                noVideoText.setVisibility(View.GONE);
            }
            videoAdapter.notifyDataSetChanged();
        }

        @Override
        protected List<Video> doInBackground(Void... params) {
            return fetchVideos();
        }

        @Override
        protected void onPostExecute(List<Video> videos) {
            // Runs on the main thread, so the views can be updated safely here.
            applyVideos(videos);
        }
    }
}
