/*
 * Static registry: addActivity collects screens, finishAll finishes them and empties the list, and
 * finishMain finishes the main screen, which is held apart from the list.
 */
package com.pririvex.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录一组界面，便于一起关闭；main为主界面
 */
public class ActivityCollector {

	public static List<Activity> activities = new ArrayList<Activity>();
	public static Activity main;

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void finishAll() {
		for (Activity activity : activities) {
			// Screens that are already finishing are skipped.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}

	public static void finishMain() {
		if (main != null) {
			main.finish();
			main = null;
		}
	}
}
