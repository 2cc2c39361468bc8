/*
 * Binds shimmer_item_location: a ConstraintLayout root with an ImageView, two TextViews and a
 * plain View. inflate builds the views and passes the root to bind. bind finds the four children
 * by id in order and builds the binding, or throws a NullPointerException naming the first id it
 * could not find.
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

import com.m1.mobile.R;

public final class ShimmerItemLocationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvTitle;

  /**
   * A plain View; bind checks only that a view with this id exists.
   */
  @NonNull
  public final View view;

  private ShimmerItemLocationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView6, @NonNull TextView tvLocation, @NonNull TextView tvTitle,
      @NonNull View view) {
    this.rootView = rootView;
    this.imageView6 = imageView6;
    this.tvLocation = tvLocation;
    this.tvTitle = tvTitle;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerItemLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent for layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShimmerItemLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the ConstraintLayout root, not the parent.
    View root = inflater.inflate(R.layout.shimmer_item_location, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShimmerItemLocationBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its id.
    int id;
    // On a missing view, id holds its id when the block exits. For example, a missing tvTitle
    // skips the view lookup and is the one reported.
    missingId: {
      id = R.id.imageView6;
      ImageView imageView6 = ViewBindings.findChildViewById(rootView, id);
      if (imageView6 == null) {
        break missingId;
      }

      id = R.id.tvLocation;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ShimmerItemLocationBinding((ConstraintLayout) rootView, imageView6, tvLocation,
          tvTitle, view);
    }
    // Converts the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
