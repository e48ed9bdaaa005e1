/*
 * Base RxJava observer for GraphQL calls, turning a raw response into either data for the subclass
 * or an exception. onNext picks the query or mutation error according to the request's class and
 * sends any error through onError(Throwable). That method maps server error keys and transport
 * failures to localized exceptions or, for session and account keys, to a blocking dialog that
 * finishes the screen or logs out. Each operation is timed with a Firebase Performance trace named
 * after the operation, started in onSubscribe and stopped in onComplete.
 */
package com.alrobex.graphql;

import com.dating.justmen.R;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.alrobex.App;
import com.alrobex.activities.AcBase;
import com.alrobex.activities.AcLoadingScreen;
import com.alrobex.activities.AcMain;
import com.alrobex.activities.AcRegistration;
import com.alrobex.activities.AcSplashScreen;
import com.alrobex.graphql.request.BaseQuery;
import com.alrobex.graphql.request.GraphqlMutation;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.graphql.response.GraphqlResponse;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.ui.dialog.DialogBuilder;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ObserverBase implements Observer<com.alrobex.graphql.response.GraphqlResponse> {

    public static final String SERVER_ERROR_REG_EMAIL = "reg.email";
    public static final String SERVER_ERROR_REG_NICKNAME = "reg.nickname";
    public static final String SERVER_ERROR_ACCOUNT_DELETED = "account.deleted";
    public static final String SERVER_ERROR_USER_SELF_DELETED = "user.self.deleted";

    /**
     * Stays null when the query text does not match the pattern, and then no timing is recorded.
     */
    private Trace mTrace;
    private PresenterBase mPresenterBase;
    private BaseQuery mBaseQuery;

    /**
     * The pattern must match the whole text and '.' does not cross line breaks, so only
     * single-line operations get a trace. For example, "mutation photoLike($id: ID!) {...}" gives
     * a trace named "photoLike".
     */
    public ObserverBase(PresenterBase presenterBase, BaseQuery baseQuery) {
        mPresenterBase = presenterBase;
        mBaseQuery = baseQuery;
        Pattern pattern = Pattern.compile("(query|mutation)\\s(\\w+).+");
        Matcher matcher = pattern.matcher(baseQuery.query);
        if (matcher.matches()) {
            mTrace = FirebasePerformance.getInstance().newTrace(matcher.group(2));
        }
    }

    public abstract void onNext(GraphqlData data);

    /**
     * @param e the exception object from network call or json parsing
     */
    public abstract void onError(Exception e);

    /**
     * The cause's message is the server key set by GraphqlResponseException. Dialog keys leave
     * error null, so the subclass onError is reached only through showDialog's fallback. Known
     * keys get a localized message with the original exception as cause, while unknown keys pass
     * the server's own text through. Timeouts get a localized timeout message and any other
     * failure gets a generic one.
     */
    @Override
    public final void onError(Throwable e) {
        e.printStackTrace();
        Exception error = null;
        if (e instanceof GraphqlResponseException) {
            GraphqlResponseException responseException = (GraphqlResponseException) e;
            Throwable cause = e.getCause();
            if (cause != null && cause.getMessage() != null) {
                final String serverMessage = cause.getMessage();
                final String localizationMessage = e.getMessage();
                switch (serverMessage) {
                    case "access.token":
                        showDialog(responseException, App.getContext().getString(R.string.server_error_common));
                        break;
                    case "country.blacklist":
                        showDialog(responseException, App.getContext().getString(R.string.dialog_message_country_available));
                        break;

                    // These keys show the server's localized text rather than a resource string.
                    case "account.blocked":
                    case SERVER_ERROR_ACCOUNT_DELETED:
                        showDialog(responseException, localizationMessage);
                        break;
                    case "password.invalid":
                        error = new IOException(App.getContext().getString(R.string.server_error_incorrect_password), e);
                        break;

                    case "invalid.installation.id":
                    case "invalid.device.token":
                    case "invalid.seeking.age.from":
                    case "invalid.seeking.age.to":
                    case "invalid.autoreply":
                    case "boosts.have.not":
                    case "boosts.interval":
                    case "already.winked":
                        error = new IOException(App.getContext().getString(R.string.server_error_common), e);
                        break;
                    default:
                        error = responseException;
                }
            } else {
                error = responseException;
            }

        } else if (e instanceof SocketTimeoutException) {
            error = new SocketTimeoutException(App.getContext().getString(R.string.server_error_timeout_error));
        } else  {
            error = new IOException(App.getContext().getString(R.string.server_error_common), e);
        }

        if (error != null) {
            onError(error);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (mTrace != null) mTrace.start();
    }

    /**
     * A request that is neither a GraphqlQuery nor a GraphqlMutation is never checked for errors
     * and goes straight to onNext(GraphqlData).
     */
    @Override
    public final void onNext(GraphqlResponse value) {
        com.alrobex.graphql.response.Error error = null;

        if (mBaseQuery instanceof GraphqlQuery) {
            error = value.extractQueryError();
        } else if (mBaseQuery instanceof GraphqlMutation) {
            error = value.extractMutationError();
        }
        // The cast selects the final onError(Throwable). Without it, the more specific abstract
        // onError(Exception) would be chosen and the key mapping skipped.
        if (error != null) {
            // routed through onError(Throwable) so server error keys are handled
            onError((Throwable) new GraphqlResponseException(error));
        } else {
            onNext(value.data);
        }
    }

    @Override
    public final void onComplete() {
        if (mTrace != null) mTrace.stop();
    }

    public BaseQuery getQuery() {
        return mBaseQuery;
    }

    /**
     * Without a presenter, or on the registration screen, the exception goes straight to the
     * subclass with the server's text. Elsewhere a non-cancelable dialog opens. Its OK button
     * finishes the splash screen for country.blacklist, logs out manually from the splash or
     * loading screens, runs a full logout from the main screen and does nothing more on other
     * screens.
     */
    private void showDialog(Exception exception, String message) {
        if (mPresenterBase != null) {
            AcBase activity = (AcBase) mPresenterBase.getActivity();
            if (activity instanceof AcRegistration) {
                onError(exception);
            } else {
                // Read here so the button handler can use it. The cause is always set, because
                // only a GraphqlResponseException with a non-null cause reaches this method.
                String serverMessage = exception.getCause().getMessage();
                DialogBuilder.getInstance(activity.getSupportFragmentManager())
                        .setMessage(message)
                        .setPositiveButton(R.string.dialog_button_ok, (dialog, which) -> {
                            if (activity instanceof AcSplashScreen) {
                                if (serverMessage.equals("country.blacklist")) {
                                    activity.finish();
                                } else {
                                    mPresenterBase.manualLogout(true);
                                }

                            } else if (activity instanceof AcLoadingScreen) {
                                mPresenterBase.manualLogout(true);

                            } else if (activity instanceof AcMain) {
                                mPresenterBase.fullLogout(true);
                            }
                        })
                        .disableCancelable(true)
                        .showDialog();
            }
        } else {
            onError(exception);
        }
    }
}
