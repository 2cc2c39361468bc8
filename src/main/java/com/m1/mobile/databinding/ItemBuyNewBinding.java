/*
 * Gives typed access to the item_buy_new layout: a LinearLayout root with an image, a nested
 * LinearLayout, a progress bar, a RecyclerView and two text views. inflate produces the tree, and
 * bind resolves the six children by ID. The binding is constructed only if every child is found;
 * otherwise bind throws with the missing ID's name.
 */
package com.m1.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.m1.mobile.R;

public final class ItemBuyNewBinding implements ViewBinding {
  /**
   * Same object that was passed to bind; getRoot returns it as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPlusMin;

  @NonNull
  public final LinearLayout linUsageExpand;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * The RecyclerView is stored as found; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView rvData;

  @NonNull
  public final TextView tvSubtitleUsage;

  @NonNull
  public final TextView tvTitleUsage;

  private ItemBuyNewBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivPlusMin,
      @NonNull LinearLayout linUsageExpand, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView rvData, @NonNull TextView tvSubtitleUsage,
      @NonNull TextView tvTitleUsage) {
    this.rootView = rootView;
    this.ivPlusMin = ivPlusMin;
    this.linUsageExpand = linUsageExpand;
    this.progressBar = progressBar;
    this.rvData = rvData;
    this.tvSubtitleUsage = tvSubtitleUsage;
    this.tvTitleUsage = tvTitleUsage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBuyNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null because addView is called on it; with false,
   * the root is returned unattached.
   */
  @NonNull
  public static ItemBuyNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflating with attachToRoot false makes the returned view the item root, which bind
    // needs.
    View root = inflater.inflate(R.layout.item_buy_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBuyNewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Layout IDs here use underscores, e.g. iv_plus_min, while fields use camel case, e.g.
      // ivPlusMin, so a failure message shows the underscore form.
      id = R.id.iv_plus_min;
      ImageView ivPlusMin = ViewBindings.findChildViewById(rootView, id);
      if (ivPlusMin == null) {
        break missingId;
      }

      id = R.id.lin_usage_expand;
      LinearLayout linUsageExpand = ViewBindings.findChildViewById(rootView, id);
      if (linUsageExpand == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rv_data;
      RecyclerView rvData = ViewBindings.findChildViewById(rootView, id);
      if (rvData == null) {
        break missingId;
      }

      id = R.id.tv_subtitle_usage;
      TextView tvSubtitleUsage = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitleUsage == null) {
        break missingId;
      }

      id = R.id.tv_title_usage;
      TextView tvTitleUsage = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleUsage == null) {
        break missingId;
      }

      // All six lookups succeeded; the cast requires the root to be a LinearLayout.
      return new ItemBuyNewBinding((LinearLayout) rootView, ivPlusMin, linUsageExpand, progressBar,
          rvData, tvSubtitleUsage, tvTitleUsage);
    }
    // Builds the message from the first missing ID's resource name and throws NullPointerException
    // instead of returning a partial binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
