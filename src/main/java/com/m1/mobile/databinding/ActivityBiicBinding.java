/*
 * Gives typed, final references to the views of the activity_biic layout so callers skip repeated
 * id lookups. A caller either uses inflate, which inflates the layout, attaches it to a parent if
 * asked and passes the root to bind, or calls bind directly on a root it already has. bind
 * resolves every child id in a fixed order and then builds the instance through the private
 * constructor, or throws naming the first id it could not find. Three included divider views
 * become their own ViewDividerMenuBinding objects rather than plain views. The fields are set once
 * at bind time and then only read.
 */
package com.m1.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.m1.mobile.R;
import com.suke.widget.SwitchButton;

/**
 * Holds one reference per view with an id in the layout, all non-null, because bind builds an
 * instance only after every lookup has succeeded.
 */
public final class ActivityBiicBinding implements ViewBinding {
  /**
   * Root of the inflated layout; bind casts the view it is given to ConstraintLayout, so a root of
   * another type fails with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSubmitSMSPref;

  /**
   * include2, vDivider and vDivider23 are nested bindings built by ViewDividerMenuBinding.bind, so
   * their child views are reached through these objects.
   */
  @NonNull
  public final ViewDividerMenuBinding include2;

  @NonNull
  public final LinearLayout layoutBIICCallLabel;

  @NonNull
  public final ConstraintLayout layoutBIICSMS;

  @NonNull
  public final LinearLayout layoutBIICSMSLabel;

  @NonNull
  public final ConstraintLayout layoutBIICSMSOld;

  @NonNull
  public final RadioGroup radioGroupBIIC;

  @NonNull
  public final RadioButton rbSMSNo;

  @NonNull
  public final RadioButton rbSMSYes;

  /**
   * Toggle widget from the com.suke.widget library, not a platform Switch.
   */
  @NonNull
  public final SwitchButton swCall;

  @NonNull
  public final SwitchButton swSMS;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final TextView tvBIICCallDesc;

  @NonNull
  public final TextView tvBIICCallLabel;

  @NonNull
  public final TextView tvBIICCallLabelDesc;

  @NonNull
  public final TextView tvBIICSMSDesc;

  @NonNull
  public final TextView tvBIICSMSDescWarning;

  @NonNull
  public final TextView tvBIICSMSLabel;

  @NonNull
  public final TextView tvBIICSMSLabelDesc;

  @NonNull
  public final TextView tvBIICSMSLabelOld;

  @NonNull
  public final TextView tvTextCall1;

  @NonNull
  public final TextView tvTextCall12;

  @NonNull
  public final TextView tvTextCall2;

  @NonNull
  public final TextView tvTextCall21;

  @NonNull
  public final ViewDividerMenuBinding vDivider;

  @NonNull
  public final ViewDividerMenuBinding vDivider23;

