/*
 * Shows a web page inside the app, with a toolbar title. getInstance stores the title resource and
 * the link in the fragment arguments, and onCreate reads them back. A custom WebViewClient takes
 * over every navigation. mailto links go to a mail app or to a dialog saying none is installed.
 * URLs ending in "#interaction-preferences" open the in-app FrInteractionPreferences screen. Any
 * other URL loads in the same WebView.
 */
package com.alrobex.fragments;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.dating.justmen.R;
import com.alrobex.fragments.main.profile.settings.FrInteractionPreferences;
import com.alrobex.ui.dialog.DialogBuilder;
import com.alrobex.ui.views.Toolbar;

import java.util.List;

public class FrWebInformation extends FrBase {

    private static final String TOOLBAR_TITLE = "toolbar_title";
    private static final String WEB_VIEW_LINK = "web_view_link";
    private int mTitleId;
    private String mLink;

    public static FrWebInformation getInstance(@StringRes int titleId, String link) {
        FrWebInformation frWebInformation = new FrWebInformation();
        Bundle args = new Bundle();
        args.putInt(TOOLBAR_TITLE, titleId);
        args.putString(WEB_VIEW_LINK, link);
        frWebInformation.setArguments(args);
        return frWebInformation;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments must come from getInstance; otherwise args is null and this line throws.
        mTitleId = args.getInt(TOOLBAR_TITLE);
        mLink = args.getString(WEB_VIEW_LINK);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = initView(inflater, R.layout.fr_web_information);
        initToolBar(rootView);
        initWebView(rootView);
        return rootView;
    }

    private void initToolBar(@NonNull View rootView) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(mTitleId);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(@NonNull View rootView) {
        WebView webView = rootView.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished load, including later pages followed inside the view,
                // and each time makes the WebView visible.
                webView.setVisibility(View.VISIBLE);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The request-based overload passes its URL on to the string version, so both
                // callback forms share one set of rules.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("mailto:")) {
                    Intent mailToIntent = new Intent(Intent.ACTION_SENDTO);
                    mailToIntent.setData(Uri.parse(url));
                    // The package manager is asked first whether any activity handles SENDTO for
                    // this URI. The try still catches ActivityNotFoundException if the launch
                    // fails anyway, and shows the same dialog.
                    if (isMailClientPresent(mailToIntent))
                        try {
                            startActivity(mailToIntent);
                        } catch (ActivityNotFoundException e) {
                            showEmailClientAbsentDialog(FrWebInformation.this);
                        }
                    else {
                        showEmailClientAbsentDialog(FrWebInformation.this);
                    }
                } else if (url.endsWith("#interaction-preferences")) {
                    openFragment(new FrInteractionPreferences());
                } else {
                    view.loadUrl(url);
                }
                // Always true, so the WebView never follows a link by itself; every URL goes
                // through the branches above.
                return true;
            }

            private void showEmailClientAbsentDialog(Fragment fragment) {
                DialogBuilder.getInstance(fragment.getFragmentManager())
                        .setMessage(R.string.dialog_message_install_mail_app)
                        .setPositiveButton(R.string.dialog_button_ok)
                        .showDialog();
            }

            private boolean isMailClientPresent(Intent mailToIntent) {
                PackageManager packageManager = getActivity().getPackageManager();
                List<ResolveInfo> list = packageManager.queryIntentActivities(mailToIntent, 0);
                return !list.isEmpty();
            }
        });
        webView.loadUrl(mLink);
    }

}
