/*
 * Lets ButterKnife bind a TrackDetailFragment by building its view binding from the given finder,
 * target and source.
 */
package com.ralreren.app.bike.ui.mine;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TrackDetailFragment_ViewBinder implements ViewBinder<TrackDetailFragment> {
  @Override
  public Unbinder bind(Finder finder, TrackDetailFragment target, Object source) {
    return new TrackDetailFragment_ViewBinding<>(target, finder, source);
  }
}
