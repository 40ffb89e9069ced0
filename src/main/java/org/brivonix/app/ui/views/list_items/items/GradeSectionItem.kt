/*
 * Shows one grade section as a swipeable list row. bindViewHolder passes the section's title and
 * weight to the ViewHolder, which writes the weight as a whole percentage, colors it black or red
 * from the isValid flag given at construction, and shows or hides a bottom divider. Equality and
 * hashing use only the section's localId. For swipes, the card is the front view and only a left
 * rear view is given.
 */
package org.brivonix.app.ui.views.list_items.items

import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

import kotlin.math.roundToInt

import org.brivonix.app.R
import org.brivonix.app.logic.models.GradeSection

/**
 * Item for displaying a section title
 */
class GradeSectionItem(
        val gradeSection: GradeSection,
        private val isValid: Boolean,
        private val showBottomDivider: Boolean) : AbstractFlexibleItem<GradeSectionItem.ViewHolder>() {

    /**
     * Read once at construction, so equals and hashCode stay stable for this item's lifetime.
     */
    val localId: String = gradeSection.localId

    /**
     * Only the id is compared: two items for the same section are equal even when title, weight,
     * isValid or showBottomDivider differ.
     */
    override fun equals(other: Any?): Boolean {
        return (other is GradeSectionItem) && ((other.localId == this.localId))
    }

    /**
     * Hashes the same id that equals compares, keeping the two consistent.
     */
    override fun hashCode(): Int {
        return localId.hashCode()
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): ViewHolder {
        return ViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: ViewHolder, position: Int,
                                 payloads: MutableList<Any?>) {
        // A section deleted from the store (isValid false) can't be read, so nothing is bound. A
        // weighting that misses 100 percent is shown red through the constructor flag below.
        if (!gradeSection.isValid) return
        val title : String = gradeSection.title
        holder.setTitle(title)
        // This isValid is the constructor flag, not gradeSection.isValid checked above; the weight
        // is a fraction that setPercent scales.
        holder.setPercent(gradeSection.weight, isValid)
        holder.setBottomDividerEnabled(showBottomDivider)
    }

    override fun getLayoutRes(): Int {
        return R.layout.list_item_grade_section
    }

    override fun isSwipeable(): Boolean {
        return true
    }

    class ViewHolder(view: View, adapter: FlexibleAdapter<*>) :
            FlexibleViewHolder(view, adapter) {

        private val gradeSectionTitle: TextView = itemView.findViewById<TextView>(R.id.section_title)
        private val gradeSectionPercent: TextView = itemView.findViewById<TextView>(R.id.section_percent)
        private val gradeSectionPercentSign: TextView = itemView.findViewById<TextView>(R.id.percent_text)
        private val cardView: CardView = itemView.findViewById<CardView>(R.id.card_view)
        private val rearLeftView: View = itemView.findViewById<View>(R.id.rear_left_view)

        private val bottomDivider: View = itemView.findViewById<View>(R.id.bottomDivider)

        override fun getFrontView(): View {
            return cardView
        }

        override fun getRearLeftView(): View {
            return rearLeftView
        }

        /**
         * Returning null means there is no rear view for a swipe toward the right side.
         */
        override fun getRearRightView(): View? {
            return null
        }

        fun setTitle(sectionTitle: String) {
            gradeSectionTitle.text = sectionTitle
        }

        /**
         * The percent sign is a separate TextView, so it gets the same color here to stay matched
         * with the number.
         */
        fun setPercent(percent: Float, isValid: Boolean)  {
            // Scales the fraction and rounds to the nearest integer, for example 0.256 gives 25.6
            // and shows 26.
            gradeSectionPercent.text = "%s".format(
                    (percent * 100).roundToInt()
            )
            val color = if (isValid) Color.BLACK else Color.RED
            gradeSectionPercent.setTextColor(color)
            gradeSectionPercentSign.setTextColor(color)
        }

        /**
         * Takes a color resource id, resolved through the row's context, not a packed color value.
         */
        fun setColor(colorId: Int) {
            cardView.setCardBackgroundColor(ContextCompat.getColor(contentView.context, colorId))
        }

        /**
         * GONE also removes the divider's space from the layout, unlike INVISIBLE.
         */
        fun setBottomDividerEnabled(enabled: Boolean) {
            bottomDivider.visibility = if (enabled) View.VISIBLE else View.GONE
        }
    }
}
