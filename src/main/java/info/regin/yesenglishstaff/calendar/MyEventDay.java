/*
 * Calendar event that carries a text note and can travel in an Intent as a Parcelable.
 * writeToParcel stores the calendar, the icon id and the note in that order, and the private
 * Parcel constructor reads them back in the same order through the main constructor, so both sides
 * must stay in step.
 */
package info.regin.yesenglishstaff.calendar;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.applandeo.materialcalendarview.EventDay;

import java.util.Calendar;

class MyEventDay extends EventDay implements Parcelable{
    private String mNote;
    /**
     * Kept here so writeToParcel can write the icon id.
     */
    private int mIconResId;

    MyEventDay(Calendar day, int iconResId, String note) {
        super(day, iconResId);
        mNote = note;
        mIconResId = iconResId;
        Log.i("My Event","Note"+getNote());
    }




    String getNote() {
        return mNote;
    }
    private MyEventDay(Parcel in) {
        this((Calendar) in.readSerializable(), in.readInt(), in.readString());
    }

    public static final Parcelable.Creator<MyEventDay> CREATOR =
            new Parcelable.Creator<MyEventDay>() {
                @Override
                public MyEventDay createFromParcel(Parcel source) {
                    return new MyEventDay(source);
                }
                @Override
                public MyEventDay[] newArray(int size) {
                    return new MyEventDay[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        //getCalendar is available because of the parent class(EventDay)
        dest.writeSerializable(getCalendar());
        dest.writeInt(mIconResId);
        dest.writeString(mNote);
    }

}
