/*
 * Carries one navigation module entry and can be passed both as a Parcelable and as a
 * Serializable. A parcel holds values without keys, so writeToParcel and the Parcel constructor
 * must keep the same order: id, then name, then subscribed. A new field has to be added at the
 * same place in both.
 */
package cn.dorvebex.android.learning.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One module entry of a NavTool group; subscribed is 1 when the user subscribes to it, else 0.
 */
public class Nav implements Parcelable, Serializable {
    public int id;
    public String name;
    public int subscribed;

    public Nav() {
    }

    protected Nav(Parcel in) {
        id = in.readInt();
        name = in.readString();
        subscribed = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(subscribed);
    }

    public static final Creator<Nav> CREATOR = new Creator<Nav>() {
        @Override
        public Nav createFromParcel(Parcel source) {
            return new Nav(source);
        }

        @Override
        public Nav[] newArray(int size) {
            return new Nav[size];
        }
    };
}
