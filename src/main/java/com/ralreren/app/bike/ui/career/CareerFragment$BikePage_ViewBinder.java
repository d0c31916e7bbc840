/*
 * Lets ButterKnife bind a CareerFragment.BikePage by passing the target, finder and source view
 * into a new BikePage binding, which it returns as the Unbinder.
 */
package com.ralreren.app.bike.ui.career;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CareerFragment$BikePage_ViewBinder
        implements ViewBinder<CareerFragment.BikePage> {
    @Override public Unbinder bind(final Finder finder, final CareerFragment.BikePage target, Object source) {
        return new CareerFragment$BikePage_ViewBinding<>(target, finder, source);
    }
}
