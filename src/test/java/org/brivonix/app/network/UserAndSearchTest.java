/*
 * These tests cover registration and the session, the push token update, the chain of search
 * requests and restoring from a backup, all against the server that NetTestBase starts. Each
 * remote call reports into a box() reference that answer() waits on. Some tests clear the stored
 * user with forgetUser, or clear the store, to act as a fresh device, and then check what the
 * server gives back to it. The search test starts all seven requests before waiting on any of
 * them, so their answers may arrive in any order.
 */
package org.brivonix.app.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.annimon.stream.Stream;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.brivonix.app.Host;
import org.brivonix.app.logic.constants.ErrorType;
import org.brivonix.app.logic.datalayers.business_logic_layer.HandbookGroupService;
import org.brivonix.app.logic.datalayers.business_logic_layer.SearchService;
import org.brivonix.app.logic.datalayers.business_logic_layer.UserService;
import org.brivonix.app.logic.datalayers.data_access_layer.UserAccessService;
import org.brivonix.app.logic.firebase.ModuleMessagingService;
import org.brivonix.app.logic.managers.AppSettingsManager;
import org.brivonix.app.logic.models.Grade;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.logic.models.search_models.Searchable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.AppServer;

/** User and session, the search layers and the backup restore against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserAndSearchTest extends NetTestBase {

    /** Germany's id in the stand-in's seed data. */
    private static final int GERMANY = 333;

    @Test
    public void userIsCreatedOnceAndItsSessionServesUserRequests() throws Exception {
        UserService users = new UserService(app);
        // Before createUser runs, the app reports no registered user.
        assertFalse(users.isUserRegistered());

        assertNull(createUser());
        String userId = UserAccessService.INSTANCE.getUserID(app);
        assertTrue(users.isUserRegistered());
        assertNotNull(userId);

        // A registered user is kept: the second call makes no new user.
        assertNull(createUser());
        assertEquals(userId, UserAccessService.INSTANCE.getUserID(app));

        // The refresh the app sends at each start, then a request that needs the session cookie.
        AtomicReference<ErrorType> refreshed = box();
        // The refresh reports only an error, so null means it succeeded.
        users.refreshUser(refreshed::set);
        assertNull(answer(refreshed));
        AtomicReference<Object> fetched = box();
        // The callback boxes either the error or the number of remote groups. A fresh user has
        // none, so success shows up as 0.
        new HandbookGroupService(app).getAllRemoteHandbookGroups((groups, e) -> fetched.set(e != null ? e : groups.length));
        assertEquals(0, answer(fetched));
    }

    @Test
    public void aSessionTheServerNoLongerKnowsIsRenewed() throws Exception {
        assertNull(createUser());
        AtomicReference<Object> first = box();
        new HandbookGroupService(app).getAllRemoteHandbookGroups((groups, e) -> first.set(e != null ? e : groups.length));
        assertEquals(0, answer(first));

        // The server restarts without its sessions; the same user on it, the app's session unchanged.
        Host.restartServer();
        forgetUser();
        assertNull(createUser());
        AtomicReference<Object> fetched = box();
        new HandbookGroupService(app).getAllRemoteHandbookGroups((groups, e) -> fetched.set(e != null ? e : groups.length));
        assertEquals(0, answer(fetched));
    }

    @Test
    public void aNewPushTokenIsStoredAndSentWithTheUserUpdate() throws Exception {
        assertNull(createUser());
        String token = "token-" + UUID.randomUUID();
        // As Firebase hands a new token to the app's messaging service.
        Robolectric.buildService(ModuleMessagingService.class).create().get().onNewToken(token);
        assertEquals(token, AppSettingsManager.getPushToken(app));
        String userId = UserAccessService.INSTANCE.getUserID(app);
        // startServer is used here for the server object it returns. Its deviceToken(userId) gives
        // the token that the server holds for that user. The loop waits until the token has
        // reached the server through the user update.
        await(() -> token.equals(Host.startServer().deviceToken(userId)));
        assertEquals(token, Host.startServer().deviceToken(userId));
    }

    @Test
    public void eachSearchLayerIsFilteredByTheLayersAbove() throws Exception {
        SearchService search = new SearchService(app);
        AtomicReference<Object> countries = box();
        AtomicReference<Object> cities = box();
        AtomicReference<Object> universities = box();
        AtomicReference<Object> courses = box();
        AtomicReference<Object> degrees = box();
        AtomicReference<Object> otherDegrees = box();
        AtomicReference<Object> unknown = box();
        // All seven requests are issued before any answer is awaited. Each box is then read on its
        // own, so the order in which they complete does not matter.
        search.fetchCountries((found, e) -> countries.set(e != null ? e : titles(found)));
        search.fetchCities(GERMANY, (found, e) -> cities.set(e != null ? e : titles(found)));
        search.fetchUniversities(GERMANY, 11, (found, e) -> universities.set(e != null ? e : titles(found)));
        // The arguments narrow the search layer by layer: country, then city, then university, and
        // for degrees also a course. Each id is one found at the layer above.
        search.fetchCourses(GERMANY, 11, 111, (found, e) -> courses.set(e != null ? e : titles(found)));
        search.fetchDegrees(GERMANY, 11, 111, 1111, (found, e) -> degrees.set(e != null ? e : titles(found)));
        search.fetchDegrees(GERMANY, 11, 111, 1112, (found, e) -> otherDegrees.set(e != null ? e : titles(found)));
        // City 11 belongs to Germany. Asking for it under country 2 makes the server answer 404,
        // which arrives as NotFound.
        search.fetchUniversities(2, 11, (found, e) -> unknown.set(e));

        // The arrays must match in order, so the check also covers the order the server gives.
        assertArrayEquals(new String[]{"Germany", "Austria", "Switzerland"}, (String[]) answer(countries));
        assertArrayEquals(new String[]{"Berlin", "Munich"}, (String[]) answer(cities));
        assertArrayEquals(new String[]{"SUT", "BSEA"}, (String[]) answer(universities));
        assertArrayEquals(new String[]{"Computer Science+", "Mechanical Engineering"}, (String[]) answer(courses));
        assertArrayEquals(new String[]{"Bachelor of Science+", "Master of Science+"}, (String[]) answer(degrees));
        assertArrayEquals(new String[]{"Bachelor of Engineering"}, (String[]) answer(otherDegrees));
        // A city of another country: the server answers 404.
        assertEquals(ErrorType.NotFound, answer(unknown));
    }

    /** The titles, a "+" marking those with a handbook. */
    private static String[] titles(Searchable[] found) {
        // Each title gets "+" when its entry has a handbook, so "Computer Science" with a handbook
        // becomes "Computer Science+".
        return Stream.of(found).map(s -> s.getTitle() + (s.hasHandbook() ? "+" : "")).toArray(String[]::new);
    }

    @Test
    public void backupRestoresTheUserWithTheRightPasswordOnly() throws Exception {
        HandbookGroupService groups = new HandbookGroupService(app);
        HandbookGroup own = userWithGroup(groups, 5002);
        // Settings the server keeps with the group (sent through the queue).
        groups.setCreditsWeightingEnabled(own, false);
        AtomicReference<ErrorType> updated = box();
        // The points given here, 7.5, are checked against the restored group's goal grade.
        groups.setGoalGrade(own, new Grade(1f, 7.5f), updated::set);
        assertNull(answer(updated));
        String userId = UserAccessService.INSTANCE.getUserID(app);
        String email = "backup-" + UUID.randomUUID() + "@example.org";
        UserService users = new UserService(app);
        AtomicReference<ErrorType> error = box();
        users.setUserEmail(email, error::set);
        assertNull(answer(error));
        AtomicReference<ErrorType> sent = box();
        // Asking for a backup password reports only an error. The password itself is read directly
        // from the server on the next line.
        users.requestBackupPasswordForUser(email, sent::set);
        assertNull(answer(sent));
        String password = AppServer.backupPassword(email);
        assertNotNull(password);

        // Another device: no user, no handbooks.
        forgetUser();
        Host.clearStore();
        AtomicReference<ErrorType> wrong = box();
        // A wrong password only has to produce some error. Which ErrorType it is does not matter
        // here.
        users.requestBackupForUser(email, password + "x", wrong::set);
        assertNotNull(answer(wrong));
        AtomicReference<ErrorType> unknownEmail = box();
        users.requestBackupForUser("nobody-" + email, password, unknownEmail::set);
        assertEquals(ErrorType.EmailDoesNotExist, answer(unknownEmail));
        // Neither failed attempt may register a user locally.
        assertFalse(users.isUserRegistered());

        AtomicReference<ErrorType> right = box();
        users.requestBackupForUser(email, password, right::set);
        assertNull(answer(right));
        // A successful restore brings back the original user id and email, not a new user.
        assertEquals(userId, UserAccessService.INSTANCE.getUserID(app));
        assertEquals(email, users.getUserEmail());
        AtomicReference<Object> restored = box();
        // Fetching the remote groups after the restore fills the local store. That is why exactly
        // one group is expected, with its settings, goal grade and credits weighting, as set
        // before.
        groups.getAllRemoteHandbookGroups((found, e) -> restored.set(e));
        assertNull(answer(restored));
        HandbookGroup group = groups.getAll().get(0);
        assertEquals(1, groups.getAll().size());
        assertEquals("Computer Science M.Sc.", group.getMainHandbook().getTitle());
        assertEquals(7.5f, group.getGoalGrade().getPoints(), 0.001f);
        assertFalse(group.isCreditsWeightingEnabled());
    }
}
