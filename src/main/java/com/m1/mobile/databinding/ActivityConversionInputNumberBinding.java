/*
 * Binds the activity_conversion_input_number layout to typed fields. Either inflate overload
 * creates the view tree and passes it to bind. bind looks up five child views in a fixed order. If
 * all are found, it builds an instance with every field set; the first id that is not found makes
 * bind throw with that id's resource name. The root must be a ConstraintLayout for the final cast
 * to pass.
 */
package com.m1.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.m1.mobile.R;

public final class ActivityConversionInputNumberBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final EditText etPhoneNumber;

  /**
   * Its name gives no hint of its role, so check the layout before relying on what it contains.
   */
  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final TextView tvOTPDesc;

  private ActivityConversionInputNumberBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnNext, @NonNull EditText etPhoneNumber, @NonNull LinearLayout linearLayout2,
      @NonNull Toolbar toolBar, @NonNull TextView tvOTPDesc) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.etPhoneNumber = etPhoneNumber;
    this.linearLayout2 = linearLayout2;
    this.toolBar = toolBar;
    this.tvOTPDesc = tvOTPDesc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConversionInputNumberBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout params from a container, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConversionInputNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false in this call; attaching is done separately below, so bind
    // always receives the inflated root itself.
    View root = inflater.inflate(R.layout.activity_conversion_input_number, parent, false);
    if (attachToParent) {
      // This runs before bind, so a bind failure still leaves the root added to the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConversionInputNumberBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // The lookup order here decides which id appears in the exception when more than one view is
      // missing.
      id = R.id.btnNext;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.etPhoneNumber;
      // A view under this id that is not an EditText throws ClassCastException at this assignment,
      // not the exception at the end.
      EditText etPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (etPhoneNumber == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.toolBar;
      Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.tvOTPDesc;
      TextView tvOTPDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvOTPDesc == null) {
        break missingId;
      }

      // Reached only when all five lookups returned a view, so no field of the new instance is
      // null.
      return new ActivityConversionInputNumberBinding((ConstraintLayout) rootView, btnNext,
          etPhoneNumber, linearLayout2, toolBar, tvOTPDesc);
    }
    // The full resource name of the id of the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
