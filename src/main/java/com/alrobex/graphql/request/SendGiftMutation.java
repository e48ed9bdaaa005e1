/*
 * Builds the send-gift mutation with the send_gift query resource, using an input that extends the
 * shared single-user-id input and adds the gift id.
 */
package com.alrobex.graphql.request;

import com.dating.justmen.R;

public class SendGiftMutation extends GraphqlMutation {

  public SendGiftMutation(String userId, String giftId) {
    super(R.string.send_gift, new MutationInput(userId, giftId));
  }

  private static class MutationInput extends UserIdMutationInput {
    String giftId;

    public MutationInput(String userId, String giftId) {
      super(userId);
      this.giftId = giftId;
    }
  }
}
