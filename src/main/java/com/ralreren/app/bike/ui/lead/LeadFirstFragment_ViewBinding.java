/*
 * Fills the annotated view fields of a LeadFirstFragment by looking up each view id in the source
 * and casting it to the field's type, then clears them again on unbind. The binding holds the
 * target until unbind and cannot be used after that.
 */
package com.ralreren.app.bike.ui.lead;

import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.ui.view.DecimalScaleRulerView;

public class LeadFirstFragment_ViewBinding<T extends LeadFirstFragment> implements Unbinder {
  protected T target;

  public LeadFirstFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required: ButterKnife throws if the id is missing or the view has another
    // type, and it names the quoted field in that error.
    target.sexSwitch = finder.findRequiredViewAsType(source, R.id.lead_sex_switch, "field 'sexSwitch'", Switch.class);
    target.boyView = finder.findRequiredViewAsType(source, R.id.lead_sex_boy, "field 'boyView'", TextView.class);
    target.girlView = finder.findRequiredViewAsType(source, R.id.lead_sex_girl, "field 'girlView'", TextView.class);
    target.yearView = finder.findRequiredViewAsType(source, R.id.ruler_year, "field 'yearView'", DecimalScaleRulerView.class);
    target.monthView = finder.findRequiredViewAsType(source, R.id.ruler_month, "field 'monthView'", DecimalScaleRulerView.class);
    target.dayView = finder.findRequiredViewAsType(source, R.id.ruler_day, "field 'dayView'", DecimalScaleRulerView.class);
    target.yearTextView = finder.findRequiredViewAsType(source, R.id.lead_my_year, "field 'yearTextView'", TextView.class);
    target.monthTextView = finder.findRequiredViewAsType(source, R.id.lead_my_month, "field 'monthTextView'", TextView.class);
    target.dayTextView = finder.findRequiredViewAsType(source, R.id.lead_my_day, "field 'dayTextView'", TextView.class);
    target.nextView = finder.findRequiredViewAsType(source, R.id.lead_next_1, "field 'nextView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field drops the fragment's references to its view hierarchy once it is
    // unbound.
    target.sexSwitch = null;
    target.boyView = null;
    target.girlView = null;
    target.yearView = null;
    target.monthView = null;
    target.dayView = null;
    target.yearTextView = null;
    target.monthTextView = null;
    target.dayTextView = null;
    target.nextView = null;

    this.target = null;
  }
}
