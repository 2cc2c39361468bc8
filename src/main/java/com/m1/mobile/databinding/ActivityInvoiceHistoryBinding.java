/*
 * Binds a RelativeLayout-rooted layout to a toolbar, a banner image, a RecyclerView and an
 * included layout wrapped in its own binding. Inflation ends in bind, which checks the four ids in
 * a fixed order and throws on the first missing one, naming it. The RecyclerView is exposed as
 * found; this class sets no adapter or layout manager on it.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.m1.mobile.R;

public final class ActivityInvoiceHistoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Unlike the other fields, this is a binding rather than a view, so the included layout's views
   * are reached through it.
   */
  @NonNull
  public final ItemChooseNumberBinding include;

  @NonNull
  public final ImageView ivBannerInvoice;

  @NonNull
  public final RecyclerView rvInvoiceHistory;

  @NonNull
  public final Toolbar toolBar;

  private ActivityInvoiceHistoryBinding(@NonNull RelativeLayout rootView,
      @NonNull ItemChooseNumberBinding include, @NonNull ImageView ivBannerInvoice,
      @NonNull RecyclerView rvInvoiceHistory, @NonNull Toolbar toolBar) {
    this.rootView = rootView;
    this.include = include;
    this.ivBannerInvoice = ivBannerInvoice;
    this.rvInvoiceHistory = rvInvoiceHistory;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInvoiceHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInvoiceHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, and attaching happens in addView below. That call
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_invoice_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInvoiceHistoryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // The include is wrapped at once, before the remaining ids are searched, so the nested
      // binding is created even if a later lookup then fails.
      ItemChooseNumberBinding binding_include = ItemChooseNumberBinding.bind(include);

      id = R.id.ivBannerInvoice;
      ImageView ivBannerInvoice = ViewBindings.findChildViewById(rootView, id);
      if (ivBannerInvoice == null) {
        break missingId;
      }

      id = R.id.rvInvoiceHistory;
      RecyclerView rvInvoiceHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvInvoiceHistory == null) {
        break missingId;
      }

      id = R.id.toolBar;
      Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      return new ActivityInvoiceHistoryBinding((RelativeLayout) rootView, binding_include,
          ivBannerInvoice, rvInvoiceHistory, toolBar);
    }
    // For example, if rvInvoiceHistory is absent, the first two lookups pass and id holds
    // R.id.rvInvoiceHistory. toolBar is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
