/*
 * Builds a mutation whose input extends the shared user-ids input with a list of notification
 * types, so one request carries both lists. Both lists are stored as given, and nothing rejects an
 * empty or null one.
 */
package com.alrobex.graphql.request;

import androidx.annotation.StringRes;

import com.alrobex.constants.Constants;

import java.util.List;

public class NotificationsMutation extends GraphqlMutation {
  public NotificationsMutation(@StringRes int queryId, List<String> userIds, List<Constants.NotificationType> types) {
    super(queryId, new NotificationsMutation.MutationInput(userIds, types));
  }

  private static class MutationInput extends GraphqlMutation.UserIdsMutationInput {
    List<Constants.NotificationType> types;

    MutationInput(List<String> userIds, List<Constants.NotificationType> types) {
      super(userIds);
      this.types = types;
    }
  }
}
