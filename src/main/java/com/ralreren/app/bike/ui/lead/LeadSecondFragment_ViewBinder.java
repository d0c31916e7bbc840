/*
 * Plugs LeadSecondFragment into ButterKnife's binder lookup; bind just creates a
 * LeadSecondFragment_ViewBinding that assigns the views found in source.
 */
package com.ralreren.app.bike.ui.lead;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LeadSecondFragment_ViewBinder implements ViewBinder<LeadSecondFragment> {
  @Override public Unbinder bind(Finder finder, LeadSecondFragment target, Object source) {
    return new LeadSecondFragment_ViewBinding<>(target, finder, source);
  }
}
