/*
 * Sends a mutation that removes the given interest ids, using an ObserverStub as its observer. No
 * callback into the fragment is made, and the fragment itself is not kept.
 */
package com.alrobex.presenters.for_fragments.main.people_nearby.interests;

import com.dating.justmen.R;
import com.alrobex.fragments.main.people_nearby.interests.FrCategoryInterests;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverStub;
import com.alrobex.graphql.request.InterestIdsMutation;
import com.alrobex.presenters.PresenterBase;

import java.util.List;

public class PresenterFrCategoryInterests extends PresenterBase {

    public PresenterFrCategoryInterests(FrCategoryInterests fragment) {
        super(fragment.getActivity());
    }

    public void removeInterests(List<String> interests) {
        // An empty list sends no request at all.
        if (interests.isEmpty()) {
            return;
        }
        InterestIdsMutation interestIdsMutation = new InterestIdsMutation(R.string.remove_interests, interests);

        GraphqlSingleton.mutation(new ObserverStub(this, interestIdsMutation));
    }
}
