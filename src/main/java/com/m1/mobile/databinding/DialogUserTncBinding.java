/*
 * Binds the dialog_user_tnc layout's views into final typed fields. inflate builds the layout and
 * hands its root to bind, which checks every expected id once. It throws with the first absent
 * id's name, so a successfully created binding always has all five views.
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

public final class DialogUserTncBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAgree;

  @NonNull
  public final ConstraintLayout dialogUserTnc;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final TextView textView12;

  @NonNull
  public final TextView tvTnC;

  private DialogUserTncBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnAgree,
      @NonNull ConstraintLayout dialogUserTnc, @NonNull ImageView imageView3,
      @NonNull TextView textView12, @NonNull TextView tvTnC) {
    this.rootView = rootView;
    this.btnAgree = btnAgree;
    this.dialogUserTnc = dialogUserTnc;
    this.imageView3 = imageView3;
    this.textView12 = textView12;
    this.tvTnC = tvTnC;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUserTncBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment here; the caller must add getRoot() to a view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUserTncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater create matching layout params, and attaching is done
    // separately, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_user_tnc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUserTncBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so after a break it holds the missing view's id; with
    // btnAgree found but the nested container absent, the message names dialog_user_tnc.
    missingId: {
      id = R.id.btnAgree;
      Button btnAgree = ViewBindings.findChildViewById(rootView, id);
      if (btnAgree == null) {
        break missingId;
      }

      id = R.id.dialog_user_tnc;
      ConstraintLayout dialogUserTnc = ViewBindings.findChildViewById(rootView, id);
      if (dialogUserTnc == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.textView12;
      TextView textView12 = ViewBindings.findChildViewById(rootView, id);
      if (textView12 == null) {
        break missingId;
      }

      id = R.id.tvTnC;
      TextView tvTnC = ViewBindings.findChildViewById(rootView, id);
      if (tvTnC == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the supplied root is not a ConstraintLayout.
      return new DialogUserTncBinding((ConstraintLayout) rootView, btnAgree, dialogUserTnc,
          imageView3, textView12, tvTnC);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
