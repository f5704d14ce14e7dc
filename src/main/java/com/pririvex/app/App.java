/*
 * Sets up shared services when the process starts: two image display option sets, the global image
 * loader and device location tracking. The instance keeps itself in a static field so other code
 * can reach the database helper, a chosen file and the last location. Location fixes go from
 * LocationManager into onLocationChanged, which stores coordinates and a reverse-geocoded city,
 * district and postal code through XmlDao. myLocation reads those stored values back.
 */
package com.pririvex.app;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.kuailai.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pririvex.bean.AppLoc;
import com.pririvex.dao.XmlDao;
import com.pririvex.db.SQLHelper;

import java.io.File;
import java.util.List;

/**
 * 应用入口：图片加载、数据库、定位
 */
public class App extends Application implements LocationListener {

	private static App app;
	private SQLHelper sqlHelper;
	private File singleChooseFile;

	/** 普通图片 */
	public static DisplayImageOptions options1;
	/** 头像 */
	public static DisplayImageOptions options2;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that getApp, getInstance and myLocation work once onCreate has started;
		// before that they see null.
		app = this;
		options1 = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_image)
				.showImageOnFail(R.drawable.ic_image).cacheInMemory(true).cacheOnDisk(true).build();
		options2 = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_head)
				.showImageOnFail(R.drawable.ic_head).cacheInMemory(true).cacheOnDisk(true).build();
		// The loader must be initialised before any displayImage call, such as the one in the
		// avatar grid.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		initLocation();
	}

	public static App getApp() {
		return app;
	}

	public static App getInstance() {
		return app;
	}

	public SQLHelper getSQLHelper() {
		// Created on the first request and returned on every later call.
		if (sqlHelper == null) {
			sqlHelper = new SQLHelper(this);
		}
		return sqlHelper;
	}

	public File getSingleChooseFile() {
		return singleChooseFile;
	}

	public void setSingleChooseFile(File file) {
		singleChooseFile = file;
	}

	/** 最近一次定位 */
	public static AppLoc myLocation() {
		XmlDao dao = XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS);
		AppLoc loc = new AppLoc();
		String lat = dao.getString(app, XmlDao.KEY_LATITUDE);
		String lng = dao.getString(app, XmlDao.KEY_LONGITUDE);
		// An empty stored string yields a coordinate of 0 instead of a parse error.
		loc.setLatitude(lat.length() > 0 ? Double.parseDouble(lat) : 0);
		loc.setLongitude(lng.length() > 0 ? Double.parseDouble(lng) : 0);
		loc.setCity(dao.getString(app, XmlDao.KEY_CITY));
		return loc;
	}

	/** 取设备最近位置并订阅更新，写入 baidulbs */
	private void initLocation() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			// Only enabled providers are used. Each one first hands over its last known fix, then
			// registers for updates with a 60000 ms minimum interval and a 100 m minimum distance.
			for (String provider : lm.getProviders(true)) {
				Location last = lm.getLastKnownLocation(provider);
				if (last != null) {
					onLocationChanged(last);
				}
				lm.requestLocationUpdates(provider, 60 * 1000, 100, this);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		XmlDao dao = XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS);
		// Coordinates are saved before geocoding, so they persist even if the lookup below throws.
		dao.save(this, XmlDao.KEY_LATITUDE, "" + location.getLatitude());
		dao.save(this, XmlDao.KEY_LONGITUDE, "" + location.getLongitude());
		try {
			List<Address> list = new Geocoder(this).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (list != null && list.size() > 0) {
				Address address = list.get(0);
				// The empty-string prefix turns a null address field into the text null rather
				// than throwing.
				dao.save(this, XmlDao.KEY_CITY, "" + address.getLocality());
				dao.save(this, XmlDao.KEY_DISTRICT, "" + address.getSubLocality());
				dao.save(this, XmlDao.KEY_CITYCODE, "" + address.getPostalCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
