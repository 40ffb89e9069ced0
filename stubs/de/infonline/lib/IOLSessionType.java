// Stand-in for the reach-measurement library's session kinds; the app opens the SZM one only.
package de.infonline.lib;

public enum IOLSessionType {
    SZM
}
