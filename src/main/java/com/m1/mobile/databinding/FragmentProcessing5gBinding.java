/*
 * Gives typed access to the views of the fragment_processing_5g layout under a ConstraintLayout
 * root. Both inflate methods build the tree from that layout and hand its root to bind. bind looks
 * up all thirty-seven child views by id and stops at the first one it cannot find; otherwise it
 * passes them all to the private constructor. Callers read the views through the public final
 * fields and the root through getRoot. Nothing in the binding changes after construction.
 */
package com.m1.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.m1.mobile.R;

public final class FragmentProcessing5gBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot, which keeps its ConstraintLayout type so callers can use
   * ConstraintLayout methods without casting.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The three btn fields are TextView, not Button, so click handling is set on a TextView. The
   * lookup in bind throws ClassCastException if the layout gives one of these ids to a view that
   * is not a TextView.
   */
  @NonNull
  public final TextView btnPrimary;

  @NonNull
  public final TextView btnTryAgain;

  @NonNull
  public final TextView btnUpgradeESIM;

  @NonNull
  public final ImageView ivCheckDevice;

  @NonNull
  public final ImageView ivCheckPlan;

  @NonNull
  public final ImageView ivCheckSIM;

  /**
   * ivProcess5G and ivProcess5GDummy are separate ImageView lookups, and both ids must exist in
   * the layout for bind to succeed.
   */
  @NonNull
  public final ImageView ivProcess5G;

  @NonNull
  public final ImageView ivProcess5GDummy;

  /**
   * A ConstraintLayout nested under the root. Lookups search through descendants, so views placed
   * inside it are still found by id, and the fields do not show which views those are.
   */
  @NonNull
  public final ConstraintLayout layoutProcess5G;

  /**
   * The ten pointText fields come in Start/End pairs numbered 1 to 5 and are typed as plain View,
   * so they expose only View methods.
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

  /**
   * Four ProgressBar fields, a Left and a Right each with a Dummy counterpart; bind requires all
   * four.
   */
  @NonNull
  public final ProgressBar progressBarLeft;

  @NonNull
  public final ProgressBar progressBarLeftDummy;

  @NonNull
  public final ProgressBar progressBarRight;

  @NonNull
  public final ProgressBar progressBarRightDummy;

  /**
   * The nine tv fields are all TextView. They are looked up one by one, and no link between a
   * title, message or Desc view and its partner is enforced here.
   */
  @NonNull
  public final TextView tvCheck5GDesc;

  @NonNull
  public final TextView tvCheck5GMessage;

  @NonNull
  public final TextView tvCheck5GTitle;

  @NonNull
  public final TextView tvCheckDevice;

  @NonNull
  public final TextView tvCheckDeviceDesc;

  @NonNull
  public final TextView tvCheckPlan;

  @NonNull
  public final TextView tvCheckPlanDesc;

  @NonNull
  public final TextView tvCheckSIM;

  @NonNull
  public final TextView tvCheckSIMDesc;

  /**
   * Five plain View fields; like every other field they are required, so removing any of their ids
   * from the layout makes bind throw.
   */
  @NonNull
  public final View vAdditionalSpace1;

  @NonNull
  public final View vAdditionalSpace2;

  @NonNull
  public final View vAdditionalSpace3;

  @NonNull
  public final View vAdditionalSpace4;

  @NonNull
  public final View vAdditionalSpace5;

  /**
   * Private: bind is the only caller, and it passes each argument only after a null check, so all
   * thirty-seven view fields are non-null.
   */
  private FragmentProcessing5gBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnPrimary, @NonNull TextView btnTryAgain,
      @NonNull TextView btnUpgradeESIM, @NonNull ImageView ivCheckDevice,
      @NonNull ImageView ivCheckPlan, @NonNull ImageView ivCheckSIM,
      @NonNull ImageView ivProcess5G, @NonNull ImageView ivProcess5GDummy,
      @NonNull ConstraintLayout layoutProcess5G, @NonNull View pointText1End,
      @NonNull View pointText1Start, @NonNull View pointText2End, @NonNull View pointText2Start,
      @NonNull View pointText3End, @NonNull View pointText3Start, @NonNull View pointText4End,
      @NonNull View pointText4Start, @NonNull View pointText5End, @NonNull View pointText5Start,
      @NonNull ProgressBar progressBarLeft, @NonNull ProgressBar progressBarLeftDummy,
      @NonNull ProgressBar progressBarRight, @NonNull ProgressBar progressBarRightDummy,
      @NonNull TextView tvCheck5GDesc, @NonNull TextView tvCheck5GMessage,
      @NonNull TextView tvCheck5GTitle, @NonNull TextView tvCheckDevice,
      @NonNull TextView tvCheckDeviceDesc, @NonNull TextView tvCheckPlan,
      @NonNull TextView tvCheckPlanDesc, @NonNull TextView tvCheckSIM,
      @NonNull TextView tvCheckSIMDesc, @NonNull View vAdditionalSpace1,
      @NonNull View vAdditionalSpace2, @NonNull View vAdditionalSpace3,
      @NonNull View vAdditionalSpace4, @NonNull View vAdditionalSpace5) {
    this.rootView = rootView;
    this.btnPrimary = btnPrimary;
    this.btnTryAgain = btnTryAgain;
    this.btnUpgradeESIM = btnUpgradeESIM;
    this.ivCheckDevice = ivCheckDevice;
    this.ivCheckPlan = ivCheckPlan;
    this.ivCheckSIM = ivCheckSIM;
    this.ivProcess5G = ivProcess5G;
    this.ivProcess5GDummy = ivProcess5GDummy;
    this.layoutProcess5G = layoutProcess5G;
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
    this.progressBarLeft = progressBarLeft;
    this.progressBarLeftDummy = progressBarLeftDummy;
    this.progressBarRight = progressBarRight;
    this.progressBarRightDummy = progressBarRightDummy;
    this.tvCheck5GDesc = tvCheck5GDesc;
    this.tvCheck5GMessage = tvCheck5GMessage;
    this.tvCheck5GTitle = tvCheck5GTitle;
    this.tvCheckDevice = tvCheckDevice;
    this.tvCheckDeviceDesc = tvCheckDeviceDesc;
    this.tvCheckPlan = tvCheckPlan;
    this.tvCheckPlanDesc = tvCheckPlanDesc;
    this.tvCheckSIM = tvCheckSIM;
    this.tvCheckSIMDesc = tvCheckSIMDesc;
    this.vAdditionalSpace1 = vAdditionalSpace1;
    this.vAdditionalSpace2 = vAdditionalSpace2;
    this.vAdditionalSpace3 = vAdditionalSpace3;
    this.vAdditionalSpace4 = vAdditionalSpace4;
    this.vAdditionalSpace5 = vAdditionalSpace5;
  }

  /**
   * The ConstraintLayout return type narrows the View return type of ViewBinding.getRoot, so
   * callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument inflate with a null parent and attachToParent false: root layout
   * params from the XML are dropped and nothing is attached.
   */
  @NonNull
  public static FragmentProcessing5gBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProcessing5gBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false on purpose. Passing the parent lets the inflater create layout params
    // for the root, while the return value stays the layout root that bind expects rather than the
    // parent.
    View root = inflater.inflate(R.layout.fragment_processing_5g, parent, false);
    // Attaching is done here by hand. parent must then be non-null, since a null parent with
    // attachToParent true throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws, a root already added to parent stays attached; bind does not undo the
    // addView.
    return bind(root);
  }

  @NonNull
  public static FragmentProcessing5gBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Every lookup follows one pattern: set id, find the view, break on null. Breaking jumps past
    // the return to the error path, so the reported id is the earliest missing one in this order.
    // If pointText3End and tvCheckSIM were both missing, only pointText3End would be named and
    // tvCheckSIM would never be searched for.
    missingId: {
      id = R.id.btnPrimary;
      // findChildViewById looks among the root's children and their subtrees, not at the root
      // itself. Its generic result is cast to the local's type on assignment, so a view with a
      // matching id but a different class throws ClassCastException rather than reaching the
      // break.
      TextView btnPrimary = ViewBindings.findChildViewById(rootView, id);
      if (btnPrimary == null) {
        break missingId;
      }

      id = R.id.btnTryAgain;
      TextView btnTryAgain = ViewBindings.findChildViewById(rootView, id);
      if (btnTryAgain == null) {
        break missingId;
      }

      id = R.id.btnUpgradeESIM;
      TextView btnUpgradeESIM = ViewBindings.findChildViewById(rootView, id);
      if (btnUpgradeESIM == null) {
        break missingId;
      }

      id = R.id.ivCheckDevice;
      ImageView ivCheckDevice = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckDevice == null) {
        break missingId;
      }

      id = R.id.ivCheckPlan;
      ImageView ivCheckPlan = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckPlan == null) {
        break missingId;
      }

      id = R.id.ivCheckSIM;
      ImageView ivCheckSIM = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckSIM == null) {
        break missingId;
      }

      id = R.id.ivProcess5G;
      ImageView ivProcess5G = ViewBindings.findChildViewById(rootView, id);
      if (ivProcess5G == null) {
        break missingId;
      }

      id = R.id.ivProcess5GDummy;
      ImageView ivProcess5GDummy = ViewBindings.findChildViewById(rootView, id);
      if (ivProcess5GDummy == null) {
        break missingId;
      }

      id = R.id.layoutProcess5G;
      // Typed as ConstraintLayout, so this id must belong to a ConstraintLayout or a subclass in
      // the layout, not just any ViewGroup.
      ConstraintLayout layoutProcess5G = ViewBindings.findChildViewById(rootView, id);
      if (layoutProcess5G == null) {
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

      id = R.id.progressBarLeft;
      // The progress bars are checked in the order Left, LeftDummy, Right, RightDummy, and this
      // order decides which id is reported when several are missing.
      ProgressBar progressBarLeft = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLeft == null) {
        break missingId;
      }

      id = R.id.progressBarLeftDummy;
      ProgressBar progressBarLeftDummy = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLeftDummy == null) {
        break missingId;
      }

      id = R.id.progressBarRight;
      ProgressBar progressBarRight = ViewBindings.findChildViewById(rootView, id);
      if (progressBarRight == null) {
        break missingId;
      }

      id = R.id.progressBarRightDummy;
      ProgressBar progressBarRightDummy = ViewBindings.findChildViewById(rootView, id);
      if (progressBarRightDummy == null) {
        break missingId;
      }

      id = R.id.tvCheck5GDesc;
      TextView tvCheck5GDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvCheck5GDesc == null) {
        break missingId;
      }

      id = R.id.tvCheck5GMessage;
      TextView tvCheck5GMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvCheck5GMessage == null) {
        break missingId;
      }

      id = R.id.tvCheck5GTitle;
      TextView tvCheck5GTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCheck5GTitle == null) {
        break missingId;
      }

      id = R.id.tvCheckDevice;
      TextView tvCheckDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckDevice == null) {
        break missingId;
      }

      id = R.id.tvCheckDeviceDesc;
      TextView tvCheckDeviceDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckDeviceDesc == null) {
        break missingId;
      }

      id = R.id.tvCheckPlan;
      TextView tvCheckPlan = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckPlan == null) {
        break missingId;
      }

      id = R.id.tvCheckPlanDesc;
      TextView tvCheckPlanDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckPlanDesc == null) {
        break missingId;
      }

      id = R.id.tvCheckSIM;
      TextView tvCheckSIM = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckSIM == null) {
        break missingId;
      }

      id = R.id.tvCheckSIMDesc;
      TextView tvCheckSIMDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckSIMDesc == null) {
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

      id = R.id.vAdditionalSpace3;
      View vAdditionalSpace3 = ViewBindings.findChildViewById(rootView, id);
      if (vAdditionalSpace3 == null) {
        break missingId;
      }

      id = R.id.vAdditionalSpace4;
      View vAdditionalSpace4 = ViewBindings.findChildViewById(rootView, id);
      if (vAdditionalSpace4 == null) {
        break missingId;
      }

      id = R.id.vAdditionalSpace5;
      View vAdditionalSpace5 = ViewBindings.findChildViewById(rootView, id);
      if (vAdditionalSpace5 == null) {
        break missingId;
      }

      // Reached only when all thirty-seven lookups succeed. The root is cast to ConstraintLayout
      // only now, so a wrong root type shows up as ClassCastException after the lookups, not as
      // the missing-view error.
      return new FragmentProcessing5gBinding((ConstraintLayout) rootView, btnPrimary, btnTryAgain,
          btnUpgradeESIM, ivCheckDevice, ivCheckPlan, ivCheckSIM, ivProcess5G, ivProcess5GDummy,
          layoutProcess5G, pointText1End, pointText1Start, pointText2End, pointText2Start,
          pointText3End, pointText3Start, pointText4End, pointText4Start, pointText5End,
          pointText5Start, progressBarLeft, progressBarLeftDummy, progressBarRight,
          progressBarRightDummy, tvCheck5GDesc, tvCheck5GMessage, tvCheck5GTitle, tvCheckDevice,
          tvCheckDeviceDesc, tvCheckPlan, tvCheckPlanDesc, tvCheckSIM, tvCheckSIMDesc,
          vAdditionalSpace1, vAdditionalSpace2, vAdditionalSpace3, vAdditionalSpace4,
          vAdditionalSpace5);
    }
    // id still holds the value set just before the failed lookup, so getResourceName returns that
    // view's full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as NullPointerException, so callers that want to catch a missing
    // view must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
