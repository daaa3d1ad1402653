// Stand-in for the Branch SDK (an attribution service, not rebuilt here): a currency, with the value the app uses.
package io.branch.referral.util;

public enum CurrencyType {
    INR
}
