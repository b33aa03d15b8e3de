/*
 * Shows the staff substitution web page inside the dashboard. It sets the action bar title, shows
 * a spinner dialog and loads a page built from Global.web_url into a WebView.
 */
package info.regin.yesenglishstaff.adminmodule;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.login.Global;

public class StaffSubstitution extends Fragment {
    ProgressDialog pb;
    WebView simpleWebView;
    /**
     * Built once per fragment instance by appending the page name to the shared base address.
     */
    String  staffsuburl= Global.web_url+"AppStaffSubstitution.aspx";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_staffsubtitution, container, false);

        ((Dashboard) getActivity())
                .setActionBarTitle("Staff Substitution");
        //--Progress bar
        pb = new ProgressDialog(getActivity());
        pb.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pb.setIndeterminate(true);
        pb.getWindow().setGravity(Gravity.CENTER);
        pb.show();

        simpleWebView= (WebView) view.findViewById(R.id.activity_staff);
        simpleWebView.loadUrl(staffsuburl);

        // Pages opened from links in the page stay in this WebView rather than opening elsewhere.
        simpleWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }

        });
        pb.hide();
        return view;
    }

}
