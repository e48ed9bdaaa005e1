/*
 * Shows an event's sharing link in a WebView, under a toolbar titled with the event's name. The
 * EventsEdge comes from the arguments built by getInstance and is read once in onCreate.
 */
package com.alrobex.fragments.main.events;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dating.justmen.R;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.EventsEdge;
import com.alrobex.ui.views.Toolbar;

/**
 * The event's own web page (its sharing link), where the user registers or buys tickets.
 */
public class FrEventWeb extends FrBase {

    private EventsEdge mEventsEdge;

    public static Fragment getInstance(EventsEdge eventsEdge) {
        Bundle args = new Bundle();
        args.putParcelable("event_edge", eventsEdge);
        FrEventWeb fragment = new FrEventWeb();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There is no fallback here: the fragment needs arguments holding event_edge, as
        // getInstance gives it.
        mEventsEdge = getArguments().getParcelable("event_edge");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initView(inflater, R.layout.fr_web_information);
        ((Toolbar) view.findViewById(R.id.toolbar)).setTitle(mEventsEdge.getNode().getName());
        initWebView(view);
        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(View view) {
        WebView webView = view.findViewById(R.id.web_view);
        // JavaScript is enabled for the loaded page; the annotation above only silences the lint
        // warning about it.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                // The WebView is made visible only once a page has finished loading.
                // onPageFinished can run more than once, for redirects too, and setting VISIBLE
                // again changes nothing.
                webView.setVisibility(View.VISIBLE);
                super.onPageFinished(webView, url);
            }
        });
        webView.loadUrl(mEventsEdge.getNode().getSharingLink());
    }
}
