/*
 * Wraps a server error as an IOException whose message is the error text and whose cause's message
 * is the error key that ObserverBase switches on.
 */
package com.alrobex.graphql;

import java.io.IOException;

class GraphqlResponseException extends IOException {
    GraphqlResponseException(com.alrobex.graphql.response.Error error) {
        this(error.message, error.key);
    }

    private GraphqlResponseException(String errorMessage, String key) {
        super(errorMessage, new Throwable(key));
    }
}
