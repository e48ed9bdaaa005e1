/*
 * Variables object that holds only a list of ids to exclude, stored as given.
 */
package com.alrobex.graphql.request;

import java.util.List;

public class ExcludeIdsVariables {
  private List<String> excludeIds;

  public ExcludeIdsVariables(List<String> excludeIds) {
    this.excludeIds = excludeIds;
  }
}
