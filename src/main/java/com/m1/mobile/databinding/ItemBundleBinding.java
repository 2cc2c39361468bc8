/*
 * Gives typed, direct access to the views of the item_bundle layout: a button, a circular progress
 * indicator, twelve text views and a spacer, all under a LinearLayout root. Either inflate
 * overload builds the layout and passes its root to bind. bind finds each of the fifteen children
 * by ID, stores them through the private constructor, and throws at the first one missing. After
 * construction every field is final and non-null, and no other state is kept.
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

public final class ItemBundleBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which the ViewBinding interface requires; it is the same view
   * that was passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view field is assigned once in the constructor from a lookup that bind has already
   * checked, so callers need no null checks.
   */
  @NonNull
  public final Button btnViewPlan;

  @NonNull
  public final CircularProgressIndicator circularProgress;

  @NonNull
  public final TextView tvAssignedValue;

  @NonNull
  public final TextView tvAssignedValueSecond;

  @NonNull
  public final TextView tvAssignedValueThird;

  @NonNull
  public final TextView tvBundleName;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvUnit;

  @NonNull
  public final TextView tvUnitSecond;

  @NonNull
  public final TextView tvUnitThird;

  @NonNull
  public final TextView tvUsedValue;

  @NonNull
  public final TextView tvUsedValueSecond;

  @NonNull
  public final TextView tvUsedValueThird;

  /**
   * Declared as plain View, so only View methods are reachable without a cast.
   */
  @NonNull
  public final View vSpaceLeft;

  /**
   * Private so every instance comes from bind, which passes only views it has found.
   */
  private ItemBundleBinding(@NonNull LinearLayout rootView, @NonNull Button btnViewPlan,
      @NonNull CircularProgressIndicator circularProgress, @NonNull TextView tvAssignedValue,
      @NonNull TextView tvAssignedValueSecond, @NonNull TextView tvAssignedValueThird,
      @NonNull TextView tvBundleName, @NonNull TextView tvDate, @NonNull TextView tvLabel,
      @NonNull TextView tvUnit, @NonNull TextView tvUnitSecond, @NonNull TextView tvUnitThird,
      @NonNull TextView tvUsedValue, @NonNull TextView tvUsedValueSecond,
      @NonNull TextView tvUsedValueThird, @NonNull View vSpaceLeft) {
    this.rootView = rootView;
    this.btnViewPlan = btnViewPlan;
    this.circularProgress = circularProgress;
    this.tvAssignedValue = tvAssignedValue;
    this.tvAssignedValueSecond = tvAssignedValueSecond;
    this.tvAssignedValueThird = tvAssignedValueThird;
    this.tvBundleName = tvBundleName;
    this.tvDate = tvDate;
    this.tvLabel = tvLabel;
    this.tvUnit = tvUnit;
    this.tvUnitSecond = tvUnitSecond;
    this.tvUnitThird = tvUnitThird;
    this.tvUsedValue = tvUsedValue;
    this.tvUsedValueSecond = tvUsedValueSecond;
    this.tvUsedValueThird = tvUsedValueThird;
    this.vSpaceLeft = vSpaceLeft;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout parameters derived from
   * a parent.
   */
  @NonNull
  public static ItemBundleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is called on it
   * directly and a null parent throws NullPointerException.
   */
  @NonNull
  public static ItemBundleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the item's own root rather than the parent;
    // passing parent still lets the root's layout parameters be built for that parent's type.
    View root = inflater.inflate(R.layout.item_bundle, parent, false);
    // Adding the view here rather than through inflate keeps root pointing at the item view that
    // bind needs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view tree already inflated from this layout; the cast of rootView to LinearLayout
   * in the return throws ClassCastException if the tree has a different root type.
   */
  @NonNull
  public static ItemBundleBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block sends every failed lookup to one shared error path, with id still holding
    // the ID that failed; lookups run in field order, so only the first missing view is reported.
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

      id = R.id.tvAssignedValueSecond;
      TextView tvAssignedValueSecond = ViewBindings.findChildViewById(rootView, id);
      if (tvAssignedValueSecond == null) {
        break missingId;
      }

      id = R.id.tvAssignedValueThird;
      TextView tvAssignedValueThird = ViewBindings.findChildViewById(rootView, id);
      if (tvAssignedValueThird == null) {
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

      id = R.id.tvUnitSecond;
      TextView tvUnitSecond = ViewBindings.findChildViewById(rootView, id);
      if (tvUnitSecond == null) {
        break missingId;
      }

      id = R.id.tvUnitThird;
      TextView tvUnitThird = ViewBindings.findChildViewById(rootView, id);
      if (tvUnitThird == null) {
        break missingId;
      }

      id = R.id.tvUsedValue;
      TextView tvUsedValue = ViewBindings.findChildViewById(rootView, id);
      if (tvUsedValue == null) {
        break missingId;
      }

      id = R.id.tvUsedValueSecond;
      TextView tvUsedValueSecond = ViewBindings.findChildViewById(rootView, id);
      if (tvUsedValueSecond == null) {
        break missingId;
      }

      id = R.id.tvUsedValueThird;
      TextView tvUsedValueThird = ViewBindings.findChildViewById(rootView, id);
      if (tvUsedValueThird == null) {
        break missingId;
      }

      id = R.id.vSpaceLeft;
      View vSpaceLeft = ViewBindings.findChildViewById(rootView, id);
      if (vSpaceLeft == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups returned a view.
      return new ItemBundleBinding((LinearLayout) rootView, btnViewPlan, circularProgress,
          tvAssignedValue, tvAssignedValueSecond, tvAssignedValueThird, tvBundleName, tvDate,
          tvLabel, tvUnit, tvUnitSecond, tvUnitThird, tvUsedValue, tvUsedValueSecond,
          tvUsedValueThird, vSpaceLeft);
    }
    // Converts the failed numeric ID to its resource name: if tvDate is absent, id is still
    // R.id.tvDate here and the message names that ID in package:id/tvDate form. No partial binding
    // is ever returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
