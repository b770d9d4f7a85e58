/*
 * Request that carries a single profile id next to the common fields inherited from
 * AttributeEntry, read and written through plain accessors.
 */
package com.cyralia.ralsatec.RequestModels;

import base.AttributeEntry;

/** Profile details request for a profile id. */
public class GetProfileDetailsReq extends AttributeEntry {
    public String profileId;

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }
}
