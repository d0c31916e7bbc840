// Stand-in for the Fragmentation library (me.yokeyword.fragmentation 0.x, not served): a support
// Fragment that starts other fragments over itself in its own container (start, startForResult,
// startWithPop), pops back, finds fragments by class, takes the back key, and delivers a
// fragment result to the fragment that asked for it once the started one is popped.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragment extends Fragment {
    public static final int STANDARD = 0;
    public static final int SINGLETOP = 1;
    public static final int SINGLETASK = 2;
    public static final int RESULT_CANCELED = 0;
    public static final int RESULT_OK = -1;

    private int mResultCode = RESULT_CANCELED;
    private Bundle mResultData;
    private FragmentAnimator mFragmentAnimator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentAnimator = onCreateFragmentAnimator();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // No transition is drawn, so the enter "animation" ends once the view is in place.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    onEnterAnimationEnd(savedInstanceState);
                }
            }
        });
    }

    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    protected FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    public FragmentAnimator getFragmentAnimator() {
        return mFragmentAnimator;
    }

    public void start(SupportFragment toFragment) {
        start(toFragment, STANDARD);
    }

    public void start(SupportFragment toFragment, int launchMode) {
        FragmentManager fm = getFragmentManager();
        if (launchMode != STANDARD) {
            SupportFragment existing = Transactions.find(fm, toFragment.getClass());
            if (existing != null) {
                if (launchMode == SINGLETASK) {
                    Transactions.popTo(fm, existing);
                    return;
                }
                if (existing == Transactions.top(fm, getId())) {
                    return;
                }
            }
        }
        Transactions.start(fm, getId(), this, toFragment);
    }

    public void startForResult(SupportFragment toFragment, int requestCode) {
        toFragment.setTargetFragment(this, requestCode);
        start(toFragment);
    }

    /** Starts {@code toFragment} in place of this fragment, which is popped first. */
    public void startWithPop(SupportFragment toFragment) {
        FragmentManager fm = getFragmentManager();
        int containerId = getId();
        fm.popBackStackImmediate();
        Transactions.start(fm, containerId, Transactions.top(fm, containerId), toFragment);
    }

    public void pop() {
        getFragmentManager().popBackStack();
    }

    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        return Transactions.find(getFragmentManager(), fragmentClass);
    }

    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        Transactions.start(getChildFragmentManager(), containerId, null, toFragment);
    }

    public void replaceLoadRootFragment(int containerId, SupportFragment toFragment, boolean addToBack) {
        Transactions.replaceRoot(getChildFragmentManager(), containerId, toFragment, addToBack);
    }

    /** The back key: true when this fragment has handled it. */
    public boolean onBackPressedSupport() {
        return false;
    }

    /** The result that the fragment which started this one for a result gets when this one pops. */
    public void setFragmentResult(int resultCode, Bundle bundle) {
        mResultCode = resultCode;
        mResultData = bundle;
    }

    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Fragment target = getTargetFragment();
        if (isRemoving() && target instanceof SupportFragment) {
            ((SupportFragment) target).onFragmentResult(getTargetRequestCode(), mResultCode, mResultData);
        }
    }

    public void hideSoftInput() {
        View view = getActivity().getCurrentFocus();
        if (view == null) {
            view = getView();
        }
        if (view != null) {
            inputMethodManager().hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showSoftInput(final View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        view.post(new Runnable() {
            @Override
            public void run() {
                inputMethodManager().showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
