/*
 * Runs Instagram's browser sign-in in a WebView using the token response type and checks each
 * navigation against the configured redirect address. When a redirect carries a value after '=',
 * that value is taken as the access token, the top back stack entry is popped, and the token goes
 * to the target of the fragment found under that entry's name, as RESULT_OK with the extra
 * "instagram_access_token".
 */
package com.alrobex.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.dating.justmen.R;
import com.alrobex.ui.views.Toolbar;

public class FrInstagramAuthentication extends FrBase {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = initView(inflater, R.layout.fr_web_information);
        
        initToolBar(view);
        initWebView(view);
        return view;
    }
    
    private void initToolBar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle("Instagram");
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(View view) {
        String clientId = getString(R.string.instagram_client_id);
        String redirectUri = getString(R.string.instagram_return_url);
        WebView webView = (WebView) view.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Visibility is set on every finished page, so the view appears after the first
                // load completes.
                webView.setVisibility(View.VISIBLE);
                super.onPageFinished(view, url);
            }
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Newer WebView versions call this overload; it forwards to the string version so
                // both paths share one redirect check.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(redirectUri)) {
                    // Example: a redirect ending in "#access_token=abc" splits into two parts and
                    // yields "abc"; a further '=' would cut the token there, and with no '=' the
                    // redirect loads normally.
                    String[] parts = url.split("=");

                    if (parts.length > 1) {
                        String accessToken = parts[1];
                        closeAuthentication(accessToken);
                        // Returning true stops the WebView from loading the redirect page itself.
                        return true;
                    }
                }

                return false;
            }
        });
        
        webView.loadUrl("https://api.instagram.com/oauth/authorize/?client_id=" + clientId + "&redirect_uri=" + redirectUri + "&response_type=token");
    }
    
    private void closeAuthentication(String accessToken) {
        try {
            FragmentManager fragmentManager = getFragmentManager();
        
            if (fragmentManager != null) {
                int backStackCount = fragmentManager.getBackStackEntryCount();
                
                if (backStackCount > 0) {
                    // The top entry's name doubles as the tag for finding the fragment whose
                    // target receives the token; the pop is queued rather than run at once, so
                    // that fragment is still found.
                    String fragmentName = fragmentManager.getBackStackEntryAt(backStackCount - 1).getName();
                    
                    fragmentManager.popBackStack(fragmentName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    FrBase fragmentFrom = (FrBase) fragmentManager.findFragmentByTag(fragmentName);
                    
                    fragmentFrom.getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent().putExtra("instagram_access_token", accessToken));
                    setTargetFragment(null, Activity.RESULT_OK);
                }
            }
        } catch (IllegalStateException ignore) {
            ignore.printStackTrace();
        }
    }
}
