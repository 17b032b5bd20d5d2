package com.ixtatec.assistant.gallery.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One gallery page: the image URL and, for an ad page, its title and description.
 */
public class PositionData implements Parcelable {
    private String url;
    private String title;
    private String description;

    public PositionData() {
    }

    protected PositionData(Parcel in) {
        url = in.readString();
        title = in.readString();
        description = in.readString();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(description);
    }

    public static final Creator<PositionData> CREATOR = new Creator<PositionData>() {
        @Override
        public PositionData createFromParcel(Parcel in) {
            return new PositionData(in);
        }

        @Override
        public PositionData[] newArray(int size) {
            return new PositionData[size];
        }
    };
}
