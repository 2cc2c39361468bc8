/*
 * Wraps the item_bundle_benefit_4 layout so callers reach its button, circular progress view,
 * three ConstraintLayouts, fifteen TextViews and one spacer View through typed final fields
 * instead of repeated lookups. Both inflate overloads inflate R.layout.item_bundle_benefit_4 and
 * pass the resulting root to bind. bind resolves each of the 21 child ids in a fixed order and
 * builds the object only when all of them are found. A missing id ends binding with a
 * NullPointerException naming that id, so a partly filled binding is never returned, and the root
 * itself must be a LinearLayout because bind casts it before calling the private constructor.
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

public final class ItemBundleBenefit4Binding implements ViewBinding {
  /**
   * Kept private and handed out only through getRoot, which returns it typed as LinearLayout to
   * meet the ViewBinding contract.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnViewPlan;

  @NonNull
  public final CircularProgressIndicator circularProgress;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ConstraintLayout constraintLayout2;

  @NonNull
  public final ConstraintLayout constraintLayout3;

  /**
   * The numbered TextView sets (tvAssignedValue to tvAssignedValue4, tvUnit to tvUnit4,
   * tvUsedValue to tvUsedValue4) each map to their own layout id, so a further set needs a new id,
   * field, lookup in bind and constructor argument, as ItemBundleBenefit5Binding has for its fifth
   * set.
   */
  @NonNull
  public final TextView tvAssignedValue;

  @NonNull
  public final TextView tvAssignedValue2;

  @NonNull
  public final TextView tvAssignedValue3;

  @NonNull
  public final TextView tvAssignedValue4;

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
  public final TextView tvUnit4;

  @NonNull
  public final TextView tvUsedValue;

  @NonNull
  public final TextView tvUsedValue2;

  @NonNull
  public final TextView tvUsedValue3;

  @NonNull
  public final TextView tvUsedValue4;

  /**
   * Typed as a plain View, so bind accepts whatever view class the layout places under
   * R.id.vSpaceLeft.
   */
  @NonNull
  public final View vSpaceLeft;

  /**
   * Private so that bind is the only way to build an instance; bind passes only lookups that came
   * back non-null, so every field of a built binding is non-null.
   */
  private ItemBundleBenefit4Binding(@NonNull LinearLayout rootView, @NonNull Button btnViewPlan,
      @NonNull CircularProgressIndicator circularProgress,
      @NonNull ConstraintLayout constraintLayout, @NonNull ConstraintLayout constraintLayout2,
      @NonNull ConstraintLayout constraintLayout3, @NonNull TextView tvAssignedValue,
      @NonNull TextView tvAssignedValue2, @NonNull TextView tvAssignedValue3,
      @NonNull TextView tvAssignedValue4, @NonNull TextView tvBundleName, @NonNull TextView tvDate,
      @NonNull TextView tvLabel, @NonNull TextView tvUnit, @NonNull TextView tvUnit2,
      @NonNull TextView tvUnit3, @NonNull TextView tvUnit4, @NonNull TextView tvUsedValue,
      @NonNull TextView tvUsedValue2, @NonNull TextView tvUsedValue3, @NonNull TextView tvUsedValue4,
      @NonNull View vSpaceLeft) {
    this.rootView = rootView;
    this.btnViewPlan = btnViewPlan;
    this.circularProgress = circularProgress;
    this.constraintLayout = constraintLayout;
    this.constraintLayout2 = constraintLayout2;
    this.constraintLayout3 = constraintLayout3;
    this.tvAssignedValue = tvAssignedValue;
    this.tvAssignedValue2 = tvAssignedValue2;
    this.tvAssignedValue3 = tvAssignedValue3;
    this.tvAssignedValue4 = tvAssignedValue4;
    this.tvBundleName = tvBundleName;
    this.tvDate = tvDate;
    this.tvLabel = tvLabel;
    this.tvUnit = tvUnit;
    this.tvUnit2 = tvUnit2;
    this.tvUnit3 = tvUnit3;
    this.tvUnit4 = tvUnit4;
    this.tvUsedValue = tvUsedValue;
    this.tvUsedValue2 = tvUsedValue2;
    this.tvUsedValue3 = tvUsedValue3;
    this.tvUsedValue4 = tvUsedValue4;
    this.vSpaceLeft = vSpaceLeft;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container until the caller
   * adds it somewhere.
   */
  @NonNull
  public static ItemBundleBenefit4Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBundleBenefit4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here and the view is added by hand below; passing parent still
    // lets the inflater create layout params that suit that parent. parent must be non-null
    // whenever attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.item_bundle_benefit_4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if an id is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  /**
   * Accepts a root inflated anywhere; each id is searched below rootView with
   * ViewBindings.findChildViewById, and a null result breaks out of the labeled block with id
   * still holding the id that failed.
   */
  @NonNull
  public static ItemBundleBenefit4Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The order of lookups decides which id is reported: if tvDate and tvUnit are both absent, the
    // tvDate check comes first, so the message names tvDate.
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

      id = R.id.constraintLayout2;
      ConstraintLayout constraintLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout2 == null) {
        break missingId;
      }

      id = R.id.constraintLayout3;
      ConstraintLayout constraintLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout3 == null) {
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

      id = R.id.tvAssignedValue4;
      TextView tvAssignedValue4 = ViewBindings.findChildViewById(rootView, id);
      if (tvAssignedValue4 == null) {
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

      id = R.id.tvUnit4;
      TextView tvUnit4 = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit4 == null) {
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

      id = R.id.tvUsedValue4;
      TextView tvUsedValue4 = ViewBindings.findChildViewById(rootView, id);
      if (tvUsedValue4 == null) {
        break missingId;
      }

      id = R.id.vSpaceLeft;
      View vSpaceLeft = ViewBindings.findChildViewById(rootView, id);
      if (vSpaceLeft == null) {
        break missingId;
      }

      // Reached only after all 21 lookups succeed; the cast still throws ClassCastException when
      // the root is not a LinearLayout, even if every child was found.
      return new ItemBundleBenefit4Binding((LinearLayout) rootView, btnViewPlan, circularProgress,
          constraintLayout, constraintLayout2, constraintLayout3, tvAssignedValue,
          tvAssignedValue2, tvAssignedValue3, tvAssignedValue4, tvBundleName, tvDate, tvLabel,
          tvUnit, tvUnit2, tvUnit3, tvUnit4, tvUsedValue, tvUsedValue2, tvUsedValue3, tvUsedValue4,
          vSpaceLeft);
    }
    // getResourceName turns the int in id back into its resource name, such as one ending in
    // id/tvDate, so the message shows a readable name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
