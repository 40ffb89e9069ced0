/*
 * Prepares process-wide state when the application starts. It sets up the Realm database and
 * migrates its data, then enables vector drawables from resources for AppCompat and starts an
 * IOLSession of type SZM. It then clears the suitable-master and suitable-jobs settings when
 * notifications are blocked, and refreshes the user in the background.
 */
package org.brivonix.app;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.NotificationManagerCompat;
import androidx.multidex.MultiDexApplication;

import de.infonline.lib.IOLSession;
import de.infonline.lib.IOLSessionPrivacySetting;
import de.infonline.lib.IOLSessionType;

import io.realm.Realm;

import org.brivonix.app.logic.datalayers.business_logic_layer.UserService;
import org.brivonix.app.logic.datalayers.persistence_layer.RealmDataMigration;
import org.brivonix.app.logic.managers.AppSettingsManager;

public class ModuleApplication extends MultiDexApplication {

    private static final String OFFER_IDENTIFIER = "YOUR_OFFER_IDENTIFIER";

    @Override
    public void onCreate() {
        super.onCreate();

        initRealm();

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        IOLSession.getSessionForType(IOLSessionType.SZM).initIOLSession(this, OFFER_IDENTIFIER, false, IOLSessionPrivacySetting.LIN);
        updateNotificationPermissions();
    }

    /**
     * Checked on every launch, but it only switches the settings off; nothing here turns them back
     * on once notifications are enabled.
     */
    private void updateNotificationPermissions() {

        // Disable the suitable master and job settings when notifications are not enabled
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            AppSettingsManager.setShowSuitableMasterEnabled(this, false);
            AppSettingsManager.setIsSuitableMasterNotificationEnabled(this, false);

            AppSettingsManager.setIsShowSuitableJobsEnabled(this, false);
            AppSettingsManager.setIsSuitableJobsNotificationEnabled(this, false);
        }
        // A new service is created for each call and closed inside the callback, so it stays open
        // until the refresh reports back, whatever the response type.
        UserService userService = new UserService(this);
        userService.refreshUser(responseType -> {
            // The result of the refresh is ignored
            userService.close();
        });
    }

    /**
     * Realm.init must run before setDefaultConfiguration; the value migration runs only after the
     * default configuration is set.
     */
    protected void initRealm() {
        Realm.init(this);
        Realm.setDefaultConfiguration(RealmDataMigration.createRealmConfig());
        RealmDataMigration.migrateDataValues(this);
    }
}
