/*
 * Holds the two required views of the fragment_update_particulars layout under a LinearLayout
 * root. Both inflate methods end in bind, which looks up btnSingpass and then tvDesc by id, and
 * throws with the missing id's name if either is absent.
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

public final class FragmentUpdateParticularsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnSingpass;

  @NonNull
  public final TextView tvDesc;

  private FragmentUpdateParticularsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnSingpass, @NonNull TextView tvDesc) {
    this.rootView = rootView;
    this.btnSingpass = btnSingpass;
    this.tvDesc = tvDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUpdateParticularsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUpdateParticularsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_update_particulars, parent, false);
    // attachToParent requires a non-null parent. The root is inflated unattached and added here,
    // so bind sees the same tree either way.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUpdateParticularsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this fixed order, so if both views are missing the message names btnSingpass,
    // the first one checked.
    missingId: {
      id = R.id.btnSingpass;
      ImageView btnSingpass = ViewBindings.findChildViewById(rootView, id);
      if (btnSingpass == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout root is not a LinearLayout.
      return new FragmentUpdateParticularsBinding((LinearLayout) rootView, btnSingpass, tvDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
