/*
 * Connects the password-change screen's three text fields and two buttons to fields and handler
 * methods on the target fragment, and undoes all of it in unbind. The constructor looks up each
 * view in source, stores the three fields and the confirm button on the target, and attaches a
 * TextWatcher to each field that passes text changes to the matching target method. Both buttons
 * send their clicks to the same target.OnClick. Each view and its watcher are kept so unbind can
 * detach exactly what was attached. unbind may run only once, since a second call throws.
 */
package com.ralreren.app.bike.ui.vehicle;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ralreren.app.bike.R;

public class ScooterPassFragment_ViewBinding<T extends ScooterPassFragment> implements Unbinder {
    /**
     * Held until unbind, which sets it to null; the null check at the start of unbind relies on
     * that.
     */
    protected T target;

    /**
     * Each view is paired with the watcher instance attached to it, because
     * removeTextChangedListener needs that same instance to detach it.
     */
    private View view2131689829;
    private TextWatcher view2131689829TextWatcher;
    private View view2131689830;
    private TextWatcher view2131689830TextWatcher;
    private View view2131689831;
    private TextWatcher view2131689831TextWatcher;
    private View view2131689832;
    private View view2131689828;

    public ScooterPassFragment_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        // The quoted description names the field and method for the error raised when the id is
        // not found in source.
        view = finder.findRequiredView(source, R.id.pass_old_et, "field 'mOldPass' and method 'OnOldPassChanged'");
        target.mOldPass = finder.castView(view, R.id.pass_old_et, "field 'mOldPass'", EditText.class);
        view2131689829 = view;
        // Only onTextChanged forwards anything, so the target sees each edit as start, before and
        // count; typing one character at the end of "abc" arrives as start 3, before 0, count 1.
        view2131689829TextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.OnOldPassChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(view2131689829TextWatcher);
        view = finder.findRequiredView(source, R.id.pass_new_et, "field 'mNewPass' and method 'OnNewPassChanged'");
        target.mNewPass = finder.castView(view, R.id.pass_new_et, "field 'mNewPass'", EditText.class);
        view2131689830 = view;
        view2131689830TextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.OnNewPassChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(view2131689830TextWatcher);
        view = finder.findRequiredView(source, R.id.pass_confirm_et, "field 'mConfirmPass' and method 'OnConfirmPassChanged'");
        target.mConfirmPass = finder.castView(view, R.id.pass_confirm_et, "field 'mConfirmPass'", EditText.class);
        view2131689831 = view;
        view2131689831TextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.OnConfirmPassChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(view2131689831TextWatcher);
        view = finder.findRequiredView(source, R.id.pass_ok_btn, "field 'mConfirmButton' and method 'OnClick'");
        target.mConfirmButton = finder.castView(view, R.id.pass_ok_btn, "field 'mConfirmButton'", Button.class);
        view2131689832 = view;
        // The debouncing listener drops a repeat click that arrives before the previous one has
        // finished being dispatched, so a quick double tap calls OnClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        // The back button gets no field, only a click binding, so target.OnClick must tell the two
        // buttons apart by view id.
        view = finder.findRequiredView(source, R.id.pass_back_btn, "method 'OnClick'");
        view2131689828 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target's view fields are cleared so the fragment holds no references to views that
        // are being destroyed.
        target.mOldPass = null;
        target.mNewPass = null;
        target.mConfirmPass = null;
        target.mConfirmButton = null;

        ((TextView) view2131689829).removeTextChangedListener(view2131689829TextWatcher);
        view2131689829TextWatcher = null;
        view2131689829 = null;
        ((TextView) view2131689830).removeTextChangedListener(view2131689830TextWatcher);
        view2131689830TextWatcher = null;
        view2131689830 = null;
        ((TextView) view2131689831).removeTextChangedListener(view2131689831TextWatcher);
        view2131689831TextWatcher = null;
        view2131689831 = null;
        // Clearing the click listeners releases the anonymous listeners, which each hold the
        // target.
        view2131689832.setOnClickListener(null);
        view2131689832 = null;
        view2131689828.setOnClickListener(null);
        view2131689828 = null;

        // Cleared last, so any later call to unbind hits the check at its start and throws.
        this.target = null;
    }
}
