/*
 * Holds the order id, ticket number, eligible amount and token of a ticket being rescheduled, all
 * as strings in a Serializable bean that can be carried in an Intent or Bundle.
 */
package com.zensavel.mobile.datamodel;

import java.io.Serializable;

/** The ticket being rescheduled, paid with the new booking. */
public class RescheduleBookingPaymentModel implements Serializable {
    private String orderId;
    private String ticketNo;
    /**
     * Spelled "resechedule" in the field and its accessors, and held as text, so parse it before
     * using it as an amount.
     */
    private String resecheduleEligibleAmount;
    private String rescheduleToken;

    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getTicketNo() { return ticketNo; }
    public void setTicketNo(String ticketNo) { this.ticketNo = ticketNo; }
    public String getResecheduleEligibleAmount() { return resecheduleEligibleAmount; }
    public void setResecheduleEligibleAmount(String resecheduleEligibleAmount) { this.resecheduleEligibleAmount = resecheduleEligibleAmount; }
    public String getRescheduleToken() { return rescheduleToken; }
    public void setRescheduleToken(String rescheduleToken) { this.rescheduleToken = rescheduleToken; }
}
