/*
 * Builds a mutation whose input carries an email, a password and a token, with the query resource
 * chosen by the caller.
 */
package com.alrobex.graphql.request;

import androidx.annotation.StringRes;

public class LogInMutation extends GraphqlMutation {
  public LogInMutation(@StringRes int queryId, String email, String password, String token) {
    super(queryId, new MutationInput(email, password, token));
  }

  private static class MutationInput extends Input {
    String email;
    String password;
    String token;
    /**
     * Every input built here sets this flag to true, and the constructor gives callers no way to
     * change it.
     */
    Boolean selfDeletedErrorKey = true;

    public MutationInput(String email, String password, String token) {
      this.email = email;
      this.password = password;
      this.token = token;
    }
  }
}
