/*
 * Lets the user search the device's songs or videos by title, in one mode picked from the fragment
 * arguments, filtering a list loaded in the background as they type. onCreate sets searchType, and
 * onViewCreated builds the views and the matching adapter, then starts the load. bindListeners
 * sends text changes and the keyboard search action to filterSongs or filterVideos. The load tasks
 * and the filters share the full lists and the latest query, so text typed before loading finishes
 * is applied once the list arrives. Tapping a result hides the keyboard and may show an
 * interstitial ad; tapping a song opens the converter screen.
 */
package com.dev.converter.dlo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bs.videoconverter.bean.Song;
import com.bs.videoconverter.bean.Video;
import com.bs.videoconverter.ui.BaseFragment;
import com.bs.videoconverter.util.KeyboardUtils;
import com.bs.videoconverter.util.MediaUtils;
import com.bsoft.core.FullScreenAd;
import com.dev.converter.dlo.adapter.SongAdapter;
import com.dev.converter.dlo.adapter.VideoAdapter;
import com.dev.converter.dlo.activity.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import dev.audio.tomp3.converter.R;

/**
 * Implements both adapter listener interfaces, but only the adapter that matches searchType is
 * created and given this fragment as its listener.
 */
public final class SearchFragment extends BaseFragment implements SongAdapter.OnSongClickListener,
        VideoAdapter.OnMediaActionListener {
    private static final String SEARCH_TYPE_KEY = "SEARCH_TYPE";
    private ImageView hideButton;
    private ImageView cancelButton;
    EditText searchInput;
    TextView noDataView;
    private RecyclerView resultList;
    VideoAdapter videoAdapter;
    SongAdapter songAdapter;
    private ProgressBar progressBar;
    /**
     * 1 selects songs and any other value selects videos; it stays 1 when the fragment has no
     * arguments.
     */
    int searchType = 1;
    /**
     * Full, unfiltered lists filled by the load tasks; the adapters are constructed around these
     * same list objects.
     */
    List<Video> videos = new ArrayList<>();
    List<Song> songs = new ArrayList<>();
    /**
     * Latest search text, kept so a load that finishes later can apply it; an empty query matches
     * every title, because contains("") is always true.
     */
    String query = "";
    private FullScreenAd interstitialAd = null;
    /**
     * Reused result buffers: each filter call clears and refills them and hands them to the
     * adapter, so after the first filter the adapter shows these lists rather than the full ones.
     */
    List<Song> filteredSongs = new ArrayList<>();
    List<Video> filteredVideos = new ArrayList<>();

    private void maybeShowAd() {
        // Shows the interstitial on roughly half of the calls
        if (System.currentTimeMillis() % 2 == 0 && interstitialAd != null) {
            interstitialAd.show();
        }
    }

    private void loadAd() {
        FullScreenAd ad = FullScreenAd.create(activity);
        ad.enabled = true;
        interstitialAd = ad.setAdId(getString(R.string.full_admob));
        interstitialAd.load();
    }

    private static SearchFragment newInstance(int searchType) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putInt(SEARCH_TYPE_KEY, searchType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, searchType keeps its default of 1, so the fragment searches songs.
        Bundle arguments = getArguments();
        if (arguments != null) {
            searchType = arguments.getInt(SEARCH_TYPE_KEY);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        bindListeners();
    }

    private void initViews(View view) {
        // Initialize interstitialAd
        FullScreenAd ad = FullScreenAd.create(activity);
        ad.enabled = true;
        interstitialAd = ad.setAdId(getString(R.string.full_admob));
        interstitialAd.load();
        hideButton = view.findViewById(R.id.imgHideSearch);
        cancelButton = view.findViewById(R.id.imgCancelSearch);
        progressBar = view.findViewById(R.id.progressSearch);
        searchInput = view.findViewById(R.id.edtSearch);
        noDataView = view.findViewById(R.id.tvNoDataSearch);
        resultList = view.findViewById(R.id.rvSearch);
        resultList.setLayoutManager(new LinearLayoutManager(activity));
        // Only one adapter is ever created, so the other stays null; every later branch tests
        // searchType the same way so that it only touches the adapter that exists.
        if (searchType == 1) {
            songAdapter = new SongAdapter(activity, songs, 3);
            songAdapter.listener = this;
            resultList.setAdapter(songAdapter);
        } else {
            videoAdapter = new VideoAdapter(activity, videos);
            videoAdapter.listener = this;
            resultList.setAdapter(videoAdapter);
        }
        // Loading starts only after the adapter exists, because the task's onPostExecute notifies
        // that adapter.
        loadData();
        KeyboardUtils.showKeyboard(activity, searchInput);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindListeners() {
        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                activity.onBackPressed();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Clearing the text fires afterTextChanged with an empty query, which refilters
                // and so shows the whole list again.
                if (!searchInput.getText().toString().equals("")) {
                    searchInput.setText("");
                }
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    @Override
                    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    }

                    @Override
                    public final void afterTextChanged(Editable editable) {
                        // The query is stored before filtering so that a load completing
                        // afterwards reapplies the same text.
                        query = editable.toString();
                        if (searchType == 1) {
                            filterSongs(editable.toString());
                        } else {
                            filterVideos(editable.toString());
                        }
                    }
                });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                        // Other keyboard actions return false so the system handles them as usual.
                        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                            return false;
                        }
                        if (searchType == 1) {
                            filterSongs(searchInput.getText().toString());
                        } else {
                            filterVideos(searchInput.getText().toString());
                        }
                        // Returning true marks the search action as handled.
                        return true;
                    }
                });
        resultList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                hideKeyboard();
                // Returning false leaves the touch unconsumed, so the list still scrolls and its
                // items still receive clicks.
                return false;
            }
        });
    }

    private void filterSongs(String str) {
        filteredSongs.clear();
        for (Song song : songs) {
            // The match is case-insensitive and by substring: the query "Love" matches the title
            // "Lovely Day" because "love" is contained in "lovely day".
            if (song.title.toLowerCase().contains(str.toLowerCase())) {
                filteredSongs.add(song);
            }
        }
        // The no-data view reflects the filtered result, so it appears whenever nothing matches,
        // even when songs were loaded.
        if (filteredSongs.size() > 0) {
            noDataView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
        songAdapter.updateSongs(filteredSongs);
    }

    private void filterVideos(String str) {
        filteredVideos.clear();
        for (Video video : videos) {
            if (video.title.toLowerCase().contains(str.toLowerCase())) {
                filteredVideos.add(video);
            }
        }
        if (filteredVideos.size() > 0) {
            noDataView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
        // Update videoAdapter with filtered videos
        videoAdapter.videos = filteredVideos;
        videoAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onStop() {
        // Hides the keyboard before the fragment stops so it does not stay open over the next
        // screen.
        hideKeyboard();
        super.onStop();
    }

    final void hideKeyboard() {
        // The keyboard is closed through the search field's window token, and focus is then
        // cleared so the field does not hold the cursor.
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
        searchInput.clearFocus();
    }

    public final void loadData() {
        if (searchType == 1) {
            // The thread-pool executor lets the load run in parallel instead of queueing behind
            // other AsyncTasks on the default serial executor.
            new SongLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new VideoLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @SuppressLint("StaticFieldLeak")
    final class SongLoadTask extends AsyncTask<Void, Void, List<Song>> {
        private SongLoadTask() {
        }

        @Override
        protected final void onPreExecute() {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected final List<Song> doInBackground(Void... params) {
            return MediaUtils.getAllSongs(activity);
        }

        @Override
        protected final void onPostExecute(List<Song> list) {
            showSongs(list);
        }

        private void showSongs(List<Song> list) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            // The loaded songs are copied into the shared songs list rather than swapping the
            // reference, so the adapter's own list is updated in place.
            songs.clear();
            songs.addAll(list);
            if (songs.size() > 0) {
                noDataView.setVisibility(View.GONE);
            } else {
                noDataView.setVisibility(View.VISIBLE);
            }
            songAdapter.notifyDataSetChanged();
            // Reapplies the current query, which resets the no-data view and the adapter contents;
            // with an empty query every song is shown.
            filterSongs(query);
        }
    }

    @SuppressLint("StaticFieldLeak")
    final class VideoLoadTask extends AsyncTask<Void, Void, List<Video>> {
        private VideoLoadTask() {
        }

        @Override
        protected final void onPreExecute() {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected final List<Video> doInBackground(Void... params) {
            return MediaUtils.getAllVideos(activity);
        }

        @Override
        protected final void onPostExecute(List<Video> list) {
            showVideos(list);
        }

        private void showVideos(List<Video> list) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            videos.clear();
            videos.addAll(list);
            if (videos.size() > 0) {
                noDataView.setVisibility(View.GONE);
            } else {
                noDataView.setVisibility(View.VISIBLE);
            }
            // The no-data state and the adapter contents are settled by filterVideos(query) right
            // after, with the same rules as the song path.
            videoAdapter.notifyDataSetChanged();
            filterVideos(query);
        }
    }

    @Override
    public final void onSongLongClick() {
    }

    @Override
    public final void onSongMoreClick(Song song) {
    }

    @Override
    public final void onVideoClicked() {
        // A video tap only hides the keyboard; no screen change follows here.
        hideKeyboard();
        // An ad may appear when a video is tapped, depending on maybeShowAd.
        maybeShowAd();
    }

    @Override
    public final void onSongClick(Song song, int songIndex) {
        // A null song is ignored before any keyboard or ad handling.
        if (song == null) return;
        hideKeyboard();
        maybeShowAd();
        // The file at albumArtPath is checked first, so the converter screen only opens for a path
        // that exists; otherwise a short error toast is shown. The cast requires the host activity
        // to be MainActivity.
        File songFile = new File(song.albumArtPath);
        if (songFile.exists()) {
            ((MainActivity) activity).replaceFragment(ConverterFragment.newInstance(false, song.albumArtPath));
        } else {
            Toast.makeText(activity, activity.getText(R.string.file_error), Toast.LENGTH_SHORT).show();
        }
    }
}
