// Stand-in for the photo viewer demo's ImagePagerActivity: full-screen pager over the extra "image_urls"
// (URLs or local paths), opened at "image_index".
package uk.co.senab.photoview.imagedemo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

public class ImagePagerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ArrayList<String> urls = getIntent().getStringArrayListExtra("image_urls");
		ViewPager pager = new ViewPager(this);
		pager.setBackgroundColor(Color.BLACK);
		pager.setAdapter(new PagerAdapter() {
			public int getCount() {
				return urls == null ? 0 : urls.size();
			}

			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			public Object instantiateItem(ViewGroup container, int position) {
				// Each page here is a plain ImageView without pinch zoom, unlike the demo's pager,
				// whose pages are shown through PhotoView.
				ImageView iv = new ImageView(ImagePagerActivity.this);
				NoScrollGridAdapter.show(iv, urls.get(position));
				container.addView(iv);
				return iv;
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
		setContentView(pager);
	}
}
