/*
 * Binds the item_bundle_benefit_3 layout to final fields under a LinearLayout root. The layout has
 * one progress indicator, three sets of assigned, unit and used TextViews, and two
 * ConstraintLayout containers. The inflate methods create the view tree, optionally attach it to a
 * parent, and pass its root to bind. bind walks seventeen required ids in a fixed order and keeps
 * the current id in a local, so a failed lookup can be reported by name. It constructs the binding
 * only when every view was found, and each call returns a new binding object, even for a root that
 * was bound before.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.m1.mobile.R;

public final class ItemBundleBenefit3Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnViewPlan;

  @NonNull
  public final CircularProgressIndicator circularProgress;

  /**
   * Typed as ConstraintLayout, so the view with this id must be that class, or the assignment in
   * bind throws ClassCastException.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ConstraintLayout constraintLayout2;

  /**
   * The three numbered groups of assigned, unit and used views are independent fields, so callers
   * select a group by its suffix.
   */
  @NonNull
  public final TextView tvAssignedValue;

  @NonNull
  public final TextView tvAssignedValue2;

  @NonNull
  public final TextView tvAssignedValue3;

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
  public final TextView tvUnit3;

  @NonNull
  public final TextView tvUsedValue;

  @NonNull
  public final TextView tvUsedValue2;

  @NonNull
  public final TextView tvUsedValue3;

  @NonNull
  public final View vSpaceLeft;

  /**
   * Parameter order matches the order in which bind looks the views up, and the positional call at
   * the end of bind must keep it. Many parameters share the TextView type, so a swap would still
   * compile.
   */
  private ItemBundleBenefit3Binding(@NonNull LinearLayout rootView, @NonNull Button btnViewPlan,
      @NonNull CircularProgressIndicator circularProgress,
      @NonNull ConstraintLayout constraintLayout,
      @NonNull ConstraintLayout constraintLayout2, @NonNull TextView tvAssignedValue,
      @NonNull TextView tvAssignedValue2, @NonNull TextView tvAssignedValue3,
      @NonNull TextView tvBundleName, @NonNull TextView tvDate, @NonNull TextView tvLabel,
      @NonNull TextView tvUnit, @NonNull TextView tvUnit2, @NonNull TextView tvUnit3,
      @NonNull TextView tvUsedValue, @NonNull TextView tvUsedValue2, @NonNull TextView tvUsedValue3,
      @NonNull View vSpaceLeft) {
    this.rootView = rootView;
    this.btnViewPlan = btnViewPlan;
    this.circularProgress = circularProgress;
    this.constraintLayout = constraintLayout;
    this.constraintLayout2 = constraintLayout2;
    this.tvAssignedValue = tvAssignedValue;
    this.tvAssignedValue2 = tvAssignedValue2;
    this.tvAssignedValue3 = tvAssignedValue3;
    this.tvBundleName = tvBundleName;
    this.tvDate = tvDate;
    this.tvLabel = tvLabel;
    this.tvUnit = tvUnit;
    this.tvUnit2 = tvUnit2;
    this.tvUnit3 = tvUnit3;
    this.tvUsedValue = tvUsedValue;
    this.tvUsedValue2 = tvUsedValue2;
    this.tvUsedValue3 = tvUsedValue3;
    this.vSpaceLeft = vSpaceLeft;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBundleBenefit3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBundleBenefit3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created unattached. With attachToParent true the parent takes it through
    // addView, and the caller still gets the binding rather than the parent.
    View root = inflater.inflate(R.layout.item_bundle_benefit_3, parent, false);
    // A true flag with a null parent throws NullPointerException here, before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBundleBenefit3Binding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as a forward jump: every failure breaks to the throw below, and only
    // the full success path reaches the return.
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

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      // For example, if constraintLayout2 is absent, the lookups of btnViewPlan, circularProgress
      // and constraintLayout succeed, id is left at constraintLayout2, and the error names it.
      id = R.id.constraintLayout2;
      ConstraintLayout constraintLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout2 == null) {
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

      id = R.id.tvAssignedValue3;
      TextView tvAssignedValue3 = ViewBindings.findChildViewById(rootView, id);
      if (tvAssignedValue3 == null) {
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

      id = R.id.tvUnit3;
      TextView tvUnit3 = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit3 == null) {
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

      id = R.id.tvUsedValue3;
      TextView tvUsedValue3 = ViewBindings.findChildViewById(rootView, id);
      if (tvUsedValue3 == null) {
        break missingId;
      }

      id = R.id.vSpaceLeft;
      View vSpaceLeft = ViewBindings.findChildViewById(rootView, id);
      if (vSpaceLeft == null) {
        break missingId;
      }

      // All seventeen views are verified non-null at this point, matching the @NonNull fields; the
      // only check left is the cast of the root to LinearLayout.
      return new ItemBundleBenefit3Binding((LinearLayout) rootView, btnViewPlan, circularProgress,
          constraintLayout, constraintLayout2, tvAssignedValue, tvAssignedValue2, tvAssignedValue3,
          tvBundleName, tvDate, tvLabel, tvUnit, tvUnit2, tvUnit3, tvUsedValue, tvUsedValue2,
          tvUsedValue3, vSpaceLeft);
    }
    // getResourceName yields the full package:type/name string, which concat appends to the fixed
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
