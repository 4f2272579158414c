/*
 * Shows videos in a RecyclerView with native ads at fixed positions, and opens the converter
 * screen for a tapped video when its file exists. Ad rows use a VideoViewHolder subclass, so
 * binding can treat every holder as a video row and then fill the ad view when an ad is available.
 * A tap first notifies the optional listener, then checks the file on disk and either replaces the
 * current fragment through MainActivity or shows a short error toast.
 */
package com.dev.converter.dlo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bs.videoconverter.bean.Video;
import com.bs.videoconverter.util.AppUtils;
import com.bs.videoconverter.util.TimeUtils;
import com.bsoft.core.AdManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dev.converter.dlo.activity.MainActivity;
import com.dev.converter.dlo.fragment.ConverterFragment;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import dev.audio.tomp3.converter.R;

import java.io.File;
import java.util.List;

public final class VideoAdapter extends RecyclerView.Adapter {
    /**
     * Public; the view holder reads it at click time to find the tapped item's path.
     */
    public List<Video> videos;
    /**
     * The list AdManager holds at construction time; while it is empty, rows at ad positions stay
     * unpopulated.
     */
    private List<UnifiedNativeAd> adList;
    /**
     * Must be a MainActivity, because a row tap casts it in order to open the converter fragment.
     */
    Context context;
    public OnMediaActionListener listener = null;
    private static final int TYPE_VIDEO = 0;
    private static final int TYPE_AD = 1;

    public interface OnMediaActionListener {
        void onVideoClicked();
    }

    public VideoAdapter(Context context, List<Video> list) {
        this.context = context;
        this.videos = list;
        this.adList = AdManager.getInstance().nativeAds;
    }

    private void updateVideos(List<Video> list) {
        // Replaces the list and rebinds every row.
        this.videos = list;
        notifyDataSetChanged();
    }

    private VideoAdapter setListener(OnMediaActionListener onMediaActionListener) {
        this.listener = onMediaActionListener;
        return this;
    }

    @Override
    public final int getItemViewType(int position) {
        // every seventh row shows a native ad
        if (position % 7 == 0) {
            return TYPE_AD;
        }
        return TYPE_VIDEO;
    }

    @NonNull
    private VideoViewHolder inflateHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        if (viewType == TYPE_AD) {
            // Binding casts TYPE_AD holders to VideoAdViewHolder, so that view type must always
            // yield this class.
            return new VideoAdViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_video_ads, viewGroup, false));
        }
        return new VideoViewHolder(inflater.inflate(R.layout.adapter_list_video, viewGroup, false));
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        if (viewType == TYPE_AD) {
            // TYPE_AD gets the ad layout in a VideoAdViewHolder; every other type gets the plain
            // video layout.
            return new VideoAdViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_video_ads, viewGroup, false));
        }
        return new VideoViewHolder(inflater.inflate(R.layout.adapter_list_video, viewGroup, false));
    }

    @SuppressLint({"SetTextI18n"})
    private void bindHolder(@NonNull VideoViewHolder videoViewHolder, int position) {
        if (getItemViewType(position) == TYPE_AD && !this.adList.isEmpty()) {
            AppUtils.populateNativeAd(this.adList.get(position % this.adList.size()), ((VideoAdViewHolder) videoViewHolder).adView);
        }
        Video video = this.videos.get(position);
        File file = new File(video.mimeType);
        RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.ic_video_default).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).override(240, 160);
        Glide.with(this.context).load(video.mimeType).apply(options).into(videoViewHolder.thumbView);
        videoViewHolder.titleView.setText(file.getName());
        videoViewHolder.sizeView.setText(this.context.getString(R.string.size) + ": " + video.codec);
        videoViewHolder.durationView.setText(TimeUtils.formatDuration(video.duration));
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;
        if (getItemViewType(position) == TYPE_AD && !this.adList.isEmpty()) {
            // The ad choice cycles by position: with 2 ads, rows 0, 7 and 14 get ads 0, 1 and 0.
            AppUtils.populateNativeAd(this.adList.get(position % this.adList.size()), ((VideoAdViewHolder) videoViewHolder).adView);
        }
        // Ad rows continue here and also bind the video at their index; positions map straight to
        // the video list, whose size is the item count.
        Video video = this.videos.get(position);
        // video.mimeType is used as the file path: its File name becomes the title, and the same
        // string is the Glide load source.
        File file = new File(video.mimeType);
        // The thumbnail is center-cropped, loaded at a 240 by 160 pixel target whatever the view
        // size, cached on disk as both source and result, and left eligible for the memory cache.
        RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.ic_video_default).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).override(240, 160);
        Glide.with(this.context).load(video.mimeType).apply(options).into(videoViewHolder.thumbView);
        videoViewHolder.titleView.setText(file.getName());
        // The size text is the size label, a colon and video.codec; the duration text is
        // TimeUtils.formatDuration of video.duration.
        videoViewHolder.sizeView.setText(this.context.getString(R.string.size) + ": " + video.codec);
        videoViewHolder.durationView.setText(TimeUtils.formatDuration(video.duration));
    }

    @Override
    public final int getItemCount() {
        return this.videos.size();
    }

    class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView thumbView;
        TextView durationView;
        TextView sizeView;
        TextView titleView;

        VideoViewHolder(@NonNull View view) {
            super(view);
            this.thumbView = (ImageView) view.findViewById(R.id.imgVideo);
            this.titleView = (TextView) view.findViewById(R.id.tvVideoTittle);
            this.sizeView = (TextView) view.findViewById(R.id.tvVideoSize);
            this.durationView = (TextView) view.findViewById(R.id.tvDurationVideo);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // The path is read before the listener runs, from the list as it stands at tap time.
            String path = VideoAdapter.this.videos.get(position).mimeType;
            if (VideoAdapter.this.listener != null) {
                VideoAdapter.this.listener.onVideoClicked();
            }
            // The existence check runs on every tap, so a file deleted after the list loaded shows
            // the toast instead of opening the converter.
            if (new File(path).exists()) {
                // ConverterFragment receives true and the path, and the new fragment replaces the
                // current one through MainActivity.
                ConverterFragment fragment = ConverterFragment.newInstance(true, path);
                ((MainActivity) VideoAdapter.this.context).replaceFragment(fragment);
                return;
            }
            Toast.makeText(VideoAdapter.this.context, VideoAdapter.this.context.getText(R.string.file_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Extends VideoViewHolder so binding and clicks work as for video rows; it only adds the ad
     * view lookup.
     */
    final class VideoAdViewHolder extends VideoViewHolder {
        UnifiedNativeAdView adView;

        VideoAdViewHolder(View view) {
            super(view);
            this.adView = (UnifiedNativeAdView) view.findViewById(R.id.ad_view);
        }
    }
}
