/*
 * Holds one audio track's metadata, lets it cross Android component boundaries as a Parcel, and
 * sorts it by a mode chosen through two static fields. compareTo reads sortType and sortOrder,
 * which every Song shares, so callers set both before sorting a list and leave them unchanged
 * until the sort ends. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them, and CREATOR builds instances through it. The selected flag is not written to the
 * Parcel, so an unparcelled Song always has it false.
 */
package com.bs.videoconverter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.bs.videoconverter.constants.AppConstants;

public class Song implements Parcelable, Comparable {

    public long id;
    public String title;
    public String artist;
    public String album;
    public String albumArtPath;
    public long duration;
    public long size;
    public long dateAdded;
    public long dateModified;
    public String genre;
    public boolean selected = false;

    /**
     * Shared across all instances; sortType takes an AppConstants SORT_ value and sortOrder an
     * ORDER_ value.
     */
    public static int sortType;
    public static int sortOrder;

    /**
     * Casts the argument to Song, so passing any other type throws ClassCastException, and name
     * sorts need non-null titles on both sides. Any sortOrder other than ORDER_ASCENDING sorts
     * descending, and an unknown sortType, including SORT_NONE, falls back to ascending title
     * order whatever sortOrder says.
     */
    @Override
    public int compareTo(@NonNull Object obj) {
        Song song = (Song) obj;
        if (sortType == AppConstants.SORT_BY_NAME) {
            if (sortOrder == AppConstants.ORDER_ASCENDING) {
                return title.compareTo(song.title);
            } else {
                return song.title.compareTo(title);
            }
        } else if (sortType == AppConstants.SORT_BY_DATE) { // sort by dateModified
            if (sortOrder == AppConstants.ORDER_ASCENDING) {
                if (dateModified > song.dateModified) {
                    return 1;
                } else if (dateModified < song.dateModified) {
                    return -1;
                }
                return 0;
            } else {
                // Descending by date: with this.dateModified 100 and the other 200 this returns 1,
                // so the newer song comes first; equal stamps give 0.
                if (dateModified < song.dateModified) {
                    return 1;
                } else if (dateModified > song.dateModified) {
                    return -1;
                }
                return 0;
            }
        } else if (sortType == AppConstants.SORT_BY_DURATION) { // the length is kept in dateAdded
            // Long.compare avoids the overflow that subtracting two longs could hit, and swapping
            // its arguments reverses the order.
            return sortOrder == AppConstants.ORDER_ASCENDING ? Long.compare(dateAdded, song.dateAdded) : Long.compare(song.dateAdded, dateAdded);
        } else {
            return title.compareTo(song.title);
        }
    }

    public Song(long id, String title, String artist, String album, String albumArtPath, long duration, long size, long dateAdded, long dateModified, String genre) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.albumArtPath = albumArtPath;
        this.duration = duration;
        this.size = size;
        this.dateAdded = dateAdded;
        this.dateModified = dateModified;
        this.genre = genre;
    }

    /**
     * Must read in the same order and types as writeToParcel; reordering either side shifts every
     * later field.
     */
    protected Song(Parcel in) {
        id = in.readLong();
        title = in.readString();
        artist = in.readString();
        album = in.readString();
        albumArtPath = in.readString();
        duration = in.readLong();
        size = in.readLong();
        dateAdded = in.readLong();
        dateModified = in.readLong();
        genre = in.readString();
    }

    /**
     * Used by the Android framework to rebuild Song objects and arrays from a Parcel.
     */
    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };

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

    private String getArtist() {
        return artist;
    }

    private void setArtist(String artist) {
        this.artist = artist;
    }

    private String getAlbum() {
        return album;
    }

    private void setAlbum(String album) {
        this.album = album;
    }

    private String getAlbumArtPath() {
        return albumArtPath;
    }

    private void setAlbumArtPath(String albumArtPath) {
        this.albumArtPath = albumArtPath;
    }

    private long getDuration() {
        return duration;
    }

    private void setDuration(long duration) {
        this.duration = duration;
    }

    private long getSize() {
        return size;
    }

    private void setSize(long size) {
        this.size = size;
    }

    private long getDateAdded() {
        return dateAdded;
    }

    private void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    private long getDateModified() {
        return dateModified;
    }

    private void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    private String getGenre() {
        return genre;
    }

    private void setGenre(String genre) {
        this.genre = genre;
    }

    /**
     * Gives the same ordering as compareTo for a typed Song, including the title fallback for
     * unknown sort types.
     */
    private int compareBySortMode(@NonNull Song song) {
        if (sortType == AppConstants.SORT_BY_NAME) {
            if (sortOrder == AppConstants.ORDER_ASCENDING) {
                return title.compareTo(song.title);
            } else {
                return song.title.compareTo(title);
            }
        } else if (sortType == AppConstants.SORT_BY_DATE) { // sort by dateModified
            if (sortOrder == AppConstants.ORDER_ASCENDING) {
                if (dateModified > song.dateModified) {
                    return 1;
                } else if (dateModified < song.dateModified) {
                    return -1;
                }
                return 0;
            } else {
                if (dateModified < song.dateModified) {
                    return 1;
                } else if (dateModified > song.dateModified) {
                    return -1;
                }
                return 0;
            }
        } else if (sortType == AppConstants.SORT_BY_DURATION) { // the length is kept in dateAdded
            return sortOrder == AppConstants.ORDER_ASCENDING ? Long.compare(dateAdded, song.dateAdded) : Long.compare(song.dateAdded, dateAdded);
        }
        return title.compareTo(song.title);
    }

    /**
     * No special objects such as file descriptors are written, so this returns 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes ten fields; string fields may be null, and Parcel restores them as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(album);
        dest.writeString(albumArtPath);
        dest.writeLong(duration);
        dest.writeLong(size);
        dest.writeLong(dateAdded);
        dest.writeLong(dateModified);
        dest.writeString(genre);
    }
}
