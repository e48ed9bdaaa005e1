/*
 * Builds a mutation whose input carries a list of event ids. The list reference is stored as
 * given, so any later change to that list is seen through this input.
 */
package com.alrobex.graphql.request;

import androidx.annotation.StringRes;

import java.util.List;

public class EventsViewedMutation extends GraphqlMutation {
  public EventsViewedMutation(@StringRes int queryId, List<String> eventIds) {
    super(queryId, new MutationInput(eventIds));
  }

  private static class MutationInput extends Input {
    List<String> eventIds;

    MutationInput(List<String> eventIds) {
      this.eventIds = eventIds;
    }
  }
}
