/*
 * Ties the four views of the fragment_incorrect_number_5g layout to typed fields. inflate builds
 * the tree and passes its root to bind. bind checks btnBack, imageView11, textView13 and tvDesc in
 * that order and throws with the resource name of the first one absent; only when all four are
 * found does it build the binding around a ConstraintLayout root.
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

public final class FragmentIncorrectNumber5gBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final ImageView imageView11;

  @NonNull
  public final TextView textView13;

  @NonNull
  public final TextView tvDesc;

  /**
   * Private, so every instance comes from bind after all four views were found.
   */
  private FragmentIncorrectNumber5gBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnBack, @NonNull ImageView imageView11, @NonNull TextView textView13,
      @NonNull TextView tvDesc) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.imageView11 = imageView11;
    this.textView13 = textView13;
    this.tvDesc = tvDesc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIncorrectNumber5gBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIncorrectNumber5gBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the root is added below just when attachToParent is
    // true, and a null parent then throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_incorrect_number_5g, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIncorrectNumber5gBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnBack;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.imageView11;
      ImageView imageView11 = ViewBindings.findChildViewById(rootView, id);
      if (imageView11 == null) {
        break missingId;
      }

      id = R.id.textView13;
      TextView textView13 = ViewBindings.findChildViewById(rootView, id);
      if (textView13 == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      // The cast throws a ClassCastException unless the root is a ConstraintLayout.
      return new FragmentIncorrectNumber5gBinding((ConstraintLayout) rootView, btnBack, imageView11,
          textView13, tvDesc);
    }
    // Converts the id left by the break into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
