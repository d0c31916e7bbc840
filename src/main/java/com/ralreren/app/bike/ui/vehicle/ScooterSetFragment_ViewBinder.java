/*
 * Gives ButterKnife a binding for ScooterSetFragment: bind builds a ScooterSetFragment_ViewBinding
 * from the finder and source and returns it as the Unbinder.
 */
package com.ralreren.app.bike.ui.vehicle;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ScooterSetFragment_ViewBinder implements ViewBinder<ScooterSetFragment> {
  @Override
  public Unbinder bind(Finder finder, ScooterSetFragment target, Object source) {
    return new ScooterSetFragment_ViewBinding<>(target, finder, source);
  }
}
