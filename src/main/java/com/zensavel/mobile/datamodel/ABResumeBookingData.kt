package com.zensavel.mobile.datamodel

/**
 * A booking left on the passenger screen, kept so that it can be resumed: the journey and bus, the order, fares,
 * seats and the banner texts, the passengers and savings, and the payment request and response.
 */
class ABResumeBookingData(
    val sourceId: String?, val destinationId: String?, val sourceName: String?, val destinationName: String?,
    val jDate: String?, val boardingTime: String?, val serviceKey: String?, val operatorName: String?,
    val operatorId: String?, val route: String, val busTypeName: String?, val serviceNumber: String?,
    val isRTC: String?, val sessionId: String?, val orderId: String?, val returnOrderId: String?,
    val convFee: String, val totalFare: String, val restrictBoardingPointContinueBooking: String,
    val seatNumbers: String, val applyCouponSelectBoardingPointContinueBooking: String, val promoContinueBook: String,
    val resumeBookingFlag: String, val passengerSummary: String?, val savingsSummary: String,
    val returnServiceKey: String?, val returnSeatNumbers: String?, val returnTotalFare: String?, val returnBoardingTime: String?,
    val paymentResponse: ABPaymentResponse?, val paymentRequest: ABPaymentRequest?, val paymentSafetyFlag: Boolean
)
