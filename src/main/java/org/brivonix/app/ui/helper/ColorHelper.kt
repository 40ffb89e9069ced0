package org.brivonix.app.ui.helper

class ColorHelper
{
	companion object
	{
		fun hexStringOf(color: Int, withAlpha: Boolean): String
		{
			var hexIdentifier = Integer.toHexString(color)

			// toHexString drops leading zeros, so without alpha the RGB part is masked and padded
			// to six digits. For example, 0xFF112233 gives "#112233".
			if (!withAlpha) {
				hexIdentifier = String.format("%06x", color and 0xFFFFFF)
			}

			return "#$hexIdentifier"
		}
	}
}
