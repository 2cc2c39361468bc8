/*
 * Turns the account screen layout (R.layout.fragment_account) into one object that holds a typed
 * reference to each of its 65 named child views, so callers reach views through fields instead of
 * repeated id lookups. Control enters through either inflate overload, which builds the view tree
 * and hands its root to bind; bind can also be called directly on a tree that already exists. bind
 * looks up every id in a fixed order and calls the private constructor only when all of them are
 * present; otherwise it throws, naming the first id it failed to find. The nineteen divider
 * entries are wrapped in their own ViewDividerMenuBinding objects rather than kept as bare views.
 */
package com.m1.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.m1.mobile.R;

/**
 * Instances are immutable holders: every field is final and set once by the constructor, and the
 * only way to get one is through inflate or bind, which ensure every field is non-null before the
 * object exists. Holding a binding keeps the whole view tree reachable through these references,
 * so whoever owns it decides when to drop it.
 */
public final class FragmentAccountBinding implements ViewBinding {
  /**
   * The layout's top view, typed as RelativeLayout because bind casts the tree root to that class;
   * it is private and reached only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Like every public field here, these are references to views inside rootView's tree, so changes
   * made through them act on the views on screen.
   */
  @NonNull
  public final Button btnLogout;

  @NonNull
  public final ImageView btnMindy;

  @NonNull
  public final ImageView btnNotifications;

  @NonNull
  public final ImageView ivBannerAccount;

  /**
   * First of twenty LinearLayout fields; bind fills each from an id spelled exactly like the
   * field, for example R.id.linAbout.
   */
  @NonNull
  public final LinearLayout linAbout;

  @NonNull
  public final LinearLayout linBIIC;

  @NonNull
  public final LinearLayout linCheck5g;

  @NonNull
  public final LinearLayout linChooseNumber;

  @NonNull
  public final LinearLayout linConversion;

  @NonNull
  public final LinearLayout linCriticalInformation;

  @NonNull
  public final LinearLayout linDataProtectionPolicy;

  @NonNull
  public final LinearLayout linFaq;

  @NonNull
  public final LinearLayout linInvoiceHistory;

  @NonNull
  public final LinearLayout linLetterOwnership;

  @NonNull
  public final LinearLayout linLocateUs;

  @NonNull
  public final LinearLayout linMindy;

  @NonNull
  public final LinearLayout linPDPA;

  @NonNull
  public final LinearLayout linPaymentMethod;

  @NonNull
  public final LinearLayout linPaymentPortal;

  @NonNull
  public final LinearLayout linPortin;

  @NonNull
  public final LinearLayout linPurchaseHistory;

  @NonNull
  public final LinearLayout linSIMManagement;

  @NonNull
  public final LinearLayout linTermsOfUse;

  @NonNull
  public final LinearLayout linUpdateParticulars;

  /**
   * First of twenty-two TextView fields; most are found through snake_case ids (tvAboutTitle comes
   * from R.id.tv_about_title), so search bind for the exact id before renaming one in the layout.
   */
  @NonNull
  public final TextView tvAboutTitle;

  @NonNull
  public final TextView tvBiicTitle;

  @NonNull
  public final TextView tvCheck5gTitle;

  @NonNull
  public final TextView tvConversionTitle;

  @NonNull
  public final TextView tvCriticalInformationTitle;

  @NonNull
  public final TextView tvDataProtectionTitle;

  @NonNull
  public final TextView tvFaqTitle;

  @NonNull
  public final TextView tvInvoiceHistoryTitle;

  @NonNull
  public final TextView tvLetterOwnership;

  @NonNull
  public final TextView tvLocateUsTitle;

  @NonNull
  public final TextView tvMindyTitle;

  @NonNull
  public final TextView tvPaymentMethodTitle;

  @NonNull
  public final TextView tvPaymentPortalTitle;

  @NonNull
  public final TextView tvPdpaTitle;

  @NonNull
  public final TextView tvPhoneNumber;

  @NonNull
  public final TextView tvPortInTitle;

  @NonNull
  public final TextView tvPurchaseHistoryTitle;

