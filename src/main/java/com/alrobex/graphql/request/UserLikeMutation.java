/*
 * Builds a mutation whose input holds a user id and a primitive like flag, so the flag is always
 * true or false and never null.
 */
package com.alrobex.graphql.request;

import androidx.annotation.StringRes;

public class UserLikeMutation extends GraphqlMutation {
  public UserLikeMutation(@StringRes int queryId, String userId, boolean like) {
    super(queryId, new UserLikeMutation.MutationInput(userId, like));
  }

  private static class MutationInput extends Input {
    String userId;
    boolean like;

    MutationInput(String userId, boolean like) {
      this.userId = userId;
      this.like = like;
    }
  }
}
