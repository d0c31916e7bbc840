/*
 * Finds each profile-screen view in the source by id and assigns it to the matching MineFragment
 * field, then clears all of them on unbind. The fragment reads through these fields the value
 * texts (unit, height, weight, gender, area, age, nickname, top name), the icon, the weather
 * views, the logout text and the rows for each editable entry. A binding exists from construction
 * until unbind, and after unbind the fields are null again.
 */
package com.ralreren.app.bike.ui.mine;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.ui.view.AnyshapeImageView;

/**
 * Keeps the fragment so unbind can null the same fields that the constructor set.
 */
public class MineFragment_ViewBinding<T extends MineFragment> implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * findRequiredViewAsType fails when an id is missing from the source or the view has another
   * type, and the quoted field name appears in that error. So the layout must contain every id
   * listed here, each with the type shown.
   */
  public MineFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // These text views show the profile values that the fragment fills in.
    target.mineUnit = finder.findRequiredViewAsType(source, R.id.mine_unit_view, "field 'mineUnit'", TextView.class);
    target.mineHeight = finder.findRequiredViewAsType(source, R.id.mine_height_view, "field 'mineHeight'", TextView.class);
    target.mineWeight = finder.findRequiredViewAsType(source, R.id.mine_weight_view, "field 'mineWeight'", TextView.class);
    target.mineGender = finder.findRequiredViewAsType(source, R.id.mine_gender_view, "field 'mineGender'", TextView.class);
    target.mineAreaText = finder.findRequiredViewAsType(source, R.id.mine_area_view, "field 'mineAreaText'", TextView.class);
    target.mineAgeText = finder.findRequiredViewAsType(source, R.id.mine_age_view, "field 'mineAgeText'", TextView.class);
    target.mineNickNameText = finder.findRequiredViewAsType(source, R.id.mine_nickname_view, "field 'mineNickNameText'", TextView.class);
    // The avatar uses the custom AnyshapeImageView, so the view with this id must be of that
    // class.
    target.iconView = finder.findRequiredViewAsType(source, R.id.mine_icon_view, "field 'iconView'", AnyshapeImageView.class);
    target.mineTopNameText = finder.findRequiredViewAsType(source, R.id.mine_top_name_view, "field 'mineTopNameText'", TextView.class);
    // Weather text, icon and wind speed are bound alongside the profile fields.
    target.temperatureView = finder.findRequiredViewAsType(source, R.id.temperature_view, "field 'temperatureView'", TextView.class);
    target.weatherImageView = finder.findRequiredViewAsType(source, R.id.weather_icon, "field 'weatherImageView'", ImageView.class);
    target.windSpeedView = finder.findRequiredViewAsType(source, R.id.mine_wind_speed, "field 'windSpeedView'", TextView.class);
    target.logoutView = finder.findRequiredViewAsType(source, R.id.mine_logout, "field 'logoutView'", TextView.class);
    // Row layouts for the nickname, age, gender, height, weight, unit, area and password entries.
    target.mineNickLayout = finder.findRequiredViewAsType(source, R.id.mine_nikename_layout, "field 'mineNickLayout'", RelativeLayout.class);
    target.mineAgeLayout = finder.findRequiredViewAsType(source, R.id.mine_age_layout, "field 'mineAgeLayout'", RelativeLayout.class);
    target.mineGenderLayout = finder.findRequiredViewAsType(source, R.id.mine_gender_layout, "field 'mineGenderLayout'", RelativeLayout.class);
    target.mineHeightLayout = finder.findRequiredViewAsType(source, R.id.mine_height_layout, "field 'mineHeightLayout'", RelativeLayout.class);
    target.mineWeightLayout = finder.findRequiredViewAsType(source, R.id.mine_weight_layout, "field 'mineWeightLayout'", RelativeLayout.class);
    target.mineUnitLayout = finder.findRequiredViewAsType(source, R.id.mine_unit_layout, "field 'mineUnitLayout'", RelativeLayout.class);
    target.mineAreaLayout = finder.findRequiredViewAsType(source, R.id.mine_area_layout, "field 'mineAreaLayout'", RelativeLayout.class);
    target.minePWLayout = finder.findRequiredViewAsType(source, R.id.mine_password_layout, "field 'minePWLayout'", RelativeLayout.class);
  }

  /**
   * Releases every reference assigned in the constructor, so the views are not held once the
   * fragment's view is gone.
   */
  @Override public void unbind() {
    T target = this.target;
    // A repeated unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mineUnit = null;
    target.mineHeight = null;
    target.mineWeight = null;
    target.mineGender = null;
    target.mineAreaText = null;
    target.mineAgeText = null;
    target.mineNickNameText = null;
    target.iconView = null;
    target.mineTopNameText = null;
    target.temperatureView = null;
    target.weatherImageView = null;
    target.windSpeedView = null;
    target.logoutView = null;
    target.mineNickLayout = null;
    target.mineAgeLayout = null;
    target.mineGenderLayout = null;
    target.mineHeightLayout = null;
    target.mineWeightLayout = null;
    target.mineUnitLayout = null;
    target.mineAreaLayout = null;
    target.minePWLayout = null;

    // Drops the fragment reference too; this is what makes a second unbind throw.
    this.target = null;
  }
}
