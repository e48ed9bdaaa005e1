/*
 * Query variables that carry an inherited input value, a list of ids to exclude and a count named
 * first.
 */
package com.alrobex.graphql.request;

import java.util.List;

public class GetUserPhotosVariables extends GraphqlQuery.Variables {
  List<String> excludeIds;
  Integer first;

  public GetUserPhotosVariables(String uid, List<String> excludeIds, Integer first) {
    super(uid);
    this.excludeIds = excludeIds;
    this.first = first;
  }
}
