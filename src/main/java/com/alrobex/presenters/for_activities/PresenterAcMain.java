/*
 * Presenter for the main activity that runs GraphQL requests through GraphqlSingleton and sends
 * the results back to the activity or to listeners passed in by the caller. logIn sends a token
 * mutation and reports whether the profile is full. downloadProfile turns the returned node into a
 * PeopleAroundProfile. updateDailyMatches chains two queries: the first refills the shared
 * daily-matches list, then counters are copied into Data.PROFILE and the badges are refreshed. The
 * remaining methods read and write first-session and first-event-modal flags in the injected
 * preferences.
 */
package com.alrobex.presenters.for_activities;

import com.dating.justmen.R;
import com.google.gson.JsonElement;
import com.alrobex.activities.AcMain;
import com.alrobex.constants.Data;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.SharedFieldsUtils;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.graphql.request.LogInMutation;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.presenters.PresenterBase;

public class PresenterAcMain extends PresenterBase {

   private AcMain mAcMain;

   public PresenterAcMain(AcMain activity) {
      super(activity);
      mAcMain = activity;
   }

   public void logIn(String token) {
      LogInMutation mutation = new LogInMutation(R.string.generate_access_token, "", "", token);
      GraphqlSingleton.mutation(new ObserverBase(this, mutation) {
         @Override
         public void onNext(GraphqlData value) {
            // onSuccessLogin runs first, so the activity is notified only after the base presenter
            // has processed the login response.
            onSuccessLogin(value);
            mAcMain.successLogIn(isProfileFull());
         }

         @Override
         public void onError(Exception exception) {
            mAcMain.errorLogIn();
         }
      });
   }

   public void downloadProfile(String idProfile, Listener listener) {
      GraphqlQuery query = new GraphqlQuery(R.string.user_profile_single, new GraphqlQuery.Variables(idProfile));
      GraphqlSingleton.query(new ObserverBase(this, query) {
         @Override
         public void onNext(GraphqlData value) {
            // The loading screen is hidden on both success and error, but the listener is called
            // only on success, so callers get no callback when the download fails.
            mAcMain.hideLoadingScreen();
            JsonElement jsonElement = gson.toJsonTree(value.node);
            PeopleAroundProfile profile = gson.fromJson(jsonElement, PeopleAroundProfile.class);
            SharedFieldsUtils.initEmptyFields(profile);
            listener.onProfileLoaded(profile);
         }

         @Override
         public void onError(Exception exception) {
            mAcMain.hideLoadingScreen();
         }
      });
   }

   /**
    * The listener may be null, and onUpdated is called once on every path: when the first query
    * fails, or when the second one succeeds or fails.
    */
   public void updateDailyMatches(UpdateDailyMatchesListener listener) {
      GraphqlQuery query = new GraphqlQuery(R.string.daily_matches);
      GraphqlSingleton.query(new ObserverBase(this, query) {
         @Override
         public void onNext(GraphqlData graphqlData) {
            SharedFieldsUtils.initSharedFields(graphqlData.viewer.dailyMatches, graphqlData.nodes);
            // Clearing before addProfiles leaves only this response's matches in the list, not
            // matches from earlier calls added on top.
            People.getDailyMatches().clear();
            People.getDailyMatches().addProfiles(graphqlData.viewer.dailyMatches);
            People.getDailyMatches().setNextGenerationTime(graphqlData.viewer.dailyMatches.nextGenerationTime);
            // The counters are requested only after the matches are stored, so the navigation
            // refresh below already sees the new list.
            GraphqlQuery query = new GraphqlQuery(R.string.get_counters);
            // PresenterAcMain.this is needed here because a bare this would refer to the enclosing
            // anonymous observer.
            GraphqlSingleton.query(new ObserverBase(PresenterAcMain.this, query) {
               @Override
               public void onNext(GraphqlData graphqlData) {
                  Data.PROFILE.getCounters().copy(graphqlData.viewer.getProfile().getCounters());
                  mAcMain.updateBadge();
                  mAcMain.getNavigation().updateNotificationsCounters();
                  mAcMain.getNavigation().getDailyMatchesItem().updateDailyMatches();
                  if (listener != null) {
                     listener.onUpdated();
                  }
               }

               @Override
               public void onError(Exception exception) {
                  if (listener != null) {
                     listener.onUpdated();
                  }
               }
            });
         }

         @Override
         public void onError(Exception exception) {
            if (listener != null) {
               listener.onUpdated();
            }
         }
      });
   }

   public boolean isFirstSession() {
      // The flag is keyed by the current profile id, so each account on the device keeps its own
      // first-session state.
      return mDefPrefs.isFirstSession(Data.PROFILE.getId());
   }

   public void setFirstSession() {
      mDefPrefs.setFirstSession(Data.PROFILE.getId());
   }

   public boolean isFirstEventModal() {
      return mDefPrefs.isFirstEventModal();
   }

   public void setFirstEventModal() {
      // Passing false records that the modal has been shown.
      mDefPrefs.setFirstEventModal(false);
   }

   public interface Listener {
      void onProfileLoaded(PeopleAroundProfile profile);
   }

   public interface UpdateDailyMatchesListener {
      void onUpdated();
   }
}
