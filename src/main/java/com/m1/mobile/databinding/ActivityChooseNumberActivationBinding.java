/*
 * Binds the activity_choose_number_activation layout to typed fields so callers reach its views
 * without their own lookups. Either inflate overload creates the view tree and passes it to bind;
 * callers that already hold an inflated root call bind directly. bind looks up 32 child views in a
 * fixed order. If every one is found, it builds an instance whose fields all hold views. The first
 * id that is not found stops the lookup, and bind throws with that id's resource name, so an
 * instance with a missing view cannot exist. The fields are final, so a binding keeps the views of
 * the one tree it was built from.
 */
package com.m1.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.m1.mobile.R;

public final class ActivityChooseNumberActivationBinding implements ViewBinding {
  /**
   * Holds the same object that was passed to bind, stored as a ConstraintLayout after the cast
   * there; getRoot returns it unchanged.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as TextView despite the btn prefix, so only the TextView API is available on it without
   * a cast.
   */
  @NonNull
  public final TextView btnGetNewNumber;

  @NonNull
  public final TextView btnHowToFind;

  @NonNull
  public final Button btnNext;

  /**
   * Also a TextView rather than a Button, like btnGetNewNumber and btnHowToFind.
   */
  @NonNull
  public final TextView btnPortIn;

  /**
   * btnScanCode and btnScanSIM are ImageViews, so they carry images rather than text.
   */
  @NonNull
  public final ImageView btnScanCode;

  @NonNull
  public final ImageView btnScanSIM;

  @NonNull
  public final Button btnSearch;

  /**
   * These four EditText fields are the text inputs of this layout; the binding only hands them
   * over and sets no listeners or input rules on them.
   */
  @NonNull
  public final EditText etPortInPhoneNumber;

  @NonNull
  public final EditText etScanActivationCode;

  @NonNull
  public final EditText etScanSIMNumber;

  @NonNull
  public final EditText etSearchNumber;

  @NonNull
  public final LinearLayout layoutDescNewNumber;

  /**
   * A ConstraintLayout nested inside the root ConstraintLayout, unlike the LinearLayout containers
   * on either side of it.
   */
  @NonNull
  public final ConstraintLayout layoutGetNewNumber;

  @NonNull
  public final LinearLayout layoutPortIn;

  /**
   * rbPostPaid and rbPrePaid are the AppCompat radio button type, so the AppCompat-specific API is
   * available on them without a cast.
   */
  @NonNull
  public final AppCompatRadioButton rbPostPaid;

  @NonNull
  public final AppCompatRadioButton rbPrePaid;

  @NonNull
  public final RadioGroup rgPortin;

  /**
   * The binding only supplies this RecyclerView; the code that uses the binding must attach any
   * adapter it needs.
   */
  @NonNull
  public final RecyclerView rvPhoneNumber;

  @NonNull
  public final Spinner spinner;

  /**
   * This is the androidx.appcompat Toolbar type, which is the type an AppCompatActivity's
   * setSupportActionBar accepts.
   */
  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final TextView tvActivationCodeLabel;

  @NonNull
  public final TextView tvDescNewNumber;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvEmptyMsisdn;

  @NonNull
  public final TextView tvPhysicalSIMLabel;

  @NonNull
  public final TextView tvPortInSessionBanner;

  @NonNull
  public final TextView tvPreferredNumberLabel;

  @NonNull
  public final TextView tvTemporaryNumber;

  /**
   * These last four are declared as plain View, so only the generic View API applies to them.
   */
  @NonNull
  public final View vDivider;

  @NonNull
  public final View vIndicatorGetNewNumber;

  @NonNull
  public final View vIndicatorPortInMaxx;

  @NonNull
  public final View vSpaceTemp;

