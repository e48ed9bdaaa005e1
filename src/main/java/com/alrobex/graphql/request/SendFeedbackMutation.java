/*
 * Builds the feedback mutation with the send_feedback query resource. The constructor's reason
 * argument is stored in a field named reasonId, next to the free message text.
 */
package com.alrobex.graphql.request;

import com.dating.justmen.R;

public class SendFeedbackMutation extends GraphqlMutation {

  public SendFeedbackMutation(String reason, String message) {
    super(R.string.send_feedback, new MutationInput(reason, message));
  }

  private static class MutationInput extends Input {
    String reasonId;
    String message;

    public MutationInput(String reasonId, String message) {
      this.reasonId = reasonId;
      this.message = message;
    }
  }
}
