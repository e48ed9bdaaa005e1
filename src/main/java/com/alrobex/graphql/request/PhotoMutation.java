/*
 * Builds a mutation whose input holds one photo id. The input class is protected so that
 * ReportPhotoMutation can extend it with a reason id.
 */
package com.alrobex.graphql.request;

import androidx.annotation.StringRes;

public class PhotoMutation extends GraphqlMutation {

  public PhotoMutation(@StringRes int queryId, String photoId) {
    super(queryId, new PhotoMutation.MutationInput(photoId));
  }

  protected static class MutationInput extends Input {
    String photoId;

    MutationInput(String photoId) {
      this.photoId = photoId;
    }
  }
}
