/*
 * Binds each ABPassengerOffers to a row showing its coupon, title and a tick. A single listener
 * receives both kinds of tap, because OnOfferSelectedListener extends OfferActionListener. The row
 * tap goes to onOfferSelected and the "details" tap to onOfferApplied. The adapter never changes
 * offerSelected itself.
 */
package com.zensavel.mobile.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.abhibus.R
import com.zensavel.mobile.datamodel.ABPassengerOffers

/** The booking's offers: a tap on a row picks its coupon, a tap on "details" shows the offer. */
class OfferAdapterHost(
    private val context: Context,
    private val offers: ArrayList<ABPassengerOffers>,
    private val listener: OnOfferSelectedListener
) : RecyclerView.Adapter<OfferAdapterHost.OfferViewHolder>() {

    /**
     * One object handles both the row tap and the details tap.
     */
    interface OnOfferSelectedListener : OfferActionListener {
        fun onOfferSelected(offer: ABPassengerOffers?, position: Int)
    }

    class OfferViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val check: ImageView = view.findViewById(R.id.offerCheckImageView)!!
        val coupon: TextView = view.findViewById(R.id.offerCouponTextView)!!
        val title: TextView = view.findViewById(R.id.offerTitleTextView)!!
        val details: TextView = view.findViewById(R.id.offerDetailsTextView)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfferViewHolder =
        OfferViewHolder(LayoutInflater.from(context).inflate(R.layout.row_passenger_offer, parent, false))

    override fun onBindViewHolder(holder: OfferViewHolder, position: Int) {
        val offer = offers[position]
        holder.coupon.text = offer.coupon
        holder.title.text = offer.title
        // The tick reflects offerSelected only at bind time. A change takes effect once the list
        // is updated and the row is bound again.
        holder.check.setImageResource(if (offer.offerSelected) R.drawable.right_tick else R.drawable.blank_right_tick)
        // The position is read at tap time, so it follows moves; it is RecyclerView.NO_POSITION if
        // the row has been removed.
        holder.itemView.setOnClickListener { listener.onOfferSelected(offer, holder.adapterPosition) }
        holder.details.setOnClickListener { listener.onOfferApplied(offer, holder.adapterPosition) }
    }

    override fun getItemCount(): Int = offers.size
}
