/*
 * Fetches one GIF by id with this presenter's own Giphy client. It shows the original rendition in
 * the given ImageView through ImageUtils, bound to the fragment.
 */
package com.alrobex.presenters.for_fragments.main;

import android.widget.ImageView;

import com.dating.justmen.R;
import com.giphy.sdk.core.network.api.GPHApi;
import com.giphy.sdk.core.network.api.GPHApiClient;
import com.alrobex.fragments.main.FrGiphyFullScreen;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.utils.ImageUtils;

public class PresenterFrGiphyFullScreen extends PresenterBase {
    private FrGiphyFullScreen mFragment;
    private GPHApi mGiphyClient;

    public PresenterFrGiphyFullScreen(FrGiphyFullScreen fragment) {
        super(fragment.getActivity());
        this.mFragment = fragment;
        mGiphyClient = new GPHApiClient(getActivity().getString(R.string.giphy_api_key));
    }

    /**
     * Nothing happens on an error or an empty response, so the ImageView keeps whatever it showed
     * before.
     */
    public void searchGifById(String gifId, ImageView imageView) {
        mGiphyClient.gifById(gifId, (response, e) -> {
                    if (response != null && response.getData() != null) {
                        String srcUrl = response.getData().getImages().getOriginal().getGifUrl();
                        ImageUtils.setGifByUrl(mFragment, srcUrl, imageView, 0, null);
                    }
                }
        );
    }
}
