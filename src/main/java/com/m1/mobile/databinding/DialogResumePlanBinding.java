/*
 * Gives typed, non-null references to the views of the dialog_resume_plan layout so callers skip
 * repeated findViewById calls. Either inflate overload builds the view tree and hands its root to
 * bind, and bind can also wrap a root inflated elsewhere. bind looks up all five child views once
 * and throws if any is missing, so the public fields never need null checks afterwards.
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

public final class DialogResumePlanBinding implements ViewBinding {
  /**
   * Root handed back by getRoot; bind casts the given view to ConstraintLayout, so the layout's
   * top element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnDontShowAgain;

  @NonNull
  public final Button btnResumePlan;

  @NonNull
  public final TextView tvPlanDescription;

  @NonNull
  public final TextView tvPlanHasBeenCanceled;

  @NonNull
  public final TextView tvPlanName;

  private DialogResumePlanBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnDontShowAgain, @NonNull Button btnResumePlan,
      @NonNull TextView tvPlanDescription, @NonNull TextView tvPlanHasBeenCanceled,
      @NonNull TextView tvPlanName) {
    this.rootView = rootView;
    this.btnDontShowAgain = btnDontShowAgain;
    this.btnResumePlan = btnResumePlan;
    this.tvPlanDescription = tvPlanDescription;
    this.tvPlanHasBeenCanceled = tvPlanHasBeenCanceled;
    this.tvPlanName = tvPlanName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogResumePlanBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add getRoot() to a view
    // tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogResumePlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build fitting layout params; attaching happens
    // below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_resume_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogResumePlanBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so a break leaves id at the first missing view;
    // with btnDontShowAgain present but btnResumePlan absent, the exception names btnResumePlan.
    missingId: {
      id = R.id.btnDontShowAgain;
      Button btnDontShowAgain = ViewBindings.findChildViewById(rootView, id);
      if (btnDontShowAgain == null) {
        break missingId;
      }

      id = R.id.btnResumePlan;
      Button btnResumePlan = ViewBindings.findChildViewById(rootView, id);
      if (btnResumePlan == null) {
        break missingId;
      }

      id = R.id.tvPlanDescription;
      TextView tvPlanDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanDescription == null) {
        break missingId;
      }

      id = R.id.tvPlanHasBeenCanceled;
      TextView tvPlanHasBeenCanceled = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanHasBeenCanceled == null) {
        break missingId;
      }

      id = R.id.tvPlanName;
      TextView tvPlanName = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanName == null) {
        break missingId;
      }

      return new DialogResumePlanBinding((ConstraintLayout) rootView, btnDontShowAgain,
          btnResumePlan, tvPlanDescription, tvPlanHasBeenCanceled, tvPlanName);
    }
    // Reached only through a break; turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
