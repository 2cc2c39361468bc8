/*
 * Maps the activity_registration_cis layout onto one final, typed field per view, so screen code
 * can reach the 29 child views plus the root without looking up IDs itself. Instances come only
 * from the chain inflate(inflater) → inflate(inflater, parent, attachToParent) → bind(root) →
 * private constructor. bind looks up every child in a fixed order and returns a binding only when
 * all 29 are present. On the first missing ID it throws a NullPointerException instead, so a
 * binding that does exist never holds a null field. The fields are written once in the constructor
 * and are the only state the class keeps.
 */
package com.m1.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.m1.mobile.R;

/**
 * En binding-klasse for XML-filen "activity_registration_cis.xml".
 * Denne klassen gir oss en lett måte å få tilgang til alle UI-komponentene i XML-filen,
 * uten å måtte bruke findViewById()-kall.
 */

public final class ActivityRegistrationCisBinding implements ViewBinding {
    /**
     * The layout's root, kept private and exposed through getRoot; bind casts the passed view to
     * ScrollView, so the layout's top element must be a ScrollView.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final Button btnNext;

    @NonNull
    public final CheckBox cbCIS;

    @NonNull
    public final CheckBox cbEmail;

    @NonNull
    public final CheckBox cbPhone;

    @NonNull
    public final CheckBox cbSMS;

    @NonNull
    public final EditText etEmail;

    @NonNull
    public final LinearLayout layoutBIIC;

    /**
     * Filled from R.id.layout_pdpa, the one ID here whose spelling differs from its field name, so
     * renaming the XML ID means editing the R.id reference in bind.
     */
    @NonNull
    public final LinearLayout layoutPdpa;

    @NonNull
    public final LinearLayout linConsentPDPA;

    @NonNull
    public final RadioGroup radioGroupPDPA;

    @NonNull
    public final RadioButton rbBIICCallsNo;

    @NonNull
    public final RadioButton rbBIICCallsYes;

    @NonNull
    public final RadioButton rbBIICSMSNo;

    @NonNull
    public final RadioButton rbBIICSMSYes;

    @NonNull
    public final RadioButton rbPDPANo;

    @NonNull
    public final RadioButton rbPDPAYes;

    @NonNull
    public final RadioGroup rgBIICCalls;

    @NonNull
    public final RadioGroup rgBIICSMS;

    @NonNull
    public final Toolbar toolBar;

    @NonNull
    public final TextView tvBIICInternationalPreferences;

    @NonNull
    public final TextView tvBIICMandatoryField;

    @NonNull
    public final TextView tvBIICNote;

    @NonNull
    public final TextView tvBIICReceiveCalls;

    @NonNull
    public final TextView tvBIICReceiveSMS;

    @NonNull
    public final TextView tvBIICSelectReceiveBIIC;

    @NonNull
    public final TextView tvBottomContent;

    @NonNull
    public final TextView tvCISDesc;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvTopContent;

    /**
     * Private so that bind is the only caller and every instance has passed its null checks; the
     * parameter order must match the argument order in bind exactly, because many neighbouring
     * parameters share a type and a swap would still compile.
     */
    private ActivityRegistrationCisBinding(@NonNull ScrollView rootView, @NonNull Button btnNext,
            @NonNull CheckBox cbCIS, @NonNull CheckBox cbEmail, @NonNull CheckBox cbPhone,
            @NonNull CheckBox cbSMS, @NonNull EditText etEmail, @NonNull LinearLayout layoutBIIC,
            @NonNull LinearLayout layoutPdpa, @NonNull LinearLayout linConsentPDPA,
            @NonNull RadioGroup radioGroupPDPA, @NonNull RadioButton rbBIICCallsNo,
            @NonNull RadioButton rbBIICCallsYes, @NonNull RadioButton rbBIICSMSNo,
            @NonNull RadioButton rbBIICSMSYes, @NonNull RadioButton rbPDPANo,
            @NonNull RadioButton rbPDPAYes, @NonNull RadioGroup rgBIICCalls,
            @NonNull RadioGroup rgBIICSMS, @NonNull Toolbar toolBar,
            @NonNull TextView tvBIICInternationalPreferences, @NonNull TextView tvBIICMandatoryField,
            @NonNull TextView tvBIICNote, @NonNull TextView tvBIICReceiveCalls,
            @NonNull TextView tvBIICReceiveSMS, @NonNull TextView tvBIICSelectReceiveBIIC,
            @NonNull TextView tvBottomContent, @NonNull TextView tvCISDesc,
            @NonNull TextView tvTitle, @NonNull TextView tvTopContent) {
        // Plain one-to-one assignments; nothing is copied or checked here, since bind has already
        // rejected missing views.
        this.rootView = rootView;
        this.btnNext = btnNext;
        this.cbCIS = cbCIS;
        this.cbEmail = cbEmail;
        this.cbPhone = cbPhone;
        this.cbSMS = cbSMS;
        this.etEmail = etEmail;
        this.layoutBIIC = layoutBIIC;
        this.layoutPdpa = layoutPdpa;
        this.linConsentPDPA = linConsentPDPA;
        this.radioGroupPDPA = radioGroupPDPA;
        this.rbBIICCallsNo = rbBIICCallsNo;
        this.rbBIICCallsYes = rbBIICCallsYes;
        this.rbBIICSMSNo = rbBIICSMSNo;
        this.rbBIICSMSYes = rbBIICSMSYes;
        this.rbPDPANo = rbPDPANo;
        this.rbPDPAYes = rbPDPAYes;
        this.rgBIICCalls = rgBIICCalls;
        this.rgBIICSMS = rgBIICSMS;
        this.toolBar = toolBar;
        this.tvBIICInternationalPreferences = tvBIICInternationalPreferences;
        this.tvBIICMandatoryField = tvBIICMandatoryField;
        this.tvBIICNote = tvBIICNote;
        this.tvBIICReceiveCalls = tvBIICReceiveCalls;
        this.tvBIICReceiveSMS = tvBIICReceiveSMS;
        this.tvBIICSelectReceiveBIIC = tvBIICSelectReceiveBIIC;
        this.tvBottomContent = tvBottomContent;
        this.tvCISDesc = tvCISDesc;
        this.tvTitle = tvTitle;
        this.tvTopContent = tvTopContent;
    }

