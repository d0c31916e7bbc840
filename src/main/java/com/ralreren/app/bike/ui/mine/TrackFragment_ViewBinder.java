/*
 * Builds the binding object that wires a TrackFragment's views and click handlers from the given
 * source, returning it as the Unbinder.
 */
package com.ralreren.app.bike.ui.mine;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TrackFragment_ViewBinder implements ViewBinder<TrackFragment> {
  @Override public Unbinder bind(Finder finder, TrackFragment target, Object source) {
    return new TrackFragment_ViewBinding<>(target, finder, source);
  }
}
