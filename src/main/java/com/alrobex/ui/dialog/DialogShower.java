/*
 * Static shortcuts that assemble common dialogs through DialogBuilder: connectivity prompts,
 * simple OK notices, purchase results, and an account-deleted prompt that can open a support form.
 * Each call builds a new DialogBuilder and shows it at once, so dialogs share no state. Methods
 * taking a Fragment cast it to FrBase in their button actions, so they need that type.
 */
package com.alrobex.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dating.justmen.R;
import com.alrobex.App;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.profile.settings.FrReportReason;
import com.alrobex.models.FeedbackReason;
import com.alrobex.models.PeopleAroundProfile;

public final class DialogShower {

    /**
     * Shared by the internet-check variants: a try-again and a cancel button, cancellable unless
     * told otherwise.
     */
    private static void showCheckInternetDialog(FragmentManager fragmentManager,
                                        DialogInterface.OnClickListener buttonTryAgainListener,
                                        DialogInterface.OnClickListener buttonCancelListener,
                                        boolean disableCancelable) {
        DialogBuilder.getInstance(fragmentManager)
                .setMessage(R.string.dialog_message_check_internet)
                .setPositiveButton(R.string.dialog_button_try_again, buttonTryAgainListener)
                .setNegativeButton(R.string.dialog_button_cancel, buttonCancelListener)
                .disableCancelable(disableCancelable)
                .showDialog();
    }

    /**
     * Blocking variant: back presses and outside taps cannot close it, so one of the two buttons
     * must be used.
     */
    public static void showBlockingCheckInternetDialog(FragmentManager fragmentManager, DialogInterface.OnClickListener buttonTryAgainListener, DialogInterface.OnClickListener buttonCancelListener) {
        showCheckInternetDialog(fragmentManager, buttonTryAgainListener, buttonCancelListener, true);
    }

    public static void showCheckInternetDialog(FragmentManager fragmentManager, View rootView) {
        // Try again calls rootView.performClick(), so retrying runs whatever click handler that
        // view has; cancel has no listener.
        showCheckInternetDialog(fragmentManager, (dialogInterface, i) -> rootView.performClick(), null, false);
    }

    public static void showCheckInternetDialog(FragmentManager fragmentManager, View rootView, DialogInterface.OnClickListener buttonCancelListener) {
        showCheckInternetDialog(fragmentManager, (dialogInterface, i) -> rootView.performClick(), buttonCancelListener, false);
    }

    /**
     * Informational variant with a single OK button and no retry.
     */
    public static void showCheckInternetDialog(FragmentManager fragmentManager) {
        DialogBuilder.getInstance(fragmentManager)
                .setMessage(R.string.dialog_message_check_internet)
                .setPositiveButton(R.string.dialog_button_ok)
                .showDialog();
    }

    public static void showBlockedUserDialog(FragmentManager fragmentManager, PeopleAroundProfile profile) {
        // The lower-cased result is passed twice, once for each of the format's first two
        // placeholders.
        String accusative = profile.getDativeCase().toLowerCase();
        DialogBuilder.getInstance(fragmentManager)
                .setMessage(String.format(App.getContext().getString(R.string.dialog_message_blocked_user),
                        accusative,
                        accusative))
                .setPositiveButton(R.string.dialog_button_ok)
                .showDialog();
            }

    public static void showReportPhotoDialog(FragmentManager fragmentManager) {
        DialogBuilder.getInstance(fragmentManager)
                .setTitle(R.string.dialog_title_report_sent)
                .setMessage(R.string.dialog_message_report_sent)
                .setPositiveButton(R.string.dialog_button_ok)
                .showDialog();
        }

    /**
     * Not cancellable, so OK is the only way to close it and buttonOkListener always gets the
     * press.
     */
    public static void showSuccessPurchasingDialog(FragmentManager fragmentManager, @StringRes int messageResourceId, DialogInterface.OnClickListener buttonOkListener) {
        DialogBuilder.getInstance(fragmentManager)
                .setMessage(messageResourceId)
                .setPositiveButton(R.string.dialog_button_ok, buttonOkListener)
                .disableCancelable(true)
                .showDialog();
            }

    public static void showErrorPurchasingDialog(FragmentManager fragmentManager) {
        DialogBuilder.getInstance(fragmentManager)
                .setMessage(R.string.dialog_message_vip_activated_failed)
                .setPositiveButton(R.string.dialog_button_ok)
                .disableCancelable(true)
                .showDialog();
    }

    /**
     * OK calls close on the fragment cast to FrBase; a fragment of another type throws
     * ClassCastException when OK is pressed.
     */
    public static void showVerificationUnavailableDialog(Fragment fragment) {
        DialogBuilder.getInstance(fragment.getFragmentManager())
                .setMessage(R.string.dialog_message_verification_unavailable)
                .setPositiveButton(R.string.dialog_button_ok, (dialogInterface, i) -> ((FrBase) fragment).close())
                .disableCancelable(true)
                .showDialog();
    }

    public static void showAccountDeletedDialog(Fragment fragment) {
        DialogBuilder.getInstance(fragment.getFragmentManager())
                .setTitle(R.string.dialog_title_account_deleted)
                .setMessage(R.string.dialog_message_account_deleted)
                .setNeutralButton(R.string.dialog_button_cancel)
                .setPositiveButton(R.string.dialog_button_contact_support,
                        (dialogInterface, i) -> {

                            // Takes the first feedback reason of type restoreAccount. If none
                            // matches, name and id stay null and are still passed on.
                            String feedbackName = null;
                            String feedbackId = null;
                            for (FeedbackReason feedbackReason : Data.APP_CONFIG.getFeedbackReasons()) {
                                if (feedbackReason.getType().equals("restoreAccount")) {
                                    feedbackName = feedbackReason.getText();
                                    feedbackId = feedbackReason.getId();
                                    break;
                                }
                            }
                            // Opens the form with an empty third argument and hands it to
                            // openFragmentForResult with 32 as the second argument.
                            Fragment fragment1 = FrReportReason.getInstance(feedbackName, feedbackId, "");
                            ((FrBase) fragment).openFragmentForResult(fragment1, 32);
                        })
                .showDialog();
            }
    }
