/*
 * Binds one ColorView swatch per AppointmentColor in the given list and keeps at most one of them
 * checked. Each bind sets the swatch's dark color and checked state from selectedColor and
 * installs a click listener that toggles the pick. Any change to selectedColor, from outside or
 * from a click, rebinds every item, so only the matching swatch stays checked.
 */
package org.brivonix.app.ui.views.preferences.color_preference

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import org.brivonix.app.logic.constants.AppointmentColor
import org.brivonix.app.ui.views.color_picker.ColorView

class ColorViewAdapter(private val context: Context, private val colors : List<AppointmentColor>) : RecyclerView.Adapter<ColorViewAdapter.ColorHolder>()
{

    var selectedColor : AppointmentColor? = null
        set(value)
        {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorHolder
    {
        return ColorHolder(ColorView(parent.context))
    }

    override fun getItemCount() = colors.size

    override fun onBindViewHolder(holder: ColorHolder, position: Int)
    {
        holder.setColor(colors[position].toDarkColor(context))
        holder.isChecked(colors[position] == selectedColor)

        holder.setOnClickListener {
            // Clicking the checked swatch clears the pick to null; clicking any other swatch
            // selects its color and unchecks the previous one.
            selectedColor = if(it.isChecked) null else colors[position]
            notifyDataSetChanged()
        }
    }

    class ColorHolder(private val colorView : ColorView) : RecyclerView.ViewHolder(colorView)
    {
        fun setColor(color : Int)
        {
            colorView.color = color
        }

        fun isChecked(value : Boolean)
        {
            colorView.isChecked = value
        }

        fun setOnClickListener(listener : (ColorView) -> Unit)
        {
            colorView.setOnClickListener { listener.invoke(colorView) }
        }
    }
}
