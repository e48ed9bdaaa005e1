/*
 * Builds a mutation that sends a list of interest ids in a field named interestIds, while
 * InterestsMutation sends the same kind of list under the name interests.
 */
package com.alrobex.graphql.request;

import androidx.annotation.StringRes;

import java.util.List;

public class InterestIdsMutation extends GraphqlMutation {
  public InterestIdsMutation(@StringRes int queryId, List<String> interestIds) {
    super(queryId, new InterestIdsMutation.MutationInput(interestIds));
  }

  private static class MutationInput extends Input {
    List<String> interestIds;

    MutationInput(List<String> interestIds) {
      this.interestIds = interestIds;
    }
  }
}
