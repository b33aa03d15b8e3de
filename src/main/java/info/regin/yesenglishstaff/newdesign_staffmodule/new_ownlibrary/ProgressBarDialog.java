/*
 * Dialog fragment whose whole content is a ProgressBar built in code, with no layout file.
 */
package info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

/** The spinner a screen shows, under TAG, while its request runs. */
public class ProgressBarDialog extends DialogFragment {

    public static final String TAG = "ProgressBarDialog";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A ProgressBar made with only a context is the default indeterminate spinner.
        return new ProgressBar(getActivity());
    }
}
