/*
 * Builds the report-user mutation with an input that extends the shared single-user-id input, so
 * the request carries the user id together with a reason id.
 */
package com.alrobex.graphql.request;

import com.dating.justmen.R;

public class ReportUserMutation extends GraphqlMutation {
  public ReportUserMutation(String userId, String reasonId) {
    super(R.string.report_user, new MutationInput(userId, reasonId));
  }

  private static class MutationInput extends GraphqlMutation.UserIdMutationInput {
    String reasonId;

    MutationInput(String userId, String reasonId) {
      super(userId);
      this.reasonId = reasonId;
    }
  }
}
