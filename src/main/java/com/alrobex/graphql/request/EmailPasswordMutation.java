/*
 * Builds a mutation whose input holds an email and a password, with the query text read from the
 * caller's resource id, so one class can send these two values with any query resource given.
 */
package com.alrobex.graphql.request;

import androidx.annotation.StringRes;

public class EmailPasswordMutation extends GraphqlMutation {

  public EmailPasswordMutation(@StringRes int queryId, String email, String password) {
    super(queryId, new MutationInput(email, password));
  }

  private static class MutationInput extends Input {
    String email;
    String password;

    public MutationInput(String email, String password) {
      this.email = email;
      this.password = password;
    }
  }
}
