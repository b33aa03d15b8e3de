/*
 * The same listener under the admin package: every argument goes unchanged to the shared
 * constructor, so taps and long presses behave identically.
 */
package info.regin.yesenglishstaff.adminmodule;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/** The admin module's name for the shared {@link info.regin.yesenglishstaff.RecyclerItemClickListnr}. */
public class RecyclerItemClickListnr extends info.regin.yesenglishstaff.RecyclerItemClickListnr {

    public RecyclerItemClickListnr(Context context, RecyclerView recyclerView, ClickListener clickListener) {
        super(context, recyclerView, clickListener);
    }
}
