/*
 * Holds typed references to the views of the item_statistic layout: a ConstraintLayout root with a
 * CircularProgressIndicator, an ImageView and four TextViews. Callers can use inflate, which
 * builds the layout and then hands its root to bind. They can also call bind directly on a view
 * that was already inflated, such as an included subtree. bind resolves every child by id before
 * the private constructor runs, so an instance exists only when all six children were found, and
 * each of its fields is non-null.
 */
package com.m1.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.m1.mobile.R;

public final class ItemStatisticBinding implements ViewBinding {
  /**
   * The same object that bind received, cast to ConstraintLayout. getRoot hands it back so callers
   * can add it to a parent or set it as screen content.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircularProgressIndicator circularProgress;

  @NonNull
  public final ImageView ivStatistic;

  @NonNull
  public final TextView tvAssignedValue;

  @NonNull
  public final TextView tvUnit;

  @NonNull
  public final TextView tvUsageName;

  @NonNull
  public final TextView tvUsedValue;

  private ItemStatisticBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircularProgressIndicator circularProgress, @NonNull ImageView ivStatistic,
      @NonNull TextView tvAssignedValue, @NonNull TextView tvUnit, @NonNull TextView tvUsageName,
      @NonNull TextView tvUsedValue) {
    this.rootView = rootView;
    this.circularProgress = circularProgress;
    this.ivStatistic = ivStatistic;
    this.tvAssignedValue = tvAssignedValue;
    this.tvUnit = tvUnit;
    this.tvUsageName = tvUsageName;
    this.tvUsedValue = tvUsedValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStatisticBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the root is left detached. Layout attributes on the
    // root that need a parent to build layout params are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStatisticBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. With true, LayoutInflater would return the parent rather
    // than the inflated root, and bind would then search the wrong view. The parent, if given,
    // only supplies matching layout params.
    View root = inflater.inflate(R.layout.item_statistic, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null; a null parent fails here with
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStatisticBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its id.
    int id;
    // Each failed lookup breaks out of this block with id still holding the id that failed. For
    // example, if ivStatistic is absent, control jumps past the return with id = R.id.ivStatistic.
    missingId: {
      id = R.id.circularProgress;
      CircularProgressIndicator circularProgress = ViewBindings.findChildViewById(rootView, id);
      if (circularProgress == null) {
        break missingId;
      }

      id = R.id.ivStatistic;
      ImageView ivStatistic = ViewBindings.findChildViewById(rootView, id);
      if (ivStatistic == null) {
        break missingId;
      }

      id = R.id.tvAssignedValue;
      TextView tvAssignedValue = ViewBindings.findChildViewById(rootView, id);
      if (tvAssignedValue == null) {
        break missingId;
      }

      id = R.id.tvUnit;
      TextView tvUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit == null) {
        break missingId;
      }

      id = R.id.tvUsageName;
      TextView tvUsageName = ViewBindings.findChildViewById(rootView, id);
      if (tvUsageName == null) {
        break missingId;
      }

      id = R.id.tvUsedValue;
      TextView tvUsedValue = ViewBindings.findChildViewById(rootView, id);
      if (tvUsedValue == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, even when every
      // child was found.
      return new ItemStatisticBinding((ConstraintLayout) rootView, circularProgress, ivStatistic,
          tvAssignedValue, tvUnit, tvUsageName, tvUsedValue);
    }
    // This line is reached only through a break; it turns the failing numeric id into its resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
