package com.calvetro.app.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按类型记录打开的界面，可以一次关闭同一类型的全部界面
 */
public class ActivityManager {
	private static ActivityManager instance;
	private Map<String, List<Activity>> activityMap = new HashMap<String, List<Activity>>();

	public static synchronized ActivityManager getInstance() {
		if (instance == null)
			instance = new ActivityManager();
		return instance;
	}

	/**
	 * 记录type类型的界面
	 */
	public synchronized void addActivity(String type, Activity activity) {
		List<Activity> _list = activityMap.get(type);
		if (_list == null) {
			_list = new ArrayList<Activity>();
			activityMap.put(type, _list);
		}
		_list.add(activity);
	}

	/**
	 * 关闭type类型的全部界面
	 */
	public synchronized void finashAllActivity(String type) {
		List<Activity> _list = activityMap.remove(type);
		if (_list == null)
			return;
		for (Activity _activity : _list) {
			if (_activity != null && !_activity.isFinishing())
				_activity.finish();
		}
	}
}
