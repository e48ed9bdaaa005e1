/*
 * Shows the agreement popup, whose text links to the privacy policy, terms of use and security
 * pages, each opened in a web fragment. The OK button asks the presenter to record acceptance, and
 * the outcome arrives through the public callbacks: agreementAccepted re-enables the drawer,
 * connects the socket, resets the pending intent and closes the popup, while
 * agreementAcceptedFailure shows a check-internet dialog. Pressing back closes the whole activity
 * while the agreements are not yet accepted.
 */
package com.alrobex.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dating.justmen.R;
import com.alrobex.activities.AcMain;
import com.alrobex.constants.Data;
import com.alrobex.presenters.for_fragments.PresenterFrGDPRPopup;
import com.alrobex.ui.CustomClickableSpan;
import com.alrobex.ui.dialog.DialogShower;

public class FrGDPRPopup extends FrBase {
    
    /**
     * Separate from FrBase's private presenter; it handles the accept request for this popup.
     */
    private PresenterFrGDPRPopup mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mPresenter = new PresenterFrGDPRPopup(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, R.layout.fr_gdpr_popup);
        
        initLinks(view);
        initPositiveButton(view);
        
        return view;
    }
    
    /**
     * Finishes the activity while the agreements are unaccepted; otherwise it does nothing, and
     * since super isn't called no cancel result is sent.
     */
    @Override
    public void onBackPressed() {
        Activity activity = getActivity();
    
        if (activity != null && !Data.PROFILE.getAgreementsAccepted()) {
            activity.finish();
        }
    }
    
    private void initLinks(View view) {
        String start = getString(R.string.gdpr_popup_text_start);
        String privacyPolicy = getString(R.string.privacy_policy);
        String comma = getString(R.string.comma);
        String termsOfUse = getString(R.string.terms_of_use);
        String and = getString(R.string.and);
        String securityAndCompliance = getString(R.string.security_and_compliance);
        String end = getString(R.string.gdpr_popup_text_end);
        String preamble = getString(R.string.gdpr_popup_text_preamble);

        // Preamble first, then a blank line, then the sentence that holds the three linked
        // phrases.
        String str = preamble + "\n\n" + start + privacyPolicy + comma + termsOfUse + and + securityAndCompliance + end;
        
        SpannableString spannableString = new SpannableString(str);
    
        CustomClickableSpan clickableSpan = new CustomClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                openWebFragment(R.string.toolbar_title_privacy_policy, Data.APP_CONFIG.getPrivacyLink());
            }
        };
        CustomClickableSpan clickableSpan1 = new CustomClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                openWebFragment(R.string.toolbar_title_terms_of_use, Data.APP_CONFIG.getOriginalTermsLink());
            }
        };
        CustomClickableSpan clickableSpan2 = new CustomClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                openWebFragment(R.string.toolbar_title_security_and_compliance, Data.APP_CONFIG.getSafetyLink());
            }
        };
    
        // Each span covers the first occurrence of its phrase in the whole string, preamble
        // included; flag 33 equals Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
        spannableString.setSpan(clickableSpan, str.indexOf(privacyPolicy), str.indexOf(privacyPolicy) + privacyPolicy.length(), 33);
        spannableString.setSpan(clickableSpan1, str.indexOf(termsOfUse), str.indexOf(termsOfUse) + termsOfUse.length(), 33);
        spannableString.setSpan(clickableSpan2, str.indexOf(securityAndCompliance), str.indexOf(securityAndCompliance) + securityAndCompliance.length(), 33);
    
        TextView textView = (TextView) view.findViewById(R.id.gdpr_popup_text);
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setLinkTextColor(ContextCompat.getColor(getActivity(), R.color.app_base_blue));
    }
    
    private void initPositiveButton(View view) {
        // The button only starts acceptance; the popup stays open until agreementAccepted runs.
        view.findViewById(R.id.gdpr_popup_dialog_button_ok).setOnClickListener(v -> mPresenter.acceptAgreement());
    }
    
    /**
     * The activity setup runs only while attached, but the popup is closed either way through the
     * activity saved in FrBase.
     */
    public void agreementAccepted() {
        AcMain activity = (AcMain) getActivity();
        if (activity != null) {
            activity.enableDrawer(true);
            activity.connectSocket();
            activity.resetPendingIntent();
        }
        close();
    }
    
    public void agreementAcceptedFailure() {
        DialogShower.showCheckInternetDialog(getFragmentManager());
    }
}