  @NonNull
  public final TextView tvSimManagementTitle;

  @NonNull
  public final TextView tvTermsOfUse;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUpdateParticularsTitle;

  @NonNull
  public final TextView tvVersion;

  /**
   * Divider fields hold ViewDividerMenuBinding objects, not Views: bind finds each divider's root
   * View and passes it to ViewDividerMenuBinding.bind, and the resulting object is what is stored
   * here.
   */
  @NonNull
  public final ViewDividerMenuBinding vDividerAbout;

  @NonNull
  public final ViewDividerMenuBinding vDividerBIIC;

  @NonNull
  public final ViewDividerMenuBinding vDividerCheck5g;

  @NonNull
  public final ViewDividerMenuBinding vDividerConversion;

  @NonNull
  public final ViewDividerMenuBinding vDividerCriticalInformation;

  @NonNull
  public final ViewDividerMenuBinding vDividerFaq;

  @NonNull
  public final ViewDividerMenuBinding vDividerInvoiceHistory;

  @NonNull
  public final ViewDividerMenuBinding vDividerLetterOwnership;

  @NonNull
  public final ViewDividerMenuBinding vDividerLocateUs;

  @NonNull
  public final ViewDividerMenuBinding vDividerMindy;

  @NonNull
  public final ViewDividerMenuBinding vDividerPDPA;

  @NonNull
  public final ViewDividerMenuBinding vDividerPaymentMethod;

  @NonNull
  public final ViewDividerMenuBinding vDividerPaymentPortal;

  @NonNull
  public final ViewDividerMenuBinding vDividerPortIn;

  /**
   * vDividerProtectionPolicy is named differently from linDataProtectionPolicy and
   * tvDataProtectionTitle; its id is R.id.vDividerProtectionPolicy, so searches by a shared suffix
   * will miss it.
   */
  @NonNull
  public final ViewDividerMenuBinding vDividerProtectionPolicy;

  @NonNull
  public final ViewDividerMenuBinding vDividerPurchaseHistory;

  @NonNull
  public final ViewDividerMenuBinding vDividerSIMManagement;

  @NonNull
  public final ViewDividerMenuBinding vDividerTermsOfUse;

  @NonNull
  public final ViewDividerMenuBinding vDividerUpdateParticulars;