  /**
   * Private so that bind is the only way to create an instance, which keeps the non-null guarantee
   * on every field.
   */
  private ActivityBiicBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnSubmitSMSPref,
      @NonNull ViewDividerMenuBinding include2, @NonNull LinearLayout layoutBIICCallLabel,
      @NonNull ConstraintLayout layoutBIICSMS, @NonNull LinearLayout layoutBIICSMSLabel,
      @NonNull ConstraintLayout layoutBIICSMSOld, @NonNull RadioGroup radioGroupBIIC,
      @NonNull RadioButton rbSMSNo, @NonNull RadioButton rbSMSYes, @NonNull SwitchButton swCall,
      @NonNull SwitchButton swSMS, @NonNull Toolbar toolBar, @NonNull TextView tvBIICCallDesc,
      @NonNull TextView tvBIICCallLabel, @NonNull TextView tvBIICCallLabelDesc,
      @NonNull TextView tvBIICSMSDesc, @NonNull TextView tvBIICSMSDescWarning,
      @NonNull TextView tvBIICSMSLabel, @NonNull TextView tvBIICSMSLabelDesc,
      @NonNull TextView tvBIICSMSLabelOld, @NonNull TextView tvTextCall1,
      @NonNull TextView tvTextCall12, @NonNull TextView tvTextCall2, @NonNull TextView tvTextCall21,
      @NonNull ViewDividerMenuBinding vDivider, @NonNull ViewDividerMenuBinding vDivider23) {
    this.rootView = rootView;
    this.btnSubmitSMSPref = btnSubmitSMSPref;
    this.include2 = include2;
    this.layoutBIICCallLabel = layoutBIICCallLabel;
    this.layoutBIICSMS = layoutBIICSMS;
    this.layoutBIICSMSLabel = layoutBIICSMSLabel;
    this.layoutBIICSMSOld = layoutBIICSMSOld;
    this.radioGroupBIIC = radioGroupBIIC;
    this.rbSMSNo = rbSMSNo;
    this.rbSMSYes = rbSMSYes;
    this.swCall = swCall;
    this.swSMS = swSMS;
    this.toolBar = toolBar;
    this.tvBIICCallDesc = tvBIICCallDesc;
    this.tvBIICCallLabel = tvBIICCallLabel;
    this.tvBIICCallLabelDesc = tvBIICCallLabelDesc;
    this.tvBIICSMSDesc = tvBIICSMSDesc;
    this.tvBIICSMSDescWarning = tvBIICSMSDescWarning;
    this.tvBIICSMSLabel = tvBIICSMSLabel;
    this.tvBIICSMSLabelDesc = tvBIICSMSLabelDesc;
    this.tvBIICSMSLabelOld = tvBIICSMSLabelOld;
    this.tvTextCall1 = tvTextCall1;
    this.tvTextCall12 = tvTextCall12;
    this.tvTextCall2 = tvTextCall2;
    this.tvTextCall21 = tvTextCall21;
    this.vDivider = vDivider;
    this.vDivider23 = vDivider23;
  }

  /**
   * Returns the ConstraintLayout that bind was given, that is, the top of this layout's view tree.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root's XML layout params are not resolved against any container and
   * nothing is attached.
   */
  @NonNull
  public static ActivityBiicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBiicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so the call returns the layout root itself; with
    // true, LayoutInflater would return the parent instead, and bind would then search the wrong
    // tree. The parent, when given, still supplies layout params for the root.
    View root = inflater.inflate(R.layout.activity_biic, parent, false);
    // A caller that passes true must also pass a non-null parent, since the root is added to it
    // here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBiicBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one breaks out to report its id.
    int id;
    // Labeled block: the success path returns from inside it, and any break skips to the throw
    // after it, with id still set to the view that failed.
    missingId: {
      // id is reassigned before each lookup so that on a break it names exactly the missing view.
      // For example, if swSMS is absent, id equals R.id.swSMS when control leaves the block.
      id = R.id.btnSubmitSMSPref;
      Button btnSubmitSMSPref = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmitSMSPref == null) {
        break missingId;
      }

      id = R.id.include2;
      // Kept as a plain View because only the root of the included divider is needed here; its
      // children are resolved by the nested binding on the next step.
      View include2 = ViewBindings.findChildViewById(rootView, id);
      if (include2 == null) {
        break missingId;
      }
      // The nested bind runs right away and can throw for a view missing inside the divider before
      // the later lookups in this method are tried.
      ViewDividerMenuBinding binding_include2 = ViewDividerMenuBinding.bind(include2);

      id = R.id.layoutBIICCallLabel;
      LinearLayout layoutBIICCallLabel = ViewBindings.findChildViewById(rootView, id);
      if (layoutBIICCallLabel == null) {
        break missingId;
      }

      id = R.id.layoutBIICSMS;
      ConstraintLayout layoutBIICSMS = ViewBindings.findChildViewById(rootView, id);
      if (layoutBIICSMS == null) {
        break missingId;
      }

      id = R.id.layoutBIICSMSLabel;
      LinearLayout layoutBIICSMSLabel = ViewBindings.findChildViewById(rootView, id);
      if (layoutBIICSMSLabel == null) {
        break missingId;
      }

      id = R.id.layoutBIICSMSOld;
      ConstraintLayout layoutBIICSMSOld = ViewBindings.findChildViewById(rootView, id);
      if (layoutBIICSMSOld == null) {
        break missingId;
      }

      id = R.id.radioGroupBIIC;
      RadioGroup radioGroupBIIC = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupBIIC == null) {
        break missingId;
      }

      id = R.id.rbSMSNo;
      RadioButton rbSMSNo = ViewBindings.findChildViewById(rootView, id);
      if (rbSMSNo == null) {
        break missingId;
      }

      id = R.id.rbSMSYes;
      RadioButton rbSMSYes = ViewBindings.findChildViewById(rootView, id);
      if (rbSMSYes == null) {
        break missingId;
      }

      id = R.id.swCall;
      SwitchButton swCall = ViewBindings.findChildViewById(rootView, id);
      if (swCall == null) {
        break missingId;
      }

      id = R.id.swSMS;
      SwitchButton swSMS = ViewBindings.findChildViewById(rootView, id);
      if (swSMS == null) {
        break missingId;
      }

      id = R.id.toolBar;
      Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.tvBIICCallDesc;
      TextView tvBIICCallDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvBIICCallDesc == null) {
        break missingId;
      }

      id = R.id.tvBIICCallLabel;
      TextView tvBIICCallLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvBIICCallLabel == null) {
        break missingId;
      }

      id = R.id.tvBIICCallLabelDesc;
      TextView tvBIICCallLabelDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvBIICCallLabelDesc == null) {
        break missingId;
      }

      id = R.id.tvBIICSMSDesc;
      TextView tvBIICSMSDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvBIICSMSDesc == null) {
        break missingId;
      }

      id = R.id.tvBIICSMSDescWarning;
      TextView tvBIICSMSDescWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvBIICSMSDescWarning == null) {
        break missingId;
      }

      id = R.id.tvBIICSMSLabel;
      TextView tvBIICSMSLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvBIICSMSLabel == null) {
        break missingId;
      }

      id = R.id.tvBIICSMSLabelDesc;
      TextView tvBIICSMSLabelDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvBIICSMSLabelDesc == null) {
        break missingId;
      }

      id = R.id.tvBIICSMSLabelOld;
      TextView tvBIICSMSLabelOld = ViewBindings.findChildViewById(rootView, id);
      if (tvBIICSMSLabelOld == null) {
        break missingId;
      }

      id = R.id.tvTextCall1;
      TextView tvTextCall1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTextCall1 == null) {
        break missingId;
      }

      id = R.id.tvTextCall12;
      TextView tvTextCall12 = ViewBindings.findChildViewById(rootView, id);
      if (tvTextCall12 == null) {
        break missingId;
      }

      id = R.id.tvTextCall2;
      TextView tvTextCall2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTextCall2 == null) {
        break missingId;
      }

      id = R.id.tvTextCall21;
      TextView tvTextCall21 = ViewBindings.findChildViewById(rootView, id);
      if (tvTextCall21 == null) {
        break missingId;
      }

      id = R.id.vDivider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }
      // Same pattern as include2: the divider root is found first, then its own binding resolves
      // its children.
      ViewDividerMenuBinding binding_vDivider = ViewDividerMenuBinding.bind(vDivider);

      id = R.id.vDivider23;
      View vDivider23 = ViewBindings.findChildViewById(rootView, id);
      if (vDivider23 == null) {
        break missingId;
      }
      ViewDividerMenuBinding binding_vDivider23 = ViewDividerMenuBinding.bind(vDivider23);

      // The cast relies on the activity_biic root being a ConstraintLayout, matching the rootView
      // field type.
      return new ActivityBiicBinding((ConstraintLayout) rootView, btnSubmitSMSPref,
          binding_include2, layoutBIICCallLabel, layoutBIICSMS, layoutBIICSMSLabel,
          layoutBIICSMSOld, radioGroupBIIC, rbSMSNo, rbSMSYes, swCall, swSMS, toolBar,
          tvBIICCallDesc, tvBIICCallLabel, tvBIICCallLabelDesc, tvBIICSMSDesc, tvBIICSMSDescWarning,
          tvBIICSMSLabel, tvBIICSMSLabelDesc, tvBIICSMSLabelOld, tvTextCall1, tvTextCall12,
          tvTextCall2, tvTextCall21, binding_vDivider, binding_vDivider23);
    }
    // Converts the numeric id into its readable resource name in package:type/entry form, such as
    // com.m1.mobile:id/swSMS, so the message points at the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails at bind time instead of leaving a null field that would only break at some later
    // access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
