package com.ralreren.app.bike.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralreren.app.bike.ui.view.CustomProgressDialog;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import me.yokeyword.fragmentation.SupportFragment;

/**
 * Base of the fragmentation fragments: inflates getContentViewId() and binds its ButterKnife
 * fields before onViewCreated; they are unbound in onDestroyView.
 */
public abstract class BaseFragment extends SupportFragment {
    private Unbinder mUnbinder;
    private CustomProgressDialog mLoadDialog;

    protected abstract int getContentViewId();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getContentViewId(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    /** The result that the fragment which started this one for a result gets when it pops. */
    protected void setFramgentResult(int resultCode, Bundle bundle) {
        setFragmentResult(resultCode, bundle);
    }

    /** Shows the loading dialog until closeLoadUI(). */
    protected void showLoadUI() {
        if (mLoadDialog == null) {
            mLoadDialog = CustomProgressDialog.createDialog(getActivity());
        }
        if (!mLoadDialog.isShowing()) {
            mLoadDialog.show();
        }
    }

    protected void closeLoadUI() {
        if (mLoadDialog != null && mLoadDialog.isShowing()) {
            mLoadDialog.dismiss();
        }
    }
}
