/*
 * Binds a RelativeLayout-rooted layout to a toolbar, a banner image, a map view from this app's
 * component package, two TextViews and an included layout wrapped in its own binding. bind
 * resolves the six ids in order and throws on the first absent one, naming it. The binding only
 * stores references, and nothing in it calls into the map view.
 */
package com.m1.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.m1.mobile.R;
import com.m1.mobile.component.M1MapView;

public final class ActivityLocationDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ItemChooseNumberBinding include;

  @NonNull
  public final ImageView ivBannerLocation;

  /**
   * The map view is held by reference only, and no method in this class calls any of its methods.
   */
  @NonNull
  public final M1MapView mapView;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvBoothName;

  /**
   * The constructor is private, so bind is its only caller, and bind checks every argument for
   * null before calling it.
   */
  private ActivityLocationDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull ItemChooseNumberBinding include, @NonNull ImageView ivBannerLocation,
      @NonNull M1MapView mapView, @NonNull Toolbar toolBar, @NonNull TextView tvAddress,
      @NonNull TextView tvBoothName) {
    this.rootView = rootView;
    this.include = include;
    this.ivBannerLocation = ivBannerLocation;
    this.mapView = mapView;
    this.toolBar = toolBar;
    this.tvAddress = tvAddress;
    this.tvBoothName = tvBoothName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocationDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so the root gets no container layout params and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocationDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params, and attaching is done below.
    // With attachToParent true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_location_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocationDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // The nested binding is created here, before the map and text views are searched, and is
      // discarded if any of those lookups fails.
      ItemChooseNumberBinding binding_include = ItemChooseNumberBinding.bind(include);

      id = R.id.ivBannerLocation;
      ImageView ivBannerLocation = ViewBindings.findChildViewById(rootView, id);
      if (ivBannerLocation == null) {
        break missingId;
      }

      id = R.id.mapView;
      // The view under R.id.mapView must be this custom map class or a subclass of it. Otherwise
      // the generic lookup fails with ClassCastException on assignment.
      M1MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.toolBar;
      Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvBoothName;
      TextView tvBoothName = ViewBindings.findChildViewById(rootView, id);
      if (tvBoothName == null) {
        break missingId;
      }

      // The cast assumes the root is a RelativeLayout. Another root type throws ClassCastException
      // here.
      return new ActivityLocationDetailBinding((RelativeLayout) rootView, binding_include,
          ivBannerLocation, mapView, toolBar, tvAddress, tvBoothName);
    }
    // For example, if only tvBoothName is missing, five lookups pass and the message ends in
    // id/tvBoothName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
