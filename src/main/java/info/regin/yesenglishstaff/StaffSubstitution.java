/*
 * Shows a staff substitution web page inside the fragment's WebView, with a spinner dialog shown
 * around the start of loading and followed links kept in the same view.
 */
package info.regin.yesenglishstaff;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

public class StaffSubstitution extends Fragment {

    WebView simpleWebView;
    String staffsuburl="http://app.schoolportal.example/AppStaffSubstitution.aspx";

    ProgressDialog pb;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_staffsubtitution, container, false);
        ((Dashboard)getActivity()).setActionBarTitle("Staff Substitution");

        pb = new ProgressDialog(getActivity());
        pb.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pb.setIndeterminate(true);
        pb.getWindow().setGravity(Gravity.CENTER);
        pb.show();

        simpleWebView = (WebView) rootView.findViewById(R.id.activity_staff);
        simpleWebView.loadUrl(staffsuburl);

        simpleWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads each followed link in this WebView instead of handing it to an outside
                // browser.
                view.loadUrl(url);
                return false;
            }
        });
        // The dialog is hidden before this method returns, while the page load started above
        // carries on asynchronously.
        pb.hide();
        return rootView;
    }
}
