/*
 * Binds the activity_conversion_retailer_validation layout to typed fields so callers can reach
 * its views without their own lookups. Either inflate overload creates the view tree, optionally
 * adds it to a parent, and passes it to bind. bind looks up eight child views in field order. If
 * all are found, it builds an instance; the first missing id makes bind throw a
 * NullPointerException naming that id. Because the fields are final, each binding stays tied to
 * the tree it was built from.
 */
package com.m1.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.m1.mobile.R;

public final class ActivityConversionRetailerValidationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * An ImageView, not a Button, so only the ImageView API applies to it without a cast; btnVerify
   * below is the actual Button.
   */
  @NonNull
  public final ImageView btnScanCode;

  @NonNull
  public final Button btnVerify;

  /**
   * The only text input in this layout, next to the btnScanCode image view.
   */
  @NonNull
  public final EditText etScanActivationCode;

  @NonNull
  public final LinearLayout linearLayout2;

  /**
   * Like linearLayout2, its name gives no hint of its role; the layout file is the place to check
   * what it shows.
   */
  @NonNull
  public final TextView textView3;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final TextView tvActivationCodeDesc;

  @NonNull
  public final TextView tvOTPDesc;

  /**
   * Private, so instances come only from bind, after all eight views have been found.
   */
  private ActivityConversionRetailerValidationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnScanCode, @NonNull Button btnVerify,
      @NonNull EditText etScanActivationCode, @NonNull LinearLayout linearLayout2,
      @NonNull TextView textView3, @NonNull Toolbar toolBar, @NonNull TextView tvActivationCodeDesc,
      @NonNull TextView tvOTPDesc) {
    this.rootView = rootView;
    this.btnScanCode = btnScanCode;
    this.btnVerify = btnVerify;
    this.etScanActivationCode = etScanActivationCode;
    this.linearLayout2 = linearLayout2;
    this.textView3 = textView3;
    this.toolBar = toolBar;
    this.tvActivationCodeDesc = tvActivationCodeDesc;
    this.tvOTPDesc = tvOTPDesc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConversionRetailerValidationBinding inflate(
      @NonNull LayoutInflater inflater) {
    // The same as inflate(inflater, null, false): no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConversionRetailerValidationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is passed only so the root gets layout params suited to it; attachToRoot
    // is false, so the returned view is the root itself.
    View root = inflater.inflate(R.layout.activity_conversion_retailer_validation, parent, false);
    if (attachToParent) {
      // When attachToParent is true, a null parent throws here before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConversionRetailerValidationBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // Lookups run in field order, so the id in the exception is the first missing one in this
      // order, even if later views are missing too.
      id = R.id.btnScanCode;
      ImageView btnScanCode = ViewBindings.findChildViewById(rootView, id);
      if (btnScanCode == null) {
        break missingId;
      }

      id = R.id.btnVerify;
      Button btnVerify = ViewBindings.findChildViewById(rootView, id);
      if (btnVerify == null) {
        break missingId;
      }

      id = R.id.etScanActivationCode;
      EditText etScanActivationCode = ViewBindings.findChildViewById(rootView, id);
      if (etScanActivationCode == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      // Each lookup's variable type decides the expected class; a view of another class under this
      // id throws ClassCastException, not the missing-view error.
      id = R.id.toolBar;
      Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.tvActivationCodeDesc;
      TextView tvActivationCodeDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvActivationCodeDesc == null) {
        break missingId;
      }

      id = R.id.tvOTPDesc;
      TextView tvOTPDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvOTPDesc == null) {
        break missingId;
      }

      // Only reached after all eight checks pass. The cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new ActivityConversionRetailerValidationBinding((ConstraintLayout) rootView, btnScanCode,
          btnVerify, etScanActivationCode, linearLayout2, textView3, toolBar, tvActivationCodeDesc,
          tvOTPDesc);
    }
    // id still holds the value set just before the failed lookup, so the message names exactly the
    // view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
