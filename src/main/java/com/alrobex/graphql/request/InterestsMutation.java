/*
 * Builds a mutation that takes a list of interest ids but stores it in a field named interests, so
 * its request shape differs from InterestIdsMutation.
 */
package com.alrobex.graphql.request;

import androidx.annotation.StringRes;

import java.util.List;

public class InterestsMutation extends GraphqlMutation {
  public InterestsMutation(@StringRes int queryId, List<String> interestIds) {
    super(queryId, new InterestsMutation.MutationInput(interestIds));
  }

  private static class MutationInput extends Input {
    List<String> interests;

    MutationInput(List<String> interestIds) {
      this.interests = interestIds;
    }
  }
}
