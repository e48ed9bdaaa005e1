/*
 * Collects dialog settings through chained setters into instance fields. When shown, it turns them
 * into a themed AlertDialog whose fonts and message colour are adjusted once it appears.
 * getInstance stores the FragmentManager that showDialog later uses. Setters only record values
 * and flags and onCreateDialog reads them, so every setting must be made before showDialog. Cancel
 * and dismiss events are forwarded to optional listeners.
 */
package com.alrobex.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.dating.justmen.R;
import com.alrobex.App;

@SuppressWarnings("unused")
public class DialogBuilder extends DialogFragment {
    private static final String TAG = "DialogBuilder";

    private FragmentManager mFragmentManager;

    private int mCheckedItem;

    /**
     * Each flag records that the matching setter was called, so onCreateDialog adds a button or
     * list only when asked, even if its text or listener is null.
     */
    private boolean mIsItemsSet;
    private boolean mIsSingleChoiceItemsSet;
    private boolean mIsMultiChoiceItemsSet;
    private boolean mIsPositiveButtonSet;
    private boolean mIsNegativeButtonSet;
    private boolean mIsNeutralButtonSet;
    private boolean[] mCheckedItems;

    private CharSequence mMessage;
    /**
     * Written by all three list setters, so the one called last decides which items are shown.
     */
    private CharSequence[] mChoiceItems;

    private String mTitle;
    private String mTextPositive;
    private String mTextNegative;
    private String mTextNeutral;

    private View mView;

    private DialogInterface.OnCancelListener mListenerCancel;
    private DialogInterface.OnDismissListener mListenerDismiss;
    private DialogInterface.OnClickListener mListenerPositive;
    private DialogInterface.OnClickListener mListenerNegative;
    private DialogInterface.OnClickListener mListenerNeutral;
    private DialogInterface.OnClickListener mChoiceListener;
    private DialogInterface.OnClickListener mSingleChoiceListener;
    private DialogInterface.OnMultiChoiceClickListener mMultiChoiceListener;

    /**
     * The fragment framework re-creates dialogs through this empty constructor. A copy made that
     * way has every field at its default, since settings live only in fields.
     */
    public DialogBuilder() {
    }

