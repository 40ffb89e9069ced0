/*
 * These tests drive HandbookGroupService and the services around it against the server that
 * NetTestBase starts through Host. Each remote call takes a callback, which writes its result or
 * error into a box() reference, and answer() then settles the main looper until that value
 * arrives. Every test first registers a user and downloads a handbook group by program id through
 * userWithGroup. Two tests then call forgetUser and Host.clearStore, so the next user works from
 * empty preferences and an empty store, the way a second device would. The module helper finds a
 * module by title in any handbook of a group.
 */
package org.brivonix.app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.annimon.stream.Stream;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.brivonix.app.Host;
import org.brivonix.app.logic.constants.ErrorType;
import org.brivonix.app.logic.datalayers.business_logic_layer.GlobalAverageGradeService;
import org.brivonix.app.logic.datalayers.business_logic_layer.GradeService;
import org.brivonix.app.logic.datalayers.business_logic_layer.HandbookGroupService;
import org.brivonix.app.logic.datalayers.business_logic_layer.HandbookService;
import org.brivonix.app.logic.datalayers.business_logic_layer.UserService;
import org.brivonix.app.logic.models.Grade;
import org.brivonix.app.logic.models.Handbook;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.logic.models.Module;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Handbook groups from the server stand-in: download, share, grades and averages, transcript. */
@RunWith(RobolectricTestRunner.class)
public class HandbookGroupRemoteTest extends NetTestBase {

    @Test
    public void handbookOfAProgramIsDownloadedIntoALocalGroup() throws Exception {
        HandbookGroupService groups = new HandbookGroupService(app);
        // userWithGroup also creates the user and asserts that no error came back. It returns the
        // group read again from the service by its remote id, so the counts below come from the
        // local store and not from the callback's object.
        HandbookGroup group = userWithGroup(groups, 5001);

        assertEquals(1, groups.getAll().size());
        Handbook handbook = group.getMainHandbook();
        assertEquals("Computer Science B.Sc.", handbook.getTitle());
        assertEquals(5001, handbook.getProgramId());
        // These counts come from the server's seed data for program 5001. Changing that data means
        // changing these numbers too.
        assertEquals(11, handbook.getModules().size());
        Module electives = module(group, "Elective Area: Applied Computing");
        assertEquals(3, electives.getSubModules().size());
        assertEquals(1, module(group, "Introduction to Programming").getTerms().get(0).getNumber());

        // A program without a handbook makes no group.
        AtomicReference<Object> none = box();
        // Only the error is boxed here. The group count that is checked again just below shows
        // that the failed download stored nothing.
        groups.createHandbookGroupFromProgramID(5003, (created, e) -> none.set(e));
        assertEquals(ErrorType.NotFound, answer(none));
        assertEquals(1, groups.getAll().size());
        // Nor is it added to the existing group.
        AtomicReference<Object> notAdded = box();
        // This asks for the same missing program, but to merge it into the existing group rather
        // than to make a new one.
        new HandbookService(app).fetchRemoteHandbookForMergeProcess(group, 5003, (id, e) -> notAdded.set(e));
        assertEquals(ErrorType.NotFound, answer(notAdded));
    }

    @Test
    public void sharedGroupIsDownloadedByAnotherUser() throws Exception {
        HandbookGroupService groups = new HandbookGroupService(app);
        HandbookGroup group = userWithGroup(groups, 5004);
        int ownRemoteId = group.getRemoteId();
        AtomicReference<Object> shared = box();
        // The box gets either the ErrorType or the share address String. If an error comes back,
        // the cast on the next line fails, and the test fails with it.
        groups.shareHandbookGroup(group, "Ann", "My plan", false, false, (address, e) -> shared.set(e != null ? e : address));
        String address = (String) answer(shared);
        // The share id is whatever follows the last slash. For example, "a/b/k7" gives "k7". An
        // address with no slash gives lastIndexOf -1, so the substring starts at 0 and the id is
        // the whole address.
        String shareId = address.substring(address.lastIndexOf('/') + 1);
        assertFalse(shareId.isEmpty());

        // Clearing the preferences drops the stored user id and clearing the store drops the
        // groups, so createUser registers a second user. The same service object is kept.
        forgetUser();
        Host.clearStore();
        assertNull(createUser());
        AtomicReference<Object> meta = box();
        // Only the name, message and course are joined with "|". The course comes from the shared
        // group's program, 5004.
        groups.getMetaDataForSharedHandbook(shareId, (name, message, university, course, degree, e) ->
                meta.set(e != null ? e : name + "|" + message + "|" + course));
        assertEquals("Ann|My plan|Business Administration", answer(meta));
        AtomicReference<Object> downloaded = box();
        groups.downloadSharedHandbook(shareId, (copy, e) -> downloaded.set(e != null ? e : copy.getRemoteId()));
        Object copyId = answer(downloaded);
        // The downloaded copy gets its own remote id, so it is a new group and not the sharer's.
        assertNotEquals(ownRemoteId, copyId);

        // The box holds the copy's remote id as an Integer inside an Object, which is why it is
        // cast back before the lookup.
        HandbookGroup copy = groups.get((Integer) copyId);
        assertEquals("Business Administration B.A.", copy.getMainHandbook().getTitle());
        assertEquals(5, copy.getMainHandbook().getModules().size());
        // An unknown share id.
        AtomicReference<Object> unknown = box();
        // Appending "x" gives an id the server has no share for.
        groups.downloadSharedHandbook(shareId + "x", (none, e) -> unknown.set(e));
        assertEquals(ErrorType.NotFound, answer(unknown));
    }

