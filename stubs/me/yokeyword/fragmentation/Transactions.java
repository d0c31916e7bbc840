// Stand-in for the Fragmentation library (me.yokeyword.fragmentation 0.x, not served): the
// fragment transactions behind SupportActivity and SupportFragment, on the support
// FragmentManager. Each started fragment is one back-stack entry named by its tag (its class
// name), so pop() undoes one start and the fragment below shows again.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

final class Transactions {
    private Transactions() {
    }

    static String tagOf(Fragment fragment) {
        return fragment.getClass().getName();
    }

    /** Adds {@code to} in {@code containerId} over {@code from} (hidden, may be null). */
    static void start(FragmentManager fm, int containerId, Fragment from, SupportFragment to) {
        String tag = tagOf(to);
        FragmentTransaction ft = fm.beginTransaction().add(containerId, to, tag);
        if (from != null) {
            ft.hide(from);
        }
        ft.addToBackStack(tag).commit();
    }

    static void replaceRoot(FragmentManager fm, int containerId, SupportFragment to, boolean addToBack) {
        String tag = tagOf(to);
        FragmentTransaction ft = fm.beginTransaction().replace(containerId, to, tag);
        if (addToBack) {
            ft.addToBackStack(tag);
        }
        ft.commit();
    }

    /** Pops every entry above the one that added {@code target}. */
    static void popTo(FragmentManager fm, Fragment target) {
        fm.popBackStack(target.getTag(), 0);
    }

    /** The top shown SupportFragment of {@code fm} (in {@code containerId} unless it is 0). */
    static SupportFragment top(FragmentManager fm, int containerId) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof SupportFragment && f.isAdded() && !f.isHidden()
                    && (containerId == 0 || f.getId() == containerId)) {
                return (SupportFragment) f;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T extends SupportFragment> T find(FragmentManager fm, Class<T> fragmentClass) {
        return (T) fm.findFragmentByTag(fragmentClass.getName());
    }

    /** Offers the back key to the top shown fragment, its own children first. */
    static boolean dispatchBack(FragmentManager fm) {
        SupportFragment top = top(fm, 0);
        if (top == null) {
            return false;
        }
        return dispatchBack(top.getChildFragmentManager()) || top.onBackPressedSupport();
    }
}
