/*
 * Base for child fragments that keep their host's manager; the setter returns the fragment so it
 * can be chained into a transaction call.
 */
package com.ralreren.app.bike.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public abstract class SubFragment extends Fragment {

	protected   FragmentManager parentFragmentManager = null;
	
	public  Fragment setParentFragmentManager(FragmentManager prtFragmentManager)
	{
		parentFragmentManager = prtFragmentManager;
		return this;
	}
}
