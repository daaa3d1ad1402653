// Stand-in for Juspay's HyperServices payment SDK (a payment service is not rebuilt here): it is
// created for the screen that pays; it pays nothing.
package in.juspay.services;

import androidx.fragment.app.FragmentActivity;

public class HyperServices {
    public HyperServices(FragmentActivity activity) {
    }
}
