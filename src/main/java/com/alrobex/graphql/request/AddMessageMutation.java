/*
 * Builds the send-message mutation with the send_message query resource, putting the receiver id,
 * message text and type together in one input object.
 */
package com.alrobex.graphql.request;

import com.dating.justmen.R;

public class AddMessageMutation extends GraphqlMutation {
  public AddMessageMutation(String userId, String message, String type) {
    super(R.string.send_message, new MutationInput(userId, message, type));
  }

  private static class MutationInput extends Input {
    String userId;
    String message;
    String type;

    public MutationInput(String userId, String message, String type) {
      this.userId = userId;
      this.message = message;
      this.type = type;
    }
  }
}
