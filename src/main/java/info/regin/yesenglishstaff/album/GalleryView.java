/*
 * Builds a two-tab pager whose pages come from a pager adapter in this fragment's child manager,
 * with tab labels taken from the titles array.
 */
package info.regin.yesenglishstaff.album;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import info.regin.yesenglishstaff.R;

/**
 * The Gallery tile's screen, in both modules: the album names (Manage_Album_List) and the videos
 * of the video albums (Listing_videos), as two tabs.
 */
public class GalleryView extends Fragment {
    /**
     * Its length is the page count and its entries are the tab labels, so it must stay in step
     * with getItem.
     */
    String[] titles = {"Albums", "Videos"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gallery_view, container, false);
        ViewPager viewPager = view.findViewById(R.id.gallery_pager);
        // Only the page on screen is resumed; the other stays created but paused.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the album list; any other position gives the videos list.
                return position == 0 ? new Manage_Album_List() : new Listing_videos();
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        TabLayout tabLayout = view.findViewById(R.id.gallery_tabs);
        // Creates one tab per page, labelled through getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }
}
