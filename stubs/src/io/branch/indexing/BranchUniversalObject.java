// Stand-in for the Branch SDK (an attribution service, not rebuilt here): a content item of an event,
// holding only its metadata.
package io.branch.indexing;

import io.branch.referral.util.ContentMetadata;

public class BranchUniversalObject {
    private ContentMetadata metadata;

    public BranchUniversalObject setContentMetadata(ContentMetadata metadata) {
        this.metadata = metadata;
        return this;
    }

    @Override
    public String toString() {
        return String.valueOf(metadata);
    }
}
