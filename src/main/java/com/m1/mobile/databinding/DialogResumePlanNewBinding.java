/*
 * Binds the dialog_resume_plan_new layout's ConstraintLayout root and three of its child views to
 * final fields. inflate creates the layout and delegates to bind, which finds each view once and
 * throws, naming the first missing one. After that, callers can use the fields without null
 * checks.
 */
package com.m1.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.m1.mobile.R;

public final class DialogResumePlanNewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBuy;

  /**
   * Typed as TextView despite its name, so only TextView methods are reachable without a cast.
   */
  @NonNull
  public final TextView btnClose;

  @NonNull
  public final TextView tvPlanHasBeenCanceled;

  private DialogResumePlanNewBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnBuy,
      @NonNull TextView btnClose, @NonNull TextView tvPlanHasBeenCanceled) {
    this.rootView = rootView;
    this.btnBuy = btnBuy;
    this.btnClose = btnClose;
    this.tvPlanHasBeenCanceled = tvPlanHasBeenCanceled;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogResumePlanNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogResumePlanNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the root afterwards, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_resume_plan_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogResumePlanNewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and a break leaves id at the failed one; with btnBuy found and
    // btnClose absent, the exception names btnClose.
    missingId: {
      id = R.id.btnBuy;
      Button btnBuy = ViewBindings.findChildViewById(rootView, id);
      if (btnBuy == null) {
        break missingId;
      }

      id = R.id.btnClose;
      TextView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.tvPlanHasBeenCanceled;
      TextView tvPlanHasBeenCanceled = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanHasBeenCanceled == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a ConstraintLayout.
      return new DialogResumePlanNewBinding((ConstraintLayout) rootView, btnBuy, btnClose,
          tvPlanHasBeenCanceled);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
