/*
 * Butter Knife binding for LowPowerActivity. The constructor puts the power_text TextView into
 * mTextView and makes both star_block and confirm_btn call closeDialog; unbind undoes all of it.
 */
package com.ralreren.app.bike;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class LowPowerActivity_ViewBinding<T extends LowPowerActivity> implements Unbinder {
  protected T target;

  /**
   * The two clickable views are kept so that unbind can remove their listeners.
   */
  private View starBlockView;

  private View confirmBtnView;

  @SuppressWarnings("UnusedDeclaration")
  public LowPowerActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mTextView = finder.findRequiredViewAsType(source, R.id.power_text, "field 'mTextView'", TextView.class);
    // findRequiredView throws if the id is absent from source, naming the method in the message.
    view = finder.findRequiredView(source, R.id.star_block, "method 'closeDialog'");
    starBlockView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeDialog();
      }
    });
    view = finder.findRequiredView(source, R.id.confirm_btn, "method 'closeDialog'");
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeDialog();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTextView = null;

    starBlockView.setOnClickListener(null);
    starBlockView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;

    this.target = null;
  }
}
