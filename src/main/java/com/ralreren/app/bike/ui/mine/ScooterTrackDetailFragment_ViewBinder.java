/*
 * Returns a new ScooterTrackDetailFragment_ViewBinding, which assigns the views of the given
 * ScooterTrackDetailFragment from the source.
 */
package com.ralreren.app.bike.ui.mine;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ScooterTrackDetailFragment_ViewBinder implements ViewBinder<ScooterTrackDetailFragment> {
  @Override
  public Unbinder bind(Finder finder, ScooterTrackDetailFragment target, Object source) {
    return new ScooterTrackDetailFragment_ViewBinding<>(target, finder, source);
  }
}
