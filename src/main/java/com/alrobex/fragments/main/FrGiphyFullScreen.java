/*
 * Shows one GIF, picked by the id given to getInstance, under a translucent toolbar and closes on
 * the first touch anywhere on the root view. onCreate reads the id from the arguments, and
 * onCreateView hands it together with the ImageView to the presenter, which loads the GIF into
 * that view.
 */
package com.alrobex.fragments.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.fragments.FrBase;
import com.alrobex.presenters.for_fragments.main.PresenterFrGiphyFullScreen;
import com.alrobex.ui.views.Toolbar;

public class FrGiphyFullScreen extends FrBase {

    private String mGiphyId;
    private PresenterFrGiphyFullScreen mPresenter;

    /**
     * The id is stored under giphy_id and read back in onCreate.
     */
    public static FrBase getInstance(String giphyId) {
        Bundle args = new Bundle();
        args.putString("giphy_id", giphyId);

        FrBase fragment = new FrGiphyFullScreen();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterFrGiphyFullScreen(this);

        // Read in onCreate so the id is set before onCreateView passes it to the presenter.
        mGiphyId = getArguments().getString("giphy_id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = initView(inflater, R.layout.fr_giphy_full_screen);
        rootView.setOnTouchListener((v, event) -> {
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                close();
            }
            // Returning false leaves the event unconsumed; close() has already been called on
            // ACTION_DOWN.
            return false;
        });

        initToolbar(rootView);
        initGiphy(rootView);

        return rootView;
    }

    private void initToolbar(View layout) {
        Toolbar toolbar = layout.findViewById(R.id.toolbar);
        toolbar.setTranslucentMode();
    }

    private void initGiphy(View layout) {
        ImageView giphy = layout.findViewById(R.id.giphy);
        mPresenter.searchGifById(mGiphyId, giphy);
    }

}
