/*
 * Returns a new MineEditChildFragment_ViewBinding, which assigns the fragment's option rows, title
 * and divider views.
 */
package com.ralreren.app.bike.ui.mine;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MineEditChildFragment_ViewBinder implements ViewBinder<MineEditChildFragment> {
  @Override
  public Unbinder bind(Finder finder, MineEditChildFragment target, Object source) {
    return new MineEditChildFragment_ViewBinding<>(target, finder, source);
  }
}