    @Test
    public void syncedGradesComeBackAsTheGlobalAverageOfAllUsers() throws Exception {
        HandbookGroupService groups = new HandbookGroupService(app);
        // The first user grades the module and then leaves. The points are kept to work out the
        // expected mean.
        float first = gradeNaturalLanguageProcessing(userWithGroup(groups, 5002), "2.0");

        forgetUser();
        Host.clearStore();
        HandbookGroup group = userWithGroup(groups, 5002);
        float second = gradeNaturalLanguageProcessing(group, "1.0");
        AtomicReference<Object> fetched = box();
        // The callback is given only the error, so null means the averages were downloaded for
        // every local group.
        new GlobalAverageGradeService(app).downloadLatestGlobalHandbookGrades(groups.getAll(), fetched::set);
        assertNull(answer(fetched));

        Grade average = module(group, "Natural Language Processing").getGlobalAverageGrade();
        // The expected value is the mean of the points the two grades hold, whatever scale
        // getPoints uses. With points 2 and 1, the average must lie within 0.01 of 1.5.
        assertEquals((first + second) / 2, average.getPoints(), 0.01f);
    }

    /** Adds a grade as the grade screen does and waits until the server has given it its id. */
    private float gradeNaturalLanguageProcessing(HandbookGroup group, String value) throws InterruptedException {
        // module returns null for an unknown title, so a renamed module shows up here as a
        // NullPointerException.
        Module module = module(group, "Natural Language Processing");
        Grade grade = new GradeService(app).create(module, 1f, value, "exam", module.getGradeSystem());
        // await gives up silently after 100 settles. The assertion on the next line is what turns
        // a missing remote id into a failure.
        await(() -> grade.getRemoteId() != null);
        assertNotNull(grade.getRemoteId());
        return grade.getPoints();
    }

    @Test
    public void transcriptRequestReturnsAPdf() throws Exception {
        HandbookGroupService groups = new HandbookGroupService(app);
        HandbookGroup group = userWithGroup(groups, 5001);
        new UserService(app).setUserTranscriptName("Ann Example");
        List<Module> modules = new ArrayList<>(group.getMainHandbook().getModules());

        AtomicReference<Object> pdf = box();
        groups.downloadRecordOfStudies(group, modules, true, (data, e) -> pdf.set(e != null ? e : data));
        byte[] data = (byte[]) answer(pdf);
        // A PDF file begins with the ASCII bytes "%PDF-". ISO-8859-1 maps each byte to exactly one
        // character, so the name can be searched for in the raw bytes whatever else they hold.
        assertTrue(new String(data, 0, 5, StandardCharsets.US_ASCII).startsWith("%PDF-"));
        assertTrue(new String(data, StandardCharsets.ISO_8859_1).contains("Ann Example"));

        // No modules chosen: nothing is sent.
        AtomicReference<Object> empty = box();
        // With an empty module list, the callback gets DataInvalid instead of a document.
        groups.downloadRecordOfStudies(group, new ArrayList<>(), true, (none, e) -> empty.set(e));
        assertEquals(ErrorType.DataInvalid, answer(empty));
    }

    private static Module module(HandbookGroup group, String title) {
        // Modules are flattened across all of the group's handbooks, not just the main one. The
        // first title match wins, and null is returned when nothing matches.
        return Stream.of(group.getHandbooks()).flatMap(h -> Stream.of(h.getModules()))
                .filter(m -> m.getTitle().equals(title)).findFirst().orElse(null);
    }
}
