/*
 * Base class for read requests. The query text comes from a string resource and the variables
 * object is stored as given, or left null by the one-argument constructor. The nested Variables
 * wraps any value in a field named input.
 */
package com.alrobex.graphql.request;

import androidx.annotation.StringRes;

import com.alrobex.App;

public class GraphqlQuery extends BaseQuery {
  public GraphqlQuery(@StringRes int queryId) {
    this(queryId, null);
  }

  public GraphqlQuery(@StringRes int queryId, Object variables) {
    query = App.getContext().getString(queryId);
    this.variables = variables;
  }

  public static class Variables {
    public Object input;

    public Variables(Object input) {
      this.input = input;
    }
  }

}
