/*
 * Gives typed access to the four views of the fragment_promotions layout under a RelativeLayout
 * root: an ImageView, a RecyclerView, a ShimmerFrameLayout and a SwipeRefreshLayout. The inflate
 * methods build the tree and call bind. bind finds each view by id in that order, throws on the
 * first missing one, and otherwise builds the binding through the private constructor.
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
import com.m1.mobile.R;

public final class FragmentPromotionsBinding implements ViewBinding {
  /**
   * Typed RelativeLayout to match the cast in bind; getRoot returns it with that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBannerPromotions;

  @NonNull
  public final RecyclerView rvPromotions;

  @NonNull
  public final ShimmerFrameLayout shimmerLoader;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private FragmentPromotionsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivBannerPromotions, @NonNull RecyclerView rvPromotions,
      @NonNull ShimmerFrameLayout shimmerLoader, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.ivBannerPromotions = ivBannerPromotions;
    this.rvPromotions = rvPromotions;
    this.shimmerLoader = shimmerLoader;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPromotionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPromotionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that the layout root, not parent, is returned. parent only
    // supplies layout params and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_promotions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPromotionsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // A null lookup leaves id at that view's id and exits the block. For example, a missing
    // rvPromotions is the one reported even if shimmerLoader and swipeRefresh are also missing,
    // since those two are never searched.
    missingId: {
      id = R.id.ivBannerPromotions;
      ImageView ivBannerPromotions = ViewBindings.findChildViewById(rootView, id);
      if (ivBannerPromotions == null) {
        break missingId;
      }

      id = R.id.rvPromotions;
      RecyclerView rvPromotions = ViewBindings.findChildViewById(rootView, id);
      if (rvPromotions == null) {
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

      // Reached only after all four lookups succeed; the cast throws ClassCastException if the
      // root is not a RelativeLayout.
      return new FragmentPromotionsBinding((RelativeLayout) rootView, ivBannerPromotions,
          rvPromotions, shimmerLoader, swipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
