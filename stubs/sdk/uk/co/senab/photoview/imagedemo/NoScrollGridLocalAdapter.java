// Stand-in for the photo viewer demo's NoScrollGridLocalAdapter: square thumbnails of local image paths.
package uk.co.senab.photoview.imagedemo;

import android.content.Context;

import java.util.ArrayList;

public class NoScrollGridLocalAdapter extends NoScrollGridAdapter {
	public NoScrollGridLocalAdapter(Context context, ArrayList<String> paths) {
		super(context, paths);
	}
}
