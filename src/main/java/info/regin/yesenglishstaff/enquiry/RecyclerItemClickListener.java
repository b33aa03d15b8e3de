package info.regin.yesenglishstaff.enquiry;

import android.content.Context;

/** This package's name for the shared {@link info.regin.yesenglishstaff.RecyclerItemClickListener}. */
public class RecyclerItemClickListener extends info.regin.yesenglishstaff.RecyclerItemClickListener {

    /**
     * Only passes its arguments on; the shared class does the work.
     */
    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        super(context, listener);
    }
}
