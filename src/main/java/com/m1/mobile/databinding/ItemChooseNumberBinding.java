/*
 * Binds the item_choose_number layout, whose LinearLayout root is itself linChooseNumber and holds
 * one text view. bind takes the root directly, looks up tvPhoneNumber by ID, and throws if it is
 * absent.
 */
package com.m1.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.m1.mobile.R;

public final class ItemChooseNumberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as rootView, so getRoot and linChooseNumber return the same view.
   */
  @NonNull
  public final LinearLayout linChooseNumber;

  @NonNull
  public final TextView tvPhoneNumber;

  private ItemChooseNumberBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout linChooseNumber, @NonNull TextView tvPhoneNumber) {
    this.rootView = rootView;
    this.linChooseNumber = linChooseNumber;
    this.tvPhoneNumber = tvPhoneNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChooseNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChooseNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_choose_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChooseNumberBinding bind(@NonNull View rootView) {
    // The root is cast rather than looked up because ViewBindings.findChildViewById searches only
    // below the given view. This cast throws ClassCastException before any lookup if the root is
    // not a LinearLayout.
    LinearLayout linChooseNumber = (LinearLayout) rootView;

    int id;
    missingId: {
      id = R.id.tvPhoneNumber;
      TextView tvPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNumber == null) {
        break missingId;
      }

      return new ItemChooseNumberBinding((LinearLayout) rootView, linChooseNumber, tvPhoneNumber);
    }
    // Only tvPhoneNumber can fail here, so the message always names its ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
