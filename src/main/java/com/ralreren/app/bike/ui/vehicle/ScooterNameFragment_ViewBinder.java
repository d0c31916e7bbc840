/*
 * Passes the fragment, finder and source to ScooterNameFragment_ViewBinding and returns that as
 * the Unbinder; no Resources are fetched here.
 */
package com.ralreren.app.bike.ui.vehicle;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class ScooterNameFragment_ViewBinder implements ViewBinder<ScooterNameFragment> {
  @Override
  public Unbinder bind(final Finder finder, final ScooterNameFragment target, Object source) {
    return new ScooterNameFragment_ViewBinding<>(target, finder, source);
  }
}
