/*
 * Sends the registration photo-upload analytics event at most once, guarded by a first-upload flag
 * kept in the default preferences.
 */
package com.alrobex.presenters.for_fragments.registration;

import com.alrobex.fragments.registration.FrUploadPhotos;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.utils.AnalyticsUtils;

public class PresenterFrUploadPhotos extends PresenterBase {
	
	public PresenterFrUploadPhotos(FrUploadPhotos p_fragment) { 
		super(p_fragment.getActivity());
	}
	
	public void sendAnalytics(int uploadedPhotoNumberOnRegister) {
		// The flag is cleared right after sending, so later calls send nothing whatever count they
		// pass.
		if (mDefPrefs.isFirstPhotosUpload()) {
			AnalyticsUtils.sendUploadPhotos(uploadedPhotoNumberOnRegister);
			mDefPrefs.setFirstPhotosUpload(false);
		}
	}
}
