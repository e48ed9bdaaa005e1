/*
 * Sets up Material text fields in two steps. preInitTextField finds a container by id and the
 * TextInputLayout inside it, then sets the hint. postInitTextField fills that layout's edit text
 * with a value, an input type and the Next IME action.
 */
package com.alrobex.utils;

import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.dating.justmen.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class TextInputLayoutHelper {

    public static TextInputLayout preInitTextField(View parentView, int containerId, String hint) {
        View containerView = parentView.findViewById(containerId);

        // The layout is looked up inside the container, so several containers can each hold a view
        // with the same text_input_layout id.
        TextInputLayout etContainer = containerView.findViewById(R.id.text_input_layout);
        etContainer.setHint(hint);
        return etContainer;
    }

    public static TextInputEditText postInitTextField(TextInputLayout etContainer, int inputType, String valueText) {
        // The cast requires the inner edit text to be a TextInputEditText. When the layout has no
        // edit text, nothing is set and null is returned.
        TextInputEditText view = (TextInputEditText) etContainer.getEditText();
        if (view != null) {
            view.setText(valueText);
            view.setInputType(inputType);
            view.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }
        return view;
    }
}