    /**
     * Meets the ViewBinding contract; the return type is narrowed from View to ScrollView so
     * callers need no cast.
     */
    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Shorthand for the three-argument form with no parent and no attaching, so the root gets no
     * layout parameters from a container.
     */
    @NonNull
    public static ActivityRegistrationCisBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Setting attachToParent to true needs a non-null parent, because the parent is then
     * dereferenced to add the inflated root.
     */
    @NonNull
    public static ActivityRegistrationCisBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach; the parent is passed only so that the root's
        // layout parameters are built for that container type, and attaching is left to the step
        // below.
        View root = inflater.inflate(R.layout.activity_registration_cis, parent, false);
        // Attaching by hand after inflating keeps the returned root the inflated ScrollView
        // itself, not the parent, so bind can cast it.
        if (attachToParent) {
            parent.addView(root);
        }
        // Either returns a fully bound instance or throws; inflate never returns null.
        return bind(root);
    }

    @NonNull
    public static ActivityRegistrationCisBinding bind(@NonNull View rootView) {
        // On the first missing view, break out of the block and report its ID.
        int id;
        // The labelled block has two exits: the normal path returns from inside it, so the code
        // after the block runs only when a break reports a missing view.
        missingId: {
            // id is set before each lookup so that after a break it still names the view that was
            // just missed; for example, if cbEmail is absent, the break leaves id equal to
            // R.id.cbEmail.
            id = R.id.btnNext;
            // findChildViewById searches the descendants of rootView; its generic result is cast
            // to the declared variable type, so a view with this ID but a different class fails
            // with ClassCastException rather than returning null.
            Button btnNext = ViewBindings.findChildViewById(rootView, id);
            if (btnNext == null) {
                break missingId;
            }

            id = R.id.cbCIS;
            CheckBox cbCIS = ViewBindings.findChildViewById(rootView, id);
            if (cbCIS == null) {
                break missingId;
            }

            id = R.id.cbEmail;
            CheckBox cbEmail = ViewBindings.findChildViewById(rootView, id);
            if (cbEmail == null) {
                break missingId;
            }

            id = R.id.cbPhone;
            CheckBox cbPhone = ViewBindings.findChildViewById(rootView, id);
            if (cbPhone == null) {
                break missingId;
            }

            id = R.id.cbSMS;
            CheckBox cbSMS = ViewBindings.findChildViewById(rootView, id);
            if (cbSMS == null) {
                break missingId;
            }

            id = R.id.etEmail;
            EditText etEmail = ViewBindings.findChildViewById(rootView, id);
            if (etEmail == null) {
                break missingId;
            }

            id = R.id.layoutBIIC;
            LinearLayout layoutBIIC = ViewBindings.findChildViewById(rootView, id);
            if (layoutBIIC == null) {
                break missingId;
            }

            // Checks the snake_case XML ID that becomes the layoutPdpa field.
            id = R.id.layout_pdpa;
            LinearLayout layoutPdpa = ViewBindings.findChildViewById(rootView, id);
            if (layoutPdpa == null) {
                break missingId;
            }

            id = R.id.linConsentPDPA;
            LinearLayout linConsentPDPA = ViewBindings.findChildViewById(rootView, id);
            if (linConsentPDPA == null) {
                break missingId;
            }

            // radioGroupPDPA and the rg groups below are looked up on their own, apart from their
            // radio buttons; bind does not check that a button actually sits inside its matching
            // group.
            id = R.id.radioGroupPDPA;
            RadioGroup radioGroupPDPA = ViewBindings.findChildViewById(rootView, id);
            if (radioGroupPDPA == null) {
                break missingId;
            }

            id = R.id.rbBIICCallsNo;
            RadioButton rbBIICCallsNo = ViewBindings.findChildViewById(rootView, id);
            if (rbBIICCallsNo == null) {
                break missingId;
            }

            id = R.id.rbBIICCallsYes;
            RadioButton rbBIICCallsYes = ViewBindings.findChildViewById(rootView, id);
            if (rbBIICCallsYes == null) {
                break missingId;
            }

            id = R.id.rbBIICSMSNo;
            RadioButton rbBIICSMSNo = ViewBindings.findChildViewById(rootView, id);
            if (rbBIICSMSNo == null) {
                break missingId;
            }

            id = R.id.rbBIICSMSYes;
            RadioButton rbBIICSMSYes = ViewBindings.findChildViewById(rootView, id);
            if (rbBIICSMSYes == null) {
                break missingId;
            }

            id = R.id.rbPDPANo;
            RadioButton rbPDPANo = ViewBindings.findChildViewById(rootView, id);
            if (rbPDPANo == null) {
                break missingId;
            }

            id = R.id.rbPDPAYes;
            RadioButton rbPDPAYes = ViewBindings.findChildViewById(rootView, id);
            if (rbPDPAYes == null) {
                break missingId;
            }

            id = R.id.rgBIICCalls;
            RadioGroup rgBIICCalls = ViewBindings.findChildViewById(rootView, id);
            if (rgBIICCalls == null) {
                break missingId;
            }

            id = R.id.rgBIICSMS;
            RadioGroup rgBIICSMS = ViewBindings.findChildViewById(rootView, id);
            if (rgBIICSMS == null) {
                break missingId;
            }

            // The variable uses the androidx.appcompat Toolbar, so the layout must declare that
            // class; a platform android.widget.Toolbar under this ID would fail the cast.
            id = R.id.toolBar;
            Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
            if (toolBar == null) {
                break missingId;
            }

            id = R.id.tvBIICInternationalPreferences;
            TextView tvBIICInternationalPreferences = ViewBindings.findChildViewById(rootView, id);
            if (tvBIICInternationalPreferences == null) {
                break missingId;
            }

            id = R.id.tvBIICMandatoryField;
            TextView tvBIICMandatoryField = ViewBindings.findChildViewById(rootView, id);
            if (tvBIICMandatoryField == null) {
                break missingId;
            }

            id = R.id.tvBIICNote;
            TextView tvBIICNote = ViewBindings.findChildViewById(rootView, id);
            if (tvBIICNote == null) {
                break missingId;
            }

            id = R.id.tvBIICReceiveCalls;
            TextView tvBIICReceiveCalls = ViewBindings.findChildViewById(rootView, id);
            if (tvBIICReceiveCalls == null) {
                break missingId;
            }

            id = R.id.tvBIICReceiveSMS;
            TextView tvBIICReceiveSMS = ViewBindings.findChildViewById(rootView, id);
            if (tvBIICReceiveSMS == null) {
                break missingId;
            }

            id = R.id.tvBIICSelectReceiveBIIC;
            TextView tvBIICSelectReceiveBIIC = ViewBindings.findChildViewById(rootView, id);
            if (tvBIICSelectReceiveBIIC == null) {
                break missingId;
            }

            id = R.id.tvBottomContent;
            TextView tvBottomContent = ViewBindings.findChildViewById(rootView, id);
            if (tvBottomContent == null) {
                break missingId;
            }

            id = R.id.tvCISDesc;
            TextView tvCISDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvCISDesc == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The last check; reaching the return below means all 29 lookups found a view.
            id = R.id.tvTopContent;
            TextView tvTopContent = ViewBindings.findChildViewById(rootView, id);
            if (tvTopContent == null) {
                break missingId;
            }

            // The cast succeeds only if the view passed to bind is a ScrollView; the arguments run
            // in the same order as the constructor's parameters.
            return new ActivityRegistrationCisBinding((ScrollView) rootView, btnNext, cbCIS, cbEmail,
                    cbPhone, cbSMS, etEmail, layoutBIIC, layoutPdpa, linConsentPDPA, radioGroupPDPA,
                    rbBIICCallsNo, rbBIICCallsYes, rbBIICSMSNo, rbBIICSMSYes, rbPDPANo, rbPDPAYes,
                    rgBIICCalls, rgBIICSMS, toolBar, tvBIICInternationalPreferences,
                    tvBIICMandatoryField, tvBIICNote, tvBIICReceiveCalls, tvBIICReceiveSMS,
                    tvBIICSelectReceiveBIIC, tvBottomContent, tvCISDesc, tvTitle, tvTopContent);
        }
        // Reached only through a break; getResourceName turns the numeric ID into its
        // package:type/entry form, such as an entry of cbEmail, so the message names the view.
        String missingId = rootView.getResources().getResourceName(id);
        // Failing at once here keeps the @NonNull promise on every public field, rather than
        // letting a null surface later at some unrelated use.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
