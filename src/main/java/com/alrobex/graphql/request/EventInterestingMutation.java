/*
 * Builds a mutation whose input carries one event id, with the query text read from the string
 * resource the caller passes in.
 */
package com.alrobex.graphql.request;

import androidx.annotation.StringRes;

public class EventInterestingMutation extends GraphqlMutation {
  public EventInterestingMutation(@StringRes int queryId, String eventId) {
    super(queryId, new MutationInput(eventId));
  }

  private static class MutationInput extends Input {
    String eventId;

    MutationInput(String eventId) {
      this.eventId = eventId;
    }
  }
}
