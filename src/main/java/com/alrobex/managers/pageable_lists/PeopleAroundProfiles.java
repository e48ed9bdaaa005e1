/*
 * Caps the nearby-profiles list: once it holds 1000 entries, each new page first evicts the oldest
 * 20, and a read-once flag reports that eviction.
 */
package com.alrobex.managers.pageable_lists;

import com.alrobex.models.PageInfoEdges;

import java.util.ArrayList;
import java.util.List;

public class PeopleAroundProfiles extends People {
    private boolean mWasProfilesRemoval;

    @Override
    public void addProfiles(PageInfoEdges pageInfoEdges) {
        mWasProfilesRemoval = false;
        if (mProfiles.size()>=1000) {
            removeAll(mProfiles.subList(0, 20));
            mWasProfilesRemoval = true;
        }
        super.addProfiles(pageInfoEdges);
    }

    @Override
    public List<String> getExcludeIds() {
        List<String> result = new ArrayList<>();
        if (mProfiles!=null) {
            // Above 1000 entries, the first 20 ids are left out.
            int index = mProfiles.size()>1000?20:0;
            for(int i=index;i<mProfiles.size();i++) {
                result.add(mProfiles.get(i).getId());
            }
        }
        return result;
    }

    /**
     * Returns the flag and clears it, so each eviction is reported once.
     */
    public boolean wasRemoval() {
        boolean result = mWasProfilesRemoval;
        mWasProfilesRemoval = false;
        return result;
    }
}
