/*
 * Finds the container and back button in the source by id and assigns them to the fragment's
 * fields; unbind sets them back to null.
 */
package com.ralreren.app.bike.ui.map;

import android.widget.FrameLayout;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.ralreren.app.bike.R;

public class MapViewFragment_ViewBinding<T extends MapViewFragment> implements Unbinder {
  protected T target;

  public MapViewFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mContainer = finder.findRequiredViewAsType(source, R.id.position_container, "field 'mContainer'", FrameLayout.class);
    target.mBack = finder.findRequiredViewAsType(source, R.id.position_back, "field 'mBack'", ImageButton.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind finds the target already cleared and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mContainer = null;
    target.mBack = null;

    this.target = null;
  }
}
