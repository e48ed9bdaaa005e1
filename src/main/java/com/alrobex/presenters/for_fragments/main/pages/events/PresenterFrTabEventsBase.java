/*
 * Loads pages of events of one type, fixed per presenter, with the get_events query built from the
 * shared EventsManager filter plus the ids to exclude. On success it links each event node to its
 * City from the response's node list and stores the page in EventsManager under this type. It then
 * hides the fragment's footer progress with true, or with false on error. Subscriptions go into a
 * CompositeDisposable created in the constructor.
 */
package com.alrobex.presenters.for_fragments.main.pages.events;

import com.dating.justmen.R;
import com.alrobex.constants.Constants;
import com.alrobex.constants.EventsManager;
import com.alrobex.fragments.main.pages.events.FrTabEventsBase;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.models.City;
import com.alrobex.models.Events;
import com.alrobex.models.EventsEdge;
import com.alrobex.models.EventsNode;
import com.alrobex.models.EventsParameters;
import com.alrobex.models.Nodes;
import com.alrobex.presenters.PresenterBase;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PresenterFrTabEventsBase extends PresenterBase
{
	private FrTabEventsBase mFragment;
	private Constants.EventArgTypeEnum mEventType;

	public PresenterFrTabEventsBase(FrTabEventsBase fragment, Constants.EventArgTypeEnum eventType)
	{
		super(fragment.getActivity());
		mFragment = fragment;
		mEventType = eventType;
		// Must exist before getEvents runs, because that request's onSubscribe adds to it.
		mCompositeDisposable = new CompositeDisposable();
	}

	public void getEvents(List<String> excludeIds)
	{
		GraphqlSingleton.query(new ObserverBase(this, new GraphqlQuery(R.string.get_events, getEventsFilter(excludeIds)))
		{
			@Override
			public void onSubscribe(Disposable d)
			{
				super.onSubscribe(d);
				mCompositeDisposable.add(d);
			}

			@Override
			public void onNext(GraphqlData data)
			{
				Events events = data.viewer.events;
				// Cities are attached before the events are stored, so EventsManager receives
				// nodes that already have their city set.
				initSharedFields(data, events.getEdges());
				EventsManager.addEvents(mEventType, events);
				mFragment.hideFooterProgress(true);
			}

			@Override
			public void onError(Exception e)
			{
				mFragment.hideFooterProgress(false);
			}

			private void initSharedFields(GraphqlData data, List<EventsEdge> edges)
			{
				Nodes nodes = data.nodes;

				// Indexes the response's cities by id so each edge needs one map lookup; a node
				// whose city id is not in the list gets a null city.
				Map<String, City> cities = new HashMap<>(nodes.cities.size());

				for (City city : nodes.cities)
				{
					cities.put(city.getId(), city);
				}

				for (EventsEdge edge : edges)
				{
					EventsNode node = edge.getNode();
					node.setCity(cities.get(node.getCityId()));
				}
			}
		});
	}

	private EventsParameters getEventsFilter(List<String> excludeIds)
	{
		// Reads the city id, server start and end dates and the free-only flag from the current
		// EventsManager filter on every call, so a changed filter applies to the next page. The
		// event type is sent as its toString() value.
		return new EventsParameters(
				EventsManager.getEventsFilter().getCity().getId(),
				EventsManager.getEventsFilter().getServerStartDt(),
				EventsManager.getEventsFilter().getServerEndDt(),
				EventsManager.getEventsFilter().getFreeOnly(),
				excludeIds,
				mEventType.toString());
	}
}
