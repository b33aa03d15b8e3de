/*
 * Reads the URL list and starting index from the fragment arguments and fills a pager with one
 * image page per URL. A counter label is kept in step with the selected page. The adapter inflates
 * pages, loads them through Glide, and adds or removes them as the pager asks.
 */
package info.regin.yesenglishstaff.sample;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import info.regin.yesenglishstaff.R;

import java.util.ArrayList;

/**
 * Full-screen viewer of the images at the URLs in the "images" argument, opened on the one at
 * "position"; the pages swipe, and a counter shows "2 of 5".
 */
public class SlideshowDialogFragment extends DialogFragment {

    private ArrayList<String> images;
    private ViewPager viewPager;
    private TextView lblCount;

    /**
     * Sets no arguments, so the caller must add "images" and "position" before showing;
     * onCreateView reads them without a null check.
     */
    public static SlideshowDialogFragment newInstance() {
        return new SlideshowDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the full-screen style is in place before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_image_slider, container, false);
        viewPager = v.findViewById(R.id.viewpager);
        lblCount = v.findViewById(R.id.lbl_count);

        images = getArguments().getStringArrayList("images");
        int selectedPosition = getArguments().getInt("position");

        viewPager.setAdapter(new SlideshowPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCount(position);
            }
        });
        // Jumps straight to the chosen page without a scroll animation.
        viewPager.setCurrentItem(selectedPosition, false);
        // Set here too because moving to position 0 is no change for the pager, so onPageSelected
        // does not fire for it.
        showCount(selectedPosition);
        return v;
    }

    private void showCount(int position) {
        // Position 1 of five images reads "2 of 5".
        lblCount.setText((position + 1) + " of " + images.size());
    }

    private class SlideshowPagerAdapter extends PagerAdapter {

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.image_fullscreen_preview, container, false);
            ImageView imageViewPreview = view.findViewById(R.id.image_preview);
            Glide.with(SlideshowDialogFragment.this)
                    .load(images.get(position))
                    .apply(RequestOptions.fitCenterTransform().placeholder(R.drawable.img))
                    .into(imageViewPreview);
            // The adapter adds its own page to the container and returns that view as the page's
            // key.
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // True only for the same view, since instantiateItem uses the page view as its key.
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
