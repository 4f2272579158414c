/*
 * Lets the user trim one video or audio file to a time range, pick an output format and bitrate,
 * and convert it with the FFmpeg binary, then registers the result. onCreate resolves the path
 * from the arguments into a Video or Song. onViewCreated then loads FFmpeg, probes the video's
 * audio codec, binds views and attaches listeners; probeFormat needs the ffmpeg instance, and the
 * listeners need bound views. The range is kept twice, as percents for the RangeSeekBar and as
 * milliseconds in startTime, endTime and duration, and each seek handler updates both. Convert
 * builds an ffmpeg command from those fields and shows progress through the handler callbacks; on
 * success saveConvertedFile writes MediaStore and SongStore rows and opens OpenFileFragment, or
 * defers that to onResume while the fragment is not visible.
 */
package com.dev.converter.dlo.fragment;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bs.videoconverter.bean.Song;
import com.bs.videoconverter.bean.Video;
import com.bs.videoconverter.constants.AppConstants;
import com.bs.videoconverter.db.SongStore;
import com.bs.videoconverter.ui.BaseFragment;
import com.bs.videoconverter.util.DebugLog;
import com.bs.videoconverter.util.KeyboardUtils;
import com.bs.videoconverter.util.MediaUtils;
import com.bs.videoconverter.util.SettingsPrefs;
import com.bs.videoconverter.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dev.converter.dlo.activity.MainActivity;
import com.dev.converter.dlo.view.CircleProgressBar.CircleProgressBar;
import com.dev.converter.dlo.view.RangeSeekbar.OnRangeChangedListener;
import com.dev.converter.dlo.view.RangeSeekbar.RangeSeekBar;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.material.textfield.TextInputLayout;
import com.halilibo.bettervideoplayer.BetterVideoPlayer;
import com.halilibo.bettervideoplayer.a_2;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import dev.audio.tomp3.converter.R;

/**
 * Acts as its own click, popup-menu, completion and a_2 listener, so one instance receives every
 * UI and player callback, and all of them share the fields below.
 */
public final class ConverterFragment extends BaseFragment implements MediaPlayer.OnCompletionListener, View.OnClickListener, PopupMenu.OnMenuItemClickListener, a_2 {

	/**
	 * Argument keys written by newInstance and read back in onCreate.
	 */
	private static final String KEY_FILE_PATH = "FILE_PATH";
	private static final String KEY_TYPE_VIDEO = "TYPE_VIDEO";

	/**
	 * Source path from the arguments, used for the media lookup, the player source and the .mp4
	 * check in probeFormat; with no arguments it stays empty and isVideo stays true.
	 */
	String filePath = "";
	private Video video = null;

	boolean isVideo = true;
	private Song song = null;
	private ImageView hideButton;
	BetterVideoPlayer videoPlayer;
	private boolean isPaused = false;
	private ImageView playButton;
	private View videoLayout;
	TextView startTimeText;
	TextView endTimeText;
	TextView durationText;
	/**
	 * Range ends as percents of totalDuration on the 0 to 100 scale that rangeSeekBar uses; they
	 * are changed together with startTime and endTime.
	 */
	float seekStartPercent = 0;
	float seekEndPercent = 100;
	private RangeSeekBar rangeSeekBar;
	private ImageView minusStartButton;
	private ImageView minusEndButton;
	private ImageView plusStartButton;
	private ImageView plusEndButton;
	/**
	 * Length of the source in milliseconds; startTime, endTime and duration use the same unit and
	 * are divided by 1000 to give ffmpeg whole seconds.
	 */
	long totalDuration = 0;
	int startTime;
	int endTime;
	int duration;
	private View formatLayout;
	private View bitrateLayout;
	private TextView formatValue;
	private TextView bitrateValue;
	/**
	 * Output format and bitrate in kbps; format also becomes the lowercase extension of the output
	 * file.
	 */
	String format = AppConstants.FORMAT_AAC;
	/**
	 * Codec name found by probeFormat, shown as the label of the copy entry and in the copy-mode
	 * format text.
	 */
	String originalFormat = "";
	int bitrate = AppConstants.BITRATE_128K;
	/**
	 * copyMode selects the stream-copy command and blocks the bitrate menu; canCopy decides
	 * whether the copy entry is offered at all.
	 */
	boolean copyMode = false;
	boolean canCopy = false;
	private TextInputLayout titleWrapper;
	private TextInputLayout artistWrapper;
	private TextInputLayout albumWrapper;
	EditText titleEdit;
	EditText artistEdit;
	EditText albumEdit;
	private ImageView convertButton;
	private ImageView cancelButton;
	/**
	 * Target file of the current conversion; cancel deletes it and saveConvertedFile reads it
	 * back.
	 */
	String outputPath = "";
	private FFmpeg ffmpeg;
	View progressLayout;
	CircleProgressBar progressBar;
	private ScrollView scrollView;
	/**
	 * The error flags block conversion in onClick and playback in playVideo, pauseVideo and
	 * playSong.
	 */
	private boolean songError = false;
	private boolean videoError = false;
	MediaPlayer mediaPlayer;
	/**
	 * isVisible is true between onResume and onPause; a conversion that ends while it is false
	 * sets pendingResult so onResume opens the result screen.
	 */
	boolean isVisible = true;
	boolean pendingResult = false;
	boolean finished = false;
	/**
	 * Static, so the flag is shared by all instances; it is true from the ffmpeg onStart callback
	 * until success, failure or cancel.
	 */
	public static boolean converting = false;

	/**
	 * For video only: calls b(0) on the player and shows the play icon with isPaused set, so
	 * showPlayButtonBriefly will not hide the icon afterwards.
	 */
	@Override
	public void aj() {
		if (!isVideo) return;
		if (videoPlayer == null) return;
		DebugLog.debug("faohfofhf=== ");
		videoPlayer.b(0);
		playButton.setImageResource(R.drawable.ic_play);
		playButton.setVisibility(View.VISIBLE);
		isPaused = true;
	}

