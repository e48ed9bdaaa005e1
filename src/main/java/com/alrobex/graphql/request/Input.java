/*
 * Base class for all mutation inputs, where each new instance gets its own random UUID string as
 * its clientMutationId.
 */
package com.alrobex.graphql.request;

import java.util.UUID;

public class Input {
  public String clientMutationId = UUID.randomUUID().toString();
}
