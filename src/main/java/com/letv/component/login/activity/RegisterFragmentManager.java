/*
 * Caches one registration page fragment per index, creating each on its first request: 0 for
 * mobile, 1 for email and 2 for message. destroy removes every created fragment from the given
 * FragmentManager and then drops the cache.
 */
package com.letv.component.login.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class RegisterFragmentManager {
	private Fragment[] fragments = new Fragment[3];

	/**
	 * Any pageId other than 0, 1 or 2 falls through the switch and returns null. A repeated call
	 * with the same id returns the same instance.
	 */
	public Fragment newInstance(int pageId) {
		Fragment f = null;
		switch (pageId) {
			case 0:
				if (fragments[pageId] == null) {
					fragments[pageId] = new RegisterMobileFragment();
				}
				f = fragments[pageId];
				break;
			case 1:
				if (fragments[pageId] == null) {
					fragments[pageId] = new RegisterEmailFragment();
				}
				f = fragments[pageId];
				break;
			case 2:
				if (fragments[pageId] == null) {
					fragments[pageId] = new RegisterMessageFragment();
				}
				f = fragments[pageId];
				break;
		}
		return f;
	}

	public void destroy(FragmentManager fm) {
		for (int i = 0; i < fragments.length; i++) {
			if (fragments[i] != null) {
				fm.beginTransaction().remove(fragments[i]).commitAllowingStateLoss();
				fragments[i] = null;
			}
		}
		// After this the array is null, so newInstance must not be called on this manager again.
		fragments = null;
	}

}
