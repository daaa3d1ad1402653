package com.zensavel.mobile.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.annotation.LayoutRes
import com.app.abhibus.R
import com.zensavel.mobile.databinding.PassengerInfoItemBinding
import com.zensavel.mobile.datamodel.ABPassengerInfo
import com.zensavel.mobile.fragments.ABPassengerInfoFragment

/** The saved passengers in the passenger drawer, one row each, bound by PassengerInfoItemBinding. */
class PassengerOffersAdapter(
    context: Context,
    @LayoutRes private val resource: Int,
    private val passengers: ArrayList<ABPassengerInfo>
) : ArrayAdapter<ABPassengerInfo>(context, resource, passengers) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val binding = convertView?.tag as? PassengerInfoItemBinding
            ?: PassengerInfoItemBinding(null, LayoutInflater.from(context).inflate(resource, parent, false))
        // The buttons are tagged with the passenger id; the passenger screen acts on that row.
        val host = context as? ABPassengerInfoFragment
        binding.setPassengerInfo(passengers[position])
        binding.setClickHandler { host?.onSavedPassengerAction(it.tag, it.id == R.id.passengerDeleteImageButton) }
        binding.executePendingBindings()
        binding.root.isSelected = host?.selectedFlags?.getOrNull(position) == true
        return binding.root
    }
}
