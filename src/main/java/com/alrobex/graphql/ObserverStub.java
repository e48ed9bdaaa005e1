package com.alrobex.graphql;

import com.alrobex.graphql.request.BaseQuery;
import com.alrobex.presenters.PresenterBase;

/**
 * Fire-and-forget observer: the response and errors are ignored unless a subclass overrides them.
 * Server error keys are still handled by ObserverBase.
 */
public class ObserverStub extends ObserverBase {

    public ObserverStub(PresenterBase presenterBase, BaseQuery baseQuery) {
        super(presenterBase, baseQuery);
    }

    /**
     * Left empty, so the response is dropped; a subclass overrides this to read it.
     */
    @Override
    public void onNext(GraphqlData data) {
    }

    /**
     * Left empty, so failures here go unreported.
     */
    @Override
    public void onError(Exception e) {
    }
}
