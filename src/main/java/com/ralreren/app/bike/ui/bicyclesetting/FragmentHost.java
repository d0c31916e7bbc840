/*
 * Contract a hosting activity fulfils so child fragments can ask it to swap in another fragment.
 */
package com.ralreren.app.bike.ui.bicyclesetting;

import android.support.v4.app.Fragment;

public interface FragmentHost {

    public boolean replaceFragment(int id, Fragment fragment,
                                            String tag, int resourceId);
}
