/*
 * Result of one mutation field; extractMutationError returns the first entry of its errors.
 */
package com.alrobex.graphql.response;

import com.alrobex.models.Viewer;

import java.util.List;

public class Mutation {

    public Boolean subscriptionMoved;

    public Viewer viewer;

    public Float amountReceived;

    public List<Error> errors;
}
