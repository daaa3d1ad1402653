// Stand-in for the Branch SDK (an attribution service, not rebuilt here): a product category, with the value the app uses.
package io.branch.referral.util;

public enum ProductCategory {
    BUSINESS_AND_INDUSTRIAL
}
