/*
 * Binds the fragment_buy_new layout's RelativeLayout root and seven descendant views to typed
 * final fields. inflate creates the layout and passes the root to bind, which resolves every view
 * once. Any missing id aborts binding with an exception that names it, so the fields are safe to
 * use without null checks.
 */
package com.m1.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.m1.mobile.R;

public final class FragmentBuyNewBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind casts the incoming view to RelativeLayout, so the layout's top
   * element must be one.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBannerBuy;

  @NonNull
  public final LinearLayout layoutResumePlan;

  /**
   * Resolved from R.id.progress_bar, whose spelling differs from this field's name.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvBuyPlan;

  @NonNull
  public final RecyclerView rvChangePlan;

  @NonNull
  public final RecyclerView rvResumePlan;

  /**
   * Typed as plain View, so any view class under this id satisfies bind.
   */
  @NonNull
  public final View spacer;

  private FragmentBuyNewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBannerBuy,
      @NonNull LinearLayout layoutResumePlan, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView rvBuyPlan, @NonNull RecyclerView rvChangePlan,
      @NonNull RecyclerView rvResumePlan, @NonNull View spacer) {
    this.rootView = rootView;
    this.ivBannerBuy = ivBannerBuy;
    this.layoutResumePlan = layoutResumePlan;
    this.progressBar = progressBar;
    this.rvBuyPlan = rvBuyPlan;
    this.rvChangePlan = rvChangePlan;
    this.rvResumePlan = rvResumePlan;
    this.spacer = spacer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBuyNewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment; the caller must put getRoot() into a view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBuyNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the root manually, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_buy_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBuyNewBinding bind(@NonNull View rootView) {
    int id;
    // Seven lookups run in order and each sets id first; with ivBannerBuy and layoutResumePlan
    // found but the progress bar missing, the break leaves id at R.id.progress_bar.
    missingId: {
      id = R.id.ivBannerBuy;
      ImageView ivBannerBuy = ViewBindings.findChildViewById(rootView, id);
      if (ivBannerBuy == null) {
        break missingId;
      }

      id = R.id.layoutResumePlan;
      LinearLayout layoutResumePlan = ViewBindings.findChildViewById(rootView, id);
      if (layoutResumePlan == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvBuyPlan;
      RecyclerView rvBuyPlan = ViewBindings.findChildViewById(rootView, id);
      if (rvBuyPlan == null) {
        break missingId;
      }

      id = R.id.rvChangePlan;
      RecyclerView rvChangePlan = ViewBindings.findChildViewById(rootView, id);
      if (rvChangePlan == null) {
        break missingId;
      }

      id = R.id.rvResumePlan;
      RecyclerView rvResumePlan = ViewBindings.findChildViewById(rootView, id);
      if (rvResumePlan == null) {
        break missingId;
      }

      id = R.id.spacer;
      View spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the supplied root is not a RelativeLayout.
      return new FragmentBuyNewBinding((RelativeLayout) rootView, ivBannerBuy, layoutResumePlan,
          progressBar, rvBuyPlan, rvChangePlan, rvResumePlan, spacer);
    }
    // Converts the id left by the failing check into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
