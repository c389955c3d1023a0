/*
 * Shows a list of image URLs from the launching intent as a swipeable pager of full-screen images,
 * opening at a chosen position. start() puts the URL array and the index into the intent. onCreate
 * reads them back, hands the array to ImagesAdapter and jumps to the index without animation. The
 * adapter builds each page when the pager asks for it and removes it when the pager releases it.
 */
package com.gartevo.article.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartevo.article.R;
import com.gartevo.core.activity.CoreActivity;
import com.gartevo.core.utils.AnalyticsUtilsV2;
import com.squareup.picasso.Picasso;

/**
 * Pages through the images of an article's gallery link, starting at the one that was tapped.
 */
public class GalleryActivity extends CoreActivity {

    public static final String EXTRA_IMAGES = "gartevo.gallery.images";
    public static final String EXTRA_INDEX = "gartevo.gallery.index";

    /**
     * Both extras are read back by onCreate; a null images array ends up as an empty pager rather
     * than a crash.
     */
    public static void start(Context context, String[] images, int index) {
        final Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra(EXTRA_IMAGES, images);
        intent.putExtra(EXTRA_INDEX, index);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] images = getIntent().getStringArrayExtra(EXTRA_IMAGES);
        final ViewPager pager = (ViewPager) findViewById(R.id.gallery_pager);
        // A missing extra becomes an empty array, so getCount() returns 0 instead of failing on
        // null.
        pager.setAdapter(new ImagesAdapter(images != null ? images : new String[0]));
        // With no extra the pager opens at 0. ViewPager clamps an index past the end, so index 5
        // with 3 images shows the third.
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_INDEX, 0), false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtilsV2.getInstance().setScreenName(AnalyticsUtilsV2.PHOTO_GALLERY_SCREEN);
    }

    /**
     * One full-screen image per page, loaded by Picasso.
     */
    static class ImagesAdapter extends PagerAdapter {
        private final String[] mImages;

        ImagesAdapter(String[] images) {
            mImages = images;
        }

        @Override
        public int getCount() {
            return mImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the ImageView itself, because instantiateItem returns the
            // view it added.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Picasso loads in the background, so the page stays blank until the image arrives.
            Picasso.with(container.getContext()).load(mImages[position]).into(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the ImageView that instantiateItem returned for this position.
            container.removeView((View) object);
        }
    }
}
