/*
 * Binds a RelativeLayout-rooted layout to a button, a toolbar, a banner image, a RecyclerView, a
 * shimmer layout and an included layout wrapped in its own binding. Both inflate overloads end in
 * bind, which searches the six ids in declaration order and throws a NullPointerException naming
 * the first one missing. The binding only holds references: it starts no shimmer and sets nothing
 * on the views.
 */
package com.m1.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.m1.mobile.R;

public final class ActivityLocateUsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * btnOk is first in the lookup order, so a layout missing both btnOk and any later view reports
   * btnOk.
   */
  @NonNull
  public final Button btnOk;

  @NonNull
  public final ItemChooseNumberBinding include;

  @NonNull
  public final ImageView ivBannerLocateUs;

  @NonNull
  public final RecyclerView rvLocateUs;

  /**
   * This field is typed with the shimmer library's ShimmerFrameLayout, so the view under
   * R.id.shimmerLoader must be that class or a subclass of it.
   */
  @NonNull
  public final ShimmerFrameLayout shimmerLoader;

  @NonNull
  public final Toolbar toolBar;

  private ActivityLocateUsBinding(@NonNull RelativeLayout rootView, @NonNull Button btnOk,
      @NonNull ItemChooseNumberBinding include, @NonNull ImageView ivBannerLocateUs,
      @NonNull RecyclerView rvLocateUs, @NonNull ShimmerFrameLayout shimmerLoader,
      @NonNull Toolbar toolBar) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.include = include;
    this.ivBannerLocateUs = ivBannerLocateUs;
    this.rvLocateUs = rvLocateUs;
    this.shimmerLoader = shimmerLoader;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocateUsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attachment, so the root gets no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocateUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params only, and attaching is deferred to addView below.
    // With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_locate_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocateUsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnOk;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // The include is wrapped as soon as it is found. If a later lookup fails, this nested
      // binding is dropped along with the exception.
      ItemChooseNumberBinding binding_include = ItemChooseNumberBinding.bind(include);

      id = R.id.ivBannerLocateUs;
      ImageView ivBannerLocateUs = ViewBindings.findChildViewById(rootView, id);
      if (ivBannerLocateUs == null) {
        break missingId;
      }

      id = R.id.rvLocateUs;
      RecyclerView rvLocateUs = ViewBindings.findChildViewById(rootView, id);
      if (rvLocateUs == null) {
        break missingId;
      }

      id = R.id.shimmerLoader;
      ShimmerFrameLayout shimmerLoader = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLoader == null) {
        break missingId;
      }

      id = R.id.toolBar;
      Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      // The argument order must match the private constructor, with btnOk before the nested
      // include binding.
      return new ActivityLocateUsBinding((RelativeLayout) rootView, btnOk, binding_include,
          ivBannerLocateUs, rvLocateUs, shimmerLoader, toolBar);
    }
    // For example, when only shimmerLoader is absent, the first four lookups succeed and the
    // message names shimmerLoader.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