  /**
   * Private, so instances come only from bind, which has already checked each argument for null;
   * the constructor does no checking of its own and simply stores what it is given, with
   * parameters in the same order as the argument list in bind.
   */
  private FragmentAccountBinding(@NonNull RelativeLayout rootView, @NonNull Button btnLogout,
      @NonNull ImageView btnMindy, @NonNull ImageView btnNotifications,
      @NonNull ImageView ivBannerAccount, @NonNull LinearLayout linAbout,
      @NonNull LinearLayout linBIIC, @NonNull LinearLayout linCheck5g,
      @NonNull LinearLayout linChooseNumber, @NonNull LinearLayout linConversion,
      @NonNull LinearLayout linCriticalInformation, @NonNull LinearLayout linDataProtectionPolicy,
      @NonNull LinearLayout linFaq, @NonNull LinearLayout linInvoiceHistory,
      @NonNull LinearLayout linLetterOwnership, @NonNull LinearLayout linLocateUs,
      @NonNull LinearLayout linMindy, @NonNull LinearLayout linPDPA,
      @NonNull LinearLayout linPaymentMethod, @NonNull LinearLayout linPaymentPortal,
      @NonNull LinearLayout linPortin, @NonNull LinearLayout linPurchaseHistory,
      @NonNull LinearLayout linSIMManagement, @NonNull LinearLayout linTermsOfUse,
      @NonNull LinearLayout linUpdateParticulars, @NonNull TextView tvAboutTitle,
      @NonNull TextView tvBiicTitle, @NonNull TextView tvCheck5gTitle,
      @NonNull TextView tvConversionTitle, @NonNull TextView tvCriticalInformationTitle,
      @NonNull TextView tvDataProtectionTitle, @NonNull TextView tvFaqTitle,
      @NonNull TextView tvInvoiceHistoryTitle, @NonNull TextView tvLetterOwnership,
      @NonNull TextView tvLocateUsTitle, @NonNull TextView tvMindyTitle,
      @NonNull TextView tvPaymentMethodTitle, @NonNull TextView tvPaymentPortalTitle,
      @NonNull TextView tvPdpaTitle, @NonNull TextView tvPhoneNumber, @NonNull TextView tvPortInTitle,
      @NonNull TextView tvPurchaseHistoryTitle, @NonNull TextView tvSimManagementTitle,
      @NonNull TextView tvTermsOfUse, @NonNull TextView tvTitle,
      @NonNull TextView tvUpdateParticularsTitle, @NonNull TextView tvVersion,
      @NonNull ViewDividerMenuBinding vDividerAbout, @NonNull ViewDividerMenuBinding vDividerBIIC,
      @NonNull ViewDividerMenuBinding vDividerCheck5g,
      @NonNull ViewDividerMenuBinding vDividerConversion,
      @NonNull ViewDividerMenuBinding vDividerCriticalInformation,
      @NonNull ViewDividerMenuBinding vDividerFaq,
      @NonNull ViewDividerMenuBinding vDividerInvoiceHistory,
      @NonNull ViewDividerMenuBinding vDividerLetterOwnership,
      @NonNull ViewDividerMenuBinding vDividerLocateUs, @NonNull ViewDividerMenuBinding vDividerMindy,
      @NonNull ViewDividerMenuBinding vDividerPDPA,
      @NonNull ViewDividerMenuBinding vDividerPaymentMethod,
      @NonNull ViewDividerMenuBinding vDividerPaymentPortal,
      @NonNull ViewDividerMenuBinding vDividerPortIn,
      @NonNull ViewDividerMenuBinding vDividerProtectionPolicy,
      @NonNull ViewDividerMenuBinding vDividerPurchaseHistory,
      @NonNull ViewDividerMenuBinding vDividerSIMManagement,
      @NonNull ViewDividerMenuBinding vDividerTermsOfUse,
      @NonNull ViewDividerMenuBinding vDividerUpdateParticulars) {
    // Adding a view means adding a field, a parameter, an assignment here and a matching lookup
    // and argument in bind, all kept in step, because bind passes arguments by position and many
    // share a type (twenty LinearLayouts, twenty-two TextViews); a swapped pair still compiles but
    // wires the wrong view to the field.
    this.rootView = rootView;
    this.btnLogout = btnLogout;
    this.btnMindy = btnMindy;
    this.btnNotifications = btnNotifications;
    this.ivBannerAccount = ivBannerAccount;
    this.linAbout = linAbout;
    this.linBIIC = linBIIC;
    this.linCheck5g = linCheck5g;
    this.linChooseNumber = linChooseNumber;
    this.linConversion = linConversion;
    this.linCriticalInformation = linCriticalInformation;
    this.linDataProtectionPolicy = linDataProtectionPolicy;
    this.linFaq = linFaq;
    this.linInvoiceHistory = linInvoiceHistory;
    this.linLetterOwnership = linLetterOwnership;
    this.linLocateUs = linLocateUs;
    this.linMindy = linMindy;
    this.linPDPA = linPDPA;
    this.linPaymentMethod = linPaymentMethod;
    this.linPaymentPortal = linPaymentPortal;
    this.linPortin = linPortin;
    this.linPurchaseHistory = linPurchaseHistory;
    this.linSIMManagement = linSIMManagement;
    this.linTermsOfUse = linTermsOfUse;
    this.linUpdateParticulars = linUpdateParticulars;
    this.tvAboutTitle = tvAboutTitle;
    this.tvBiicTitle = tvBiicTitle;
    this.tvCheck5gTitle = tvCheck5gTitle;
    this.tvConversionTitle = tvConversionTitle;
    this.tvCriticalInformationTitle = tvCriticalInformationTitle;
    this.tvDataProtectionTitle = tvDataProtectionTitle;
    this.tvFaqTitle = tvFaqTitle;
    this.tvInvoiceHistoryTitle = tvInvoiceHistoryTitle;
    this.tvLetterOwnership = tvLetterOwnership;
    this.tvLocateUsTitle = tvLocateUsTitle;
    this.tvMindyTitle = tvMindyTitle;
    this.tvPaymentMethodTitle = tvPaymentMethodTitle;
    this.tvPaymentPortalTitle = tvPaymentPortalTitle;
    this.tvPdpaTitle = tvPdpaTitle;
    this.tvPhoneNumber = tvPhoneNumber;
    this.tvPortInTitle = tvPortInTitle;
    this.tvPurchaseHistoryTitle = tvPurchaseHistoryTitle;
    this.tvSimManagementTitle = tvSimManagementTitle;
    this.tvTermsOfUse = tvTermsOfUse;
    this.tvTitle = tvTitle;
    this.tvUpdateParticularsTitle = tvUpdateParticularsTitle;
    this.tvVersion = tvVersion;
    // These divider arguments are the nested bindings built in bind, not the raw divider Views
    // found there.
    this.vDividerAbout = vDividerAbout;
    this.vDividerBIIC = vDividerBIIC;
    this.vDividerCheck5g = vDividerCheck5g;
    this.vDividerConversion = vDividerConversion;
    this.vDividerCriticalInformation = vDividerCriticalInformation;
    this.vDividerFaq = vDividerFaq;
    this.vDividerInvoiceHistory = vDividerInvoiceHistory;
    this.vDividerLetterOwnership = vDividerLetterOwnership;
    this.vDividerLocateUs = vDividerLocateUs;
    this.vDividerMindy = vDividerMindy;
    this.vDividerPDPA = vDividerPDPA;
    this.vDividerPaymentMethod = vDividerPaymentMethod;
    this.vDividerPaymentPortal = vDividerPaymentPortal;
    this.vDividerPortIn = vDividerPortIn;
    this.vDividerProtectionPolicy = vDividerProtectionPolicy;
    this.vDividerPurchaseHistory = vDividerPurchaseHistory;
    this.vDividerSIMManagement = vDividerSIMManagement;
    this.vDividerTermsOfUse = vDividerTermsOfUse;
    this.vDividerUpdateParticulars = vDividerUpdateParticulars;
  }

