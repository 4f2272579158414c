/*
 * Holds one video file's metadata, passes it between Android components as a Parcel, and orders it
 * by a mode held in two static fields. compareTo reads sortType and sortOrder, shared by every
 * Video, so both must be set before a sort and stay fixed until it ends. The Parcel constructor
 * reads the nine fields in the same order writeToParcel writes them, and CREATOR builds instances
 * through it. The private fields id, thumbnail and dateModified are reachable only through the
 * constructors, the Parcel and comparison, since every accessor is private.
 */
package com.bs.videoconverter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bs.videoconverter.constants.AppConstants;

public class Video implements Parcelable, Comparable {
    private long id;
    public String title;
    public String path;
    private String thumbnail = null;
    public String codec;
    public String folder;
    public String mimeType;
    public long duration;
    private long dateModified;

    /**
     * Shared by all Video instances and separate from Song's sort fields; they hold AppConstants
     * SORT_ and ORDER_ values.
     */
    public static int sortType;
    public static int sortOrder;

    /**
     * Casts the argument to Video, throwing ClassCastException for any other type, and name sorts
     * need non-null titles. Anything but ORDER_ASCENDING sorts descending, and an unknown sortType
     * such as SORT_NONE sorts by title ascending regardless of order.
     */
    @Override
    public int compareTo(Object obj) {
        Video video = (Video) obj;
        if (sortType == AppConstants.SORT_BY_NAME) {
            if (sortOrder == AppConstants.ORDER_ASCENDING) {
                return title.compareTo(video.title);
            } else {
                return video.title.compareTo(title);
            }
        } else if (sortType == AppConstants.SORT_BY_DATE) { // sort by dateModified
            if (sortOrder == AppConstants.ORDER_ASCENDING) {
                // Example: dateModified 5 against 9 returns -1, placing the older video first;
                // equal stamps return 0.
                return dateModified > video.dateModified ? 1 : (dateModified < video.dateModified ? -1 : 0);
            } else {
                return dateModified < video.dateModified ? 1 : (dateModified > video.dateModified ? -1 : 0);
            }
        } else if (sortType == AppConstants.SORT_BY_DURATION) {
            // Unlike Song, the duration sort reads the duration field itself; swapping
            // Long.compare's arguments reverses the order.
            return sortOrder == AppConstants.ORDER_ASCENDING ? Long.compare(duration, video.duration) : Long.compare(video.duration, duration);
        } else {
            return title.compareTo(video.title);
        }
    }

    public Video(long id, String title, String path, String folder, String mimeType, long duration, String thumbnail, String codec, long dateModified) {
        this.id = id;
        this.title = title;
        this.path = path;
        this.folder = folder;
        this.mimeType = mimeType;
        this.duration = duration;
        this.thumbnail = thumbnail;
        this.codec = codec;
        this.dateModified = dateModified;
    }

    private String getPath() {
        return path;
    }

    private void setPath(String path) {
        this.path = path;
    }

    private String getFolder() {
        return folder;
    }

    private void setFolder(String folder) {
        this.folder = folder;
    }

    private long getId() {
        return id;
    }

    private void setId(long id) {
        this.id = id;
    }

    private String getTitle() {
        return title;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    private String getMimeType() {
        return mimeType;
    }

    private void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    private long getDuration() {
        return duration;
    }

    private void setDuration(long duration) {
        this.duration = duration;
    }

    private String getThumbnail() {
        return thumbnail;
    }

    private void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    private String getCodec() {
        return codec;
    }

    private void setCodec(String codec) {
        this.codec = codec;
    }

    private long getDateModified() {
        return dateModified;
    }

    private void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    /**
     * Field order and types must mirror writeToParcel exactly, or every later field is read from
     * the wrong slot.
     */
    protected Video(Parcel in) {
        id = in.readLong();
        title = in.readString();
        path = in.readString();
        folder = in.readString();
        mimeType = in.readString();
        duration = in.readLong();
        thumbnail = in.readString();
        codec = in.readString();
        dateModified = in.readLong();
    }

    /**
     * Lets the Android framework recreate Video objects and arrays from a Parcel.
     */
    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nine fields; a null thumbnail or other null string is written and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeString(folder);
        dest.writeString(mimeType);
        dest.writeLong(duration);
        dest.writeString(thumbnail);
        dest.writeString(codec);
        dest.writeLong(dateModified);

    }

    /**
     * Same ordering as compareTo for a typed Video, with the title fallback for unknown sort
     * types.
     */
    private int compareBySortMode(Video video) {
        if (sortType == AppConstants.SORT_BY_NAME) {
            if (sortOrder == AppConstants.ORDER_ASCENDING) {
                return title.compareTo(video.title);
            } else {
                return video.title.compareTo(title);
            }
        } else if (sortType == AppConstants.SORT_BY_DATE) { // sort by dateModified
            if (sortOrder == AppConstants.ORDER_ASCENDING) {
                return dateModified > video.dateModified ? 1 : (dateModified < video.dateModified ? -1 : 0);
            } else {
                return dateModified < video.dateModified ? 1 : (dateModified > video.dateModified ? -1 : 0);
            }
        } else if (sortType == AppConstants.SORT_BY_DURATION) {
            return sortOrder == AppConstants.ORDER_ASCENDING ? Long.compare(duration, video.duration) : Long.compare(video.duration, duration);
        }
        return title.compareTo(video.title);
    }
}
