/*
 * Binds a list of string maps to rows of the recyclerview layout, one map per row. Each row shows
 * the map's UPDATES_TITLE, UPDATES_DESCRIPTION and UPDATES_DATE values in three text views, and
 * the item count follows the list size.
 */
package info.regin.yesenglishstaff;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public class RecyclerviewAdpter extends RecyclerView.Adapter<RecyclerviewAdpter.ViewHolder> {

    ArrayList<HashMap<String, String>> getJsonValues;

    public RecyclerviewAdpter(ArrayList<HashMap<String, String>> getJsonValues, Activity homeFragment){
        // The list is kept by reference, so changes made to it show up after the adapter is
        // notified.
        this.getJsonValues = getJsonValues;
    }



    /**
     * Looks up the three text views once per row view, so binding does not search the layout
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView textview1, textview2, textview4;
        public ViewHolder(View v) {
            super(v);
            textview1 =  v.findViewById(R.id.text_view1);
            textview2 =  v.findViewById(R.id.text_view2);
            textview4 =  v.findViewById(R.id.text_view4);
        }

    }

    @Override
    public void onBindViewHolder(ViewHolder Viewholder, int position) {
        Viewholder.textview1.setText(getJsonValues.get(position).get("UPDATES_TITLE"));
        Viewholder.textview2.setText(getJsonValues.get(position).get("UPDATES_DESCRIPTION"));
        Viewholder.textview4.setText(getJsonValues.get(position).get("UPDATES_DATE"));


    }

    @Override
    public int getItemCount() {

        return getJsonValues.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview, parent, false);

        return new ViewHolder(view);
    }
}
