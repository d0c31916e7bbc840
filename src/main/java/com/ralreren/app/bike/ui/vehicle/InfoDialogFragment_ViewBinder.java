/*
 * Builds the binding that wires an InfoDialogFragment's text views and close button from the given
 * source, returning it as the Unbinder.
 */
package com.ralreren.app.bike.ui.vehicle;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InfoDialogFragment_ViewBinder implements ViewBinder<InfoDialogFragment> {
  @Override public Unbinder bind(Finder finder, InfoDialogFragment target, Object source) {
    return new InfoDialogFragment_ViewBinding<>(target, finder, source);
  }
}
