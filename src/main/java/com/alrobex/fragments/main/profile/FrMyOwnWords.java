/*
 * Edits the profile's free-text own words and offers a dialog of example texts from the app config
 * that can be copied into the editor. Saving trims the text, stores it on Data.PROFILE, hands it
 * to PresenterFrMyOwnWords, reports RESULT_OK and closes. The example dialog uses a ViewPager that
 * seems endless because it cycles through the examples with a modulo.
 */
package com.alrobex.fragments.main.profile;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dating.justmen.R;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.presenters.for_fragments.main.profile.PresenterFrMyOwnWords;
import com.alrobex.ui.views.Toolbar;

import java.util.List;

public class FrMyOwnWords extends FrBase {

    private PresenterFrMyOwnWords mPresenter;
    private EditText mMyOwnWordsText;

    public FrMyOwnWords() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterFrMyOwnWords(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        final View view = initView(inflater, R.layout.fr_my_own_words);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // The toolbar check button and the save button below both run save.
        toolbar.addButton(R.drawable.ic_check_24dp, (Toolbar.OnImageClickListener) this::save);
        mMyOwnWordsText = view.findViewById(R.id.my_own_words_text);
        // An empty or null stored value leaves the field as inflated.
        if (!TextUtils.isEmpty(Data.PROFILE.getOwnWords())) {
            mMyOwnWordsText.setText(Data.PROFILE.getOwnWords());
        }
        view.findViewById(R.id.my_own_words_examples).setOnClickListener(v -> showMyOwnWordsExamplesDialog());
        view.findViewById(R.id.my_own_words_save).setOnClickListener(v -> save());

        return view;
    }

    private void save() {
        String text = mMyOwnWordsText.getText().toString().trim();
        Data.PROFILE.setOwnWords(text);
        mPresenter.setOwnWords(text);
        // The local profile is updated before the result goes out, so the caller sees the new text
        // on return.
        setResult(Activity.RESULT_OK, null);
        hideKeyboard();
        close();
    }

    private void showMyOwnWordsExamplesDialog() {
        final View view = View.inflate(getActivity(), R.layout.dialog_my_own_words_examples, null);
        final ViewPager viewPager = view.findViewById(R.id.my_own_words_pager);
        view.findViewById(R.id.my_own_words_prev_example).setOnClickListener(v -> viewPager
                .setCurrentItem(viewPager.getCurrentItem() - 1));
        view.findViewById(R.id.my_own_words_next_example).setOnClickListener(v -> viewPager
                .setCurrentItem(viewPager.getCurrentItem() + 1));
        final List<String> ownWords = Data.APP_CONFIG.getSessionOwnWords();
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A near-endless page count lets the user swipe either way. Each page maps back to
                // an example by its position modulo the list size, so that list has to be
                // non-empty.
                return Integer.MAX_VALUE;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return object == view;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // For 5 examples, page 503 shows example 3 and page 499 shows example 4.
                int newPosition = position % ownWords.size();
                View view = View.inflate(getActivity(), R.layout.fr_my_own_words_example, null);
                ((TextView) view.findViewById(R.id.my_own_words_example)).setText(ownWords.get(newPosition));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.setOffscreenPageLimit(20);
        // Starting at size times 100 leaves room to swipe backwards and lands on example 0; for
        // example, 5 examples start at page 500. The offscreen limit of 20 above keeps up to 20
        // pages on each side alive.
        viewPager.setCurrentItem(ownWords.size() * 100, false);
        getDialogBuilder().setView(view)
                .setNegativeButton(R.string.dialog_button_cancel)
                .setPositiveButton(R.string.my_own_words_use_this_example, (dialog, which) -> {
                    // Maps the current page back to the example it shows, using the same modulo as
                    // instantiateItem.
                    int newPosition = viewPager.getCurrentItem() % ownWords.size();
                    mMyOwnWordsText.setText(ownWords.get(newPosition));
                }).showDialog();
    }
}
