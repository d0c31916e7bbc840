// Stand-in for the Fragmentation library (me.yokeyword.fragmentation 0.x, not served): an
// AppCompatActivity that loads a root SupportFragment and hands the back key to the top shown
// fragment; when no fragment takes it, one started fragment is popped, or with only the root
// left the activity finishes.
package me.yokeyword.fragmentation;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {

    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        Transactions.start(getSupportFragmentManager(), containerId, null, toFragment);
    }

    public void replaceLoadRootFragment(int containerId, SupportFragment toFragment, boolean addToBack) {
        Transactions.replaceRoot(getSupportFragmentManager(), containerId, toFragment, addToBack);
    }

    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        return Transactions.find(getSupportFragmentManager(), fragmentClass);
    }

    @Override
    public void onBackPressed() {
        if (!Transactions.dispatchBack(getSupportFragmentManager())) {
            onBackPressedSupport();
        }
    }

    public void onBackPressedSupport() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
        } else {
            finish();
        }
    }
}
