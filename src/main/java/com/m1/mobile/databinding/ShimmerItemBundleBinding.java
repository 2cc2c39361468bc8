/*
 * Binds shimmer_item_bundle: a LinearLayout root with fifteen children, namely an ImageView, a
 * plain View and thirteen TextViews. inflate creates the views and passes the root to bind. bind
 * finds all fifteen by id in a fixed order, stops at the first one absent, and otherwise hands
 * them all to the private constructor. The fields are public and final, so callers can change the
 * views' state but cannot swap the references. Every field of a returned instance is non-null.
 */
package com.m1.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.m1.mobile.R;

public final class ShimmerItemBundleBinding implements ViewBinding {
  /**
   * The LinearLayout passed to bind. getRoot returns it, and it is the view inflate adds to a
   * parent.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared and looked up as a TextView, so only TextView methods apply without a further cast.
   */
  @NonNull
  public final TextView btnViewPlan1;

  @NonNull
  public final ImageView imageView15;

  @NonNull
  public final TextView textView50;

  @NonNull
  public final TextView textView51;

  @NonNull
  public final TextView textView52;

  @NonNull
  public final TextView textView54;

  @NonNull
  public final TextView textView55;

  @NonNull
  public final TextView textView56;

  @NonNull
  public final TextView textView57;

  @NonNull
  public final TextView textView58;

  @NonNull
  public final TextView textView59;

  @NonNull
  public final TextView textView61;

  @NonNull
  public final TextView tvBundleName;

  @NonNull
  public final TextView tvDate;

  /**
   * A plain View; bind checks only that it exists, not its class.
   */
  @NonNull
  public final View vSpaceLeft;

  private ShimmerItemBundleBinding(@NonNull LinearLayout rootView, @NonNull TextView btnViewPlan1,
      @NonNull ImageView imageView15, @NonNull TextView textView50, @NonNull TextView textView51,
      @NonNull TextView textView52, @NonNull TextView textView54, @NonNull TextView textView55,
      @NonNull TextView textView56, @NonNull TextView textView57, @NonNull TextView textView58,
      @NonNull TextView textView59, @NonNull TextView textView61, @NonNull TextView tvBundleName,
      @NonNull TextView tvDate, @NonNull View vSpaceLeft) {
    this.rootView = rootView;
    this.btnViewPlan1 = btnViewPlan1;
    this.imageView15 = imageView15;
    this.textView50 = textView50;
    this.textView51 = textView51;
    this.textView52 = textView52;
    this.textView54 = textView54;
    this.textView55 = textView55;
    this.textView56 = textView56;
    this.textView57 = textView57;
    this.textView58 = textView58;
    this.textView59 = textView59;
    this.textView61 = textView61;
    this.tvBundleName = tvBundleName;
    this.tvDate = tvDate;
    this.vSpaceLeft = vSpaceLeft;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerItemBundleBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so root layout params that need a parent are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShimmerItemBundleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the LinearLayout root, which bind casts. A
    // given parent only supplies layout params.
    View root = inflater.inflate(R.layout.shimmer_item_bundle, parent, false);
    if (attachToParent) {
      // A null parent together with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShimmerItemBundleBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its id.
    int id;
    // id is overwritten before each lookup, so after a break it holds the id that failed. For
    // example, a missing tvDate leaves id = R.id.tvDate and skips the check of vSpaceLeft.
    missingId: {
      id = R.id.btnViewPlan1;
      TextView btnViewPlan1 = ViewBindings.findChildViewById(rootView, id);
      if (btnViewPlan1 == null) {
        break missingId;
      }

      id = R.id.imageView15;
      ImageView imageView15 = ViewBindings.findChildViewById(rootView, id);
      if (imageView15 == null) {
        break missingId;
      }

      id = R.id.textView50;
      // Each lookup's result is cast to its declared type on assignment, so a view with the right
      // id but another class throws ClassCastException.
      TextView textView50 = ViewBindings.findChildViewById(rootView, id);
      if (textView50 == null) {
        break missingId;
      }

      id = R.id.textView51;
      TextView textView51 = ViewBindings.findChildViewById(rootView, id);
      if (textView51 == null) {
        break missingId;
      }

      id = R.id.textView52;
      TextView textView52 = ViewBindings.findChildViewById(rootView, id);
      if (textView52 == null) {
        break missingId;
      }

      id = R.id.textView54;
      TextView textView54 = ViewBindings.findChildViewById(rootView, id);
      if (textView54 == null) {
        break missingId;
      }

      id = R.id.textView55;
      TextView textView55 = ViewBindings.findChildViewById(rootView, id);
      if (textView55 == null) {
        break missingId;
      }

      id = R.id.textView56;
      TextView textView56 = ViewBindings.findChildViewById(rootView, id);
      if (textView56 == null) {
        break missingId;
      }

      id = R.id.textView57;
      TextView textView57 = ViewBindings.findChildViewById(rootView, id);
      if (textView57 == null) {
        break missingId;
      }

      id = R.id.textView58;
      TextView textView58 = ViewBindings.findChildViewById(rootView, id);
      if (textView58 == null) {
        break missingId;
      }

      id = R.id.textView59;
      TextView textView59 = ViewBindings.findChildViewById(rootView, id);
      if (textView59 == null) {
        break missingId;
      }

      id = R.id.textView61;
      TextView textView61 = ViewBindings.findChildViewById(rootView, id);
      if (textView61 == null) {
        break missingId;
      }

      id = R.id.tvBundleName;
      TextView tvBundleName = ViewBindings.findChildViewById(rootView, id);
      if (tvBundleName == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.vSpaceLeft;
      View vSpaceLeft = ViewBindings.findChildViewById(rootView, id);
      if (vSpaceLeft == null) {
        break missingId;
      }

      // Thirteen arguments share the type TextView, so a swap in this argument list would still
      // compile and silently mismatch fields. The order must follow the constructor's parameter
      // list. The cast throws ClassCastException for a root that is not a LinearLayout.
      return new ShimmerItemBundleBinding((LinearLayout) rootView, btnViewPlan1, imageView15,
          textView50, textView51, textView52, textView54, textView55, textView56, textView57,
          textView58, textView59, textView61, tvBundleName, tvDate, vSpaceLeft);
    }
    // Reached only after a break; the numeric id becomes its resource name in the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
