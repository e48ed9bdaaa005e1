/*
 * Loads people around for the slider with the people_around query. The inherited flag
 * sIsFindPeopleAroundRequestStarted, which the tiles presenter also sets, allows only one load at
 * a time. Results merge into the shared People profile list, and the fragment's adapter learns
 * whether profiles were removed and whether the load was a reset. A reset that arrives during a
 * load cancels that load and starts over.
 */
package com.alrobex.presenters.for_fragments.main.people_nearby;

import com.dating.justmen.R;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.people_nearby.FrPeopleNearbySlider;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.SharedFieldsUtils;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.presenters.PresenterBase;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class PresenterFrPeopleNearbySlider extends PresenterBase
{
	private FrPeopleNearbySlider mFragment;
	private Disposable mDisposable;

	public PresenterFrPeopleNearbySlider(FrPeopleNearbySlider fragment)
	{
		super(fragment.getActivity());
		mFragment = fragment;
		mCompositeDisposable = new CompositeDisposable();
	}

	@Override
	public void unsubscribeAll()
	{
		// The flag is cleared on unsubscribe only when the new search design is unavailable;
		// otherwise it stays set.
		if (!isNewTypeDesignSearchOfUserAvailable())
		{
			sIsFindPeopleAroundRequestStarted = false;
		}

		super.unsubscribeAll();
	}

	/**
	 * Stores the listener in the inherited field that the tiles presenter notifies after each of
	 * its loads.
	 */
	public void setOnPeopleAroundProfilesDownloadListener(OnPeopleAroundProfilesDownloadListener listener) {sOnPeopleAroundProfilesDownloadListener = listener;}

	public void findPeopleAround(final boolean reset)
	{
		if (!sIsFindPeopleAroundRequestStarted)
		{
			sIsFindPeopleAroundRequestStarted = true;

			// A reset empties the shared list before requesting, and getFindParameters receives
			// !reset.
			if (reset)
			{
				People.getPeopleAroundProfiles().clear();
			}

			GraphqlSingleton.query(new ObserverBase(this, new GraphqlQuery(R.string.people_around, Data.PROFILE.getFindParameters(!reset, isNewDescribeYourselfModeAvailable())))
			{
				private boolean mWasProfilesRemoval;

				@Override
				public void onSubscribe(Disposable disposable)
				{
					super.onSubscribe(disposable);
					// Kept so that a later reset can remove exactly this request from the
					// composite.
					PresenterFrPeopleNearbySlider.this.mDisposable = disposable;
					mCompositeDisposable.add(PresenterFrPeopleNearbySlider.this.mDisposable);
				}

				@Override
				public void onNext(GraphqlData data)
				{
					SharedFieldsUtils.initSharedFields(data.viewer.peopleAround, data.nodes);
					People.getPeopleAroundProfiles().addProfiles(data.viewer.peopleAround);
					mWasProfilesRemoval = People.getPeopleAroundProfiles().wasRemoval();
					mFragment.updateAdapter(mWasProfilesRemoval, reset);
					// Cleared only after the adapter update, so a call made during the update is
					// still ignored.
					sIsFindPeopleAroundRequestStarted = false;
				}

				@Override
				public void onError(Exception e)
				{
					if (reset)
					{
						// A failed reset still updates the adapter as a reset with no removal,
						// since the list was already cleared.
						mFragment.updateAdapter(false, true);
					}

					sIsFindPeopleAroundRequestStarted = false;
				}
			});
		}
		else if (reset)
		{
			// A reset during a load removes the running subscription (CompositeDisposable.remove
			// also disposes it), clears the flag and calls again, so the recursive call takes the
			// first branch. A non-reset call during a load is ignored.
			if (mDisposable != null)
			{
				mCompositeDisposable.remove(mDisposable);
			}

			sIsFindPeopleAroundRequestStarted = false;
			findPeopleAround(true);
		}
	}
}
