/*
 * Recording description that travels between components as a Parcelable. Its fields are private
 * and are filled only from a Parcel, so an item made with the empty constructor carries nulls and
 * zeros.
 */
package cn.dorvebex.android.learning.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 录音项
 */
public class RecordingItem implements Parcelable {

    private String filePath;

    private String fileName;

    private int sampleRate;

    private int channelCount;

    private long duration;

    public RecordingItem(){}

    /**
     * Reads fields in the same order writeToParcel writes them: filePath, fileName, sampleRate,
     * channelCount, duration. Changing one order without the other shifts every later field.
     */
    public RecordingItem(Parcel in) {
        filePath = in.readString();
        fileName = in.readString();
        sampleRate = in.readInt();
        channelCount = in.readInt();
        duration = in.readLong();
    }

    public static final Parcelable.Creator<RecordingItem> CREATOR = new Parcelable.Creator<RecordingItem>() {
        @Override
        public RecordingItem createFromParcel(Parcel source) {
            return new RecordingItem(source);
        }

        @Override
        public RecordingItem[] newArray(int size) {
            return new RecordingItem[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeString(fileName);
        dest.writeInt(sampleRate);
        dest.writeInt(channelCount);
        dest.writeLong(duration);
    }

}
