/*
 * Butter Knife entry point for UnbindVehicleFragment: it takes Resources from the source's context
 * and hands them, with the finder, to UnbindVehicleFragment_ViewBinding, which does the binding
 * and is returned as the Unbinder.
 */
package com.ralreren.app.bike.ui.vehicle;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UnbindVehicleFragment_ViewBinder implements ViewBinder<UnbindVehicleFragment> {
  @Override public Unbinder bind(Finder finder, UnbindVehicleFragment target, Object source) {
    Resources res = finder.getContext(source).getResources();
    return new UnbindVehicleFragment_ViewBinding<>(target, finder, source, res);
  }
}
