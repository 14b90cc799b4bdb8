package com.cydevan.fusion;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The running activity, its root view group and the listeners of its lifecycle; set up by the
 * activity in onCreate.
 */
public class Globals {
	private static Activity m_activity = null;
	private static ViewGroup m_rootViewGroup = null;
	private static final List<IActivityListener> m_listeners = new CopyOnWriteArrayList<IActivityListener>();

	public static void setup(Activity activity, ViewGroup rootViewGroup) {
		m_activity = activity;
		m_rootViewGroup = rootViewGroup;
	}

	public static Activity getActivity() {
		return m_activity;
	}

	public static ViewGroup getRootViewGroup() {
		return m_rootViewGroup;
	}

	public static void registerActivityListener(IActivityListener listener) {
		m_listeners.add(listener);
	}

	public static void unregisterActivityListener(IActivityListener listener) {
		m_listeners.remove(listener);
	}

	/**
	 * A copy-on-write list, so a listener may unregister while the activity walks it.
	 */
	public static List<IActivityListener> getActivityListeners() {
		return m_listeners;
	}
}
