/*
 * Ties the views of the fragment_check_number_5g layout to typed fields, so callers reach them
 * without their own id lookups. Either inflate overload builds the view tree and hands its root to
 * bind. bind finds each required child by id and fails on the first one absent; when all are found
 * it passes them to the private constructor. Callers then read the public final fields, or call
 * getRoot for the ConstraintLayout to display.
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

public final class FragmentCheckNumber5gBinding implements ViewBinding {
  /**
   * Top view of the layout. bind casts it to ConstraintLayout, so a root of any other type fails
   * there with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnNo;

  @NonNull
  public final TextView btnYes;

  @NonNull
  public final ImageView ivCheckNumber5G;

  /**
   * All ten pointText views are held as plain View, so only the View API is available on them
   * without a cast.
   */
  @NonNull
  public final View pointText1End;

  @NonNull
  public final View pointText1Start;

  @NonNull
  public final View pointText2End;

  @NonNull
  public final View pointText2Start;

  @NonNull
  public final View pointText3End;

  @NonNull
  public final View pointText3Start;

  @NonNull
  public final View pointText4End;

  @NonNull
  public final View pointText4Start;

  @NonNull
  public final View pointText5End;

  @NonNull
  public final View pointText5Start;

  @NonNull
  public final TextView tvCheckNumberDesc;

  @NonNull
  public final TextView tvCheckNumberTitle;

  /**
   * Private, so every instance comes from bind, which has already checked that each argument was
   * found; the fields are final and keep these references for the life of the binding.
   */
  private FragmentCheckNumber5gBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnNo,
      @NonNull TextView btnYes, @NonNull ImageView ivCheckNumber5G, @NonNull View pointText1End,
      @NonNull View pointText1Start, @NonNull View pointText2End, @NonNull View pointText2Start,
      @NonNull View pointText3End, @NonNull View pointText3Start, @NonNull View pointText4End,
      @NonNull View pointText4Start, @NonNull View pointText5End, @NonNull View pointText5Start,
      @NonNull TextView tvCheckNumberDesc, @NonNull TextView tvCheckNumberTitle) {
    this.rootView = rootView;
    this.btnNo = btnNo;
    this.btnYes = btnYes;
    this.ivCheckNumber5G = ivCheckNumber5G;
    this.pointText1End = pointText1End;
    this.pointText1Start = pointText1Start;
    this.pointText2End = pointText2End;
    this.pointText2Start = pointText2Start;
    this.pointText3End = pointText3End;
    this.pointText3Start = pointText3Start;
    this.pointText4End = pointText4End;
    this.pointText4Start = pointText4Start;
    this.pointText5End = pointText5End;
    this.pointText5Start = pointText5Start;
    this.tvCheckNumberDesc = tvCheckNumberDesc;
    this.tvCheckNumberTitle = tvCheckNumberTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, which leaves the root detached and without layout params derived from
   * a container.
   */
  @NonNull
  public static FragmentCheckNumber5gBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCheckNumber5gBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params for the root
    // from parent without adding it. The add happens just below, only when asked, so
    // attachToParent true with a null parent fails with a NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_check_number_5g, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Uses the same checks as a tree built elsewhere, so a missing id fails here before the caller
    // gets the binding.
    return bind(root);
  }

  /**
   * Accepts a root from any source, such as a view already inflated from fragment_check_number_5g.
   * The lookups run in the order written, so if both btnYes and tvCheckNumberTitle are missing,
   * the error names only btnYes.
   */
  @NonNull
  public static FragmentCheckNumber5gBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnNo;
      TextView btnNo = ViewBindings.findChildViewById(rootView, id);
      if (btnNo == null) {
        break missingId;
      }

      id = R.id.btnYes;
      TextView btnYes = ViewBindings.findChildViewById(rootView, id);
      if (btnYes == null) {
        break missingId;
      }

      id = R.id.ivCheckNumber5G;
      ImageView ivCheckNumber5G = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckNumber5G == null) {
        break missingId;
      }

      id = R.id.pointText1End;
      View pointText1End = ViewBindings.findChildViewById(rootView, id);
      if (pointText1End == null) {
        break missingId;
      }

      id = R.id.pointText1Start;
      View pointText1Start = ViewBindings.findChildViewById(rootView, id);
      if (pointText1Start == null) {
        break missingId;
      }

      id = R.id.pointText2End;
      View pointText2End = ViewBindings.findChildViewById(rootView, id);
      if (pointText2End == null) {
        break missingId;
      }

      id = R.id.pointText2Start;
      View pointText2Start = ViewBindings.findChildViewById(rootView, id);
      if (pointText2Start == null) {
        break missingId;
      }

      id = R.id.pointText3End;
      View pointText3End = ViewBindings.findChildViewById(rootView, id);
      if (pointText3End == null) {
        break missingId;
      }

      id = R.id.pointText3Start;
      View pointText3Start = ViewBindings.findChildViewById(rootView, id);
      if (pointText3Start == null) {
        break missingId;
      }

      id = R.id.pointText4End;
      View pointText4End = ViewBindings.findChildViewById(rootView, id);
      if (pointText4End == null) {
        break missingId;
      }

      id = R.id.pointText4Start;
      View pointText4Start = ViewBindings.findChildViewById(rootView, id);
      if (pointText4Start == null) {
        break missingId;
      }

      id = R.id.pointText5End;
      View pointText5End = ViewBindings.findChildViewById(rootView, id);
      if (pointText5End == null) {
        break missingId;
      }

      id = R.id.pointText5Start;
      View pointText5Start = ViewBindings.findChildViewById(rootView, id);
      if (pointText5Start == null) {
        break missingId;
      }

      id = R.id.tvCheckNumberDesc;
      TextView tvCheckNumberDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckNumberDesc == null) {
        break missingId;
      }

      id = R.id.tvCheckNumberTitle;
      TextView tvCheckNumberTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckNumberTitle == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups found a view; the cast is not checked at compile
      // time and throws if the root is not a ConstraintLayout.
      return new FragmentCheckNumber5gBinding((ConstraintLayout) rootView, btnNo, btnYes,
          ivCheckNumber5G, pointText1End, pointText1Start, pointText2End, pointText2Start,
          pointText3End, pointText3Start, pointText4End, pointText4Start, pointText5End,
          pointText5Start, tvCheckNumberDesc, tvCheckNumberTitle);
    }
    // Turns the numeric id left by the break into its full resource name in package:type/entry
    // form, so the message shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