	/**
	 * Marks the video as failed, which makes conversion and play/pause refuse with a toast, then
	 * pops the back stack up to and including the entry named after the fragment class now in
	 * R.id.myLayout.
	 */
	@Override
	public void ai() {
		videoError = true;
		Toast.makeText(activity, activity.getString(R.string.video_error), Toast.LENGTH_SHORT).show();
		Fragment targetFragment = activity.getSupportFragmentManager().findFragmentById(R.id.myLayout);
		activity.getSupportFragmentManager().popBackStack(targetFragment.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	/**
	 * Stores the path and media kind in the arguments bundle, which onCreate reads back, so they
	 * are restored when the fragment is re-created.
	 */
	public static ConverterFragment newInstance(boolean isVideo, String filePath) {
		ConverterFragment fragment = new ConverterFragment();
		Bundle args = new Bundle();
		args.putString(KEY_FILE_PATH, filePath);
		args.putBoolean(KEY_TYPE_VIDEO, isVideo);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void ak() {}

	@Override
	public void an() {}

	@Override
	public void af() {}

	@Override
	public void ag() {}

	@Override
	public void ah() {}

	@Override
	public void al() {}

	@Override
	public void ae() {}

	@Override
	public void am() {}

	@Override
	public void ad() {}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are optional; without them the defaults filePath empty and isVideo true are
		// used.
		Bundle arg = getArguments();
		if(arg != null) {
			filePath = arg.getString(KEY_FILE_PATH);
			isVideo = arg.getBoolean(KEY_TYPE_VIDEO);
		}
		// Looks the media up through MediaUtils first and falls back to building it from the file;
		// when both give null the error flag is set and a toast shown, and checkMediaNull then
		// leaves the screen.
		if(isVideo) {
			video = MediaUtils.getVideoByPath(activity, filePath);
			if(video == null) {
				video = MediaUtils.buildVideoFromFile(activity, filePath);
			}
			if(video == null) {
				videoError = true;
				Toast.makeText(activity, activity.getString(R.string.cannot_convert_this_video), Toast.LENGTH_SHORT).show();
			}
		} else {
			song = MediaUtils.getSongByPath(activity, filePath);
			if(song == null) {
				song = MediaUtils.buildSongFromFile(activity, filePath);
			}
			if(song == null) {
				songError = true;
				Toast.makeText(activity, activity.getString(R.string.cannot_convert_this_song), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_converter, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The back stack pop is requested before anything else, yet setup continues; bindViews
		// guards each use of video or song against null.
		checkMediaNull();

		// loadFfmpeg assigns the ffmpeg field that probeFormat and later conversions call, so it
		// must run first.
		loadFfmpeg();

		if(isVideo) {
			probeFormat();
		}

		bindViews(view);

		bindListeners();
	}

	/**
	 * When the media for the chosen kind is null, pops the back stack inclusive of the entry named
	 * after the fragment class in R.id.myLayout.
	 */
	private void checkMediaNull() {
		if(isVideo) {
			if(video == null) {
				Fragment targetFragment = activity.getSupportFragmentManager().findFragmentById(R.id.myLayout);
				activity.getSupportFragmentManager().popBackStack(targetFragment.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		} else {
			if(song == null) {
				Fragment targetFragment = activity.getSupportFragmentManager().findFragmentById(R.id.myLayout);
				activity.getSupportFragmentManager().popBackStack(targetFragment.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		}
	}

	private void bindViews(View view) {
		hideButton = view.findViewById(R.id.imgHideVideoConvert);
		TextView songTitleText = view.findViewById(R.id.tvVideoFileName);
		videoPlayer = view.findViewById(R.id.betterVideo);
		ImageView songImage = view.findViewById(R.id.imgSongConvert);
		scrollView = view.findViewById(R.id.scrollConvert);
		playButton = view.findViewById(R.id.imgPlayVideo);
		videoLayout = view.findViewById(R.id.layoutVideoView);
		startTimeText = view.findViewById(R.id.tvSeekBarStartVideo);
		endTimeText = view.findViewById(R.id.tvSeekBarEndVideo);
		durationText = view.findViewById(R.id.tvDurationConvert);
		rangeSeekBar = view.findViewById(R.id.seekbarVideo);
		minusStartButton = view.findViewById(R.id.imgMinusStart);
		minusEndButton = view.findViewById(R.id.imgMinusEnd);
		plusStartButton = view.findViewById(R.id.imgPlusStart);
		plusEndButton = view.findViewById(R.id.imgPlusEnd);
		formatLayout = view.findViewById(R.id.layoutFormat);
		bitrateLayout = view.findViewById(R.id.layoutBitrate);
		formatValue = view.findViewById(R.id.tvFormatValue);
		bitrateValue = view.findViewById(R.id.tvBitrateValue);
		titleWrapper = view.findViewById(R.id.edtTitleVideoWrapper);
		artistWrapper = view.findViewById(R.id.edtArtistVideoWrapper);
		albumWrapper = view.findViewById(R.id.edtAlbumVideoWrapper);
		titleEdit = view.findViewById(R.id.edtTitleVideo);
		artistEdit = view.findViewById(R.id.edtArtistVideo);
		albumEdit = view.findViewById(R.id.edtAlbumVideo);
		convertButton = view.findViewById(R.id.imgConvertVideo);
		cancelButton = view.findViewById(R.id.imgCancel);
		progressLayout = view.findViewById(R.id.layoutProgressBar);
		progressBar = view.findViewById(R.id.circleProgressBar);

		progressLayout.setVisibility(View.GONE);
		progressBar.setProgress(0);

		// Default title is MP3_ followed by the current local time as yyyyMMdd_HHmmss; onClick
		// turns the title into the output file name.
		Date date = new Date();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
		String strDate = simpleDateFormat.format(date);
		titleEdit.setText("MP3_" + strDate);

		if(isVideo) {
			songImage.setVisibility(View.GONE);
			format = AppConstants.FORMAT_AAC;
			if(video != null) {
				// For video the range length comes from video.duration, the shown name is the last
				// path segment of video.mimeType, and artist and album are prefilled from
				// video.folder and video.path.
				totalDuration = video.duration;
				songTitleText.setText(new File(video.mimeType).getName());
				artistEdit.setText(video.folder);
				albumEdit.setText(video.path);
			}
			videoPlayer.setVisibility(View.VISIBLE);
			// Auto-play starts the video, so the pause icon is set but hidden and isPaused is
			// false; player events come back through the a_2 callbacks of this fragment.
			videoPlayer.setAutoPlay(true);
			videoPlayer.setSource(filePath);
			videoPlayer.setCallback(this);
			playButton.setImageResource(R.drawable.ic_pause);
			playButton.setVisibility(View.GONE);
			isPaused = false;
		} else {
			videoPlayer.setVisibility(View.GONE);
			songImage.setVisibility(View.VISIBLE);
			format = AppConstants.FORMAT_MP3;
			if(song != null) {
				// For audio the range length comes from song.dateAdded, and album art is loaded
				// from MediaUtils.albumArtUri(song.duration) with both caches skipped and the
				// music icon as placeholder.
				totalDuration = song.dateAdded;
				songTitleText.setText(new File(song.albumArtPath).getName());
				artistEdit.setText(song.album);
				albumEdit.setText(song.artist);

				RequestOptions option = new RequestOptions()
						.placeholder(R.drawable.ic_music)
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.skipMemoryCache(true)
						.priority(Priority.HIGH);
				Glide.with(activity)
						.load(MediaUtils.albumArtUri(song.duration))
						.apply(option)
						.into(songImage);
			}
			// preparePlayer assigns mediaPlayer before any call that can throw IOException, so the
			// completion listener can be attached even when preparation failed.
			preparePlayer();
			mediaPlayer.setOnCompletionListener(this);
			playButton.setVisibility(View.VISIBLE);
			playButton.setImageResource(R.drawable.ic_play);
		}
		// The range starts as the whole file: 0 to 100 percent, 0 to totalDuration ms.
		startTimeText.setText(TimeUtils.formatDuration(0));
		endTimeText.setText(TimeUtils.formatDuration(totalDuration));

		seekStartPercent = 0;
		seekEndPercent = 100;

		startTime = 0;
		endTime = (int) totalDuration;
		duration = endTime - startTime;
		// A zero or negative length makes audio unconvertible at once; a video of that length is
		// stopped later by the one-second check in onClick.
		if(duration <= 0) {
			if(!isVideo) songError = true;
		}
		rangeSeekBar.setValue(0.0F, 100.0F);
		durationText.setText(TimeUtils.formatDuration(totalDuration));

		updateFormatText();
		updateBitrateText();

		// Provisional output path from the media title; onClick rebuilds it from the title field
		// before converting.
		if(isVideo) {
			if(video != null) outputPath = SettingsPrefs.getSaveLocation(activity) + video.title + "." + format.toLowerCase();
		} else {
			if(song != null) outputPath = SettingsPrefs.getSaveLocation(activity) + song.title + "." + format.toLowerCase();
		}

		// The same MediaUtils.pathFilter is applied to all three metadata fields.
		titleEdit.setFilters(new InputFilter[]{MediaUtils.pathFilter});
		albumEdit.setFilters(new InputFilter[]{MediaUtils.pathFilter});
		artistEdit.setFilters(new InputFilter[]{MediaUtils.pathFilter});
	}

	@SuppressLint("ClickableViewAccessibility")
	private void bindListeners() {
		hideButton.setOnClickListener(this);

		videoLayout.setOnClickListener(this);

		playButton.setOnClickListener(this);

		plusStartButton.setOnClickListener(this);

		minusStartButton.setOnClickListener(this);

		plusEndButton.setOnClickListener(this);

		minusEndButton.setOnClickListener(this);

		formatLayout.setOnClickListener(this);

		bitrateLayout.setOnClickListener(this);

		convertButton.setOnClickListener(this);

		cancelButton.setOnClickListener(this);

		rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
			// Playback is paused before any seek. Only the handle whose value changed is updated;
			// its percent is truncated to a whole number before TimeUtils.applyPercent turns it
			// into milliseconds, so a left value of 12.7 is handled as 12 percent.
			@Override
			public void onRangeChanged(float leftValue, float rightValue) {
				if(isVideo) {
					if(videoPlayer.l()) {
						pauseVideo();
					}
				} else {
					if(mediaPlayer.isPlaying()) pauseSong();
				}
				if(leftValue != seekStartPercent) {
					seekStartPercent = leftValue;

					int startPercent = (int) seekStartPercent;
					int startSeek = TimeUtils.applyPercent(startPercent, (int) totalDuration);
					startTimeText.setText(TimeUtils.formatDuration(startSeek));
					startTime = startSeek;
					if(isVideo) videoPlayer.b(startSeek);
					else mediaPlayer.seekTo(startSeek);
				}

				if(rightValue != seekEndPercent) {
					int endPercent = (int) rightValue;
					int endSeek = TimeUtils.applyPercent(endPercent, (int) totalDuration);

					seekEndPercent = rightValue;

					endTimeText.setText(TimeUtils.formatDuration(endSeek));
					endTime = endSeek;
					// A video end move calls b with the end position; an audio end move seeks the
					// MediaPlayer back to the range start instead.
					if(isVideo) videoPlayer.b(endSeek);
					else mediaPlayer.seekTo(TimeUtils.applyPercent((int) seekStartPercent, (int) totalDuration));

				}
				// Duration is recomputed from both ends on every change, even when only one moved.
				duration = endTime - startTime;
				durationText.setText(TimeUtils.formatDuration(duration));
			}

			@Override
			public void onStartTracking() {

			}

			@Override
			public void onStopTracking() {

			}
		});

		// Any touch on the scroll view hides the keyboard for all three fields; returning false
		// leaves the touch to the scroll view for scrolling.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				KeyboardUtils.hideKeyboard(activity, titleEdit);
				KeyboardUtils.hideKeyboard(activity, albumEdit);
				KeyboardUtils.hideKeyboard(activity, artistEdit);
				return false;
			}
		});
	}

	/**
	 * Each branch is chosen by the id of the tapped view; the trim buttons all follow the same
	 * pattern of changing the time, recomputing the percent, moving the bar, seeking and updating
	 * the duration text.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.imgHideVideoConvert:
				activity.onBackPressed();
				KeyboardUtils.hideKeyboard(activity, titleEdit);
				KeyboardUtils.hideKeyboard(activity, albumEdit);
				KeyboardUtils.hideKeyboard(activity, artistEdit);
				break;
			// Tapping the video area only changes the icon: when l() is true the pause icon
			// flashes for 600 ms, otherwise the play icon is shown unless the user already paused.
			case R.id.layoutVideoView:
				if(isVideo) {
					if(videoPlayer == null) return;
					if(videoPlayer.l()) {
						playButton.setImageResource(R.drawable.ic_pause);
						showPlayButtonBriefly();
					} else {
						if(!isPaused) {
							playButton.setImageResource(R.drawable.ic_play);
							playButton.setVisibility(View.VISIBLE);
						}
					}
				}
				break;
			case R.id.imgPlayVideo:
				if(isVideo) {
					if(videoPlayer != null) {
						if(videoPlayer.l()) {
							pauseVideo();
						} else {
							playVideo();
						}
					}
				} else {
					if(mediaPlayer.isPlaying()) pauseSong();
					else playSong();
				}
				break;
			// Moves the start one second later but not past the end: with totalDuration 200000 and
			// startTime 0, startTime becomes 1000 and seekStartPercent 0.5. When less than a
			// second remains, the start snaps onto endTime and takes its percent.
			case R.id.imgPlusStart:
				if(startTime + 1000 < endTime) {
					startTime = startTime + 1000;
					seekStartPercent = (float)(startTime * 100) / (float)totalDuration;
				} else {
					startTime = endTime;
					seekStartPercent = seekEndPercent;
				}
				startTimeText.setText(TimeUtils.formatDuration(startTime));
				rangeSeekBar.setValue(seekStartPercent, seekEndPercent);
				// The seek target comes from the truncated percent, not from startTime: in the
				// example above (int) 0.5 is 0, so the seek uses applyPercent(0, totalDuration).
				int plusStartSeek = TimeUtils.applyPercent((int) seekStartPercent, (int) totalDuration);
				if(isVideo) videoPlayer.b(plusStartSeek);
				else mediaPlayer.seekTo(plusStartSeek);
				duration = endTime - startTime;
				durationText.setText(TimeUtils.formatDuration(duration));
				break;
			// Moves the start one second earlier, clamping at 0; the percent is then recomputed
			// from the clamped time.
			case R.id.imgMinusStart:
				if(startTime - 1000 > 0) {
					startTime = startTime - 1000;
				} else {
					startTime = 0;
				}
				seekStartPercent = (float)(startTime * 100) / (float)totalDuration;
				rangeSeekBar.setValue(seekStartPercent, seekEndPercent);
				int minusStartSeek = TimeUtils.applyPercent((int) seekStartPercent, (int) totalDuration);
				startTimeText.setText(TimeUtils.formatDuration(startTime));
				if(isVideo) videoPlayer.b(minusStartSeek);
				else mediaPlayer.seekTo(minusStartSeek);
				duration = endTime - startTime;
				durationText.setText(TimeUtils.formatDuration(duration));
				break;
			// This button moves the end one second earlier; within a second of startTime the end
			// snaps onto the start and takes its percent.
			case R.id.imgPlusEnd:
				if(endTime - 1000 > startTime) {
					endTime = endTime - 1000;
					seekEndPercent = (float)(endTime * 100) / (float)totalDuration;
				} else {
					endTime = startTime;
					seekEndPercent = seekStartPercent;
				}
				endTimeText.setText(TimeUtils.formatDuration(endTime));
				rangeSeekBar.setValue(seekStartPercent, seekEndPercent);
				int plusEndSeek = TimeUtils.applyPercent((int) seekEndPercent, (int) totalDuration);
				if(isVideo) videoPlayer.b(plusEndSeek);
				else mediaPlayer.seekTo(plusEndSeek);
				duration = endTime - startTime;
				durationText.setText(TimeUtils.formatDuration(duration));
				break;
			// This button moves the end one second later, clamping at totalDuration: endTime
			// 199500 of 200000 becomes 200000 and seekEndPercent 100.
			case R.id.imgMinusEnd:
				if(endTime + 1000 < totalDuration) {
					endTime = endTime + 1000;
				} else {
					endTime = (int) totalDuration;
				}
				seekEndPercent = (float)(endTime * 100) / (float)totalDuration;
				rangeSeekBar.setValue(seekStartPercent, seekEndPercent);
				endTimeText.setText(TimeUtils.formatDuration(endTime));
				int minusEndSeek = TimeUtils.applyPercent((int) seekEndPercent, (int) totalDuration);
				if(isVideo) videoPlayer.b(minusEndSeek);
				else mediaPlayer.seekTo(minusEndSeek);
				duration = endTime - startTime;
				durationText.setText(TimeUtils.formatDuration(duration));
				break;
			case R.id.layoutFormat:
				showFormatMenu(formatLayout);
				break;
			// The bitrate menu is skipped in copy mode because the copy command carries no -b:a.
			case R.id.layoutBitrate:
				if(!copyMode) showBitrateMenu(bitrateLayout);
				break;
			case R.id.imgConvertVideo:
				KeyboardUtils.hideKeyboard(activity, titleEdit);
				KeyboardUtils.hideKeyboard(activity, albumEdit);
				KeyboardUtils.hideKeyboard(activity, artistEdit);

				// Checks run in order: media error, then a range of at least one second, then the
				// three text fields; each failure stops before ffmpeg is started.
				if(!isVideo && songError) {
					Toast.makeText(activity, activity.getString(R.string.cannot_convert_this_song), Toast.LENGTH_SHORT).show();
					return;
				}
				if(isVideo && videoError) {
					Toast.makeText(activity, activity.getString(R.string.cannot_convert_this_video), Toast.LENGTH_SHORT).show();
					return;
				}
				// Creates the save directory, with any missing parents, before the remaining
				// checks.
				File fileOutputDir = new File(SettingsPrefs.getSaveLocation(activity));

				if(!fileOutputDir.exists()) {
					fileOutputDir.mkdirs();
				}
				duration = endTime - startTime;
				// A range under 1000 ms would give -t 0 after the integer division below, so it is
				// refused.
				if(duration < 1000) {
					Toast.makeText(activity, activity.getString(R.string.convert_duration_cannot_0), Toast.LENGTH_SHORT).show();
					return;
				}
				// Only the first empty field, in title, artist, album order, gets the error and
				// focus; the errors on the other two are cleared.
				boolean isInputValid = true;
				if(titleEdit.getText().toString().trim().isEmpty()) {
					titleWrapper.setErrorEnabled(true);
					titleWrapper.setError(getString(R.string.required));
					titleEdit.requestFocus();
					artistWrapper.setError(null);
					artistWrapper.setErrorEnabled(false);
					albumWrapper.setError(null);
					albumWrapper.setErrorEnabled(false);
					isInputValid = false;

				} else if(artistEdit.getText().toString().trim().isEmpty()) {
					artistWrapper.setErrorEnabled(true);
					artistWrapper.setError(getString(R.string.required));
					artistEdit.requestFocus();
					titleWrapper.setError(null);
					titleWrapper.setErrorEnabled(false);
					albumWrapper.setError(null);
					albumWrapper.setErrorEnabled(false);
					isInputValid = false;
				} else if(albumEdit.getText().toString().trim().isEmpty()) {
					albumWrapper.setErrorEnabled(true);
					albumWrapper.setError(getString(R.string.required));
					albumEdit.requestFocus();
					artistWrapper.setError(null);
					artistWrapper.setErrorEnabled(false);
					titleWrapper.setError(null);
					titleWrapper.setErrorEnabled(false);
					isInputValid = false;
				}
				// When all three fields are filled every error is cleared and the input counts as
				// valid.
				if(!titleEdit.getText().toString().trim().isEmpty() && !artistEdit.getText().toString().trim().isEmpty() && !albumEdit.getText().toString().trim().isEmpty()) {
					isInputValid = true;
					titleWrapper.setError(null);
					titleWrapper.setErrorEnabled(false);
					artistWrapper.setError(null);
					artistWrapper.setErrorEnabled(false);
					albumWrapper.setError(null);
					albumWrapper.setErrorEnabled(false);
				}
				if(isInputValid) {
					// Output name is the trimmed title plus the lowercase format, so title Clip
					// with format MP3 gives Clip.mp3 in the save location. An existing file is not
					// overwritten: the title is cleared and the user must enter another.
					outputPath = SettingsPrefs.getSaveLocation(activity) + titleEdit.getText().toString().trim() + "." + format.toLowerCase();
					File outPutFile = new File(outputPath);
					if(outPutFile.exists()) {
						titleWrapper.setErrorEnabled(true);
						titleEdit.setText("");
						titleWrapper.setError(getString(R.string.enter_title));
						titleEdit.requestFocus();
						Toast.makeText(activity, activity.getString(R.string.file_name_exits), Toast.LENGTH_SHORT).show();
						return;
					}

					String[] command = null;
					if(isVideo) {
						// Playback is paused before ffmpeg starts.
						if(videoPlayer.l()) {
							pauseVideo();
						}
						// AAC copy mode extracts the audio stream without re-encoding
						if(format.equals(AppConstants.FORMAT_AAC) && copyMode) {
							// Times reach ffmpeg as whole seconds by integer division: startTime
							// 12500 and duration 30999 give -ss 12 and -t 30. The input is
							// video.mimeType, the same value used for the shown file name.
							command = new String[]{"-i", video.mimeType, "-ss", Integer.toString(startTime / 1000), "-codec", "copy", "-t", Integer.toString(duration / 1000), "-preset", "medium", outputPath};
						} else {
							// The re-encode command passes the chosen bitrate as -b:a, so 192
							// becomes 192k; no codec is named, so ffmpeg picks it from the output
							// extension.
							command = new String[]{"-i", video.mimeType, "-ss", Integer.toString(startTime / 1000), "-t", Integer.toString(duration / 1000), "-preset", "ultrafast", "-b:a", bitrate + "k", outputPath};
						}
					} else {
						if(mediaPlayer.isPlaying()) {
							pauseSong();
						}
						// Audio input is song.albumArtPath, the same path preparePlayer plays.
						command = new String[]{"-i", song.albumArtPath, "-ss", Integer.toString(startTime / 1000), "-t", Integer.toString(duration / 1000), "-preset", "ultrafast", "-b:a", bitrate + "k", outputPath};
					}
					try {
						DebugLog.debug("ffmpeg=000000=");
						ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
							@Override
							public void onFailure(String cmd) {
								DebugLog.debug("ffmpeg=onFailure=" + cmd);
								// Hides the progress view, clears converting and shows the error
								// toast for the media kind.
								progressLayout.setVisibility(View.GONE);
								converting = false;
								if(isVideo) Toast.makeText(activity, activity.getString(R.string.cannot_convert_this_video), Toast.LENGTH_SHORT).show();
								else Toast.makeText(activity, activity.getString(R.string.cannot_convert_this_song), Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onFinish() {

							}

							@Override
							public void onProgress(String message) {
								super.onProgress(message);
								// Progress is the seconds parsed from the ffmpeg message,
								// truncated, over the range length in whole seconds: 15 of a 30000
								// ms range gives 0.5, drawn as 50. duration is at least 1000 here,
								// so the divisor is at least 1; a ratio of 0 leaves the bar as it
								// is.
								float per = (float) (int) MediaUtils.parseProgressSeconds(message) / (duration / 1000);
								DebugLog.debug("fjuiagffgf==" + per);
								if (progressBar != null && per != 0) {
									progressBar.setProgress((int)(per*100));
									// finished is set once the ratio reaches 100 percent.
									if(per*100 >= 100) finished = true;
								}
							}

							@Override
							public void onSuccess(String message) {
								super.onSuccess(message);
								// Clears the progress UI and converting before saveConvertedFile
								// checks and registers the output.
								progressLayout.setVisibility(View.GONE);
								converting = false;
								saveConvertedFile();
							}

							@Override
							public void onStart() {
								super.onStart();
								// Shows the progress view from 0 and resets finished for this run.
								progressLayout.setVisibility(View.VISIBLE);
								progressBar.setProgress(0);
								converting = true;
								finished = false;
							}
						});
					} catch(FFmpegCommandAlreadyRunningException e) {
						e.printStackTrace();
						// The FFmpeg instance runs one command at a time, so while another
						// command, such as the probeFormat one, is running the user is asked to
						// wait.
						Toast.makeText(activity, activity.getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.imgCancel:
				// Acts only while a command runs: kills it, deletes the partly written output at
				// outputPath and hides the progress view.
				if(ffmpeg.isFFmpegCommandRunning()) {
					converting = false;
					ffmpeg.killRunningProcesses();
					File fileDelete = new File(outputPath);
					if(fileDelete.exists()) {
						fileDelete.delete();
					}
					progressLayout.setVisibility(View.GONE);
					Toast.makeText(activity, activity.getString(R.string.cancel_convert), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Checks the output has at least one second of audio, registers it in MediaStore and
	 * SongStore, then opens the result screen.
	 */
	private void saveConvertedFile() {
		long duration = MediaUtils.getDurationFromPath(outputPath);

		// An output shorter than 1000 ms, as measured by MediaUtils.getDurationFromPath, is
		// deleted and reported as an error.
		if(duration < 1000) {
			File file = new File(outputPath);
			if(file.exists()) {
				file.delete();
			}
			Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
			return;
		}

		String title = titleEdit.getText().toString().trim();
		String album = albumEdit.getText().toString().trim();
		String artist = artistEdit.getText().toString().trim();
		long dateAdded = System.currentTimeMillis();
		File file = new File(outputPath);
		// genre holds MediaUtils.formatFileSize of the output length and is passed as the last
		// Song argument.
		String genre = MediaUtils.formatFileSize(file.length());

		String mimeType = "audio/mp4a-latm";
		// The MIME type is chosen only from the file extension. Any output that is neither .mp3
		// nor .wav (M4A, AAC) stays as audio/mp4a-latm.
		if(outputPath.endsWith(".mp3")) mimeType = "audio/mpeg";
		else if(outputPath.endsWith(".wav")) mimeType = "audio/wav";

		// The MediaStore row points at the file through DATA and carries the title, album and
		// artist from the fields, the measured duration, the size and IS_MUSIC set to 1.
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, outputPath);
		values.put(MediaStore.MediaColumns.TITLE, title);
		long fileSize = file.length();
		values.put(MediaStore.MediaColumns.SIZE, fileSize);
		values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
		values.put(MediaStore.Audio.Media.ALBUM, album);
		values.put(MediaStore.Audio.Media.ARTIST, artist);
		values.put(MediaStore.Audio.Media.DURATION, duration);
		values.put(MediaStore.Audio.Media.DATE_ADDED, dateAdded);
		values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
		// getContentUriForPath picks the internal or external audio table from the path; the uri
		// returned by insert is only logged.
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(outputPath);
		Uri newUri = activity.getContentResolver().insert(uri, values);

		DebugLog.debug("newUri==" + newUri);

		Song sSong = new Song(-1, title, album, artist, outputPath, 0, 0, duration, dateAdded, genre);
		saveSongToDb(sSong);

		// If the fragment is not visible, the result screen is deferred. onResume opens it once the
		// fragment resumes.
		if(isVisible) {
			((MainActivity) activity).hideAdContainer();
			((MainActivity) activity).replaceFragment(OpenFileFragment.newInstance(outputPath, bitrate));
		} else {
			pendingResult = true;
		}
	}

	private void showResult(String outputPath) {
		if(isVisible) {
			((MainActivity) activity).hideAdContainer();
			((MainActivity) activity).replaceFragment(OpenFileFragment.newInstance(outputPath, bitrate));
		} else {
			pendingResult = true;
		}
	}

	/**
	 * Opens SongStore, inserts one row built from the Song fields into the table named TABLE_NAME,
	 * closes it, then sends REFRESH_MESSAGE to MainActivity.refreshHandler when that handler is
	 * set.
	 */
	private void saveSongToDb(Song song) {
		SongStore songDb = new SongStore(activity);
		songDb.open();
		if(activity != null && song != null) {
			ContentValues values = new ContentValues();
			values.put("SONG_TITLE", song.title);
			values.put("SONG_ALBUM", song.artist);
			values.put("SONG_ARTIST", song.album);
			values.put("SONG_PATH", song.albumArtPath);
			values.put("ALBUM_ID", song.duration);
			values.put("ARTIST_ID", song.size);
			values.put("DURATION", song.dateAdded);
			values.put("CREATE_TIME", song.dateModified);
			values.put("FILE_SIZE", song.genre);
			songDb.database.insert("TABLE_NAME", null, values);
		}
		songDb.close();
		if(MainActivity.refreshHandler != null) MainActivity.refreshHandler.sendEmptyMessage(MainActivity.REFRESH_MESSAGE);
	}

	private static boolean fileExists(File file) {
		return file.exists();
	}

	private boolean validateInputs() {
		if(titleEdit.getText().toString().trim().isEmpty()) {
			titleWrapper.setErrorEnabled(true);
			titleWrapper.setError(getString(R.string.required));
			titleEdit.requestFocus();
			artistWrapper.setError(null);
			artistWrapper.setErrorEnabled(false);
			albumWrapper.setError(null);
			albumWrapper.setErrorEnabled(false);
			return false;
		}
		if(artistEdit.getText().toString().trim().isEmpty()){
			artistWrapper.setErrorEnabled(true);
			artistWrapper.setError(getString(R.string.required));
			artistEdit.requestFocus();
			titleWrapper.setError(null);
			titleWrapper.setErrorEnabled(false);
			albumWrapper.setError(null);
			albumWrapper.setErrorEnabled(false);
			return false;
		}
		if(albumEdit.getText().toString().trim().isEmpty()) {
			albumWrapper.setErrorEnabled(true);
			albumWrapper.setError(getString(R.string.required));
			albumEdit.requestFocus();
			artistWrapper.setError(null);
			artistWrapper.setErrorEnabled(false);
			titleWrapper.setError(null);
			titleWrapper.setErrorEnabled(false);
			return false;
		}
		if(!titleEdit.getText().toString().trim().isEmpty() && !artistEdit.getText().toString().trim().isEmpty() && !albumEdit.getText().toString().trim().isEmpty()) {
			titleWrapper.setError(null);
			titleWrapper.setErrorEnabled(false);
			artistWrapper.setError(null);
			artistWrapper.setErrorEnabled(false);
			albumWrapper.setError(null);
			albumWrapper.setErrorEnabled(false);
		}
		return true;
	}

	/**
	 * Restores video playback state saved in onPause and opens a result deferred while the
	 * fragment was not visible.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(videoPlayer != null && !videoError) {
			// resumePending is set only by onPause for a video; after 500 ms the player gets m()
			// and b(savedPosition) and is then paused through pauseVideo, so it comes back with
			// the play icon showing.
			if(resumePending) {
				resumePending = false;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						videoPlayer.m();
						videoPlayer.b(savedPosition);
						pauseVideo();
						DebugLog.debug("fjiagfiuagffa1111=== " + savedPosition);
					}
				},500L);
			}
		}

		isVisible = true;
		// The flag is cleared before the fragment is replaced, so the deferred result opens once.
		if(pendingResult) {
			pendingResult = false;
			((MainActivity) activity).hideAdContainer();
			((MainActivity) activity).replaceFragment(OpenFileFragment.newInstance(outputPath, bitrate));
		}
	}

	/**
	 * Player position captured in onPause and used in onResume.
	 */
	private int savedPosition = 0;
	private boolean resumePending = false;
	@Override
	public void onPause() {
		// isVisible is cleared first, so a conversion that ends after this point defers its
		// result.
		isVisible = false;

		if(isVideo) {
			if(videoPlayer != null && !videoError) {
				resumePending = true;
				// savedPosition is read before the video is paused.
				savedPosition = videoPlayer.getCurrentPosition();
				if(videoPlayer.l()) {
					pauseVideo();
				}
			}
		} else {
			if(mediaPlayer.isPlaying()) pauseSong();
		}
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// mediaPlayer is set to null after release, so playSong and pauseSong return early if
		// called later.
		if(mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if(isVideo) {
			// For video, the player gets q() before the fragment is destroyed.
			if(videoPlayer != null) videoPlayer.q();
		}
		super.onDestroy();
	}

	/**
	 * Lists bitrates for the current format; for M4A the 160 and 320 entries are hidden.
	 */
	private void showBitrateMenu(View target) {
		PopupMenu popup = new PopupMenu(activity, target);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.menu_bitrate, popup.getMenu());

		if(format.equals(AppConstants.FORMAT_M4A)) {
			popup.getMenu().findItem(R.id.bitrate160).setVisible(false);
			popup.getMenu().findItem(R.id.bitrate320).setVisible(false);
		}

		popup.setOnMenuItemClickListener(this);
		popup.show();
	}

	private void showFormatMenu(View target) {
		PopupMenu popup = new PopupMenu(activity, target);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.menu_format, popup.getMenu());
		// The copy entry appears only for video and only when probeFormat set canCopy; its label
		// is originalFormat in upper case plus the copy string.
		if(isVideo) {
			popup.getMenu().findItem(R.id.formatAccCopy).setVisible(canCopy);
			popup.getMenu().findItem(R.id.formatAccCopy).setTitle(originalFormat.toUpperCase() + " (" + activity.getString(R.string.coppy) + ")");
		} else {
			popup.getMenu().findItem(R.id.formatAccCopy).setVisible(false);
		}

		// Force the popup to show menu item icons via its internal helper
		try
		{
			// The field is matched by its name mPopup; when no field matches nothing changes, and
			// any reflection failure is printed while the menu still opens.
			Field[] fields = popup.getClass().getDeclaredFields();
			for (Field field : fields) {
				if ("mPopup".equals(field.getName())) {
					field.setAccessible(true);
					Object menuPopupHelper = field.get(popup);
					Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
					Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
					setForceIcons.invoke(menuPopupHelper, true);
					break;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		popup.setOnMenuItemClickListener(this);
		popup.show();
	}

	/**
	 * Each format entry resets the bitrate to 128 and clears copyMode, except the copy entry,
	 * which sets it; the labels are refreshed after each change.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch(item.getItemId()) {
			case R.id.bitrate128: bitrate = AppConstants.BITRATE_128K; updateBitrateText(); return true;
			case R.id.bitrate160: bitrate = AppConstants.BITRATE_160K; updateBitrateText(); return true;
			case R.id.bitrate192: bitrate = AppConstants.BITRATE_192K; updateBitrateText(); return true;
			case R.id.bitrate256: bitrate = AppConstants.BITRATE_256K; updateBitrateText(); return true;
			case R.id.bitrate320: bitrate = AppConstants.BITRATE_320K; updateBitrateText(); return true;
			case R.id.formatMp3: format = AppConstants.FORMAT_MP3; copyMode = false; bitrate = AppConstants.BITRATE_128K; updateBitrateText(); updateFormatText(); return true;
			case R.id.formatM4A: format = AppConstants.FORMAT_M4A; copyMode = false; bitrate = AppConstants.BITRATE_128K; updateBitrateText(); updateFormatText(); return true;
			case R.id.formatACC: format = AppConstants.FORMAT_AAC; copyMode = false; bitrate = AppConstants.BITRATE_128K; updateBitrateText(); updateFormatText(); return true;
			case R.id.formatAccCopy: format = AppConstants.FORMAT_AAC; bitrate = AppConstants.BITRATE_128K; updateBitrateText(); copyMode = true; updateFormatText(); return true;
			case R.id.formatWAV: format = AppConstants.FORMAT_WAV; copyMode = false; bitrate = AppConstants.BITRATE_128K; updateBitrateText(); updateFormatText(); return true;
		}
		// Items not listed are still reported as handled.
		return true;
	}

	/**
	 * Refuses with a toast on videoError; otherwise calls m() on the player, sets the pause icon
	 * and isPaused false, and flashes the icon.
	 */
	private void playVideo() {
		if(videoError) {
			Toast.makeText(activity, activity.getString(R.string.cannot_play_this_video), Toast.LENGTH_SHORT).show();
			return;
		}
		videoPlayer.m();
		playButton.setImageResource(R.drawable.ic_pause);
		isPaused = false;
		showPlayButtonBriefly();
	}

	/**
	 * Shows the play icon and sets isPaused, which keeps showPlayButtonBriefly from hiding it.
	 */
	void pauseVideo() {
		if(videoError) {
			Toast.makeText(activity, activity.getString(R.string.cannot_pause_this_video), Toast.LENGTH_SHORT).show();
			return;
		}
		playButton.setVisibility(View.VISIBLE);
		videoPlayer.n();
		playButton.setImageResource(R.drawable.ic_play);
		isPaused = true;
	}

	/**
	 * Shows the icon now and hides it after 600 ms unless the video was paused in between; any
	 * exception in the delayed run is caught and printed.
	 */
	private void showPlayButtonBriefly() {

		playButton.setVisibility(View.VISIBLE);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					if(!isPaused) playButton.setVisibility(View.GONE);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		},600L);
	}

	/**
	 * Prepares synchronously on the calling thread; songError is reset first and set again when
	 * setDataSource or prepare throws IOException. With no song the player is created but not
	 * given a source.
	 */
	private void preparePlayer() {
		try {
			songError = false;
			mediaPlayer = new MediaPlayer();
			mediaPlayer.reset();
			if(song != null) {
				mediaPlayer.setDataSource(song.albumArtPath);
				mediaPlayer.prepare();
			}
		} catch(IOException e) {
			e.printStackTrace();
			Toast.makeText(activity, activity.getString(R.string.cannot_play_this_song), Toast.LENGTH_SHORT).show();
			songError = true;
		}
	}

	/**
	 * Restores the play icon when the audio reaches its end.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		playButton.setImageResource(R.drawable.ic_play);
		playButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Does nothing without a player and refuses on songError, which also covers a failed prepare.
	 */
	private void playSong() {
		if(mediaPlayer == null) return;
		if(songError) {
			Toast.makeText(activity, activity.getString(R.string.cannot_play_this_song), Toast.LENGTH_SHORT).show();
			return;
		}
		mediaPlayer.start();
		playButton.setImageResource(R.drawable.ic_pause);
	}

	void pauseSong() {
		if(mediaPlayer == null) return;
		mediaPlayer.pause();
		playButton.setImageResource(R.drawable.ic_play);
	}

	/**
	 * Shows the bitrate with its unit, so 192 reads 192 kbps.
	 */
	@SuppressLint("SetTextI18n")
	void updateBitrateText() {
		bitrateValue.setText(bitrate + " kbps");
	}

	/**
	 * In video copy mode the label is originalFormat plus the copy string and the bitrate text
	 * takes the normal tab color; otherwise the format is shown and the bitrate uses the accent
	 * color.
	 */
	@SuppressLint("SetTextI18n")
	void updateFormatText() {
		if(isVideo) {
			if(copyMode) {
				formatValue.setText(originalFormat + " (" + activity.getString(R.string.coppy) + ")");
				bitrateValue.setTextColor(ContextCompat.getColor(activity, R.color.colorTabTextNormal));
			} else {
				formatValue.setText(format);
				bitrateValue.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
			}
		} else {
			formatValue.setText(format);
			bitrateValue.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
		}
	}

	private void loadFfmpeg() {
		// Uses the shared instance from FFmpeg.getInstance; only onFinish is overridden and it is
		// empty, so load success or failure is not reported here.
		if (ffmpeg == null)
			ffmpeg = FFmpeg.getInstance(activity);
		try {
			LoadBinaryResponseHandler res = new LoadBinaryResponseHandler() {
				@Override
				public void onFinish(){

				}
			};
			// The library picks the bundled binary for the device ABI and loads it asynchronously. An
			// unsupported ABI throws; the exception is caught below and only printed.
			ffmpeg.loadBinary(res);
		} catch (FFmpegNotSupportedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs ffmpeg with only an input, which makes ffmpeg print the stream details and exit with an
	 * error; the codec is therefore parsed in onFailure, and nothing changes on success.
	 */
	private void probeFormat() {
		if(video == null) return;
		String[] cmd = new String[]{ "-i", video.mimeType };
		try {
			ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
				@Override
				public void onFailure(String msg) {
					format = MediaUtils.parseAudioInfo(msg);
					DebugLog.debug("forrrrrrrrmat==== 000 " + msg);
					// When nothing is parsed, the fragment falls back to re-encoding to AAC with
					// no copy option.
					if(format.isEmpty()) {
						format = AppConstants.FORMAT_AAC;
						copyMode = false;
						canCopy = false;
					} else {
						// Keeps the text after the last colon and drops an (LC) marker, so a
						// parsed value of x: aac (LC) becomes AAC. An AAC codec offers copy mode
						// and turns it on by default.
						int idx = format.lastIndexOf(":") + 1;
						if(format.contains("(LC)")) {
							format = format.substring(idx, format.lastIndexOf("(LC)")).trim().toUpperCase();
						} else {
							format = format.substring(idx).trim().toUpperCase();
						}
						if(format.contains("AAC")) {
							copyMode = true;
							canCopy = true;
						} else {
							// For a non-AAC codec, copying is still offered when the path ends in
							// .mp4. A path without a dot is compared whole.
							String extension = filePath.substring(Math.max(0, filePath.lastIndexOf(".")));
							DebugLog.debug("fiofhaffhfhhfhf== " + extension + "..." + format);
							if(extension.toLowerCase().equals(".mp4")) {
								copyMode = true;
								canCopy = true;
							} else {
								copyMode = false;
								canCopy = false;
							}
						}
					}
					// originalFormat and both labels are set from the final format, including the
					// fallback.
					originalFormat = format;
					updateBitrateText();
					updateFormatText();
				}
			});
		} catch(FFmpegCommandAlreadyRunningException e) {
			e.printStackTrace();
		}
	}
}
