/*
 * Returns a new MapViewFragment_ViewBinding for the fragment, which assigns its container and back
 * button views.
 */
package com.ralreren.app.bike.ui.map;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MapViewFragment_ViewBinder implements ViewBinder<MapViewFragment> {
  @Override
  public Unbinder bind(Finder finder, MapViewFragment target, Object source) {
    return new MapViewFragment_ViewBinding<>(target, finder, source);
  }
}
