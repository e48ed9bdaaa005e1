/*
 * Builds the report-photo mutation with an input that extends PhotoMutation's input, so it carries
 * the photo id, a reason id and the inherited client mutation id.
 */
package com.alrobex.graphql.request;

import com.dating.justmen.R;

public class ReportPhotoMutation extends GraphqlMutation {
  public ReportPhotoMutation(String photoId, String reasonId) {
    super(R.string.report_photo, new MutationInput(photoId, reasonId));
  }

  private static class MutationInput extends PhotoMutation.MutationInput {
    String reasonId;

    MutationInput(String photoId, String reasonId) {
      super(photoId);
      this.reasonId = reasonId;
    }
  }
}
