package info.regin.yesenglishstaff.mail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import info.regin.yesenglishstaff.Dashboard;
import info.regin.yesenglishstaff.R;

/**
 * The Notification tile's screen, in both modules: the login's notifications (Mail_list) and the
 * ones sent (Mail_send_details) as two tabs. The pages live in this fragment's child manager, so
 * the dialogs they open do too.
 */
public class MailViewPager extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mail_viewpager, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Notification");
        ViewPager pager = view.findViewById(R.id.viewpager);
        // The pages are children of this fragment, so they and the dialogs they open live in its
        // child manager. Only the page on screen is resumed; the other is held at started.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 is the Sent page; getCount() keeps positions at 0 and
                // 1.
                return position == 0 ? new Mail_list() : new Mail_send_details();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Notifications" : "Sent";
            }
        });
        TabLayout tabs = view.findViewById(R.id.tabs);
        // The tab titles come from getPageTitle(), so this runs after the adapter is set.
        tabs.setupWithViewPager(pager);
        return view;
    }
}
