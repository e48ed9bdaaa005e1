package com.alrobex.fragments.main.profile.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.fragments.FrBase;
import com.alrobex.ui.views.Toolbar;

import java.util.Calendar;

public class FrAbout extends FrBase {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = initView(inflater, R.layout.fr_about);

        initToolbar(rootView);

        TextView aboutName = rootView.findViewById(R.id.about_name);
        // Lowercases with the device's default locale.
        aboutName.setText(getString(R.string.app_name).toLowerCase());

        // The shown version is this literal; it is not read from the installed package, so it
        // changes only when this line does.
        String versionName = "6.8.3";
        String version = getString(R.string.about_version, versionName);
        TextView aboutVersion = rootView.findViewById(R.id.about_version);
        aboutVersion.setText(version);

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        String copyright = getString(R.string.about_copyright, currentYear, getString(R.string.app_name));
        TextView aboutCopyright = rootView.findViewById(R.id.about_copyright);
        aboutCopyright.setText(copyright);

        return rootView;
    }

    private void initToolbar(View rootView) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        String title = getString(R.string.toolbar_title_about, getString(R.string.app_name));
        toolbar.setTitle(title);
    }
}
