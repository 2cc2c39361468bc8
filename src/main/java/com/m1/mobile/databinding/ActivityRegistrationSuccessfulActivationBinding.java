/*
 * Wraps the successful-activation registration layout in typed view references. The two inflate
 * methods build the tree from R.layout.activity_registration_successful_activation and pass its
 * root to bind. bind finds one button, one image and three text views by ID. The private
 * constructor guarantees that a returned binding holds all five views.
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

public final class ActivityRegistrationSuccessfulActivationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final TextView tvContactID;

  @NonNull
  public final TextView tvMessageResult;

  @NonNull
  public final TextView tvMessageTitle;

  /**
   * Private, so instances come only from bind, with views already checked for null.
   */
  private ActivityRegistrationSuccessfulActivationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnLogin, @NonNull ImageView imageView4, @NonNull TextView tvContactID,
      @NonNull TextView tvMessageResult, @NonNull TextView tvMessageTitle) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.imageView4 = imageView4;
    this.tvContactID = tvContactID;
    this.tvMessageResult = tvMessageResult;
    this.tvMessageTitle = tvMessageTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegistrationSuccessfulActivationBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegistrationSuccessfulActivationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, so it builds layout params from parent without attaching.
    // Attaching happens below only when asked, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_registration_successful_activation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegistrationSuccessfulActivationBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out and is reported.
    int id;
    missingId: {
      id = R.id.btnLogin;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.tvContactID;
      TextView tvContactID = ViewBindings.findChildViewById(rootView, id);
      if (tvContactID == null) {
        break missingId;
      }

      id = R.id.tvMessageResult;
      TextView tvMessageResult = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageResult == null) {
        break missingId;
      }

      id = R.id.tvMessageTitle;
      TextView tvMessageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageTitle == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed. The cast requires a ConstraintLayout root.
      return new ActivityRegistrationSuccessfulActivationBinding((ConstraintLayout) rootView,
          btnLogin, imageView4, tvContactID, tvMessageResult, tvMessageTitle);
    }
    // id is left at the first ID whose lookup returned null. For example, with tvContactID and
    // tvMessageTitle both absent, only tvContactID is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
