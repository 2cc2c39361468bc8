/*
 * Binds the item_statistic_header layout: a CardView root holding a plain View, a LinearLayout, a
 * SwitchButton and seven TextViews. inflate turns the layout resource into views and passes the
 * root to bind. bind looks up the ten children by id in declaration order and only then calls the
 * private constructor, so a returned instance has all eleven fields set. bind can also be used
 * alone on a view inflated elsewhere, as long as its root is a CardView and it contains every id.
 */
package com.m1.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.m1.mobile.R;
import com.suke.widget.SwitchButton;

public final class ItemStatisticHeaderBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. It is typed as CardView so callers get CardView
   * methods without a cast.
   */
  @NonNull
  private final CardView rootView;

  /**
   * Typed only as View, so just View methods such as click listeners and visibility are available
   * without a cast.
   */
  @NonNull
  public final View btnTempSW;

  @NonNull
  public final LinearLayout linearLayout3;

  /**
   * A SwitchButton from the imported com.suke.widget package, not a platform widget. The lookup
   * below requires the view with this id to be of that class.
   */
  @NonNull
  public final SwitchButton swButton;

  @NonNull
  public final TextView tv5G;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvPlanExpiredOn;

  @NonNull
  public final TextView tvPlanName;

  @NonNull
  public final TextView tvPlanReset;

  @NonNull
  public final TextView tvPlanValidFrom;

  @NonNull
  public final TextView tvTerms;

  private ItemStatisticHeaderBinding(@NonNull CardView rootView, @NonNull View btnTempSW,
      @NonNull LinearLayout linearLayout3, @NonNull SwitchButton swButton, @NonNull TextView tv5G,
      @NonNull TextView tvAmount, @NonNull TextView tvPlanExpiredOn, @NonNull TextView tvPlanName,
      @NonNull TextView tvPlanReset, @NonNull TextView tvPlanValidFrom, @NonNull TextView tvTerms) {
    this.rootView = rootView;
    this.btnTempSW = btnTempSW;
    this.linearLayout3 = linearLayout3;
    this.swButton = swButton;
    this.tv5G = tv5G;
    this.tvAmount = tvAmount;
    this.tvPlanExpiredOn = tvPlanExpiredOn;
    this.tvPlanName = tvPlanName;
    this.tvPlanReset = tvPlanReset;
    this.tvPlanValidFrom = tvPlanValidFrom;
    this.tvTerms = tvTerms;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStatisticHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach. Root layout attributes that depend on a parent
    // are therefore not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStatisticHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView call below, so the view passed to bind is always the card
    // and never the parent. The parent, if any, only shapes the layout params.
    View root = inflater.inflate(R.layout.item_statistic_header, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true; otherwise this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStatisticHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its id.
    int id;
    // Same early-exit scheme as the other bind methods: each missing view breaks out with id
    // naming it, and later ids are not checked.
    missingId: {
      id = R.id.btnTempSW;
      // Only presence is checked here; a view of any class with this id is accepted.
      View btnTempSW = ViewBindings.findChildViewById(rootView, id);
      if (btnTempSW == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.swButton;
      // The generic lookup result is cast on assignment. A view with this id that is not a
      // SwitchButton throws ClassCastException here, not NullPointerException.
      SwitchButton swButton = ViewBindings.findChildViewById(rootView, id);
      if (swButton == null) {
        break missingId;
      }

      id = R.id.tv5G;
      TextView tv5G = ViewBindings.findChildViewById(rootView, id);
      if (tv5G == null) {
        break missingId;
      }

      id = R.id.tvAmount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tvPlanExpiredOn;
      TextView tvPlanExpiredOn = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanExpiredOn == null) {
        break missingId;
      }

      id = R.id.tvPlanName;
      TextView tvPlanName = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanName == null) {
        break missingId;
      }

      id = R.id.tvPlanReset;
      TextView tvPlanReset = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanReset == null) {
        break missingId;
      }

      id = R.id.tvPlanValidFrom;
      TextView tvPlanValidFrom = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanValidFrom == null) {
        break missingId;
      }

      id = R.id.tvTerms;
      TextView tvTerms = ViewBindings.findChildViewById(rootView, id);
      if (tvTerms == null) {
        break missingId;
      }

      // The cast requires a CardView root. The ten children go to the constructor in the same
      // order they were looked up.
      return new ItemStatisticHeaderBinding((CardView) rootView, btnTempSW, linearLayout3, swButton,
          tv5G, tvAmount, tvPlanExpiredOn, tvPlanName, tvPlanReset, tvPlanValidFrom, tvTerms);
    }
    // id names the first missing child. For example, if tvAmount and tvTerms are both absent, only
    // tvAmount is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
