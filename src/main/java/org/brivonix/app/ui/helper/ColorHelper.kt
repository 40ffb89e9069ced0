package org.brivonix.app.ui.helper

class ColorHelper
{
	companion object
	{
		fun hexStringOf(color: Int, withAlpha: Boolean): String
		{
			var hexIdentifier = Integer.toHexString(color)

			// toHexString drops leading zeros, so alpha is stripped only at eight digits. For
			// example, 0xFF112233 gives "#112233".
			if (!withAlpha && hexIdentifier.length == 8) {
				hexIdentifier = hexIdentifier.substring(2, hexIdentifier.length)
			}

			return "#$hexIdentifier"
		}
	}
}
