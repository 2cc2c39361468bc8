/*
 * Gives typed access to the fragment_buy layout: a RelativeLayout root holding a banner image, a
 * list, a shimmer loader, a swipe-refresh container, tabs and three plain views. inflate builds
 * the tree and forwards its root to bind, and bind can also wrap a root inflated by other code.
 * Every lookup happens once at creation, and the first missing id stops binding with an exception
 * that names it. After creation, the fields hold the same view instances for the binding's
 * lifetime.
 */
package com.m1.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.tabs.TabLayout;
import com.m1.mobile.R;

public final class FragmentBuyBinding implements ViewBinding {
  /**
   * Top-level view returned by getRoot; bind casts the given root to RelativeLayout, so the layout
   * must use one at its top.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBannerBuy;

  @NonNull
  public final RecyclerView rvBuy;

  @NonNull
  public final ShimmerFrameLayout shimmerLoader;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Typed as plain View, so bind accepts any view class under this id, but callers get only View
   * methods.
   */
  @NonNull
  public final View vDummyFirst;

  @NonNull
  public final View vDummySecond;

  @NonNull
  public final View vDummyThird;

  private FragmentBuyBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBannerBuy,
      @NonNull RecyclerView rvBuy, @NonNull ShimmerFrameLayout shimmerLoader,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TabLayout tabLayout,
      @NonNull View vDummyFirst, @NonNull View vDummySecond, @NonNull View vDummyThird) {
    this.rootView = rootView;
    this.ivBannerBuy = ivBannerBuy;
    this.rvBuy = rvBuy;
    this.shimmerLoader = shimmerLoader;
    this.swipeRefresh = swipeRefresh;
    this.tabLayout = tabLayout;
    this.vDummyFirst = vDummyFirst;
    this.vDummySecond = vDummySecond;
    this.vDummyThird = vDummyThird;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBuyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent; the caller is responsible for adding getRoot() to a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBuyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attachment follows, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_buy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBuyBinding bind(@NonNull View rootView) {
    int id;
    // Eight lookups run in declaration order with id set before each; if all succeed up to
    // tabLayout but vDummyFirst is absent, the break leaves id at R.id.vDummyFirst and the later
    // two are never checked.
    missingId: {
      id = R.id.ivBannerBuy;
      ImageView ivBannerBuy = ViewBindings.findChildViewById(rootView, id);
      if (ivBannerBuy == null) {
        break missingId;
      }

      id = R.id.rvBuy;
      RecyclerView rvBuy = ViewBindings.findChildViewById(rootView, id);
      if (rvBuy == null) {
        break missingId;
      }

      id = R.id.shimmerLoader;
      ShimmerFrameLayout shimmerLoader = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLoader == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.vDummyFirst;
      View vDummyFirst = ViewBindings.findChildViewById(rootView, id);
      if (vDummyFirst == null) {
        break missingId;
      }

      id = R.id.vDummySecond;
      View vDummySecond = ViewBindings.findChildViewById(rootView, id);
      if (vDummySecond == null) {
        break missingId;
      }

      id = R.id.vDummyThird;
      View vDummyThird = ViewBindings.findChildViewById(rootView, id);
      if (vDummyThird == null) {
        break missingId;
      }

      // Throws ClassCastException if the passed root is not a RelativeLayout.
      return new FragmentBuyBinding((RelativeLayout) rootView, ivBannerBuy, rvBuy, shimmerLoader,
          swipeRefresh, tabLayout, vDummyFirst, vDummySecond, vDummyThird);
    }
    // Reached only via break; resolves the recorded id to its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
