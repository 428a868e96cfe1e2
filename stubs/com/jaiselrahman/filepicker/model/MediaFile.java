// Stand-in for the file picker library's MediaFile (the library is not served): one file the
// picker lists and returns, with its display name and path.
package com.jaiselrahman.filepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A media file on the device. */
public class MediaFile implements Parcelable {
    private final String name;
    private final String path;

    public MediaFile(String name, String path) {
        this.name = name;
        this.path = path;
    }

    protected MediaFile(Parcel in) {
        name = in.readString();
        path = in.readString();
    }

    public String getPath() { return path; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<MediaFile> CREATOR = new Creator<MediaFile>() {
        @Override
        public MediaFile createFromParcel(Parcel in) { return new MediaFile(in); }

        @Override
        public MediaFile[] newArray(int size) { return new MediaFile[size]; }
    };

    @Override
    public String toString() { return name; }
}
