/*
 * Lets ButterKnife bind a CareerFragment.ScooterPage by passing the target, finder and source view
 * into a new ScooterPage binding, which it returns as the Unbinder.
 */
package com.ralreren.app.bike.ui.career;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CareerFragment$ScooterPage_ViewBinder
        implements ViewBinder<CareerFragment.ScooterPage> {
    @Override public Unbinder bind(final Finder finder, final CareerFragment.ScooterPage target, Object source) {
        return new CareerFragment$ScooterPage_ViewBinding<>(target, finder, source);
    }
}
