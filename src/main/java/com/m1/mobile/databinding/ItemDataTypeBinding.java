/*
 * Gives typed access to the item_data_type layout: a ConstraintLayout root holding a button, a
 * nested ConstraintLayout, a SwitchButton from the com.suke.widget library and four text views.
 * inflate builds the tree and passes its root to bind. bind resolves all seven children by ID,
 * fills the final fields through the private constructor, and throws on the first one missing.
 */
package com.m1.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.m1.mobile.R;
import com.suke.widget.SwitchButton;

public final class ItemDataTypeBinding implements ViewBinding {
  /**
   * Returned by getRoot; the nested layoutAutoRenew is a separate ConstraintLayout, not this one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBuyOrSubscribe;

  @NonNull
  public final ConstraintLayout layoutAutoRenew;

  /**
   * Typed as the library's SwitchButton, so its own API is available without casting.
   */
  @NonNull
  public final SwitchButton swButton;

  @NonNull
  public final TextView tvAutoRenew;

  @NonNull
  public final TextView tvDataDesc;

  @NonNull
  public final TextView tvDataName;

  @NonNull
  public final TextView tvOneTime;

  /**
   * Private; reached only from bind, with views already checked for null.
   */
  private ItemDataTypeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnBuyOrSubscribe, @NonNull ConstraintLayout layoutAutoRenew,
      @NonNull SwitchButton swButton, @NonNull TextView tvAutoRenew, @NonNull TextView tvDataDesc,
      @NonNull TextView tvDataName, @NonNull TextView tvOneTime) {
    this.rootView = rootView;
    this.btnBuyOrSubscribe = btnBuyOrSubscribe;
    this.layoutAutoRenew = layoutAutoRenew;
    this.swButton = swButton;
    this.tvAutoRenew = tvAutoRenew;
    this.tvDataDesc = tvDataDesc;
    this.tvDataName = tvDataName;
    this.tvOneTime = tvOneTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDataTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since addView is called on it.
   */
  @NonNull
  public static ItemDataTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the ConstraintLayout item root, not parent, comes back for bind.
    View root = inflater.inflate(R.layout.item_data_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups follow field order and stop at the first ID that finds no view; the root cast in the
   * return throws ClassCastException if the tree's root is not a ConstraintLayout.
   */
  @NonNull
  public static ItemDataTypeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // IDs use underscores in the layout, e.g. btn_buy_or_subscribe for btnBuyOrSubscribe, but
      // swButton keeps the same spelling in both.
      id = R.id.btn_buy_or_subscribe;
      Button btnBuyOrSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnBuyOrSubscribe == null) {
        break missingId;
      }

      id = R.id.layout_auto_renew;
      ConstraintLayout layoutAutoRenew = ViewBindings.findChildViewById(rootView, id);
      if (layoutAutoRenew == null) {
        break missingId;
      }

      id = R.id.swButton;
      SwitchButton swButton = ViewBindings.findChildViewById(rootView, id);
      if (swButton == null) {
        break missingId;
      }

      id = R.id.tv_auto_renew;
      TextView tvAutoRenew = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoRenew == null) {
        break missingId;
      }

      id = R.id.tv_data_desc;
      TextView tvDataDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDataDesc == null) {
        break missingId;
      }

      id = R.id.tv_data_name;
      TextView tvDataName = ViewBindings.findChildViewById(rootView, id);
      if (tvDataName == null) {
        break missingId;
      }

      id = R.id.tv_one_time;
      TextView tvOneTime = ViewBindings.findChildViewById(rootView, id);
      if (tvOneTime == null) {
        break missingId;
      }

      return new ItemDataTypeBinding((ConstraintLayout) rootView, btnBuyOrSubscribe,
          layoutAutoRenew, swButton, tvAutoRenew, tvDataDesc, tvDataName, tvOneTime);
    }
    // Names the first missing ID in the exception; for example, a layout lacking tv_one_time
    // yields a message ending in id/tv_one_time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
