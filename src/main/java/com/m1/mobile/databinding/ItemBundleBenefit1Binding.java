/*
 * Binds the nine required views of the item_bundle_benefit_1 layout to final fields under a
 * LinearLayout root: one Button, one CircularProgressIndicator, six TextViews and a plain View.
 * The inflate overloads create the view tree and pass its root to bind. Only bind checks the tree,
 * and it builds the instance through the private constructor. A binding therefore never has a null
 * field, because a missing child makes bind throw instead of returning.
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

public final class ItemBundleBenefit1Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnViewPlan;

  /**
   * Typed as CircularProgressIndicator, so the view with this id must be that class or a subclass,
   * or the generic lookup in bind fails with ClassCastException at the assignment.
   */
  @NonNull
  public final CircularProgressIndicator circularProgress;

  @NonNull
  public final TextView tvAssignedValue;

  @NonNull
  public final TextView tvBundleName;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvUnit;

  @NonNull
  public final TextView tvUsedValue;

  /**
   * Declared as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View vSpaceLeft;

  private ItemBundleBenefit1Binding(@NonNull LinearLayout rootView, @NonNull Button btnViewPlan,
      @NonNull CircularProgressIndicator circularProgress, @NonNull TextView tvAssignedValue,
      @NonNull TextView tvBundleName, @NonNull TextView tvDate, @NonNull TextView tvLabel,
      @NonNull TextView tvUnit, @NonNull TextView tvUsedValue, @NonNull View vSpaceLeft) {
    this.rootView = rootView;
    this.btnViewPlan = btnViewPlan;
    this.circularProgress = circularProgress;
    this.tvAssignedValue = tvAssignedValue;
    this.tvBundleName = tvBundleName;
    this.tvDate = tvDate;
    this.tvLabel = tvLabel;
    this.tvUnit = tvUnit;
    this.tvUsedValue = tvUsedValue;
    this.vSpaceLeft = vSpaceLeft;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBundleBenefit1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBundleBenefit1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false even when attaching, so the view returned is the layout's
    // own root rather than the parent; it is attached on the next lines.
    View root = inflater.inflate(R.layout.item_bundle_benefit_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBundleBenefit1Binding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a null result breaks out with id naming that
    // view. For example, if tvUnit is missing, the message ends with tvUnit's resource name even
    // when later views are present.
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

      id = R.id.tvAssignedValue;
      TextView tvAssignedValue = ViewBindings.findChildViewById(rootView, id);
      if (tvAssignedValue == null) {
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

      id = R.id.tvUsedValue;
      TextView tvUsedValue = ViewBindings.findChildViewById(rootView, id);
      if (tvUsedValue == null) {
        break missingId;
      }

      id = R.id.vSpaceLeft;
      View vSpaceLeft = ViewBindings.findChildViewById(rootView, id);
      if (vSpaceLeft == null) {
        break missingId;
      }

      return new ItemBundleBenefit1Binding((LinearLayout) rootView, btnViewPlan, circularProgress,
          tvAssignedValue, tvBundleName, tvDate, tvLabel, tvUnit, tvUsedValue, vSpaceLeft);
    }
    // Turns the numeric id into its package:type/name form for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
