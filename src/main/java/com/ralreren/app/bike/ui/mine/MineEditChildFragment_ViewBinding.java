/*
 * Wires MineEditChildFragment's views. The constructor looks up each required view in source and
 * stores the typed ones in the fragment's fields. It gives the back button and the three rows a
 * debounced click listener that forwards the clicked view to the fragment's OnClick. unbind
 * reverses all of this and may run only once.
 */
package com.ralreren.app.bike.ui.mine;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ralreren.app.bike.R;

/**
 * Binds MineEditChildFragment's rows, title and separator, and sends back and row clicks to its
 * OnClick.
 */
public class MineEditChildFragment_ViewBinding<T extends MineEditChildFragment> implements Unbinder {
  protected T target;

  /**
   * Each view that got a click listener is kept here so unbind can remove that listener again.
   */
  private View view_back_btn;

  private View view_mine_item_1;

  private View view_mine_item_2;

  private View view_mine_item_3;

  public MineEditChildFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and uses the description
    // string in its message.
    view = finder.findRequiredView(source, R.id.back_btn, "method 'OnClick'");
    view_back_btn = view;
    // Debounced, so a quick double tap is not delivered to OnClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mine_item_1, "field 'itemLayout_1' and method 'OnClick'");
    // Each row is both a field and a click target, so it is found once, cast to RelativeLayout and
    // then given its listener.
    target.itemLayout_1 = finder.castView(view, R.id.mine_item_1, "field 'itemLayout_1'", RelativeLayout.class);
    view_mine_item_1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mine_item_2, "field 'itemLayout_2' and method 'OnClick'");
    target.itemLayout_2 = finder.castView(view, R.id.mine_item_2, "field 'itemLayout_2'", RelativeLayout.class);
    view_mine_item_2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mine_item_3, "field 'itemLayout_3' and method 'OnClick'");
    target.itemLayout_3 = finder.castView(view, R.id.mine_item_3, "field 'itemLayout_3'", RelativeLayout.class);
    view_mine_item_3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // Title and separator are fields only and get no click listener.
    target.titleView = finder.findRequiredViewAsType(source, R.id.title_tv, "field 'titleView'", TextView.class);
    target.lineView = finder.findRequiredView(source, R.id.line_2, "field 'lineView'");
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itemLayout_1 = null;
    target.itemLayout_2 = null;
    target.itemLayout_3 = null;
    target.titleView = null;
    target.lineView = null;

    // The anonymous listeners capture the fragment, so removing them stops the views from keeping
    // it reachable.
    view_back_btn.setOnClickListener(null);
    view_back_btn = null;
    view_mine_item_1.setOnClickListener(null);
    view_mine_item_1 = null;
    view_mine_item_2.setOnClickListener(null);
    view_mine_item_2 = null;
    view_mine_item_3.setOnClickListener(null);
    view_mine_item_3 = null;

    // Clearing target here is what makes a later unbind throw.
    this.target = null;
  }
}
