// Stand-in for the reach-measurement library's privacy modes; the app uses LIN only.
package de.infonline.lib;

public enum IOLSessionPrivacySetting {
    LIN
}
