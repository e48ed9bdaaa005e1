/*
 * Shows a screen telling the user that a nearby profile is blocked. The getInstance factory stores
 * the profile in the fragment's arguments, and onCreate reads it back. onCreateView inflates the
 * layout, makes the toolbar transparent, fills the description with the profile's first name and
 * wires the footer button back to the people-nearby list.
 */
package com.alrobex.fragments.main.people_nearby;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dating.justmen.R;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.ui.views.Toolbar;

public class FrBlocked extends FrBase {

    private PeopleAroundProfile mPeopleAroundProfile;

    /**
     * The profile travels in the arguments Bundle under the same key that onCreate reads. Changing
     * the key in only one place breaks the other.
     */
    public static Fragment getInstance(PeopleAroundProfile peopleAroundProfile){
        Bundle args = new Bundle();
        args.putParcelable("people_around_profile", peopleAroundProfile);
        Fragment fr = new FrBlocked();
        fr.setArguments(args);
        return fr;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through getInstance. Otherwise getArguments returns null
        // and this line throws.
        mPeopleAroundProfile = getArguments().getParcelable("people_around_profile");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initView(inflater, R.layout.fr_blocked);
        initToolbar(view);
        initDescription(view);
        initFooterButton(view);
        return view;
    }

    private void initToolbar(View v){
        Toolbar toolbar = ((Toolbar) v.findViewById(R.id.toolbar));
        toolbar.setTransparentMode();
    }

    private void initDescription(View v){
        TextView description = v.findViewById(R.id.description);
        description.setText(getString(R.string.blocked_description, mPeopleAroundProfile.getFirstName()));
    }

    private void initFooterButton(View v){
        Button footerButton = v.findViewById(R.id.footer_button);
        footerButton.setOnClickListener(view -> backToPeopleNearby());
    }
}
