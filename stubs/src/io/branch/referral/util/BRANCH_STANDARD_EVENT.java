// Stand-in for the Branch SDK (an attribution service, not rebuilt here): a standard event, with the value the app uses.
package io.branch.referral.util;

public enum BRANCH_STANDARD_EVENT {
    PURCHASE
}
