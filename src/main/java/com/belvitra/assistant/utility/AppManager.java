package com.belvitra.assistant.utility;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens that are alive, in the order they were opened, so that one screen can find and close
 * another.
 */
public class AppManager {

	private static final AppManager instance = new AppManager();

	private final List<Activity> activities = new ArrayList<Activity>();

	public static AppManager getInstance() {
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/** Forgets a screen that is closing by itself. */
	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** Forgets the screen and closes it. */
	public void finishActivity(Activity activity) {
		removeActivity(activity);
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
	}

	/** The newest live screen of the class, or null. */
	public synchronized Activity getActivityByClass(Class<?> cls) {
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).getClass().equals(cls)) {
				return activities.get(i);
			}
		}
		return null;
	}
}
