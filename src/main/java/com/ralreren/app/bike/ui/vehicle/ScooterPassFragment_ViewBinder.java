/*
 * Passes the fragment, finder and source to ScooterPassFragment_ViewBinding and returns that as
 * the Unbinder; no Resources are fetched here.
 */
package com.ralreren.app.bike.ui.vehicle;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class ScooterPassFragment_ViewBinder implements ViewBinder<ScooterPassFragment> {
  @Override
  public Unbinder bind(final Finder finder, final ScooterPassFragment target, Object source) {
    return new ScooterPassFragment_ViewBinding<>(target, finder, source);
  }
}
