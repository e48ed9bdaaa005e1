/*
 * Looks up cities matching the typed text and shows only the newest answer. Each getCity raises a
 * counter and captures its value; a response updates the fragment only if no later request has
 * raised the counter since. Each subscription is added to a composite disposable created in the
 * constructor, and errors are ignored.
 */
package com.alrobex.presenters.for_fragments;

import com.dating.justmen.R;
import com.alrobex.fragments.FrSearchCity;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.presenters.PresenterBase;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class PresenterFrSearchCity extends PresenterBase {

   private FrSearchCity mFragment;
   private int mRequestsCount;

   public PresenterFrSearchCity(FrSearchCity fragment) {
      super(fragment.getActivity());
      mFragment = fragment;
      // The inherited field is created here so that getCity can add subscriptions to it.
      mCompositeDisposable = new CompositeDisposable();
   }

   public void getCity(String city) {
      incrementRequestsCount();
      // Example: typing "Lo" and then "Lon" captures 1 and 2; if the "Lo" response arrives last, 1
      // does not equal 2, so it is ignored.
      final int requestsCount = mRequestsCount;

      GraphqlQuery query = new GraphqlQuery(R.string.get_city, new GraphqlQuery.Variables(city));
      GraphqlSingleton.query(new ObserverBase(this, query) {
         @Override
         public void onSubscribe(Disposable disposable) {
            super.onSubscribe(disposable);
            mCompositeDisposable.add(disposable);
         }

         @Override
         public void onNext(GraphqlData graphqlData) {
            // only the response to the latest request updates the views
            if (requestsCount == mRequestsCount) {
               mFragment.updateViews(graphqlData.viewer.cities);
            }
         }

         @Override
         public void onError(Exception exception) {
         }
      });
   }

   /**
    * Calling this alone makes every in-flight response stale, since none of them captured the new
    * value.
    */
   public void incrementRequestsCount() {
      mRequestsCount++;
   }
}
