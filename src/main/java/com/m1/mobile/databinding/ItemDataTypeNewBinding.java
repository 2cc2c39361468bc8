/*
 * Gives typed access to the item_data_type_new layout: a ConstraintLayout root holding a button,
 * an image, a SwitchButton and four text views. It looks up the same btn_buy_or_subscribe,
 * swButton, tv_auto_renew, tv_data_desc and tv_data_name IDs as ItemDataTypeBinding. In place of
 * that class's layout_auto_renew and tv_one_time, it uses iv_expand_collapse and tv_data_price.
 * inflate builds the tree and bind resolves the seven children, which the private constructor
 * stores; if one is missing, bind throws and names its ID.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.m1.mobile.R;
import com.suke.widget.SwitchButton;

public final class ItemDataTypeNewBinding implements ViewBinding {
  /**
   * Same view that bind received, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBuyOrSubscribe;

  @NonNull
  public final ImageView ivExpandCollapse;

  @NonNull
  public final SwitchButton swButton;

  @NonNull
  public final TextView tvAutoRenew;

  @NonNull
  public final TextView tvDataDesc;

  @NonNull
  public final TextView tvDataName;

  @NonNull
  public final TextView tvDataPrice;

  /**
   * Private; instances exist only through bind, so every field is non-null.
   */
  private ItemDataTypeNewBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnBuyOrSubscribe, @NonNull ImageView ivExpandCollapse,
      @NonNull SwitchButton swButton, @NonNull TextView tvAutoRenew, @NonNull TextView tvDataDesc,
      @NonNull TextView tvDataName, @NonNull TextView tvDataPrice) {
    this.rootView = rootView;
    this.btnBuyOrSubscribe = btnBuyOrSubscribe;
    this.ivExpandCollapse = ivExpandCollapse;
    this.swButton = swButton;
    this.tvAutoRenew = tvAutoRenew;
    this.tvDataDesc = tvDataDesc;
    this.tvDataName = tvDataName;
    this.tvDataPrice = tvDataPrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDataTypeNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent, when given, shapes the root's layout parameters; when attachToParent is true it must
   * be non-null because addView is called on it.
   */
  @NonNull
  public static ItemDataTypeNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_data_type_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups follow field order, so when several views are missing only the first is reported, e.g.
   * iv_expand_collapse before tv_data_price.
   */
  @NonNull
  public static ItemDataTypeNewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_buy_or_subscribe;
      Button btnBuyOrSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnBuyOrSubscribe == null) {
        break missingId;
      }

      id = R.id.iv_expand_collapse;
      ImageView ivExpandCollapse = ViewBindings.findChildViewById(rootView, id);
      if (ivExpandCollapse == null) {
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

      id = R.id.tv_data_price;
      TextView tvDataPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvDataPrice == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout.
      return new ItemDataTypeNewBinding((ConstraintLayout) rootView, btnBuyOrSubscribe,
          ivExpandCollapse, swButton, tvAutoRenew, tvDataDesc, tvDataName, tvDataPrice);
    }
    // Throws NullPointerException with the missing ID's resource name rather than returning a
    // partial binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
