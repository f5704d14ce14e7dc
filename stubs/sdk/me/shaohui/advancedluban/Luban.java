// Stand-in for the image compressor: decodes each file and re-encodes it as JPEG into the cache folder,
// lowering quality and then size until it fits the max size (KB); works on a thread, answers on the main looper.
package me.shaohui.advancedluban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Luban {
	private Context context;
	private List<File> files;
	private int maxSize = 1000;

	public static Luban get(Context context) {
		Luban l = new Luban();
		l.context = context;
		return l;
	}

	/** The compression level is not used here; maxSize rules. */
	public Luban putGear(int gear) {
		return this;
	}

	public Luban load(File file) {
		files = Collections.singletonList(file);
		return this;
	}

	public Luban load(List<File> files) {
		this.files = files;
		return this;
	}

	/** In KB. */
	public Luban setMaxSize(int maxSize) {
		this.maxSize = maxSize;
		return this;
	}

	public void launch(final OnCompressListener l) {
		launch(new OnMultiCompressListener() {
			public void onStart() {
				l.onStart();
			}

			public void onSuccess(List<File> fileList) {
				l.onSuccess(fileList.get(0));
			}

			public void onError(Throwable e) {
				l.onError(e);
			}
		});
	}

	public void launch(final OnMultiCompressListener l) {
		final Handler handler = new Handler(Looper.getMainLooper());
		l.onStart();
		new Thread(new Runnable() {
			public void run() {
				final List<File> out = new ArrayList<File>();
				try {
					for (File f : files) {
						out.add(compress(f));
					}
					handler.post(new Runnable() {
						public void run() {
							l.onSuccess(out);
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						public void run() {
							l.onError(e);
						}
					});
				}
			}
		}).start();
	}

	private File compress(File src) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeFile(src.getPath());
		if (bitmap == null) {
			throw new IOException("cannot decode " + src);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
		while (bytes.size() > maxSize * 1024 && bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
			if (quality > 30) {
				quality -= 20;
			} else {
				bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
			}
			bytes.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
		}
		File dest = File.createTempFile("luban", ".jpg", context.getCacheDir());
		FileOutputStream fos = new FileOutputStream(dest);
		try {
			bytes.writeTo(fos);
		} finally {
			fos.close();
		}
		return dest;
	}
}
