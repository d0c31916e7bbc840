/*
 * Builds the view binding for a ScooterFragment: it takes the Resources from the finder's context
 * for the source and returns a ScooterFragment_ViewBinding built from target, finder, source and
 * those Resources as the Unbinder.
 */
package com.ralreren.app.bike.ui.vehicle;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class ScooterFragment_ViewBinder implements ViewBinder<ScooterFragment> {
  @Override
  public Unbinder bind(final Finder finder, final ScooterFragment target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    return new ScooterFragment_ViewBinding<>(target, finder, source, res);
  }
}