  /**
   * Narrows the ViewBinding return type from View to RelativeLayout, so callers can use
   * RelativeLayout methods on the root without a cast; it returns the same stored instance on
   * every call.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and attachToParent false, so the layout's root-level layout attributes
   * have no container to resolve against and the root is not attached anywhere; the caller must
   * add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it in one step. parent may be null only when attachToParent is
   * false; with attachToParent true and a null parent, the addView call below throws a
   * NullPointerException after inflation has already happened.
   */
  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed here whatever attachToParent says, so LayoutInflater uses parent only to
    // build the root's layout parameters and returns the inflated root itself; with true it would
    // return parent instead, and bind would then receive the container rather than the layout's
    // RelativeLayout.
    View root = inflater.inflate(R.layout.fragment_account, parent, false);
    // Attaching by hand keeps the returned root the layout's own view in both cases; because it
    // happens before bind, a missing id still throws after the view has already been added to
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both overloads end in the same checks, so an inflated fragment_account that lacks any
    // required id fails here rather than later, at the first field access.
    return bind(root);
  }

  /**
   * Builds a binding over a view tree that already exists. rootView must be a RelativeLayout whose
   * descendants carry all 65 ids; ViewBindings.findChildViewById searches rootView's children and
   * their subtrees, not rootView itself. Views are stored by reference, so calling bind twice on
   * the same tree gives two bindings that point at the same views.
   */
  @NonNull
  public static FragmentAccountBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id kept for the error thrown below.
    int id;
    // The labeled block lets every failed lookup leave with a single break while the success path
    // returns from inside it, so the code after the block runs only on failure; at that point id
    // holds the last id tried, which is the one that was absent.
    missingId: {
      // Lookups run in a fixed order (buttons and images, rows, titles, then dividers) and the
      // first absent id stops the search, dropping views already found. Example: if btnLogout and
      // btnMindy exist but btnNotifications does not, id is R.id.btnNotifications at the break and
      // the error names that id even if later views are also absent.
      id = R.id.btnLogout;
      Button btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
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

      id = R.id.ivBannerAccount;
      ImageView ivBannerAccount = ViewBindings.findChildViewById(rootView, id);
      if (ivBannerAccount == null) {
        break missingId;
      }

      id = R.id.linAbout;
      // The generic result is cast to the declared local type, so a view that has this id but a
      // different class throws ClassCastException here instead of taking the missing-view path; if
      // the id occurs more than once in the tree, the first match in search order is the one
      // bound.
      LinearLayout linAbout = ViewBindings.findChildViewById(rootView, id);
      if (linAbout == null) {
        break missingId;
      }

      id = R.id.linBIIC;
      LinearLayout linBIIC = ViewBindings.findChildViewById(rootView, id);
      if (linBIIC == null) {
        break missingId;
      }

      id = R.id.linCheck5g;
      LinearLayout linCheck5g = ViewBindings.findChildViewById(rootView, id);
      if (linCheck5g == null) {
        break missingId;
      }

      id = R.id.linChooseNumber;
      LinearLayout linChooseNumber = ViewBindings.findChildViewById(rootView, id);
      if (linChooseNumber == null) {
        break missingId;
      }

      id = R.id.linConversion;
      LinearLayout linConversion = ViewBindings.findChildViewById(rootView, id);
      if (linConversion == null) {
        break missingId;
      }

      id = R.id.linCriticalInformation;
      LinearLayout linCriticalInformation = ViewBindings.findChildViewById(rootView, id);
      if (linCriticalInformation == null) {
        break missingId;
      }

      id = R.id.linDataProtectionPolicy;
      LinearLayout linDataProtectionPolicy = ViewBindings.findChildViewById(rootView, id);
      if (linDataProtectionPolicy == null) {
        break missingId;
      }

      id = R.id.linFaq;
      LinearLayout linFaq = ViewBindings.findChildViewById(rootView, id);
      if (linFaq == null) {
        break missingId;
      }

      id = R.id.linInvoiceHistory;
      LinearLayout linInvoiceHistory = ViewBindings.findChildViewById(rootView, id);
      if (linInvoiceHistory == null) {
        break missingId;
      }

      id = R.id.linLetterOwnership;
      LinearLayout linLetterOwnership = ViewBindings.findChildViewById(rootView, id);
      if (linLetterOwnership == null) {
        break missingId;
      }

      id = R.id.linLocateUs;
      LinearLayout linLocateUs = ViewBindings.findChildViewById(rootView, id);
      if (linLocateUs == null) {
        break missingId;
      }

      id = R.id.linMindy;
      LinearLayout linMindy = ViewBindings.findChildViewById(rootView, id);
      if (linMindy == null) {
        break missingId;
      }

      id = R.id.linPDPA;
      LinearLayout linPDPA = ViewBindings.findChildViewById(rootView, id);
      if (linPDPA == null) {
        break missingId;
      }

      id = R.id.linPaymentMethod;
      LinearLayout linPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (linPaymentMethod == null) {
        break missingId;
      }

      id = R.id.linPaymentPortal;
      LinearLayout linPaymentPortal = ViewBindings.findChildViewById(rootView, id);
      if (linPaymentPortal == null) {
        break missingId;
      }

      // linPortin uses a lowercase i while tvPortInTitle and vDividerPortIn use PortIn; the id and
      // field agree with each other, so only searches by shared name need care.
      id = R.id.linPortin;
      LinearLayout linPortin = ViewBindings.findChildViewById(rootView, id);
      if (linPortin == null) {
        break missingId;
      }

      id = R.id.linPurchaseHistory;
      LinearLayout linPurchaseHistory = ViewBindings.findChildViewById(rootView, id);
      if (linPurchaseHistory == null) {
        break missingId;
      }

      id = R.id.linSIMManagement;
      LinearLayout linSIMManagement = ViewBindings.findChildViewById(rootView, id);
      if (linSIMManagement == null) {
        break missingId;
      }

      id = R.id.linTermsOfUse;
      LinearLayout linTermsOfUse = ViewBindings.findChildViewById(rootView, id);
      if (linTermsOfUse == null) {
        break missingId;
      }

      id = R.id.linUpdateParticulars;
      LinearLayout linUpdateParticulars = ViewBindings.findChildViewById(rootView, id);
      if (linUpdateParticulars == null) {
        break missingId;
      }

      // From here the ids are snake_case while locals and fields stay camelCase; the link between
      // an id and its field is only this lookup and the argument's position in the constructor
      // call.
      id = R.id.tv_about_title;
      TextView tvAboutTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAboutTitle == null) {
        break missingId;
      }

      id = R.id.tv_biic_title;
      TextView tvBiicTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBiicTitle == null) {
        break missingId;
      }

      id = R.id.tv_check_5g_title;
      TextView tvCheck5gTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCheck5gTitle == null) {
        break missingId;
      }

      id = R.id.tv_conversion_title;
      TextView tvConversionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvConversionTitle == null) {
        break missingId;
      }

      id = R.id.tv_critical_information_title;
      TextView tvCriticalInformationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCriticalInformationTitle == null) {
        break missingId;
      }

      id = R.id.tv_data_protection_title;
      TextView tvDataProtectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDataProtectionTitle == null) {
        break missingId;
      }

      id = R.id.tv_faq_title;
      TextView tvFaqTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFaqTitle == null) {
        break missingId;
      }

      id = R.id.tv_invoice_history_title;
      TextView tvInvoiceHistoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoiceHistoryTitle == null) {
        break missingId;
      }

      id = R.id.tv_letter_ownership;
      TextView tvLetterOwnership = ViewBindings.findChildViewById(rootView, id);
      if (tvLetterOwnership == null) {
        break missingId;
      }

      id = R.id.tv_locate_us_title;
      TextView tvLocateUsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLocateUsTitle == null) {
        break missingId;
      }

      id = R.id.tv_mindy_title;
      TextView tvMindyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMindyTitle == null) {
        break missingId;
      }

      id = R.id.tv_payment_method_title;
      TextView tvPaymentMethodTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentMethodTitle == null) {
        break missingId;
      }

      id = R.id.tv_payment_portal_title;
      TextView tvPaymentPortalTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentPortalTitle == null) {
        break missingId;
      }

      id = R.id.tv_pdpa_title;
      TextView tvPdpaTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPdpaTitle == null) {
        break missingId;
      }

      // tvPhoneNumber, tvTitle and tvVersion keep camelCase ids, unlike the neighbouring title
      // views, so their R.id names match the field names exactly.
      id = R.id.tvPhoneNumber;
      TextView tvPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNumber == null) {
        break missingId;
      }

      id = R.id.tv_port_in_title;
      TextView tvPortInTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPortInTitle == null) {
        break missingId;
      }

      id = R.id.tv_purchase_history_title;
      TextView tvPurchaseHistoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPurchaseHistoryTitle == null) {
        break missingId;
      }

      id = R.id.tv_sim_management_title;
      TextView tvSimManagementTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSimManagementTitle == null) {
        break missingId;
      }

      id = R.id.tv_terms_of_use;
      TextView tvTermsOfUse = ViewBindings.findChildViewById(rootView, id);
      if (tvTermsOfUse == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_update_particulars_title;
      TextView tvUpdateParticularsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateParticularsTitle == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // Divider lookups are typed as plain View, so any class of view carrying this id passes the
      // null check before being handed to ViewDividerMenuBinding.bind.
      id = R.id.vDividerAbout;
      View vDividerAbout = ViewBindings.findChildViewById(rootView, id);
      if (vDividerAbout == null) {
        break missingId;
      }
      // The nested bind runs only after the null check, so it is never given null; anything it
      // throws propagates directly and does not go through the missingId path or its message.
      ViewDividerMenuBinding binding_vDividerAbout = ViewDividerMenuBinding.bind(vDividerAbout);

      id = R.id.vDividerBIIC;
      View vDividerBIIC = ViewBindings.findChildViewById(rootView, id);
      if (vDividerBIIC == null) {
        break missingId;
      }
      ViewDividerMenuBinding binding_vDividerBIIC = ViewDividerMenuBinding.bind(vDividerBIIC);

      id = R.id.vDividerCheck5g;
      View vDividerCheck5g = ViewBindings.findChildViewById(rootView, id);
      if (vDividerCheck5g == null) {
        break missingId;
      }
      ViewDividerMenuBinding binding_vDividerCheck5g = ViewDividerMenuBinding.bind(vDividerCheck5g);

      id = R.id.vDividerConversion;
      View vDividerConversion = ViewBindings.findChildViewById(rootView, id);
      if (vDividerConversion == null) {
        break missingId;
      }
      ViewDividerMenuBinding binding_vDividerConversion = ViewDividerMenuBinding.bind(vDividerConversion);

      id = R.id.vDividerCriticalInformation;
      View vDividerCriticalInformation = ViewBindings.findChildViewById(rootView, id);
      if (vDividerCriticalInformation == null) {
        break missingId;
      }
      ViewDividerMenuBinding binding_vDividerCriticalInformation = ViewDividerMenuBinding.bind(vDividerCriticalInformation);

      id = R.id.vDividerFaq;
      View vDividerFaq = ViewBindings.findChildViewById(rootView, id);
      if (vDividerFaq == null) {
        break missingId;
      }
      ViewDividerMenuBinding binding_vDividerFaq = ViewDividerMenuBinding.bind(vDividerFaq);

      id = R.id.vDividerInvoiceHistory;
      View vDividerInvoiceHistory = ViewBindings.findChildViewById(rootView, id);
      if (vDividerInvoiceHistory == null) {
        break missingId;
      }
      ViewDividerMenuBinding binding_vDividerInvoiceHistory = ViewDividerMenuBinding.bind(vDividerInvoiceHistory);

      id = R.id.vDividerLetterOwnership;
      View vDividerLetterOwnership = ViewBindings.findChildViewById(rootView, id);
      if (vDividerLetterOwnership == null) {
        break missingId;
      }
      ViewDividerMenuBinding binding_vDividerLetterOwnership = ViewDividerMenuBinding.bind(vDividerLetterOwnership);

      id = R.id.vDividerLocateUs;
      View vDividerLocateUs = ViewBindings.findChildViewById(rootView, id);
      if (vDividerLocateUs == null) {
        break missingId;
      }
      ViewDividerMenuBinding binding_vDividerLocateUs = ViewDividerMenuBinding.bind(vDividerLocateUs);

      id = R.id.vDividerMindy;
      View vDividerMindy = ViewBindings.findChildViewById(rootView, id);
      if (vDividerMindy == null) {
        break missingId;
      }
      ViewDividerMenuBinding binding_vDividerMindy = ViewDividerMenuBinding.bind(vDividerMindy);

      id = R.id.vDividerPDPA;
      View vDividerPDPA = ViewBindings.findChildViewById(rootView, id);
      if (vDividerPDPA == null) {
        break missingId;
      }
      ViewDividerMenuBinding binding_vDividerPDPA = ViewDividerMenuBinding.bind(vDividerPDPA);

      id = R.id.vDividerPaymentMethod;
      View vDividerPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (vDividerPaymentMethod == null) {
        break missingId;
      }
      ViewDividerMenuBinding binding_vDividerPaymentMethod = ViewDividerMenuBinding.bind(vDividerPaymentMethod);

      id = R.id.vDividerPaymentPortal;
      View vDividerPaymentPortal = ViewBindings.findChildViewById(rootView, id);
      if (vDividerPaymentPortal == null) {
        break missingId;
      }
      ViewDividerMenuBinding binding_vDividerPaymentPortal = ViewDividerMenuBinding.bind(vDividerPaymentPortal);

      id = R.id.vDividerPortIn;
      View vDividerPortIn = ViewBindings.findChildViewById(rootView, id);
      if (vDividerPortIn == null) {
        break missingId;
      }
      ViewDividerMenuBinding binding_vDividerPortIn = ViewDividerMenuBinding.bind(vDividerPortIn);

      id = R.id.vDividerProtectionPolicy;
      View vDividerProtectionPolicy = ViewBindings.findChildViewById(rootView, id);
      if (vDividerProtectionPolicy == null) {
        break missingId;
      }
      ViewDividerMenuBinding binding_vDividerProtectionPolicy = ViewDividerMenuBinding.bind(vDividerProtectionPolicy);

      id = R.id.vDividerPurchaseHistory;
      View vDividerPurchaseHistory = ViewBindings.findChildViewById(rootView, id);
      if (vDividerPurchaseHistory == null) {
        break missingId;
      }
      ViewDividerMenuBinding binding_vDividerPurchaseHistory = ViewDividerMenuBinding.bind(vDividerPurchaseHistory);

      id = R.id.vDividerSIMManagement;
      View vDividerSIMManagement = ViewBindings.findChildViewById(rootView, id);
      if (vDividerSIMManagement == null) {
        break missingId;
      }
      ViewDividerMenuBinding binding_vDividerSIMManagement = ViewDividerMenuBinding.bind(vDividerSIMManagement);

      id = R.id.vDividerTermsOfUse;
      View vDividerTermsOfUse = ViewBindings.findChildViewById(rootView, id);
      if (vDividerTermsOfUse == null) {
        break missingId;
      }
      ViewDividerMenuBinding binding_vDividerTermsOfUse = ViewDividerMenuBinding.bind(vDividerTermsOfUse);

      // Last required lookup; once it and its nested bind succeed, all 65 views have been found
      // and the only failure left on this path is the cast below.
      id = R.id.vDividerUpdateParticulars;
      View vDividerUpdateParticulars = ViewBindings.findChildViewById(rootView, id);
      if (vDividerUpdateParticulars == null) {
        break missingId;
      }
      ViewDividerMenuBinding binding_vDividerUpdateParticulars = ViewDividerMenuBinding.bind(vDividerUpdateParticulars);

      // The RelativeLayout cast comes after every lookup, so a tree whose root is another layout
      // class but has all ids present throws ClassCastException here, not the missing-view error.
      // Arguments must follow the constructor's parameter order exactly.
      return new FragmentAccountBinding((RelativeLayout) rootView, btnLogout, btnMindy,
          btnNotifications, ivBannerAccount, linAbout, linBIIC, linCheck5g, linChooseNumber,
          linConversion, linCriticalInformation, linDataProtectionPolicy, linFaq, linInvoiceHistory,
          linLetterOwnership, linLocateUs, linMindy, linPDPA, linPaymentMethod, linPaymentPortal,
          linPortin, linPurchaseHistory, linSIMManagement, linTermsOfUse, linUpdateParticulars,
          tvAboutTitle, tvBiicTitle, tvCheck5gTitle, tvConversionTitle, tvCriticalInformationTitle,
          tvDataProtectionTitle, tvFaqTitle, tvInvoiceHistoryTitle, tvLetterOwnership,
          tvLocateUsTitle, tvMindyTitle, tvPaymentMethodTitle, tvPaymentPortalTitle, tvPdpaTitle,
          tvPhoneNumber, tvPortInTitle, tvPurchaseHistoryTitle, tvSimManagementTitle, tvTermsOfUse,
          tvTitle, tvUpdateParticularsTitle, tvVersion, binding_vDividerAbout, binding_vDividerBIIC,
          binding_vDividerCheck5g, binding_vDividerConversion, binding_vDividerCriticalInformation,
          binding_vDividerFaq, binding_vDividerInvoiceHistory, binding_vDividerLetterOwnership,
          binding_vDividerLocateUs, binding_vDividerMindy, binding_vDividerPDPA,
          binding_vDividerPaymentMethod, binding_vDividerPaymentPortal, binding_vDividerPortIn,
          binding_vDividerProtectionPolicy, binding_vDividerPurchaseHistory,
          binding_vDividerSIMManagement, binding_vDividerTermsOfUse,
          binding_vDividerUpdateParticulars);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name, giving a message ending in id/btnNotifications in the example above
    // instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported as a NullPointerException carrying that name; the shown code
    // either returns a fully filled binding or throws, so callers that must survive a layout
    // without one of these ids have to catch this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