    /**
     * Use this instead of the constructor, because showDialog does nothing without a
     * FragmentManager.
     */
    public static DialogBuilder getInstance(FragmentManager fragmentManager) {
        DialogBuilder builder = new DialogBuilder();
        builder.setFragmentManager(fragmentManager);
        return builder;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Title, message and custom view are passed whatever their value. Buttons and lists below
        // are added only when their flag is set.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
                .setTitle(mTitle)
                .setMessage(mMessage)
                .setView(mView);

        if (mIsPositiveButtonSet) {
            builder.setPositiveButton(mTextPositive, mListenerPositive);
        }

        if (mIsNegativeButtonSet) {
            builder.setNegativeButton(mTextNegative, mListenerNegative);
        }

        if (mIsNeutralButtonSet) {
            builder.setNeutralButton(mTextNeutral, mListenerNeutral);
        }

        if (mIsItemsSet) {
            builder.setItems(mChoiceItems, mChoiceListener);
        }

        if (mIsSingleChoiceItemsSet) {
            builder.setSingleChoiceItems(mChoiceItems, mCheckedItem, mSingleChoiceListener);
        }

        if (mIsMultiChoiceItemsSet) {
            builder.setMultiChoiceItems(mChoiceItems, mCheckedItems, mMultiChoiceListener);
        }

        AlertDialog dialog = builder.create();

        // Styling is deferred to an on-show listener, because the title, message and button views
        // belong to the dialog's window and are looked up only once it is shown.
        setTypefaces(dialog);

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Cancel is forwarded only when a listener was set; otherwise nothing happens here.
        if (mListenerCancel != null) {
            mListenerCancel.onCancel(dialogInterface);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The caller's listener runs before the fragment's own dismissal handling in super.
        if (mListenerDismiss != null) {
            mListenerDismiss.onDismiss(dialogInterface);
        }

        super.onDismiss(dialogInterface);
    }



    /**
     * head stays null when the fragment has no context at show time, and is still applied to the
     * title and all three buttons. The title is looked up by com.rey.material's alertTitle id and
     * may wrap to 3 lines. The message gets a grey colour and the regular font.
     */
    private void setTypefaces(AlertDialog dialog) {
        dialog.setOnShowListener(dialogInterface -> {
            Typeface head = null;

            if (getContext() != null) {
                head = ResourcesCompat.getFont(getContext(), R.font.roboto_medium);
            }
            Window window = dialog.getWindow();
            if (window != null) {
                TextView title = window.findViewById(com.rey.material.R.id.alertTitle);
                if (title != null) {
                    title.setMaxLines(3);
                    title.setTypeface(head);
                }

                TextView message = window.findViewById(android.R.id.message);

                if (message != null) {
                    message.setTextColor(Color.parseColor("#737373"));
                    message.setTypeface(ResourcesCompat.getFont(getContext(), R.font.roboto_regular));
                }
            }

            Button btnPositive = dialog.getButton(Dialog.BUTTON_POSITIVE);
            if (btnPositive != null) {
                btnPositive.setTypeface(head);
            }

            Button btnNegative = dialog.getButton(Dialog.BUTTON_NEGATIVE);
            if (btnNegative != null) {
                btnNegative.setTypeface(head);
            }

            Button btnNeutral = dialog.getButton(Dialog.BUTTON_NEUTRAL);
            if (btnNeutral != null) {
                btnNeutral.setTypeface(head);
            }
        });
    }

    private void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public DialogBuilder setTitle(String title) {
        mTitle = title;
        return this;
    }

    /**
     * The string is resolved right away through App.getContext(), not when the dialog is built.
     */
    public DialogBuilder setTitle(@StringRes int textResourceId) {
        setTitle(App.getContext().getString(textResourceId));
        return this;
    }

    public DialogBuilder setMessage(CharSequence message) {
        mMessage = message;
        return this;
    }

    public DialogBuilder setMessage(@StringRes int textResourceId) {
        setMessage(App.getContext().getString(textResourceId));
        return this;
    }

    public DialogBuilder setView(View view) {
        mView = view;
        return this;
    }

    public DialogBuilder setCancelListener(DialogInterface.OnCancelListener listener) {
        mListenerCancel = listener;
        return this;
    }

    public DialogBuilder setDismissListener(DialogInterface.OnDismissListener listener) {
        mListenerDismiss = listener;
        return this;
    }

    public DialogBuilder setPositiveButton(@StringRes int textResourceId, final DialogInterface.OnClickListener listener) {
        mTextPositive = App.getContext().getString(textResourceId);
        mListenerPositive = listener;
        mIsPositiveButtonSet = true;
        return this;
    }

    /**
     * Shorthand that passes a null click listener, so pressing the button does nothing beyond what
     * AlertDialog itself does.
     */
    public DialogBuilder setPositiveButton(@StringRes int textResourceId) {
        setPositiveButton(textResourceId, null);
        return this;
    }

    public DialogBuilder setNegativeButton(@StringRes int textResourceId, final DialogInterface.OnClickListener listener) {
        mTextNegative = App.getContext().getString(textResourceId);
        mListenerNegative = listener;
        mIsNegativeButtonSet = true;
        return this;
    }

    public DialogBuilder setNegativeButton(@StringRes int textResourceId) {
        setNegativeButton(textResourceId, null);
        return this;
    }

    public DialogBuilder setNeutralButton(@StringRes int textResourceId, final DialogInterface.OnClickListener listener) {
        mTextNeutral = App.getContext().getString(textResourceId);
        mListenerNeutral = listener;
        mIsNeutralButtonSet = true;
        return this;
    }

    public DialogBuilder setNeutralButton(@StringRes int textResourceId) {
        setNeutralButton(textResourceId, null);
        return this;
    }

    public DialogBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        mChoiceItems = items;
        mChoiceListener = listener;
        mIsItemsSet = true;
        return this;
    }

    /**
     * checkedItem is passed as is to setSingleChoiceItems as the preselected index.
     */
    public DialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        mChoiceItems = items;
        mCheckedItem = checkedItem;
        mSingleChoiceListener = listener;
        mIsSingleChoiceItemsSet = true;
        return this;
    }

    public DialogBuilder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
        mChoiceItems = items;
        mCheckedItems = checkedItems;
        mMultiChoiceListener = listener;
        mIsMultiChoiceItemsSet = true;
        return this;
    }

    /**
     * Inverts setCancelable: passing true stops back presses and outside taps from cancelling.
     */
    public DialogBuilder disableCancelable(boolean disable) {
        setCancelable(!disable);
        return this;
    }

    /**
     * Shows with a null tag. Without a FragmentManager nothing happens. An IllegalStateException
     * from show, such as one thrown after the host's state is saved, is only logged, and the
     * dialog does not appear.
     */
    public void showDialog() {
        try {
            if (mFragmentManager != null) {
                show(mFragmentManager, null);
            }
        } catch (IllegalStateException e) {
            Log.d(TAG, "showDialog", e);
        }
    }
}
