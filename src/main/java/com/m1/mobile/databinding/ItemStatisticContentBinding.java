/*
 * Binds the item_statistic_content layout, whose root is a NestedScrollView. It holds three
 * buttons, two LinearLayouts, a RecyclerView, a TextView and an included subtree bound as a nested
 * ItemStatisticBinding. inflate builds the layout and passes its root to bind. bind checks each
 * child id in a fixed order and, for the included subtree, delegates to ItemStatisticBinding.bind,
 * so the nested fields are resolved in the same pass. Every field of a returned instance is
 * non-null; a missing view ends the call with a NullPointerException naming it.
 */
package com.m1.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.m1.mobile.R;

public final class ItemStatisticContentBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button btnChangePlan;

  @NonNull
  public final Button btnReactivateSIM;

  @NonNull
  public final Button btnTerminatePlan;

  /**
   * Wraps the included subtree, so its views are reached as extraPlan.circularProgress and so on.
   * extraPlan.getRoot() is the included view itself.
   */
  @NonNull
  public final ItemStatisticBinding extraPlan;

  @NonNull
  public final LinearLayout layoutChangePlan;

  @NonNull
  public final RecyclerView rvStatistic;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final LinearLayout view4;

  private ItemStatisticContentBinding(@NonNull NestedScrollView rootView,
      @NonNull Button btnChangePlan, @NonNull Button btnReactivateSIM,
      @NonNull Button btnTerminatePlan, @NonNull ItemStatisticBinding extraPlan,
      @NonNull LinearLayout layoutChangePlan, @NonNull RecyclerView rvStatistic,
      @NonNull TextView tvDescription, @NonNull LinearLayout view4) {
    this.rootView = rootView;
    this.btnChangePlan = btnChangePlan;
    this.btnReactivateSIM = btnReactivateSIM;
    this.btnTerminatePlan = btnTerminatePlan;
    this.extraPlan = extraPlan;
    this.layoutChangePlan = layoutChangePlan;
    this.rvStatistic = rvStatistic;
    this.tvDescription = tvDescription;
    this.view4 = view4;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStatisticContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStatisticContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the inflated NestedScrollView that bind
    // expects. A non-null parent still gives that root matching layout params.
    View root = inflater.inflate(R.layout.item_statistic_content, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStatisticContentBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.btnChangePlan;
      Button btnChangePlan = ViewBindings.findChildViewById(rootView, id);
      if (btnChangePlan == null) {
        break missingId;
      }

      id = R.id.btnReactivateSIM;
      Button btnReactivateSIM = ViewBindings.findChildViewById(rootView, id);
      if (btnReactivateSIM == null) {
        break missingId;
      }

      id = R.id.btnTerminatePlan;
      Button btnTerminatePlan = ViewBindings.findChildViewById(rootView, id);
      if (btnTerminatePlan == null) {
        break missingId;
      }

      id = R.id.extraPlan;
      // Looked up as a plain View because only the included view's own children are bound, not its
      // type.
      View extraPlan = ViewBindings.findChildViewById(rootView, id);
      if (extraPlan == null) {
        break missingId;
      }
      // If the included layout lacks one of its own children, this inner bind throws with that
      // inner id. That happens before layoutChangePlan and the later outer views are checked.
      ItemStatisticBinding binding_extraPlan = ItemStatisticBinding.bind(extraPlan);

      id = R.id.layoutChangePlan;
      LinearLayout layoutChangePlan = ViewBindings.findChildViewById(rootView, id);
      if (layoutChangePlan == null) {
        break missingId;
      }

      id = R.id.rvStatistic;
      RecyclerView rvStatistic = ViewBindings.findChildViewById(rootView, id);
      if (rvStatistic == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.view4;
      LinearLayout view4 = ViewBindings.findChildViewById(rootView, id);
      if (view4 == null) {
        break missingId;
      }

      // The root is cast here, so a root of any other type throws ClassCastException. Nine
      // arguments are passed in constructor parameter order.
      return new ItemStatisticContentBinding((NestedScrollView) rootView, btnChangePlan,
          btnReactivateSIM, btnTerminatePlan, binding_extraPlan, layoutChangePlan, rvStatistic,
          tvDescription, view4);
    }
    // id is the last value set before the break. So with btnChangePlan and view4 both absent, the
    // message names btnChangePlan only.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
