/*
 * Gives typed access to the views of the fragment_landing_5g layout. Both inflate methods build
 * the tree from that layout and pass its root to bind. bind finds all fifteen child views by id,
 * in the order of the constructor parameters, and hands them to the private constructor. bind can
 * also be called on a tree inflated elsewhere. Every lookup must succeed and the root must be a
 * ConstraintLayout, or bind throws and no binding is made. All fields are final and set only in
 * the constructor, so a binding keeps the same views for its whole life.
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

public final class FragmentLanding5gBinding implements ViewBinding {
  /**
   * Private and typed as ConstraintLayout to match the cast in bind; callers reach it only through
   * getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnSeeFaq;

  @NonNull
  public final TextView btnTapToCheck;

  @NonNull
  public final ImageView ivEffectLarge;

  @NonNull
  public final ImageView ivEffectMedium;

  @NonNull
  public final ImageView ivEffectSmall;

  @NonNull
  public final ImageView ivLanding5G;

  /**
   * The pointText and vAdditionalSpace fields are plain View, so only View methods are available
   * on them without a cast.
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
  public final TextView tvAreYou;

  @NonNull
  public final TextView tvLanding5GDesc;

  @NonNull
  public final TextView tvReady;

  @NonNull
  public final View vAdditionalSpace1;

  @NonNull
  public final View vAdditionalSpace2;

  /**
   * Only bind calls this, after it has checked each argument for null, so every public field is
   * non-null for the binding's life.
   */
  private FragmentLanding5gBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnSeeFaq,
      @NonNull TextView btnTapToCheck, @NonNull ImageView ivEffectLarge,
      @NonNull ImageView ivEffectMedium, @NonNull ImageView ivEffectSmall,
      @NonNull ImageView ivLanding5G, @NonNull View pointText1End,
      @NonNull View pointText1Start, @NonNull View pointText2End, @NonNull View pointText2Start,
      @NonNull TextView tvAreYou, @NonNull TextView tvLanding5GDesc, @NonNull TextView tvReady,
      @NonNull View vAdditionalSpace1, @NonNull View vAdditionalSpace2) {
    this.rootView = rootView;
    this.btnSeeFaq = btnSeeFaq;
    this.btnTapToCheck = btnTapToCheck;
    this.ivEffectLarge = ivEffectLarge;
    this.ivEffectMedium = ivEffectMedium;
    this.ivEffectSmall = ivEffectSmall;
    this.ivLanding5G = ivLanding5G;
    this.pointText1End = pointText1End;
    this.pointText1Start = pointText1Start;
    this.pointText2End = pointText2End;
    this.pointText2Start = pointText2Start;
    this.tvAreYou = tvAreYou;
    this.tvLanding5GDesc = tvLanding5GDesc;
    this.tvReady = tvReady;
    this.vAdditionalSpace1 = vAdditionalSpace1;
    this.vAdditionalSpace2 = vAdditionalSpace2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout params declared on the root element are not applied, and
   * the caller must attach the returned root itself.
   */
  @NonNull
  public static FragmentLanding5gBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLanding5gBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the layout root itself. The
    // parent, when given, only supplies layout params, and attaching is left to the addView below.
    View root = inflater.inflate(R.layout.fragment_landing_5g, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws NullPointerException
    // before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLanding5gBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block past the return, so later lookups never run and
    // only the first missing id is reported. For example, if btnSeeFaq is found but btnTapToCheck
    // is not, id is left at R.id.btnTapToCheck and the thirteen later lookups are skipped.
    missingId: {
      id = R.id.btnSeeFaq;
      // findChildViewById searches the root's descendants rather than the root itself and returns
      // null when no view has the id. Its result is cast to TextView at this assignment, so a view
      // of another class throws ClassCastException instead of breaking out.
      TextView btnSeeFaq = ViewBindings.findChildViewById(rootView, id);
      if (btnSeeFaq == null) {
        break missingId;
      }

      id = R.id.btnTapToCheck;
      TextView btnTapToCheck = ViewBindings.findChildViewById(rootView, id);
      if (btnTapToCheck == null) {
        break missingId;
      }

      id = R.id.ivEffectLarge;
      ImageView ivEffectLarge = ViewBindings.findChildViewById(rootView, id);
      if (ivEffectLarge == null) {
        break missingId;
      }

      id = R.id.ivEffectMedium;
      ImageView ivEffectMedium = ViewBindings.findChildViewById(rootView, id);
      if (ivEffectMedium == null) {
        break missingId;
      }

      id = R.id.ivEffectSmall;
      ImageView ivEffectSmall = ViewBindings.findChildViewById(rootView, id);
      if (ivEffectSmall == null) {
        break missingId;
      }

      id = R.id.ivLanding5G;
      ImageView ivLanding5G = ViewBindings.findChildViewById(rootView, id);
      if (ivLanding5G == null) {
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

      id = R.id.tvAreYou;
      TextView tvAreYou = ViewBindings.findChildViewById(rootView, id);
      if (tvAreYou == null) {
        break missingId;
      }

      id = R.id.tvLanding5GDesc;
      TextView tvLanding5GDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvLanding5GDesc == null) {
        break missingId;
      }

      id = R.id.tvReady;
      TextView tvReady = ViewBindings.findChildViewById(rootView, id);
      if (tvReady == null) {
        break missingId;
      }

      id = R.id.vAdditionalSpace1;
      View vAdditionalSpace1 = ViewBindings.findChildViewById(rootView, id);
      if (vAdditionalSpace1 == null) {
        break missingId;
      }

      id = R.id.vAdditionalSpace2;
      View vAdditionalSpace2 = ViewBindings.findChildViewById(rootView, id);
      if (vAdditionalSpace2 == null) {
        break missingId;
      }

      // The root is cast only after all fifteen lookups pass, so a root that is not a
      // ConstraintLayout fails here with ClassCastException.
      return new FragmentLanding5gBinding((ConstraintLayout) rootView, btnSeeFaq, btnTapToCheck,
          ivEffectLarge, ivEffectMedium, ivEffectSmall, ivLanding5G, pointText1End, pointText1Start,
          pointText2End, pointText2Start, tvAreYou, tvLanding5GDesc, tvReady, vAdditionalSpace1,
          vAdditionalSpace2);
    }
    // Turns the int id back into its resource name, so the exception message names the view id
    // instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
