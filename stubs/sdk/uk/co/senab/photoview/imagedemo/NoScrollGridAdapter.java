// Stand-in for the photo viewer demo's NoScrollGridAdapter: square thumbnails of image URLs (local paths also work).
package uk.co.senab.photoview.imagedemo;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class NoScrollGridAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> urls;

	public NoScrollGridAdapter(Context context, ArrayList<String> urls) {
		this.context = context;
		this.urls = urls;
	}

	public int getCount() {
		return urls == null ? 0 : urls.size();
	}

	public Object getItem(int position) {
		return urls.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = new ImageView(context);
		int size = (int) (90 * context.getResources().getDisplayMetrics().density);
		iv.setLayoutParams(new AbsListView.LayoutParams(-1, size));
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		show(iv, urls.get(position));
		return iv;
	}

	/** URLs go through ImageLoader; local paths are decoded, scaled down to about 1000 px. */
	static void show(ImageView iv, String path) {
		if (path.startsWith("http")) {
			ImageLoader.getInstance().displayImage(path, iv);
			return;
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		o.inJustDecodeBounds = false;
		o.inSampleSize = Math.max(1, Math.max(o.outWidth, o.outHeight) / 1000);
		iv.setImageBitmap(BitmapFactory.decodeFile(path, o));
	}
}
