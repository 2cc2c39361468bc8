/*
 * Binds shimmer_item_buy: a CardView root holding a Button, two ImageViews and three TextViews.
 * inflate creates the views from the layout and passes the root to bind. bind looks up each of the
 * six children by id in order and builds the binding only once all are found; otherwise it throws
 * a NullPointerException naming the first missing id.
 */
package com.m1.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.m1.mobile.R;

public final class ShimmerItemBuyBinding implements ViewBinding {
  /**
   * The CardView passed to bind, returned by getRoot and added to a parent by inflate when
   * requested.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnBuyAtRetailer;

  @NonNull
  public final ImageView imageView7;

  @NonNull
  public final ImageView imageView8;

  @NonNull
  public final TextView tvPackageName;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvUnitRemaining;

  private ShimmerItemBuyBinding(@NonNull CardView rootView, @NonNull Button btnBuyAtRetailer,
      @NonNull ImageView imageView7, @NonNull ImageView imageView8, @NonNull TextView tvPackageName,
      @NonNull TextView tvPrice, @NonNull TextView tvUnitRemaining) {
    this.rootView = rootView;
    this.btnBuyAtRetailer = btnBuyAtRetailer;
    this.imageView7 = imageView7;
    this.imageView8 = imageView8;
    this.tvPackageName = tvPackageName;
    this.tvPrice = tvPrice;
    this.tvUnitRemaining = tvUnitRemaining;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerItemBuyBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShimmerItemBuyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind gets the card itself rather than the parent. The parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.shimmer_item_buy, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShimmerItemBuyBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its id.
    int id;
    // A failed lookup exits with id holding its id. For example, if tvPrice is absent,
    // tvUnitRemaining is never looked up and tvPrice is reported.
    missingId: {
      id = R.id.btnBuyAtRetailer;
      Button btnBuyAtRetailer = ViewBindings.findChildViewById(rootView, id);
      if (btnBuyAtRetailer == null) {
        break missingId;
      }

      id = R.id.imageView7;
      ImageView imageView7 = ViewBindings.findChildViewById(rootView, id);
      if (imageView7 == null) {
        break missingId;
      }

      id = R.id.imageView8;
      // imageView7 and imageView8 share a type, so the distinct ids here are what keep the two
      // fields apart.
      ImageView imageView8 = ViewBindings.findChildViewById(rootView, id);
      if (imageView8 == null) {
        break missingId;
      }

      id = R.id.tvPackageName;
      TextView tvPackageName = ViewBindings.findChildViewById(rootView, id);
      if (tvPackageName == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvUnitRemaining;
      TextView tvUnitRemaining = ViewBindings.findChildViewById(rootView, id);
      if (tvUnitRemaining == null) {
        break missingId;
      }

      // The cast requires a CardView root. The two ImageViews and three TextViews must stay in
      // parameter order, since swaps of the same type would compile.
      return new ShimmerItemBuyBinding((CardView) rootView, btnBuyAtRetailer, imageView7, imageView8,
          tvPackageName, tvPrice, tvUnitRemaining);
    }
    // Builds the message from the failing id's resource name; reached only through a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
