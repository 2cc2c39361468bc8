/*
 * Ties the views of the fragment_home layout to typed fields: buttons, cards, two lists, a refresh
 * container, a progress indicator and many text views. Both inflate overloads build the tree from
 * that layout and pass its root to bind. bind looks up thirty-five required views in a fixed order
 * and stops at the first one that is absent, throwing with that view's resource name. Only when
 * all are found does it call the private constructor, so a returned binding never has a null
 * field. getRoot returns the RelativeLayout at the top, which a caller installs as the screen's
 * view.
 */
package com.m1.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.m1.mobile.R;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * The layout's top view. bind casts the incoming root to RelativeLayout, so a root of another
   * type throws a ClassCastException instead of producing a binding.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnBuyResumePlan;

  @NonNull
  public final Button btnConversion;

  @NonNull
  public final ImageView btnMindy;

  @NonNull
  public final ImageView btnNotifications;

  /**
   * Typed as the indicator class from the imported circularprogressindicator library, so a caller
   * can use that class's own API on it directly without a cast.
   */
  @NonNull
  public final CircularProgressIndicator circularProgress;

  @NonNull
  public final FrameLayout frameLayoutStatistic;

  @NonNull
  public final ImageView ivBannerHome;

  /**
   * Typed as CardView, as are linConversion and linResumePlanV2, while linChooseNumber is a
   * LinearLayout. Go by the declared type, not the prefix, when calling methods on these fields.
   */
  @NonNull
  public final CardView linBasicPlan;

  @NonNull
  public final LinearLayout linChooseNumber;

  @NonNull
  public final CardView linConversion;

  @NonNull
  public final CardView linResumePlanV2;

  /**
   * Both lists are held only as references; this class sets no adapter or layout manager on
   * either.
   */
  @NonNull
  public final RecyclerView rvStaticBundle;

  @NonNull
  public final RecyclerView rvStaticPromotion;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * tvAssignedValue, tvUnit and tvUsedValue each come in plain, Second and Third forms, nine
   * TextViews in all. Each has its own id and its own check in bind, so one missing variant is
   * enough to fail binding.
   */
  @NonNull
  public final TextView tvAssignedValue;

  @NonNull
  public final TextView tvAssignedValueSecond;

  @NonNull
  public final TextView tvAssignedValueThird;

  @NonNull
  public final TextView tvBundleName;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvGreetings;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvPassportDesc;

  @NonNull
  public final TextView tvPassportTitle;

  @NonNull
  public final TextView tvPhoneNumber;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUnit;

  @NonNull
  public final TextView tvUnitSecond;

  @NonNull
  public final TextView tvUnitThird;

  @NonNull
  public final TextView tvUsedValue;

  @NonNull
  public final TextView tvUsedValueSecond;

  @NonNull
  public final TextView tvUsedValueThird;

  @NonNull
  public final TextView tvUserName;

  /**
   * vSpaceBottom, vSpaceTop and view2 are held as plain View, so only View methods apply to them
   * without a cast.
   */
  @NonNull
  public final View vSpaceBottom;

  @NonNull
  public final View vSpaceTop;

  @NonNull
  public final View view2;

  /**
   * Private, so instances exist only through bind; every parameter arrives already checked for
   * null and is stored once in a final field.
   */
  private FragmentHomeBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnBuyResumePlan, @NonNull Button btnConversion,
      @NonNull ImageView btnMindy, @NonNull ImageView btnNotifications,
      @NonNull CircularProgressIndicator circularProgress,
      @NonNull FrameLayout frameLayoutStatistic, @NonNull ImageView ivBannerHome,
      @NonNull CardView linBasicPlan, @NonNull LinearLayout linChooseNumber,
      @NonNull CardView linConversion, @NonNull CardView linResumePlanV2,
      @NonNull RecyclerView rvStaticBundle, @NonNull RecyclerView rvStaticPromotion,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView tvAssignedValue,
      @NonNull TextView tvAssignedValueSecond, @NonNull TextView tvAssignedValueThird,
      @NonNull TextView tvBundleName, @NonNull TextView tvDate, @NonNull TextView tvGreetings,
      @NonNull TextView tvLabel, @NonNull TextView tvPassportDesc,
      @NonNull TextView tvPassportTitle, @NonNull TextView tvPhoneNumber,
      @NonNull TextView tvTitle, @NonNull TextView tvUnit, @NonNull TextView tvUnitSecond,
      @NonNull TextView tvUnitThird, @NonNull TextView tvUsedValue,
      @NonNull TextView tvUsedValueSecond, @NonNull TextView tvUsedValueThird,
      @NonNull TextView tvUserName, @NonNull View vSpaceBottom, @NonNull View vSpaceTop,
      @NonNull View view2) {
    this.rootView = rootView;
    this.btnBuyResumePlan = btnBuyResumePlan;
    this.btnConversion = btnConversion;
    this.btnMindy = btnMindy;
    this.btnNotifications = btnNotifications;
    this.circularProgress = circularProgress;
    this.frameLayoutStatistic = frameLayoutStatistic;
    this.ivBannerHome = ivBannerHome;
    this.linBasicPlan = linBasicPlan;
    this.linChooseNumber = linChooseNumber;
    this.linConversion = linConversion;
    this.linResumePlanV2 = linResumePlanV2;
    this.rvStaticBundle = rvStaticBundle;
    this.rvStaticPromotion = rvStaticPromotion;
    this.swipeRefresh = swipeRefresh;
    this.tvAssignedValue = tvAssignedValue;
    this.tvAssignedValueSecond = tvAssignedValueSecond;
    this.tvAssignedValueThird = tvAssignedValueThird;
    this.tvBundleName = tvBundleName;
    this.tvDate = tvDate;
    this.tvGreetings = tvGreetings;
    this.tvLabel = tvLabel;
    this.tvPassportDesc = tvPassportDesc;
    this.tvPassportTitle = tvPassportTitle;
    this.tvPhoneNumber = tvPhoneNumber;
    this.tvTitle = tvTitle;
    this.tvUnit = tvUnit;
    this.tvUnitSecond = tvUnitSecond;
    this.tvUnitThird = tvUnitThird;
    this.tvUsedValue = tvUsedValue;
    this.tvUsedValueSecond = tvUsedValueSecond;
    this.tvUsedValueThird = tvUsedValueThird;
    this.tvUserName = tvUserName;
    this.vSpaceBottom = vSpaceBottom;
    this.vSpaceTop = vSpaceTop;
    this.view2 = view2;
  }

  /**
   * Returns the same RelativeLayout on every call, the one bind was given.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is left detached and gets no layout params from a
   * container.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can make layout params for the root; attaching is
    // done by hand below. A true attachToParent with a null parent therefore throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs the same lookups as for a root built elsewhere, so a layout missing any required id
    // fails here, before the caller receives a binding.
    return bind(root);
  }

  /**
   * Each step stores its id in the variable id before the lookup, so a break leaves the id of the
   * view that was not found. The order matters only for the message: if tvDate and view2 were both
   * missing, the error would name tvDate.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnBuyResumePlan;
      Button btnBuyResumePlan = ViewBindings.findChildViewById(rootView, id);
      if (btnBuyResumePlan == null) {
        break missingId;
      }

      id = R.id.btnConversion;
      Button btnConversion = ViewBindings.findChildViewById(rootView, id);
      if (btnConversion == null) {
        break missingId;
      }

      id = R.id.btnMindy;
      ImageView btnMindy = ViewBindings.findChildViewById(rootView, id);
      if (btnMindy == null) {
        break missingId;
      }

      id = R.id.btnNotifications;
      ImageView btnNotifications = ViewBindings.findChildViewById(rootView, id);
      if (btnNotifications == null) {
        break missingId;
      }

      id = R.id.circularProgress;
      // findChildViewById is generic and its result is cast to the declared type on assignment. A
      // view with this id but of another class throws a ClassCastException here rather than being
      // reported as missing.
      CircularProgressIndicator circularProgress = ViewBindings.findChildViewById(rootView, id);
      if (circularProgress == null) {
        break missingId;
      }

      id = R.id.frameLayoutStatistic;
      FrameLayout frameLayoutStatistic = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutStatistic == null) {
        break missingId;
      }

      id = R.id.ivBannerHome;
      ImageView ivBannerHome = ViewBindings.findChildViewById(rootView, id);
      if (ivBannerHome == null) {
        break missingId;
      }

      id = R.id.linBasicPlan;
      // Because of that cast, swapping this CardView in the layout for another container would
      // fail at this line even though the id is present.
      CardView linBasicPlan = ViewBindings.findChildViewById(rootView, id);
      if (linBasicPlan == null) {
        break missingId;
      }

      id = R.id.linChooseNumber;
      LinearLayout linChooseNumber = ViewBindings.findChildViewById(rootView, id);
      if (linChooseNumber == null) {
        break missingId;
      }

      id = R.id.linConversion;
      CardView linConversion = ViewBindings.findChildViewById(rootView, id);
      if (linConversion == null) {
        break missingId;
      }

      id = R.id.linResumePlanV2;
      CardView linResumePlanV2 = ViewBindings.findChildViewById(rootView, id);
      if (linResumePlanV2 == null) {
        break missingId;
      }

      id = R.id.rvStaticBundle;
      RecyclerView rvStaticBundle = ViewBindings.findChildViewById(rootView, id);
      if (rvStaticBundle == null) {
        break missingId;
      }

      id = R.id.rvStaticPromotion;
      RecyclerView rvStaticPromotion = ViewBindings.findChildViewById(rootView, id);
      if (rvStaticPromotion == null) {
        break missingId;
      }

      // Found by id like the others, below rootView; the root passed to the constructor stays the
      // RelativeLayout, not this container.
      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tvAssignedValue;
      TextView tvAssignedValue = ViewBindings.findChildViewById(rootView, id);
      if (tvAssignedValue == null) {
        break missingId;
      }

      id = R.id.tvAssignedValueSecond;
      TextView tvAssignedValueSecond = ViewBindings.findChildViewById(rootView, id);
      if (tvAssignedValueSecond == null) {
        break missingId;
      }

      id = R.id.tvAssignedValueThird;
      TextView tvAssignedValueThird = ViewBindings.findChildViewById(rootView, id);
      if (tvAssignedValueThird == null) {
        break missingId;
      }

      id = R.id.tvBundleName;
      TextView tvBundleName = ViewBindings.findChildViewById(rootView, id);
      if (tvBundleName == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvGreetings;
      TextView tvGreetings = ViewBindings.findChildViewById(rootView, id);
      if (tvGreetings == null) {
        break missingId;
      }

      id = R.id.tvLabel;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.tvPassportDesc;
      TextView tvPassportDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvPassportDesc == null) {
        break missingId;
      }

      id = R.id.tvPassportTitle;
      TextView tvPassportTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPassportTitle == null) {
        break missingId;
      }

      id = R.id.tvPhoneNumber;
      TextView tvPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNumber == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUnit;
      TextView tvUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit == null) {
        break missingId;
      }

      id = R.id.tvUnitSecond;
      TextView tvUnitSecond = ViewBindings.findChildViewById(rootView, id);
      if (tvUnitSecond == null) {
        break missingId;
      }

      id = R.id.tvUnitThird;
      TextView tvUnitThird = ViewBindings.findChildViewById(rootView, id);
      if (tvUnitThird == null) {
        break missingId;
      }

      id = R.id.tvUsedValue;
      TextView tvUsedValue = ViewBindings.findChildViewById(rootView, id);
      if (tvUsedValue == null) {
        break missingId;
      }

      id = R.id.tvUsedValueSecond;
      TextView tvUsedValueSecond = ViewBindings.findChildViewById(rootView, id);
      if (tvUsedValueSecond == null) {
        break missingId;
      }

      id = R.id.tvUsedValueThird;
      TextView tvUsedValueThird = ViewBindings.findChildViewById(rootView, id);
      if (tvUsedValueThird == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.vSpaceBottom;
      View vSpaceBottom = ViewBindings.findChildViewById(rootView, id);
      if (vSpaceBottom == null) {
        break missingId;
      }

      id = R.id.vSpaceTop;
      View vSpaceTop = ViewBindings.findChildViewById(rootView, id);
      if (vSpaceTop == null) {
        break missingId;
      }

      // Last check. If only view2 is missing, the thirty-four lookups before it all run before
      // binding fails.
      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded; the arguments follow the constructor's
      // parameter order, and the root cast throws unless the root is a RelativeLayout.
      return new FragmentHomeBinding((RelativeLayout) rootView, btnBuyResumePlan, btnConversion,
          btnMindy, btnNotifications, circularProgress, frameLayoutStatistic, ivBannerHome,
          linBasicPlan, linChooseNumber, linConversion, linResumePlanV2, rvStaticBundle,
          rvStaticPromotion, swipeRefresh, tvAssignedValue, tvAssignedValueSecond,
          tvAssignedValueThird, tvBundleName, tvDate, tvGreetings, tvLabel, tvPassportDesc,
          tvPassportTitle, tvPhoneNumber, tvTitle, tvUnit, tvUnitSecond, tvUnitThird, tvUsedValue,
          tvUsedValueSecond, tvUsedValueThird, tvUserName, vSpaceBottom, vSpaceTop, view2);
    }
    // getResourceName gives the package:type/entry form of the id left by the break, for example
    // the entry name of the first view not found, so the message identifies it without a numeric
    // lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
