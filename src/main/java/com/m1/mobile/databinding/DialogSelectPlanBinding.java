/*
 * Wraps the dialog_select_plan layout in a holder of typed references to its buttons, text views,
 * image and nested container. Both inflate overloads build the view tree and pass its root to
 * bind, and bind alone can wrap a root inflated elsewhere. Binding fails at creation when the
 * layout lacks any expected id, rather than leaving null fields to fail later.
 */
package com.m1.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.m1.mobile.R;

public final class DialogSelectPlanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnConfirm;

  /**
   * A nested container found among the root's descendants, separate from the root that getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout clselectplanNote;

  @NonNull
  public final ImageView ivInfo;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView tvMessage;

  private DialogSelectPlanBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnConfirm, @NonNull ConstraintLayout clselectplanNote,
      @NonNull ImageView ivInfo, @NonNull TextView textView10, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.clselectplanNote = clselectplanNote;
    this.ivInfo = ivInfo;
    this.textView10 = textView10;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectPlanBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attachment; the caller places getRoot() in a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout params; attaching is manual below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_select_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectPlanBinding bind(@NonNull View rootView) {
    int id;
    // Six lookups run in order, and id is set before each one; if the first five succeed but
    // tvMessage is missing, the last check breaks with id equal to R.id.tvMessage.
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.clselectplanNote;
      ConstraintLayout clselectplanNote = ViewBindings.findChildViewById(rootView, id);
      if (clselectplanNote == null) {
        break missingId;
      }

      id = R.id.ivInfo;
      ImageView ivInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivInfo == null) {
        break missingId;
      }

      id = R.id.textView10;
      TextView textView10 = ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      return new DialogSelectPlanBinding((ConstraintLayout) rootView, btnCancel, btnConfirm,
          clselectplanNote, ivInfo, textView10, tvMessage);
    }
    // Converts the failing id into a readable resource name using the root's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
