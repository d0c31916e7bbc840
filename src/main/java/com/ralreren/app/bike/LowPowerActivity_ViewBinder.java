/*
 * ButterKnife hook that binds LowPowerActivity by building a LowPowerActivity_ViewBinding and
 * returning it as the Unbinder for later release.
 */
package com.ralreren.app.bike;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LowPowerActivity_ViewBinder implements ViewBinder<LowPowerActivity> {
  @Override
  public Unbinder bind(Finder finder, LowPowerActivity target, Object source) {
    return new LowPowerActivity_ViewBinding(target, finder, source);
  }
}
