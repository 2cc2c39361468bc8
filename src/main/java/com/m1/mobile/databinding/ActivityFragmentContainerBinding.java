/*
 * Binds a layout rooted in a RelativeLayout to its toolbar, banner image, frame container and an
 * included layout, which is wrapped in its own binding. Both inflate overloads end in bind. bind
 * looks up every required child by id in a fixed order, and either builds the binding or throws,
 * naming the first id it could not find.
 */
package com.m1.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.m1.mobile.R;

public final class ActivityFragmentContainerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is a nested binding rather than a view, built from whatever view bind finds under
   * R.id.include.
   */
  @NonNull
  public final ItemChooseNumberBinding include;

  @NonNull
  public final ImageView ivBanner;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final FrameLayout viewFrameLayout;

  /**
   * The constructor is private, so every instance comes from bind, which has already checked all
   * five references for null.
   */
  private ActivityFragmentContainerBinding(@NonNull RelativeLayout rootView,
      @NonNull ItemChooseNumberBinding include, @NonNull ImageView ivBanner,
      @NonNull Toolbar toolBar, @NonNull FrameLayout viewFrameLayout) {
    this.rootView = rootView;
    this.include = include;
    this.ivBanner = ivBanner;
    this.toolBar = toolBar;
    this.viewFrameLayout = viewFrameLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFragmentContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFragmentContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build matching layout params, while false defers
    // attaching. With attachToParent true, parent must be non-null because addView is called on
    // it.
    View root = inflater.inflate(R.layout.activity_fragment_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFragmentContainerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      ItemChooseNumberBinding binding_include = ItemChooseNumberBinding.bind(include);

      id = R.id.ivBanner;
      ImageView ivBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivBanner == null) {
        break missingId;
      }

      id = R.id.toolBar;
      Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.view_frame_layout;
      FrameLayout viewFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewFrameLayout == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout. Any other root type throws
      // ClassCastException here instead of the missing-view error.
      return new ActivityFragmentContainerBinding((RelativeLayout) rootView, binding_include,
          ivBanner, toolBar, viewFrameLayout);
    }
    // For example, if only toolBar is absent, the first two lookups pass and id still holds
    // R.id.toolBar. The message then names it in package:id/toolBar form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
