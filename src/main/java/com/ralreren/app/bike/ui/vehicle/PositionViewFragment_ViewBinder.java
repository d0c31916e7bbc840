/*
 * Butter Knife binder that hands each bind call to a new PositionViewFragment_ViewBinding built
 * from target, finder and source.
 */
package com.ralreren.app.bike.ui.vehicle;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PositionViewFragment_ViewBinder implements ViewBinder<PositionViewFragment> {
  @Override
  public Unbinder bind(Finder finder, PositionViewFragment target, Object source) {
    return new PositionViewFragment_ViewBinding<>(target, finder, source);
  }
}
