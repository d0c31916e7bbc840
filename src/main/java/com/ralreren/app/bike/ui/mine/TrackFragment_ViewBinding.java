/*
 * Looks up the TrackFragment's required views, stores them in its fields and attaches debounced
 * click listeners that call its handler methods. The constructor does all the wiring and unbind
 * undoes it. Views that carry a listener are also kept in private fields so unbind can detach the
 * listener after the target's fields are cleared. unbind may run once per binding; a second call
 * throws.
 */
package com.ralreren.app.bike.ui.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.base.PullToRefreshRecyclerView;
import com.ralreren.app.bike.base.StickyLayout;

public class TrackFragment_ViewBinding<T extends TrackFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect a repeated call.
   */
  protected T target;

  /**
   * Kept separately from target.chooseAllImage so unbind can still reach the view to remove its
   * listener.
   */
  private View chooseAllImageView;

  private View delateView;

  private View actionTxtView;

  private View backBtnView;

  @SuppressWarnings("UnusedDeclaration")
  public TrackFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Each findRequired call fails if the id is absent from the source, so a layout change that
    // drops one of these ids breaks binding as a whole.
    target.chooseAllBackGround = finder.findRequiredViewAsType(source, R.id.chooseAllBackGround, "field 'chooseAllBackGround'", ImageView.class);
    view = finder.findRequiredView(source, R.id.chooseAllImage, "field 'chooseAllImage' and method 'onChooseAll'");
    target.chooseAllImage = view;
    chooseAllImageView = view;
    // The debouncing listener drops further taps that arrive before the current one has been
    // handled, so onChooseAll cannot fire twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChooseAll();
      }
    });
    view = finder.findRequiredView(source, R.id.delate, "field 'delate' and method 'onDelate'");
    target.delate = view;
    delateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDelate();
      }
    });
    target.chooseAndDelate = finder.findRequiredView(source, R.id.chooseAndDelate, "field 'chooseAndDelate'");
    // actionTxt is looked up once as a plain View for the listener and then cast to TextView for
    // the field, so both refer to the same view.
    view = finder.findRequiredView(source, R.id.actionTxt, "field 'actionTxt' and method 'onTest'");
    target.actionTxt = finder.castView(view, R.id.actionTxt, "field 'actionTxt'", TextView.class);
    actionTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTest();
      }
    });
    target.mPullRefreshScrollView = finder.findRequiredViewAsType(source, R.id.recyclerview, "field 'mPullRefreshScrollView'", PullToRefreshRecyclerView.class);
    target.stickyLayout = finder.findRequiredViewAsType(source, R.id.stickylayout, "field 'stickyLayout'", StickyLayout.class);
    target.mNoData = finder.findRequiredView(source, R.id.track_no_data, "field 'mNoData'");
    target.mErrorView = finder.findRequiredView(source, R.id.base_error_ll, "field 'mErrorView'");
    // The back button is bound only for its click; the fragment has no field for it, which is why
    // unbind clears no target field for it.
    view = finder.findRequiredView(source, R.id.back_btn, "method 'onBack'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise dereference the already-nulled
    // listener views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.chooseAllBackGround = null;
    target.chooseAllImage = null;
    target.delate = null;
    target.chooseAndDelate = null;
    target.actionTxt = null;
    target.mPullRefreshScrollView = null;
    target.stickyLayout = null;
    target.mNoData = null;
    target.mErrorView = null;

    // Listeners are removed before the view references are dropped so the anonymous listeners,
    // which hold the target, stop pinning it through the views.
    chooseAllImageView.setOnClickListener(null);
    chooseAllImageView = null;
    delateView.setOnClickListener(null);
    delateView = null;
    actionTxtView.setOnClickListener(null);
    actionTxtView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;

    this.target = null;
  }
}
