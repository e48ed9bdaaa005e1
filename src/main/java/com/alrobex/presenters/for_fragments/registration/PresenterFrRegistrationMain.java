/*
 * Backs the main registration form: a live email check and the registration mutation. Each email
 * check adds its disposable to mCompositeDisposable, and registerUser calls the inherited
 * unsubscribeAll before sending its mutation. On success, the new viewer is set as the profile.
 * Its access token is saved to preferences and set on the request headers, and a create-profile
 * analytics event is sent. Registration questions are requested into Data.QUESTIONS, and then the
 * fragment is told.
 */
package com.alrobex.presenters.for_fragments.registration;

import android.os.Bundle;

import com.dating.justmen.R;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.registration.FrRegistrationMain;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.Headers;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.CursorVariables;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.graphql.request.UserRegistrationInput;
import com.alrobex.graphql.request.UserRegistrationMutation;
import com.alrobex.models.Viewer;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.DateFormatter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Date;

public class PresenterFrRegistrationMain extends PresenterBase {
    private FrRegistrationMain mFragment;

    public PresenterFrRegistrationMain(FrRegistrationMain fragment) {
        super(fragment.getActivity());
        mFragment = fragment;
        // Created here because every getEmailError call adds its disposable to it.
        mCompositeDisposable = new CompositeDisposable();
    }


    public void getEmailError(String email){
        GraphqlSingleton.query(new ObserverBase(this,
                new GraphqlQuery(R.string.email_error, new GraphqlQuery.Variables(email))) {

            @Override
            public void onNext(GraphqlData data) {
                // Shows the message the server returns for this email.
                mFragment.showEmailError(data.viewer.emailError.getMessage());
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
                mCompositeDisposable.add(disposable);
            }

            // Errors are dropped, so a failed check leaves the current email message as it was.
            @Override
            public void onError(Exception e) {
            }
        });
        // A disposed CompositeDisposable would dispose later additions at once, so a fresh one
        // replaces it for the next check.
        if (mCompositeDisposable.isDisposed()) mCompositeDisposable = new CompositeDisposable();
    }

    public void registerUser(Bundle bundle, String name, String mail, String password, Date birthDate){
        unsubscribeAll();

        // Both values are read from the bundle. An absent key gives null, which is passed on
        // unchanged.
        Constants.Sex sex = (Constants.Sex) bundle.getSerializable("sex");
        Constants.Sex sexPartner = (Constants.Sex) bundle.getSerializable("sex_partner");

        GraphqlSingleton.mutation(new ObserverBase(this, new UserRegistrationMutation(
                new UserRegistrationInput(name, mail, password, sex, sexPartner,
                        DateFormatter.formatDate(birthDate, R.string.pattern_date_user_birthday_for_server)))) {

            @Override
            public void onNext(GraphqlData data) {
                Viewer viewer = data.userRegistration.viewer;
                setProfile(viewer);
                String accessToken = viewer.getAccessToken();
                // The token is saved and set on Headers before getQuestions, so the questions
                // query is issued after it is in place.
                mDefPrefs.setAccessToken(accessToken);
                Headers.setAccessToken(accessToken);
                AnalyticsUtils.sendCreateProfile();
                // The questions query is not awaited. successRegisterUser runs straight after, so
                // Data.QUESTIONS may still be unset when the fragment proceeds.
                getQuestions();
                mFragment.successRegisterUser();
            }

            @Override
            public void onError(Exception e) {
                mFragment.errorRegisterUser(e);
            }
        });
    }

    private void getQuestions(){
        GraphqlSingleton.query(new ObserverBase(this,
                new GraphqlQuery(R.string.get_questions, new CursorVariables(Constants.QuestionArgTypeEnum.REGISTER.toString(), null, getMissingAnswersCount()))) {

            @Override
            public void onNext(GraphqlData data) {
                Data.QUESTIONS = data.viewer.questions;
            }

            // A failed fetch leaves Data.QUESTIONS unchanged.
            @Override
            public void onError(Exception e) {
            }
        });
    }
}
