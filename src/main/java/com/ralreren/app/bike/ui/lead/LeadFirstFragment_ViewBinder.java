/*
 * Hands ButterKnife a binding for LeadFirstFragment by constructing LeadFirstFragment_ViewBinding
 * over the given target and view source.
 */
package com.ralreren.app.bike.ui.lead;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LeadFirstFragment_ViewBinder implements ViewBinder<LeadFirstFragment> {
  @Override
  public Unbinder bind(Finder finder, LeadFirstFragment target, Object source) {
    return new LeadFirstFragment_ViewBinding<>(target, finder, source);
  }
}
