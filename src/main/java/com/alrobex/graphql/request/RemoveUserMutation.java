/*
 * Builds the remove-user mutation from the remove_user query resource, with the given reason as
 * its only extra input value.
 */
package com.alrobex.graphql.request;

import com.dating.justmen.R;

public class RemoveUserMutation extends GraphqlMutation {

  public RemoveUserMutation(String reason) {
    super(R.string.remove_user, new MutationInput(reason));
  }

  private static class MutationInput extends Input {
    String reason;

    public MutationInput(String reason) {
      this.reason = reason;
    }
  }
}
