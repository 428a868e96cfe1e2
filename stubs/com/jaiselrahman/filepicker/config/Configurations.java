// Stand-in for the file picker library's Configurations (the library is not served): what the
// picker lists and how many files it returns. Capture is not offered by this picker, so the
// capture switches are kept but have no effect.
package com.jaiselrahman.filepicker.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaiselrahman.filepicker.model.MediaFile;

import java.util.ArrayList;

/** The picker's settings. */
public class Configurations implements Parcelable {
    private final boolean checkPermission;
    private final boolean showImages;
    private final boolean showVideos;
    private final boolean showAudios;
    private final int maxSelection;
    private final boolean singleClickSelection;
    private final ArrayList<MediaFile> selectedMediaFiles;

    private Configurations(Builder builder) {
        checkPermission = builder.checkPermission;
        showImages = builder.showImages;
        showVideos = builder.showVideos;
        showAudios = builder.showAudios;
        maxSelection = builder.maxSelection;
        singleClickSelection = builder.singleClickSelection;
        selectedMediaFiles = builder.selectedMediaFiles;
    }

    protected Configurations(Parcel in) {
        checkPermission = in.readByte() != 0;
        showImages = in.readByte() != 0;
        showVideos = in.readByte() != 0;
        showAudios = in.readByte() != 0;
        maxSelection = in.readInt();
        singleClickSelection = in.readByte() != 0;
        selectedMediaFiles = in.createTypedArrayList(MediaFile.CREATOR);
    }

    public boolean isCheckPermission() { return checkPermission; }

    public boolean isShowImages() { return showImages; }

    public boolean isShowVideos() { return showVideos; }

    public boolean isShowAudios() { return showAudios; }

    public int getMaxSelection() { return maxSelection; }

    public boolean isSingleClickSelection() { return singleClickSelection; }

    public ArrayList<MediaFile> getSelectedMediaFiles() { return selectedMediaFiles; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (checkPermission ? 1 : 0));
        dest.writeByte((byte) (showImages ? 1 : 0));
        dest.writeByte((byte) (showVideos ? 1 : 0));
        dest.writeByte((byte) (showAudios ? 1 : 0));
        dest.writeInt(maxSelection);
        dest.writeByte((byte) (singleClickSelection ? 1 : 0));
        dest.writeTypedList(selectedMediaFiles);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<Configurations> CREATOR = new Creator<Configurations>() {
        @Override
        public Configurations createFromParcel(Parcel in) { return new Configurations(in); }

        @Override
        public Configurations[] newArray(int size) { return new Configurations[size]; }
    };

    /** Builds the settings; by default images and videos are listed and one file is returned. */
    public static class Builder {
        /**
         * The library's Builder also has settings such as setShowFiles and setSuffixes for listing
         * non-media files. This stub has none of them, so only audio, image and video entries from
         * MediaStore are ever listed.
         */
        private boolean checkPermission;
        private boolean showImages = true;
        private boolean showVideos = true;
        private boolean showAudios;
        private int maxSelection = 1;
        private boolean singleClickSelection;
        private ArrayList<MediaFile> selectedMediaFiles = new ArrayList<>();

        public Builder setCheckPermission(boolean value) { checkPermission = value; return this; }

        public Builder setSelectedMediaFiles(ArrayList<MediaFile> files) {
            selectedMediaFiles = files != null ? files : new ArrayList<MediaFile>();
            return this;
        }

        public Builder setShowImages(boolean value) { showImages = value; return this; }

        public Builder setShowVideos(boolean value) { showVideos = value; return this; }

        public Builder setShowAudios(boolean value) { showAudios = value; return this; }

        public Builder enableImageCapture(boolean value) { return this; }

        public Builder enableVideoCapture(boolean value) { return this; }

        public Builder setMaxSelection(int value) { maxSelection = value; return this; }

        public Builder setSingleClickSelection(boolean value) { singleClickSelection = value; return this; }

        public Configurations build() { return new Configurations(this); }
    }
}
