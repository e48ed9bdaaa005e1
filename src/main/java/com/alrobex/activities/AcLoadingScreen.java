package com.alrobex.activities;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.presenters.PresenterBase;

/**
 * Shown to a signed-in user with a complete profile while the data chain of PresenterBase runs
 * (daily matches, counters, people around); its end opens the main screen.
 */
public class AcLoadingScreen extends AcBase {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_loading_screen);

        // There is no savedInstanceState check, so a recreated screen, after a rotation say, runs
        // the whole data chain again.
        new PresenterBase(this).getAllData(true);
    }
}
