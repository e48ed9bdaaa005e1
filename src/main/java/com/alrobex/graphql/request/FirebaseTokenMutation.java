/*
 * Builds a mutation whose input pairs a device token with an installation id. The constructor's
 * token and android_id parameters are stored under the field names deviceToken and installationId.
 */
package com.alrobex.graphql.request;

import androidx.annotation.StringRes;

public class FirebaseTokenMutation extends GraphqlMutation {
  public FirebaseTokenMutation(@StringRes int queryId, String token, String android_id) {
    super(queryId, new MutationInput(token, android_id));
  }

  protected static class MutationInput extends Input {
    String deviceToken;
    String installationId;

    public MutationInput(String token, String android_id) {
      this.deviceToken = token;
      this.installationId = android_id;
    }
  }
}
