/*
 * Gives typed access to the views of the activity_purchase_history layout: a banner image, a
 * RecyclerView, a SwipeRefreshLayout, a toolbar and an included sub-layout bound as
 * ItemChooseNumberBinding. The inflate overloads build the tree and hand it to bind. bind resolves
 * the five required children by ID and constructs the binding only when all of them exist;
 * otherwise it throws with the missing ID's name.
 */
package com.m1.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.m1.mobile.R;

public final class ActivityPurchaseHistoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Wraps the included sub-layout. It is looked up first in bind, so a missing include is reported
   * before any other view is checked.
   */
  @NonNull
  public final ItemChooseNumberBinding include;

  @NonNull
  public final ImageView ivBannerInvoice;

  @NonNull
  public final RecyclerView rvPurchaseHistory;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final Toolbar toolBar;

  private ActivityPurchaseHistoryBinding(@NonNull RelativeLayout rootView,
      @NonNull ItemChooseNumberBinding include, @NonNull ImageView ivBannerInvoice,
      @NonNull RecyclerView rvPurchaseHistory, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull Toolbar toolBar) {
    this.rootView = rootView;
    this.include = include;
    this.ivBannerInvoice = ivBannerInvoice;
    this.rvPurchaseHistory = rvPurchaseHistory;
    this.swipeRefresh = swipeRefresh;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPurchaseHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPurchaseHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent only to obtain LayoutParams. Attaching is a separate step, so a
    // null parent works when attachToParent is false.
    View root = inflater.inflate(R.layout.activity_purchase_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPurchaseHistoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its ID in id before searching, and the first null breaks out of this
    // block with id still naming that view.
    missingId: {
      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      ItemChooseNumberBinding binding_include = ItemChooseNumberBinding.bind(include);

      id = R.id.ivBannerInvoice;
      ImageView ivBannerInvoice = ViewBindings.findChildViewById(rootView, id);
      if (ivBannerInvoice == null) {
        break missingId;
      }

      id = R.id.rvPurchaseHistory;
      RecyclerView rvPurchaseHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvPurchaseHistory == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.toolBar;
      Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new ActivityPurchaseHistoryBinding((RelativeLayout) rootView, binding_include,
          ivBannerInvoice, rvPurchaseHistory, swipeRefresh, toolBar);
    }
    // For example, a layout lacking swipeRefresh passes the include, ivBannerInvoice and
    // rvPurchaseHistory checks, then breaks with id equal to R.id.swipeRefresh, and the thrown
    // message ends with that entry's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
