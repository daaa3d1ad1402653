// Stand-in for the payment gateways (billing: card, UPI, net banking): a payment through any of them
// is answered unpaid, with the gateway's message. Only test code puts in a gateway that answers paid.
package payments;

public class PaymentGateway {
    /** The gateway's answer to a payment. */
    public interface Callback {
        void onResult(boolean paid, String message);
    }

    private static PaymentGateway current = new PaymentGateway();

    /** The gateway that takes the app's payments. */
    public static PaymentGateway get() {
        return current;
    }

    /** Puts in another gateway (tests only). */
    public static void set(PaymentGateway gateway) {
        current = gateway;
    }

    /** Pays the order's amount through the named gateway (its code, such as "CC"). */
    public void pay(String gateway, String orderId, String amount, Callback callback) {
        callback.onResult(false, "The " + gateway + " payment of " + amount + " for order " + orderId + " was not completed");
    }
}
