/*
 * Assigns the nine view fields of LeadSecondFragment from source by id and clears them again on
 * unbind. The lookup happens in the constructor, so the fields are set once it returns; unbind
 * nulls each field and then drops the target, so the binding can be cleared only once.
 */
package com.ralreren.app.bike.ui.lead;

import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.ui.view.DecimalScaleRulerView;

public class LeadSecondFragment_ViewBinding<T extends LeadSecondFragment> implements Unbinder {
  protected T target;

  public LeadSecondFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required and typed: findRequiredViewAsType fails when the id is absent or the
    // view has another class, naming the field in its message.
    target.unitSwitch = finder.findRequiredViewAsType(source, R.id.lead_unit_switch, "field 'unitSwitch'", Switch.class);
    target.inchView = finder.findRequiredViewAsType(source, R.id.lead_unit_inch, "field 'inchView'", TextView.class);
    target.metriView = finder.findRequiredViewAsType(source, R.id.lead_unit_metric, "field 'metriView'", TextView.class);
    target.tallView = finder.findRequiredViewAsType(source, R.id.ruler_tall, "field 'tallView'", DecimalScaleRulerView.class);
    target.weightView = finder.findRequiredViewAsType(source, R.id.ruler_weight, "field 'weightView'", DecimalScaleRulerView.class);
    target.tallTextView = finder.findRequiredViewAsType(source, R.id.lead_my_tall, "field 'tallTextView'", TextView.class);
    target.weightTextView = finder.findRequiredViewAsType(source, R.id.lead_my_weight, "field 'weightTextView'", TextView.class);
    target.nextView = finder.findRequiredViewAsType(source, R.id.lead_next_1, "field 'nextView'", TextView.class);
    target.backBtn = finder.findRequiredViewAsType(source, R.id.lead_back_btn, "field 'backBtn'", ImageView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the fragment stop holding the views once its view is gone.
    target.unitSwitch = null;
    target.inchView = null;
    target.metriView = null;
    target.tallView = null;
    target.weightView = null;
    target.tallTextView = null;
    target.weightTextView = null;
    target.nextView = null;
    target.backBtn = null;

    // Clearing target is what lets a later unbind detect that the bindings are already cleared.
    this.target = null;
  }
}
