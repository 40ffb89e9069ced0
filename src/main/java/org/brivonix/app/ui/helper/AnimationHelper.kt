package org.brivonix.app.ui.helper

import androidx.fragment.app.FragmentTransaction
import kotlin.jvm.JvmStatic

import org.brivonix.app.R

object AnimationHelper {

    /**
     * Lets a fragment transaction slide horizontally. With direction 0 the new fragment comes in
     * from the right and the old one leaves to the left, and popping the back stack slides the
     * other way. Any other direction mirrors this.
     */
    @JvmStatic
    fun setFragmentTransactionAnimation(transaction: FragmentTransaction, direction: Int) {
        if (direction == 0) {
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right)
        } else {
            transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right,
                R.anim.enter_from_right, R.anim.exit_to_left)
        }
    }
}
