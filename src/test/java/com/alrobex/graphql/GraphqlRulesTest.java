/*
 * Checks the GraphQL transport rules through anonymous ObserverBase subclasses that only record
 * the data passed to onNext and the exception passed to onError(Exception). It covers how
 * ObserverBase's own handling turns server keys and network failures into those calls, and whether
 * it reads errors at the top level or inside mutation data. It also checks where session errors
 * go: to a registration screen's onError, or elsewhere to a dialog whose OK restarts the splash
 * screen to log out. The remaining tests cover the request headers and how SharedFieldsUtils links
 * the city and question ids in people pages to shared nodes.
 */
package com.alrobex.graphql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alrobex.Host;
import com.alrobex.activities.AcRegistration;
import com.alrobex.activities.AcSplashScreen;
import com.alrobex.graphql.request.BaseQuery;
import com.alrobex.graphql.request.GraphqlMutation;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.graphql.request.UpdateProfileInput;
import com.alrobex.graphql.response.Error;
import com.alrobex.graphql.response.GraphqlResponse;
import com.alrobex.models.Nodes;
import com.alrobex.models.PageInfoEdges;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.presenters.PresenterBase;
import com.dating.justmen.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Locale;
import java.util.Map;

import backend.LocalBackend;

/** The transport rules the jobs rest on: where errors are found and what each key becomes, the headers, the shared fields. */
@RunWith(RobolectricTestRunner.class)
public class GraphqlRulesTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    private final Gson mGson = new Gson();
    /**
     * Set only by the observer overrides, so each assertion reads whatever the call just before it
     * left, and an old value stays until it is overwritten.
     */
    private Exception mError;
    private GraphqlData mData;

    @After
    public void stop() {
        LocalBackend.stop();
    }

    @Test
    public void errorKeysBecomeTheMessagesTheScreensShow() {
        // One query serves every mapping case, so the key alone decides the message.
        BaseQuery query = new GraphqlQuery(R.string.get_counters);
        // The result of serverError is typed as Throwable, which sends it through ObserverBase's
        // onError(Throwable) mapping and not straight to the recording override.
        observer(null, query).onError(serverError("password.invalid", "Wrong password."));
        // "password.invalid" is replaced by a string resource, and the server's own text is
        // dropped.
        assertEquals(mContext.getString(R.string.server_error_incorrect_password), mError.getMessage());
        observer(null, query).onError(serverError("invalid.autoreply", "Bad reply."));
        assertEquals(mContext.getString(R.string.server_error_common), mError.getMessage());
        observer(null, query).onError(serverError("reg.email", "This email is already registered."));
        // "reg.email" keeps the server message and puts the key into the cause's message, which
        // SignUpTest relies on for the field errors.
        assertEquals("This email is already registered. reg.email", mError.getMessage() + " " + mError.getCause().getMessage());
        // The cast picks the Throwable overload; a timeout maps to the timeout resource, while any
        // other IOException maps to the common message.
        observer(null, query).onError((Throwable) new SocketTimeoutException());
        assertEquals(mContext.getString(R.string.server_error_timeout_error), mError.getMessage());
        observer(null, query).onError((Throwable) new IOException("reset"));
        assertEquals(mContext.getString(R.string.server_error_common), mError.getMessage());
    }

    @Test
    public void errorsAreReadWhereQueriesAndMutationsKeepThem() {
        // The response carries errors both inside data.updateProfile and at the top level, so each
        // read path sees a different error.
        GraphqlResponse both = mGson.fromJson("{data:{updateProfile:{errors:[{message:'Bad reply.',key:'invalid.autoreply'}]}},"
                + "errors:[{message:'Top level.',key:'server.error'}]}", GraphqlResponse.class);
        observer(null, new GraphqlMutation(R.string.update_profile, new UpdateProfileInput())).onNext(both);
        // A mutation reads the updateProfile errors, so "invalid.autoreply" wins here and maps to
        // the common message.
        assertEquals(mContext.getString(R.string.server_error_common), mError.getMessage());
        observer(null, new GraphqlQuery(R.string.get_counters)).onNext(both);
        // A query reads the top-level errors and passes on that error's own message.
        assertEquals("Top level.", mError.getMessage());

        GraphqlResponse registration = mGson.fromJson("{data:{updateProfile:{errors:[{message:'Other',key:'x'}]},"
                + "userRegistration:{errors:[{message:'Taken.',key:'reg.nickname'}]}}}", GraphqlResponse.class);
        observer(null, new GraphqlMutation(R.string.update_profile, new UpdateProfileInput())).onNext(registration);
        // When userRegistration errors are present as well, the registration key is the one
        // reported.
        assertEquals("reg.nickname", mError.getCause().getMessage());

        GraphqlResponse fine = mGson.fromJson("{data:{updateProfile:{errors:[]}}}", GraphqlResponse.class);
        observer(null, new GraphqlMutation(R.string.update_profile, new UpdateProfileInput())).onNext(fine);
        // An empty errors list counts as success, and onNext gets the very same data object.
        assertSame(fine.data, mData);
    }

    @Test
    public void sessionErrorsGoToRegistrationScreensElseToADialogWhoseOkLogsOut() throws Exception {
        Host.start();
        AcRegistration registration = Robolectric.buildActivity(AcRegistration.class).setup().get();
        observer(new PresenterBase(registration), new GraphqlQuery(R.string.get_counters))
                .onError(serverError("account.deleted", "This account was deleted."));
        // On a registration screen, "account.deleted" reaches onError with the server's text
        // unchanged.
        assertEquals("This account was deleted.", mError.getMessage());

        shadowOf(mContext.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AcSplashScreen splash = Host.launch();
        // Cleared so that the null check below proves the blocked error never reached onError.
        mError = null;
        observer(new PresenterBase(splash), new GraphqlQuery(R.string.get_counters))
                .onError(serverError("account.blocked", "This account is blocked."));
        shadowOf(Looper.getMainLooper()).idle();
        // Off the registration screens, the error shows as a dialog with the server's message.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("This account is blocked.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(mError);
        // Pressing OK starts AcSplashScreen again with is_logout_in_process set, which is the
        // logout path.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent restart = shadowOf(splash).getNextStartedActivity();
        assertEquals(AcSplashScreen.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("is_logout_in_process", false));
    }

    @Test
    public void headersCarryTokenClientAndTheServersLocaleName() {
        Headers.get();
        Headers.setAccessToken("token-1");
        Map<String, String> headers = Headers.get();
        assertEquals("token-1", headers.get("ACCESSTOKEN"));
        // PRETTYERRORS is always sent as "0".
        assertEquals("0", headers.get("PRETTYERRORS"));
        JsonObject client = JsonParser.parseString(headers.get("CLIENT")).getAsJsonObject();
        assertEquals("android.app.def android 6.8.3", client.get("id").getAsString() + " "
                + client.get("os").getAsString() + " " + client.get("buildv").getAsString());

        // The default locale is saved and restored in finally, so the change cannot leak into
        // later tests.
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("in", "ID"));
            client = JsonParser.parseString(Headers.get().get("CLIENT")).getAsJsonObject();
            // Java's legacy code "in" for Indonesian must go out as "id_ID" in both lang and
            // locale.
            assertEquals("id_ID id_ID", client.get("lang").getAsString() + " " + client.get("locale").getAsString());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void sharedFieldsResolveCitiesAndQuestionsById() {
        Nodes nodes = mGson.fromJson("{cities:[{id:'C1',name:'New York'}],questions:[{id:'Q1',question:'Cats or dogs?'}]}", Nodes.class);
        PageInfoEdges people = mGson.fromJson("{edges:[{node:{id:'U1',cityId:'C1',answers:{edges:[{node:{questionId:'Q1'}}]},"
                + "viewerRelated:{notifications:{favorite:{unreadCount:2}}}}},"
                + "{node:{id:'U2',cityId:'C9',viewerRelated:{notifications:{}}}}]}", PageInfoEdges.class);
        // Links each person's city and answer question ids to the objects listed in nodes.
        SharedFieldsUtils.initSharedFields(people, nodes);

        PeopleAroundProfile first = people.edges.get(0).node;
        PeopleAroundProfile second = people.edges.get(1).node;
        assertEquals("New York", first.getCity().getName());
        assertEquals("Cats or dogs?", first.getAnswersAll().getEdges().get(0).getNode().getQuestion().getQuestion());
        assertEquals(Integer.valueOf(2), first.getViewerRelated().getNotifications().favorite.unreadCount);
        // "C9" is absent from the nodes, so the city stays null instead of failing.
        assertNull(second.getCity());
        // Notification entries that were not sent default to an unread count of 0.
        assertEquals(Integer.valueOf(0), second.getViewerRelated().getNotifications().photoLike.unreadCount);
        assertEquals(Integer.valueOf(0), second.getViewerRelated().getNotifications().profileVisit.unreadCount);
        // Missing answers become an empty list whose page info still reports a next page.
        assertTrue(second.getAnswersSame().getEdges().isEmpty() && second.getAnswersSame().getPageInfo().getHasNextPage());
    }

    /**
     * Both callbacks are overridden to record only, so ObserverBase decides which one is hit; the
     * presenter may be null when no screen is involved.
     */
    private ObserverBase observer(PresenterBase presenter, BaseQuery query) {
        return new ObserverBase(presenter, query) {
            @Override
            public void onNext(GraphqlData data) {
                mData = data;
            }

            @Override
            public void onError(Exception e) {
                mError = e;
            }
        };
    }

    /**
     * Wraps a single Error in GraphqlResponseException, the form in which server errors arrive at
     * onError(Throwable).
     */
    private static Throwable serverError(String key, String message) {
        Error error = new Error();
        error.key = key;
        error.message = message;
        return new GraphqlResponseException(error);
    }
}
