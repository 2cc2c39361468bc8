/*
 * Binds the item_bundle_benefit_2 layout under a LinearLayout root; it repeats the progress,
 * assigned, unit and used views with a second set suffixed 2. Callers get an instance only from
 * inflate or bind, and inflate always hands its root to bind. bind checks all thirteen children in
 * a fixed order, then either returns a complete binding or throws on the first one missing. Fields
 * are final and set once in the private constructor, so a binding always refers to the same views.
 */
package com.m1.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.m1.mobile.R;

public final class ItemBundleBenefit2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnViewPlan;

  @NonNull
  public final CircularProgressIndicator circularProgress;

  /**
   * Looked up by its own id, so it is a view separate from circularProgress, and both must exist
   * in the layout.
   */
  @NonNull
  public final CircularProgressIndicator circularProgress2;

  @NonNull
  public final TextView tvAssignedValue;

  @NonNull
  public final TextView tvAssignedValue2;

  @NonNull
  public final TextView tvBundleName;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvUnit;

  @NonNull
  public final TextView tvUnit2;

  @NonNull
  public final TextView tvUsedValue;

  @NonNull
  public final TextView tvUsedValue2;

  @NonNull
  public final View vSpaceLeft;

  /**
   * Private, so instances come only from bind, which has confirmed that every argument is non-null
   * before calling it.
   */
  private ItemBundleBenefit2Binding(@NonNull LinearLayout rootView, @NonNull Button btnViewPlan,
      @NonNull CircularProgressIndicator circularProgress,
      @NonNull CircularProgressIndicator circularProgress2, @NonNull TextView tvAssignedValue,
      @NonNull TextView tvAssignedValue2, @NonNull TextView tvBundleName, @NonNull TextView tvDate,
      @NonNull TextView tvLabel, @NonNull TextView tvUnit, @NonNull TextView tvUnit2,
      @NonNull TextView tvUsedValue, @NonNull TextView tvUsedValue2, @NonNull View vSpaceLeft) {
    this.rootView = rootView;
    this.btnViewPlan = btnViewPlan;
    this.circularProgress = circularProgress;
    this.circularProgress2 = circularProgress2;
    this.tvAssignedValue = tvAssignedValue;
    this.tvAssignedValue2 = tvAssignedValue2;
    this.tvBundleName = tvBundleName;
    this.tvDate = tvDate;
    this.tvLabel = tvLabel;
    this.tvUnit = tvUnit;
    this.tvUnit2 = tvUnit2;
    this.tvUsedValue = tvUsedValue;
    this.tvUsedValue2 = tvUsedValue2;
    this.vSpaceLeft = vSpaceLeft;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBundleBenefit2Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes from the layout file cannot be turned into
    // layout parameters. Use the three-argument form when a container is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBundleBenefit2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_bundle_benefit_2, parent, false);
    // A true flag requires a non-null parent; otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBundleBenefit2Binding bind(@NonNull View rootView) {
    int id;
    // Lookups follow the alphabetical order of the ids. For example, if circularProgress2 and
    // tvDate are both missing, the error names circularProgress2, which is checked third.
    missingId: {
      id = R.id.btnViewPlan;
      Button btnViewPlan = ViewBindings.findChildViewById(rootView, id);
      if (btnViewPlan == null) {
        break missingId;
      }

      id = R.id.circularProgress;
      CircularProgressIndicator circularProgress = ViewBindings.findChildViewById(rootView, id);
      if (circularProgress == null) {
        break missingId;
      }

      id = R.id.circularProgress2;
      CircularProgressIndicator circularProgress2 = ViewBindings.findChildViewById(rootView, id);
      if (circularProgress2 == null) {
        break missingId;
      }

      id = R.id.tvAssignedValue;
      TextView tvAssignedValue = ViewBindings.findChildViewById(rootView, id);
      if (tvAssignedValue == null) {
        break missingId;
      }

      id = R.id.tvAssignedValue2;
      TextView tvAssignedValue2 = ViewBindings.findChildViewById(rootView, id);
      if (tvAssignedValue2 == null) {
        break missingId;
      }

      id = R.id.tvBundleName;
      TextView tvBundleName = ViewBindings.findChildViewById(rootView, id);
      if (tvBundleName == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvLabel;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.tvUnit;
      TextView tvUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit == null) {
        break missingId;
      }

      id = R.id.tvUnit2;
      TextView tvUnit2 = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit2 == null) {
        break missingId;
      }

      id = R.id.tvUsedValue;
      TextView tvUsedValue = ViewBindings.findChildViewById(rootView, id);
      if (tvUsedValue == null) {
        break missingId;
      }

      id = R.id.tvUsedValue2;
      TextView tvUsedValue2 = ViewBindings.findChildViewById(rootView, id);
      if (tvUsedValue2 == null) {
        break missingId;
      }

      id = R.id.vSpaceLeft;
      View vSpaceLeft = ViewBindings.findChildViewById(rootView, id);
      if (vSpaceLeft == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; any other root type raises ClassCastException here,
      // after all lookups have passed.
      return new ItemBundleBenefit2Binding((LinearLayout) rootView, btnViewPlan, circularProgress,
          circularProgress2, tvAssignedValue, tvAssignedValue2, tvBundleName, tvDate, tvLabel,
          tvUnit, tvUnit2, tvUsedValue, tvUsedValue2, vSpaceLeft);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is thrown as a NullPointerException rather than returned, so the layout must
    // contain every bound id for inflate or bind to succeed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
