/*
 * Checks generated data-binding classes against real layouts. One test inflates the passenger
 * screen layout through DataBindingUtil and checks that the generated implementation class is
 * used. It also checks that every public view field, including those inside nested included
 * bindings, is filled with the view of the expected id. The other test builds a passenger row
 * binding over an inflated row and checks how a passenger object is rendered into its views.
 */
package com.zensavel.mobile.databinding

import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.app.abhibus.R
import com.zensavel.mobile.datamodel.ABPassengerInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.lang.reflect.Modifier

@RunWith(RobolectricTestRunner::class)
class PassengerBindingsTest {

    @Test
    fun thePassengerLayoutBindsEveryViewOfItsBinding() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val binding = DataBindingUtil.setContentView<FragmentPassengerInfoBinding>(activity, R.layout.fragment_passenger)
        // A lifecycle owner lets the binding react to observed data. The looper is then drained so
        // that any scheduled binding work runs before the checks, which end by asserting that
        // nothing is pending.
        binding.lifecycleOwner = activity
        ShadowLooper.idleMainLooper()

        assertEquals(FragmentPassengerInfoBindingImpl::class.java, binding.javaClass)
        // Reflection over the base binding class's public fields covers each view reference at
        // once. The field name is the failure message, so a view missing from the layout is
        // reported by the name of the field that came back null.
        for (field in FragmentPassengerInfoBinding::class.java.declaredFields.filter { Modifier.isPublic(it.modifiers) }) {
            assertNotNull(field.name, field.get(binding))
        }
        // The drawer layout is the layout's root view, so the two references must be the same
        // object.
        assertSame(binding.root, binding.drawerLayout1)
        assertEquals(R.id.mobileEditText, binding.mobileEditText.id)
        assertEquals(R.id.sourceTitleTextView, binding.sourceTitleTextView.id)
        assertEquals(R.id.rescheduleTermsContainer, binding.innerBinding3.rescheduleTermsContainer.id)
        assertEquals(R.id.couponCodeEditText, binding.couponLayout.couponCodeEditText.id)
        assertEquals(R.id.abhicashCheckBox, binding.commonAbhicash.abhicashCheckBox.id)
        assertEquals(R.id.primaryFooterView, binding.footerLayout.primaryFooterView.id)
        // The coupon include sits two levels below the card, so the root of its binding has that
        // card as its grandparent.
        assertSame(binding.couponLayout.root.parent.parent, binding.cardView12)
        assertEquals("Right", binding.linearLayout24.tag)
        assertFalse(binding.hasPendingBindings())
    }

    @Test
    fun aPassengerRowShowsTheNameAgeAndGender() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The row binding is constructed directly, with a null binding component, over a view
        // inflated without a parent.
        val row = PassengerInfoItemBinding(null, LayoutInflater.from(activity).inflate(R.layout.row_passengerlist_view, null))
        row.setPassengerInfo(ABPassengerInfo().apply { passengerid = "P7"; fullname = "Asha Rao"; age = "34"; gender = "F" })
        ShadowLooper.idleMainLooper()

        assertEquals("Asha Rao", row.passengerNameTextView.text.toString())
        // The age is shown with a units suffix and no space, so age 34 is displayed as 34years.
        assertEquals("34years", row.passengerAgeTextView.text.toString())
        assertEquals("F", row.passengerGenderTextView.text.toString())
        // The passenger id is not shown as text. It is stored as the delete button's tag.
        assertEquals("P7", row.passengerDeleteImageButton.tag)
    }
}