  /**
   * Private, so bind is the only way to get an instance, and every argument has already passed
   * bind's null check.
   */
  private ActivityChooseNumberActivationBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnGetNewNumber, @NonNull TextView btnHowToFind, @NonNull Button btnNext,
      @NonNull TextView btnPortIn, @NonNull ImageView btnScanCode, @NonNull ImageView btnScanSIM,
      @NonNull Button btnSearch, @NonNull EditText etPortInPhoneNumber,
      @NonNull EditText etScanActivationCode, @NonNull EditText etScanSIMNumber,
      @NonNull EditText etSearchNumber, @NonNull LinearLayout layoutDescNewNumber,
      @NonNull ConstraintLayout layoutGetNewNumber, @NonNull LinearLayout layoutPortIn,
      @NonNull AppCompatRadioButton rbPostPaid, @NonNull AppCompatRadioButton rbPrePaid,
      @NonNull RadioGroup rgPortin, @NonNull RecyclerView rvPhoneNumber, @NonNull Spinner spinner,
      @NonNull Toolbar toolBar, @NonNull TextView tvActivationCodeLabel,
      @NonNull TextView tvDescNewNumber, @NonNull TextView tvDescription,
      @NonNull TextView tvEmptyMsisdn, @NonNull TextView tvPhysicalSIMLabel,
      @NonNull TextView tvPortInSessionBanner, @NonNull TextView tvPreferredNumberLabel,
      @NonNull TextView tvTemporaryNumber, @NonNull View vDivider,
      @NonNull View vIndicatorGetNewNumber, @NonNull View vIndicatorPortInMaxx,
      @NonNull View vSpaceTemp) {
    this.rootView = rootView;
    this.btnGetNewNumber = btnGetNewNumber;
    this.btnHowToFind = btnHowToFind;
    this.btnNext = btnNext;
    this.btnPortIn = btnPortIn;
    this.btnScanCode = btnScanCode;
    this.btnScanSIM = btnScanSIM;
    this.btnSearch = btnSearch;
    this.etPortInPhoneNumber = etPortInPhoneNumber;
    this.etScanActivationCode = etScanActivationCode;
    this.etScanSIMNumber = etScanSIMNumber;
    this.etSearchNumber = etSearchNumber;
    this.layoutDescNewNumber = layoutDescNewNumber;
    this.layoutGetNewNumber = layoutGetNewNumber;
    this.layoutPortIn = layoutPortIn;
    this.rbPostPaid = rbPostPaid;
    this.rbPrePaid = rbPrePaid;
    this.rgPortin = rgPortin;
    this.rvPhoneNumber = rvPhoneNumber;
    this.spinner = spinner;
    this.toolBar = toolBar;
    this.tvActivationCodeLabel = tvActivationCodeLabel;
    this.tvDescNewNumber = tvDescNewNumber;
    this.tvDescription = tvDescription;
    this.tvEmptyMsisdn = tvEmptyMsisdn;
    this.tvPhysicalSIMLabel = tvPhysicalSIMLabel;
    this.tvPortInSessionBanner = tvPortInSessionBanner;
    this.tvPreferredNumberLabel = tvPreferredNumberLabel;
    this.tvTemporaryNumber = tvTemporaryNumber;
    this.vDivider = vDivider;
    this.vIndicatorGetNewNumber = vIndicatorGetNewNumber;
    this.vIndicatorPortInMaxx = vIndicatorPortInMaxx;
    this.vSpaceTemp = vSpaceTemp;
  }

  /**
   * Returns the inflated or bound root, for example to pass to an activity's setContentView.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root's layout params are not adapted to any container; the result
   * matches inflate(inflater, null, false).
   */
  @NonNull
  public static ActivityChooseNumberActivationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChooseNumberActivationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so LayoutInflater can build layout params
    // suited to the parent without adding the view yet.
    View root = inflater.inflate(R.layout.activity_choose_number_activation, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if bind throws, the root has already been added to the parent.
    return bind(root);
  }

  /**
   * Builds the binding from an already inflated tree. Example: if btnHowToFind is absent, id holds
   * R.id.btnHowToFind when the break runs, the 30 later lookups are skipped, and the exception
   * names that id.
   */
  @NonNull
  public static ActivityChooseNumberActivationBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // Lookups follow field order, so when several views are missing, only the first one in this
      // order is reported.
      id = R.id.btnGetNewNumber;
      // findChildViewById returns a generic type inferred from the variable, so a view of an
      // incompatible class under this id throws ClassCastException here instead of returning null.
      TextView btnGetNewNumber = ViewBindings.findChildViewById(rootView, id);
      if (btnGetNewNumber == null) {
        break missingId;
      }

      id = R.id.btnHowToFind;
      TextView btnHowToFind = ViewBindings.findChildViewById(rootView, id);
      if (btnHowToFind == null) {
        break missingId;
      }

      id = R.id.btnNext;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnPortIn;
      TextView btnPortIn = ViewBindings.findChildViewById(rootView, id);
      if (btnPortIn == null) {
        break missingId;
      }

      id = R.id.btnScanCode;
      ImageView btnScanCode = ViewBindings.findChildViewById(rootView, id);
      if (btnScanCode == null) {
        break missingId;
      }

      id = R.id.btnScanSIM;
      ImageView btnScanSIM = ViewBindings.findChildViewById(rootView, id);
      if (btnScanSIM == null) {
        break missingId;
      }

      id = R.id.btnSearch;
      Button btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.etPortInPhoneNumber;
      EditText etPortInPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (etPortInPhoneNumber == null) {
        break missingId;
      }

      id = R.id.etScanActivationCode;
      EditText etScanActivationCode = ViewBindings.findChildViewById(rootView, id);
      if (etScanActivationCode == null) {
        break missingId;
      }

      id = R.id.etScanSIMNumber;
      EditText etScanSIMNumber = ViewBindings.findChildViewById(rootView, id);
      if (etScanSIMNumber == null) {
        break missingId;
      }

      id = R.id.etSearchNumber;
      EditText etSearchNumber = ViewBindings.findChildViewById(rootView, id);
      if (etSearchNumber == null) {
        break missingId;
      }

      id = R.id.layoutDescNewNumber;
      LinearLayout layoutDescNewNumber = ViewBindings.findChildViewById(rootView, id);
      if (layoutDescNewNumber == null) {
        break missingId;
      }

      id = R.id.layoutGetNewNumber;
      ConstraintLayout layoutGetNewNumber = ViewBindings.findChildViewById(rootView, id);
      if (layoutGetNewNumber == null) {
        break missingId;
      }

      id = R.id.layoutPortIn;
      LinearLayout layoutPortIn = ViewBindings.findChildViewById(rootView, id);
      if (layoutPortIn == null) {
        break missingId;
      }

      id = R.id.rbPostPaid;
      AppCompatRadioButton rbPostPaid = ViewBindings.findChildViewById(rootView, id);
      if (rbPostPaid == null) {
        break missingId;
      }

      id = R.id.rbPrePaid;
      AppCompatRadioButton rbPrePaid = ViewBindings.findChildViewById(rootView, id);
      if (rbPrePaid == null) {
        break missingId;
      }

      id = R.id.rgPortin;
      RadioGroup rgPortin = ViewBindings.findChildViewById(rootView, id);
      if (rgPortin == null) {
        break missingId;
      }

      id = R.id.rvPhoneNumber;
      RecyclerView rvPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (rvPhoneNumber == null) {
        break missingId;
      }

      id = R.id.spinner;
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      // Only one view per id is taken, as found by the lookup, so this id must be present in the
      // layout for bind to succeed.
      id = R.id.toolBar;
      Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.tvActivationCodeLabel;
      TextView tvActivationCodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvActivationCodeLabel == null) {
        break missingId;
      }

      id = R.id.tvDescNewNumber;
      TextView tvDescNewNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvDescNewNumber == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvEmptyMsisdn;
      TextView tvEmptyMsisdn = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyMsisdn == null) {
        break missingId;
      }

      id = R.id.tvPhysicalSIMLabel;
      TextView tvPhysicalSIMLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPhysicalSIMLabel == null) {
        break missingId;
      }

      id = R.id.tvPortInSessionBanner;
      TextView tvPortInSessionBanner = ViewBindings.findChildViewById(rootView, id);
      if (tvPortInSessionBanner == null) {
        break missingId;
      }

      id = R.id.tvPreferredNumberLabel;
      TextView tvPreferredNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPreferredNumberLabel == null) {
        break missingId;
      }

      id = R.id.tvTemporaryNumber;
      TextView tvTemporaryNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvTemporaryNumber == null) {
        break missingId;
      }

      id = R.id.vDivider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      id = R.id.vIndicatorGetNewNumber;
      View vIndicatorGetNewNumber = ViewBindings.findChildViewById(rootView, id);
      if (vIndicatorGetNewNumber == null) {
        break missingId;
      }

      id = R.id.vIndicatorPortInMaxx;
      View vIndicatorPortInMaxx = ViewBindings.findChildViewById(rootView, id);
      if (vIndicatorPortInMaxx == null) {
        break missingId;
      }

      // Last of the 32 lookups; passing this check means every field has a view and control
      // reaches the constructor.
      id = R.id.vSpaceTemp;
      View vSpaceTemp = ViewBindings.findChildViewById(rootView, id);
      if (vSpaceTemp == null) {
        break missingId;
      }

      // The cast requires the root itself to be a ConstraintLayout; any other root type throws
      // ClassCastException here, not the NullPointerException below.
      return new ActivityChooseNumberActivationBinding((ConstraintLayout) rootView, btnGetNewNumber,
          btnHowToFind, btnNext, btnPortIn, btnScanCode, btnScanSIM, btnSearch, etPortInPhoneNumber,
          etScanActivationCode, etScanSIMNumber, etSearchNumber, layoutDescNewNumber,
          layoutGetNewNumber, layoutPortIn, rbPostPaid, rbPrePaid, rgPortin, rvPhoneNumber, spinner,
          toolBar, tvActivationCodeLabel, tvDescNewNumber, tvDescription, tvEmptyMsisdn,
          tvPhysicalSIMLabel, tvPortInSessionBanner, tvPreferredNumberLabel, tvTemporaryNumber,
          vDivider, vIndicatorGetNewNumber, vIndicatorPortInMaxx, vSpaceTemp);
    }
    // getResourceName gives the full package:type/entry form of the id, which makes the missing
    // view easy to find in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null keeps the @NonNull promise on bind's return value.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
