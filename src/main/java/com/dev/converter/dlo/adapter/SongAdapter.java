/*
 * Shows songs in a RecyclerView with native ads at fixed row positions, and reports taps, long
 * presses and the per-row more button to one listener. Ad rows use a holder subclass, so every
 * holder is a SongViewHolder, and ad rows cycle through the ad list taken from AdManager. The mode
 * passed at construction and the selection flag decide whether a row shows its duration or, in
 * mode 2, a more button or a checkbox. Replacing the list or toggling selection calls
 * notifyDataSetChanged, so every visible row rebinds.
 */
package com.dev.converter.dlo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bs.videoconverter.bean.Song;
import com.bs.videoconverter.util.AppUtils;
import com.bs.videoconverter.util.MediaUtils;
import com.bs.videoconverter.util.TimeUtils;
import com.bsoft.core.AdManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import dev.audio.tomp3.converter.R;

import java.io.File;
import java.util.List;

public final class SongAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Package-private so the view holders can read it directly. Indexes in it equal adapter
     * positions, because ad rows do not shift the songs.
     */
    List<Song> songs;
    public OnSongClickListener listener = null;
    /**
     * Read only in mode 2, where it decides between showing the checkbox and showing the more
     * button.
     */
    private boolean selectionMode = false;
    private int mode;
    /**
     * The list object AdManager holds at construction time; while it is empty, ad rows stay
     * unpopulated.
     */
    private List<UnifiedNativeAd> nativeAds;
    private static final int TYPE_SONG = 0;
    private static final int TYPE_AD = 1;

    public interface OnSongClickListener {
        void onSongClick(Song song, int position);

        void onSongLongClick();

        void onSongMoreClick(Song song);
    }

    public SongAdapter(Context context, List<Song> list, int mode) {
        this.context = context;
        this.songs = list;
        this.mode = mode;
        this.nativeAds = AdManager.getInstance().nativeAds;
    }

    public final void updateSongs(List<Song> list) {
        // Swaps in the new list and rebinds all rows; the old list is not read again.
        this.songs = list;
        notifyDataSetChanged();
    }

    private SongAdapter setListener(OnSongClickListener onSongClickListener) {
        this.listener = onSongClickListener;
        return this;
    }

    public final void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemViewType(int position) {
        // every seventh row shows a native ad
        if (position % 7 == 0) {
            // Positions 0, 7, 14 and so on are ad rows, so the first row is always an ad.
            return TYPE_AD;
        }
        return TYPE_SONG;
    }

    @NonNull
    private SongViewHolder inflateHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        if (viewType == TYPE_AD) {
            // Binding casts TYPE_AD holders to SongAdViewHolder, so that view type must always
            // produce this class.
            return new SongAdViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_song_ads, viewGroup, false));
        }
        return new SongViewHolder(inflater.inflate(R.layout.adapter_list_song, viewGroup, false));
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        if (viewType == TYPE_AD) {
            // Makes the same choice as inflateHolder: TYPE_AD rows get the ad layout in a
            // SongAdViewHolder, and all other rows get the song layout.
            return new SongAdViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_song_ads, viewGroup, false));
        }
        return new SongViewHolder(inflater.inflate(R.layout.adapter_list_song, viewGroup, false));
    }

    @SuppressLint({"SetTextI18n"})
    private void bindHolder(@NonNull SongViewHolder songViewHolder, int position) {
        if (getItemViewType(position) == TYPE_AD && !this.nativeAds.isEmpty()) {
            AppUtils.populateNativeAd(this.nativeAds.get(position % this.nativeAds.size()), ((SongAdViewHolder) songViewHolder).adView);
        }
        Song song = this.songs.get(position);
        RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.ic_song_default).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).priority(Priority.HIGH);
        Glide.with(this.context).load(MediaUtils.albumArtUri(song.duration)).apply(options).into(songViewHolder.thumbView);
        songViewHolder.titleView.setText(new File(song.albumArtPath).getName());
        songViewHolder.sizeView.setText(this.context.getString(R.string.size) + ": " + song.genre);
        songViewHolder.durationView.setText(TimeUtils.formatDuration(song.dateAdded));
        if (this.mode == 2) {
            // In mode 2 the duration is hidden and the checkbox or the more button shows instead.
            songViewHolder.durationView.setVisibility(View.GONE);
            if (this.selectionMode) {
                songViewHolder.moreButton.setVisibility(View.GONE);
                songViewHolder.selectBox.setVisibility(View.VISIBLE);
            } else {
                songViewHolder.moreButton.setVisibility(View.VISIBLE);
                songViewHolder.selectBox.setVisibility(View.GONE);
            }
            songViewHolder.selectBox.setChecked(song.selected);
        } else {
            songViewHolder.moreButton.setVisibility(View.GONE);
            songViewHolder.durationView.setVisibility(View.VISIBLE);
        }
        songViewHolder.moreButton.setOnClickListener(view -> onMoreClick(songViewHolder, position, view));
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        SongViewHolder songViewHolder = (SongViewHolder) viewHolder;
        if (getItemViewType(position) == TYPE_AD && !this.nativeAds.isEmpty()) {
            // The ad is chosen by position modulo the ad count: with 3 ads, row 7 gets ad 1 and
            // row 14 gets ad 2.
            AppUtils.populateNativeAd(this.nativeAds.get(position % this.nativeAds.size()), ((SongAdViewHolder) songViewHolder).adView);
        }
        // Ad rows also reach this point and bind the song at the same index; getItemCount is the
        // song count, so the index is always in range.
        Song song = this.songs.get(position);
        // The thumbnail is center-cropped, shows a placeholder until it loads, is cached on disk
        // as both source and result, stays eligible for the memory cache, and is requested at high
        // priority.
        RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.ic_song_default).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).priority(Priority.HIGH);
        Glide.with(this.context).load(MediaUtils.albumArtUri(song.duration)).apply(options).into(songViewHolder.thumbView);
        // The title is the last path segment of song.albumArtPath, the size text is the size label
        // followed by song.genre, and the duration text formats song.dateAdded.
        songViewHolder.titleView.setText(new File(song.albumArtPath).getName());
        songViewHolder.sizeView.setText(this.context.getString(R.string.size) + ": " + song.genre);
        songViewHolder.durationView.setText(TimeUtils.formatDuration(song.dateAdded));
        if (this.mode == 2) {
            songViewHolder.durationView.setVisibility(View.GONE);
            if (this.selectionMode) {
                songViewHolder.moreButton.setVisibility(View.GONE);
                songViewHolder.selectBox.setVisibility(View.VISIBLE);
            } else {
                songViewHolder.moreButton.setVisibility(View.VISIBLE);
                songViewHolder.selectBox.setVisibility(View.GONE);
            }
            // The checkbox follows song.selected even while hidden, so it is already correct when
            // selection mode turns on.
            songViewHolder.selectBox.setChecked(song.selected);
        } else {
            // Outside mode 2 the more button is hidden and the duration is shown; the checkbox
            // visibility is not touched here.
            songViewHolder.moreButton.setVisibility(View.GONE);
            songViewHolder.durationView.setVisibility(View.VISIBLE);
        }
        // The lambda keeps the position from this binding, so a tap reports the song that was at
        // that index when the row was last bound.
        songViewHolder.moreButton.setOnClickListener(view -> onMoreClick(songViewHolder, position, view));
    }

    @Override
    public final int getItemCount() {
        // Counts songs only; ad rows take over song positions rather than adding rows.
        return this.songs.size();
    }

    /**
     * Extends SongViewHolder so onBindViewHolder can cast every holder to SongViewHolder before it
     * checks the view type.
     */
    final class SongAdViewHolder extends SongViewHolder {
        UnifiedNativeAdView adView;

        SongAdViewHolder(View view) {
            super(view);
            this.adView = (UnifiedNativeAdView) view.findViewById(R.id.ad_view);
        }
    }

    public class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        CheckBox selectBox;
        ImageView thumbView;
        ImageView moreButton;
        TextView titleView;
        TextView sizeView;
        TextView durationView;

        SongViewHolder(@NonNull View view) {
            super(view);
            this.thumbView = (ImageView) view.findViewById(R.id.imgSong);
            this.moreButton = (ImageView) view.findViewById(R.id.imgSongMore);
            this.titleView = (TextView) view.findViewById(R.id.tvSongTittle);
            this.sizeView = (TextView) view.findViewById(R.id.tvSongSize);
            this.durationView = (TextView) view.findViewById(R.id.tvSongDuration);
            this.selectBox = (CheckBox) view.findViewById(R.id.checkboxSong);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // NO_POSITION (-1) is returned while the row is being removed or the data is being
            // reset, and such taps are dropped.
            if (position != RecyclerView.NO_POSITION && SongAdapter.this.listener != null) {
                SongAdapter.this.listener.onSongClick(SongAdapter.this.songs.get(position), position);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (SongAdapter.this.listener != null) {
                SongAdapter.this.listener.onSongLongClick();
                return false;
            }
            return false;
        }
    }

    private void onMoreClick(SongViewHolder songViewHolder, int position, View view) {
        if (this.listener != null) {
            // Looks up the song when the button is tapped, using the position captured at bind
            // time.
            this.listener.onSongMoreClick(this.songs.get(position));
        }
    }
}
