/*
 * Wraps the registration-retrieve layout in typed view references. The two inflate methods build
 * the tree from R.layout.activity_registration_retrieve and pass its root to bind. bind finds the
 * button, the three text input fields and the toolbar by ID and stores them in final fields.
 * Because the constructor is private, a binding exists only when every view was found. Callers use
 * the public fields and get the LinearLayout root from getRoot.
 */
package com.m1.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.m1.mobile.R;

public final class ActivityRegistrationRetrieveBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final TextInputEditText etBirthDate;

  @NonNull
  public final TextInputEditText etCardNumber;

  @NonNull
  public final TextInputEditText etPostalCode;

  @NonNull
  public final Toolbar toolBar;

  /**
   * Private, so bind is the only way to create an instance, and every argument has already been
   * checked for null.
   */
  private ActivityRegistrationRetrieveBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnNext, @NonNull TextInputEditText etBirthDate,
      @NonNull TextInputEditText etCardNumber, @NonNull TextInputEditText etPostalCode,
      @NonNull Toolbar toolBar) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.etBirthDate = etBirthDate;
    this.etCardNumber = etCardNumber;
    this.etPostalCode = etPostalCode;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegistrationRetrieveBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegistrationRetrieveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent so it can build layout params, but always false so it never
    // attaches. Attaching happens below only on request, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_registration_retrieve, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegistrationRetrieveBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out and is reported.
    int id;
    missingId: {
      id = R.id.btnNext;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.etBirthDate;
      TextInputEditText etBirthDate = ViewBindings.findChildViewById(rootView, id);
      if (etBirthDate == null) {
        break missingId;
      }

      id = R.id.etCardNumber;
      TextInputEditText etCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (etCardNumber == null) {
        break missingId;
      }

      id = R.id.etPostalCode;
      TextInputEditText etPostalCode = ViewBindings.findChildViewById(rootView, id);
      if (etPostalCode == null) {
        break missingId;
      }

      id = R.id.toolBar;
      Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityRegistrationRetrieveBinding((LinearLayout) rootView, btnNext, etBirthDate,
          etCardNumber, etPostalCode, toolBar);
    }
    // id still holds the last ID tried, so the message names the first missing view in lookup
    // order. For example, if etCardNumber and toolBar are both absent, only etCardNumber is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
