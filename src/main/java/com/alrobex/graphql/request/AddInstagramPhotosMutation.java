/*
 * Builds a mutation whose input carries a single photos data string, with the query text read from
 * the string resource the caller passes in.
 */
package com.alrobex.graphql.request;

import androidx.annotation.StringRes;

public class AddInstagramPhotosMutation extends GraphqlMutation {
  public AddInstagramPhotosMutation(@StringRes int queryId, String photosData) {
    super(queryId, new MutationInput(photosData));
  }

  protected static class MutationInput extends Input {
    String data;

    MutationInput(String data) {
      this.data = data;
    }
  }
}
