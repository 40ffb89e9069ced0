/*
 * Gives an empty row that cannot be selected or swiped and binds nothing. When a height in pixels
 * is given, it fixes that row's height. It is also marked as a RealHeader.
 */
package org.brivonix.app.ui.views.list_items.items

import android.view.View
import android.view.ViewGroup

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

import org.brivonix.app.R
import org.brivonix.app.ui.views.list_items.headers.RealHeader

class PlaceHolderItem(private val heightPixel: Float? = null) : AbstractFlexibleItem<PlaceHolderItem.ViewHolder>(), RealHeader {

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): ViewHolder {
        // With no height, the layout's own height stays; otherwise the params are replaced by
        // plain ViewGroup.LayoutParams that keep the width, and the height is truncated, so 12.7
        // gives 12.
        heightPixel?.let {
            view.layoutParams = ViewGroup.LayoutParams(
                    view.layoutParams.width, it.toInt())
        }
        return ViewHolder(view, adapter)
    }
    /**
     * Equal only to itself, so two placeholders are never equal; a hash shared by every instance
     * still agrees with that.
     */
    override fun equals(other: Any?): Boolean = other is PlaceHolderItem && other === this
    override fun hashCode(): Int = javaClass.hashCode()
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: ViewHolder, position: Int, payloads: MutableList<Any?>) {}
    override fun getLayoutRes(): Int = R.layout.list_item_empty_view
    override fun isSelectable(): Boolean = false
    override fun isSwipeable(): Boolean = false

    class ViewHolder(view: View, adapter: FlexibleAdapter<*>) :
        FlexibleViewHolder(view, adapter)
}
