/*
 * Base for fragments that host children through a FragmentManager, which a subclass supplies via
 * setHostChildFragmentManager. The add and replace helpers commit a single transaction into a
 * container id, either on that stored manager or on one passed in. They return false when no
 * manager is available, and none of them adds to the back stack. onKeyDown pops the stored
 * manager's back stack and reports whether it consumed the key.
 */
package com.ralreren.app.bike.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

public abstract class HostFragment extends Fragment {

	protected  FragmentManager		        childFragmentManager = null;

	protected void setHostChildFragmentManager(FragmentManager childFgm)
	{
		childFragmentManager = childFgm;
	}

	protected   FragmentManager   getHostChildFragmentManager()
	{
		return childFragmentManager;
	}
	
	/**
	 * Returns true once the transaction is committed. commit only schedules it, so the child is
	 * not yet attached when this returns.
	 */
	public boolean addSubFragment(int arg, Fragment ft, String fragmentTag)
	{
		boolean flag = false;
		if(childFragmentManager != null	)
		{
			FragmentTransaction mFragmentTransaction = childFragmentManager.beginTransaction();
			if(mFragmentTransaction != null)
			{
				mFragmentTransaction.add(arg,ft,fragmentTag);
				mFragmentTransaction.commit();
				flag = true;	
			}
		}
		return flag;
	}	
	
	/**
	 * Works like the other overload but on the given manager, for example a parent's or the
	 * activity's.
	 */
	public boolean addSubFragment(FragmentManager fm,int arg, Fragment ft, String fragmentTag)
	{
		boolean flag = false;
		if(fm != null	)
		{
			FragmentTransaction mFragmentTransaction = fm.beginTransaction();
			if(mFragmentTransaction != null)
			{
				mFragmentTransaction.add(arg,ft,fragmentTag);
				mFragmentTransaction.commit();
				flag = true;	
			}
		}
		return flag;
	}

	/**
	 * Replace removes whatever the container currently holds before adding the new fragment.
	 */
	public boolean replaceSubFragment(int arg, Fragment ft, String fragmentTag, int title)
	{
		boolean flag = false;
		if(childFragmentManager != null	)
		{
			FragmentTransaction mFragmentTransaction = childFragmentManager.beginTransaction();
            if(mFragmentTransaction != null)
			{
				mFragmentTransaction.replace(arg,ft,fragmentTag);
				mFragmentTransaction.commit();
				flag = true;
			}
		}
		System.out.println("12324234242342342342");
		return flag;
	}

	public boolean replaceSubFragment(FragmentManager fm,int arg, Fragment ft, String fragmentTag)
	{
		boolean flag = false;
		if(fm != null	)
		{
			FragmentTransaction mFragmentTransaction = fm.beginTransaction();
			if(mFragmentTransaction != null)
			{
				mFragmentTransaction.replace(arg,ft,fragmentTag);
				mFragmentTransaction.commit();
				flag = true;	
			}
		}
		return flag;
	}
		
	/**
	 * Not a Fragment callback, so the activity must forward key events here. Any key pops one
	 * entry when the stack is non-empty, because keyCode is not checked; true tells the caller the
	 * event was handled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean flag = false;
		if(childFragmentManager != null	)
		{
            if(childFragmentManager.getBackStackEntryCount() > 0)
			{
				childFragmentManager.popBackStack();
				flag = true;
			}
		}
		return flag;
	}
}
