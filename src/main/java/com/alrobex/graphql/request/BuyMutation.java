/*
 * Builds a mutation from a purchase by copying its token, product id and order id into the input,
 * with the query resource chosen by the caller. A null purchase throws before anything is built,
 * because its getters are called directly.
 */
package com.alrobex.graphql.request;

import androidx.annotation.StringRes;

import com.alrobex.models.Purchase;

public class BuyMutation extends GraphqlMutation {
  public BuyMutation(@StringRes int queryResId, Purchase purchase) {
    super(queryResId, new BuyMutation.MutationInput(purchase.getPurchaseToken(), purchase.getProductId(), purchase.getOrderId()));
  }

  private static class MutationInput extends Input {
    String purchaseToken;
    String productId;
    String orderId;

    MutationInput(String purchaseToken, String productId, String orderId) {
      this.purchaseToken = purchaseToken;
      this.productId = productId;
      this.orderId = orderId;
    }
  }
}
