/*
 * Binds the activity_check_5g layout's close button and frame container into final fields. inflate
 * inflates the layout, attaches it to a parent if asked and calls bind. bind looks up both ids in
 * turn and either builds the instance or throws, naming the first id it could not find.
 */
package com.m1.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.m1.mobile.R;

/**
 * Both public fields are non-null, since the private constructor is reached only after both
 * lookups succeed.
 */
public final class ActivityCheck5gBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton btnClose;

  @NonNull
  public final FrameLayout frameLayout;

  private ActivityCheck5gBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton btnClose, @NonNull FrameLayout frameLayout) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.frameLayout = frameLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCheck5gBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCheck5gBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind gets the layout root rather than the parent. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_check_5g, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCheck5gBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one breaks out to report its id.
    int id;
    // btnClose is checked first, so if both views are missing the error names btnClose.
    missingId: {
      id = R.id.btnClose;
      FloatingActionButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type fails here
      // with a ClassCastException.
      return new ActivityCheck5gBinding((ConstraintLayout) rootView, btnClose, frameLayout);
    }
    // Turns the failing numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
