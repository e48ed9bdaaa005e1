/*
 * Holds the two parts that every request here carries: the query text and its variables object.
 */
package com.alrobex.graphql.request;

public class BaseQuery {
  public String query;
  public Object variables;
}
