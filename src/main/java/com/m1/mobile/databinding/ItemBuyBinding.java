/*
 * Gives typed access to the item_buy layout: a CardView root holding a button, an image, three
 * LinearLayout groups and five text views. inflate builds the tree and hands its root to bind.
 * bind looks up all ten children by ID, passes them to the private constructor, and throws on the
 * first one absent. Fields are final and set once, so the binding holds exactly the views found
 * when bind ran.
 */
package com.m1.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.m1.mobile.R;

public final class ItemBuyBinding implements ViewBinding {
  /**
   * The CardView root, returned by getRoot with its concrete type so callers can use CardView
   * methods without casting.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnBuyAtRetailer;

  @NonNull
  public final ImageView imageView7;

  /**
   * linCall, linData and linMessage are typed as LinearLayout containers, so a whole group can be
   * handled through one reference, for example hidden.
   */
  @NonNull
  public final LinearLayout linCall;

  @NonNull
  public final LinearLayout linData;

  @NonNull
  public final LinearLayout linMessage;

  @NonNull
  public final TextView tvCallRemaining;

  @NonNull
  public final TextView tvDataRemaining;

  @NonNull
  public final TextView tvPackageName;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvSMSRemaining;

  /**
   * Private; only bind calls it, after checking that each argument is non-null.
   */
  private ItemBuyBinding(@NonNull CardView rootView, @NonNull Button btnBuyAtRetailer,
      @NonNull ImageView imageView7, @NonNull LinearLayout linCall, @NonNull LinearLayout linData,
      @NonNull LinearLayout linMessage, @NonNull TextView tvCallRemaining,
      @NonNull TextView tvDataRemaining, @NonNull TextView tvPackageName, @NonNull TextView tvPrice,
      @NonNull TextView tvSMSRemaining) {
    this.rootView = rootView;
    this.btnBuyAtRetailer = btnBuyAtRetailer;
    this.imageView7 = imageView7;
    this.linCall = linCall;
    this.linData = linData;
    this.linMessage = linMessage;
    this.tvCallRemaining = tvCallRemaining;
    this.tvDataRemaining = tvDataRemaining;
    this.tvPackageName = tvPackageName;
    this.tvPrice = tvPrice;
    this.tvSMSRemaining = tvSMSRemaining;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBuyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used for layout parameters and, when attachToParent is true, for addView, which then
   * requires it to be non-null.
   */
  @NonNull
  public static ItemBuyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the CardView item root instead of the parent.
    View root = inflater.inflate(R.layout.item_buy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order of the fields, and the first one that finds nothing ends the search,
   * so a layout missing both linData and tvPrice reports only linData.
   */
  @NonNull
  public static ItemBuyBinding bind(@NonNull View rootView) {
    int id;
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

      id = R.id.linCall;
      LinearLayout linCall = ViewBindings.findChildViewById(rootView, id);
      if (linCall == null) {
        break missingId;
      }

      id = R.id.linData;
      LinearLayout linData = ViewBindings.findChildViewById(rootView, id);
      if (linData == null) {
        break missingId;
      }

      id = R.id.linMessage;
      LinearLayout linMessage = ViewBindings.findChildViewById(rootView, id);
      if (linMessage == null) {
        break missingId;
      }

      id = R.id.tvCallRemaining;
      TextView tvCallRemaining = ViewBindings.findChildViewById(rootView, id);
      if (tvCallRemaining == null) {
        break missingId;
      }

      id = R.id.tvDataRemaining;
      TextView tvDataRemaining = ViewBindings.findChildViewById(rootView, id);
      if (tvDataRemaining == null) {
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

      id = R.id.tvSMSRemaining;
      TextView tvSMSRemaining = ViewBindings.findChildViewById(rootView, id);
      if (tvSMSRemaining == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a CardView, for example when bind is
      // handed a view from another layout.
      return new ItemBuyBinding((CardView) rootView, btnBuyAtRetailer, imageView7, linCall, linData,
          linMessage, tvCallRemaining, tvDataRemaining, tvPackageName, tvPrice, tvSMSRemaining);
    }
    // id still holds the failed lookup's ID, and its resource name goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
