/*
 * Adapts one appointment to a swipeable FlexibleAdapter row. The item supplies the layout and
 * binds the appointment's title, its time text, a background chosen from its module and an
 * optional color indicator into the ViewHolder. Item equality and hash follow the wrapped
 * appointment, so two items holding equal appointments compare as the same row. The holder exposes
 * the card as the front view and a left rear view, with no right rear view.
 */
package org.brivonix.app.ui.views.list_items.items

import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

import org.brivonix.app.R
import org.brivonix.app.logic.models.Appointment
import org.brivonix.app.ui.views.color_picker.ColorView
import org.brivonix.app.util.ColorHelper

class AppointmentItem(
    val appointment: Appointment
) : AbstractFlexibleItem<AppointmentItem.ViewHolder>() {

    override fun equals(other: kotlin.Any?): Boolean {
        return if (other is AppointmentItem) {
            other.appointment == appointment
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return appointment.hashCode()
    }

    override fun getLayoutRes(): Int {
        return R.layout.list_item_appointment
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ): ViewHolder {
        return ViewHolder(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: ViewHolder,
        position: Int,
        payloads: List<kotlin.Any?>
    ) {
        // An invalid appointment returns before any view is touched, so the holder keeps whatever
        // was bound to it before.
        if (!appointment.isValid()) return
        val context = holder.contentView.context

        holder.setTitle(appointment.title)
        holder.setTime(appointment)

        // The helper's result is treated as a color resource id, which setBackgroundColor resolves
        // through ContextCompat.
        holder.setBackgroundColor(
            ColorHelper.getModuleLightColor(holder.contentView.context, appointment.module)
        )
        // The indicator is colored and shown only when the appointment has a color. Without one it
        // is set to GONE, so it takes no layout space, and it keeps the color set earlier.
        appointment.color?.let { holder.setIndicatorColor(it.toDarkColor(context)) }
        if (appointment.color == null) {
            holder.colorView.visibility = View.GONE
        } else {
            holder.colorView.visibility = View.VISIBLE
        }
    }

    override fun isSwipeable(): Boolean {
        return true
    }

    class ViewHolder(
        view: View,
        adapter: FlexibleAdapter<*>
    ) : FlexibleViewHolder(view, adapter) {

        val titleTextView: TextView = view.findViewById(R.id.appointment_title)
        private val timeTextView: TextView = view.findViewById(R.id.appointment_time)
        private val cardView: CardView = view.findViewById(R.id.card_view)
        private val rearLeftView: View = view.findViewById(R.id.rear_left_view)
        val colorView: ColorView = view.findViewById(R.id.color_view)


        fun setTitle(text: CharSequence?) {
            titleTextView.text = text
        }

        fun setTime(appointment: Appointment) {
            // The time text comes from the appointment's toString that takes a context, not from
            // separate fields.
            timeTextView.text = appointment.toString(contentView.context)
        }

        fun setIndicatorColor(color: Int) {
            colorView.color = color
        }

        fun setBackgroundColor(colorId: Int) {
            cardView.setCardBackgroundColor(
                ContextCompat.getColor(contentView.context, colorId)
            )
        }

        override fun getFrontView(): View {
            return cardView
        }

        override fun getRearLeftView(): View {
            return rearLeftView
        }

        /**
         * With null here, only the left rear view sits behind the card.
         */
        override fun getRearRightView(): View? {
            return null
        }
    }
}
