/*
 * Runs the MCQ scenarios of OnlineExamTest against descriptive exams, once from the staff
 * dashboard and once from the admin dashboard. It adds the scenarios only descriptive exams have:
 * deleting while offline, the result screen with unanswered counts, marking answers on the
 * correction page, publishing and withdrawing marks, and reopening an attempt. Every scenario
 * starts from openEnglishExams, which leaves the list showing the two English exams of I B in
 * 2021-2022. Each then checks both the screen and the rows in server.store. The correction and
 * publish scenarios read attempts and answers by id, so they depend on the seeded attempts 1 to 3
 * and answers 1 to 3 belonging to Essay Writing.
 */
package info.regin.yesenglishstaff;

import static info.regin.yesenglishstaff.OnlineExamTest.ADMIN;
import static info.regin.yesenglishstaff.OnlineExamTest.STAFF;
import static info.regin.yesenglishstaff.OnlineExamTest.attempt;
import static info.regin.yesenglishstaff.OnlineExamTest.attempts;
import static info.regin.yesenglishstaff.OnlineExamTest.openEnglishExams;
import static info.regin.yesenglishstaff.OnlineExamTest.openResult;
import static info.regin.yesenglishstaff.OnlineExamTest.row;
import static info.regin.yesenglishstaff.OnlineExamTest.showResult;
import static info.regin.yesenglishstaff.OnlineExamTest.unattended;
import static info.regin.yesenglishstaff.OnlineExamTest.waitForTitles;
import static info.regin.yesenglishstaff.Screens.confirm;
import static info.regin.yesenglishstaff.Screens.text;
import static info.regin.yesenglishstaff.TestServer.nextActivity;
import static info.regin.yesenglishstaff.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import info.regin.yesenglishstaff.OnlineExamTest.Kind;
import info.regin.yesenglishstaff.adminmodule.manage_online_descriptive_exam.Online_Dexam_PreView_Page;
import info.regin.yesenglishstaff.adminmodule.manage_online_descriptive_exam.ResultActivity_DExam;
import info.regin.yesenglishstaff.manage_online_descriptive_exam.Create_OnlineD_Exam;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import schoolapi.SchoolServer;

/**
 * The descriptive online exams of both modules, each list opened from its drawer: the online
 * exams' list jobs on descriptive exams, and an exam's result with its absentees, correcting an
 * attempt, publishing the marks and allowing an attempt again. Both modules' lists open the admin
 * module's result.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineDExamTest {

    /**
     * Rows of this kind live in the OnlineDExams table, with columns prefixed EXAM_, so
     * stored(server, "2") looks up EXAM_ID 2. Essay Writing, the first exam, is the one whose
     * result and correction are opened below. The day 2021-08-20 and the duration 60 are what its
     * edit form is expected to show.
     */
    static final Kind DESCRIPTIVE = new Kind(R.id.nav_manage_descriptive_exam, "Manage Descriptive Exam", Create_OnlineD_Exam.TAG,
            "OnlineDExams", "EXAM_", "Essay Writing", "Letter Writing", "Word Problems", "Story Writing", "2021-08-20", "60");

    /**
     * Replaced before every test by startServer; the scenarios read its store to check what the
     * app saved, and its request counter to check that nothing was sent.
     */
    SchoolServer server;

    @Before
    public void startServer() throws Exception {
        // A server is started for every test, so each scenario begins from the seeded rows it
        // asserts on, not from what an earlier test changed.
        server = TestServer.start();
    }

    @Test
    public void staffListShowsTheExamsOfYearClassAndSubject() {
        // Each staff/admin pair hands this file's Kind to the same OnlineExamTest scenario, so
        // changing a shared scenario changes both the MCQ and the descriptive tests.
        OnlineExamTest.listShowsTheExamsOfYearClassAndSubject(STAFF, DESCRIPTIVE);
    }

    @Test
    public void adminListShowsTheExamsOfYearClassAndSubject() {
        OnlineExamTest.listShowsTheExamsOfYearClassAndSubject(ADMIN, DESCRIPTIVE);
    }

    @Test
    public void staffCreateStoresAndListsTheExam() {
        OnlineExamTest.createStoresAndListsTheExam(STAFF, DESCRIPTIVE, server);
    }

    @Test
    public void adminCreateStoresAndListsTheExam() {
        OnlineExamTest.createStoresAndListsTheExam(ADMIN, DESCRIPTIVE, server);
    }

    @Test
    public void staffCreateWithoutTitleSendsNothing() {
        OnlineExamTest.createWithoutTitleSendsNothing(STAFF, DESCRIPTIVE, server);
    }

    @Test
    public void adminCreateWithoutTitleSendsNothing() {
        OnlineExamTest.createWithoutTitleSendsNothing(ADMIN, DESCRIPTIVE, server);
    }

    @Test
    public void staffEditShowsAndStoresTheExam() {
        OnlineExamTest.editShowsAndStoresTheExam(STAFF, DESCRIPTIVE, server);
    }

    @Test
    public void adminEditShowsAndStoresTheExam() {
        OnlineExamTest.editShowsAndStoresTheExam(ADMIN, DESCRIPTIVE, server);
    }

    @Test
    public void staffEditEndingBeforeStartSendsNothing() {
        OnlineExamTest.editEndingBeforeStartSendsNothing(STAFF, DESCRIPTIVE, server);
    }

    @Test
    public void adminEditEndingBeforeStartSendsNothing() {
        OnlineExamTest.editEndingBeforeStartSendsNothing(ADMIN, DESCRIPTIVE, server);
    }

    @Test
    public void staffPublishAndDelete() {
        OnlineExamTest.publishAndDelete(STAFF, DESCRIPTIVE, server);
    }

    @Test
    public void adminPublishAndDelete() {
        OnlineExamTest.publishAndDelete(ADMIN, DESCRIPTIVE, server);
    }

    /**
     * Deletes the second exam while offline: the screen asks to check the connection, and
     * Continue, once back online, deletes that descriptive exam (and no online exam).
     */
    private void deleteOfflineThenContinue(Class<? extends Dashboard> module) {
        Dashboard dashboard = openEnglishExams(module, DESCRIPTIVE);
        // The shadow of the application's ConnectivityManager lets the test replace the
        // NetworkInfo that the app reads for each network type.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(connectivity);
        // The current mobile and Wi-Fi infos are saved here so that the same objects can be put
        // back before Continue is pressed.
        NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Both types are set to DISCONNECTED, so no network that the manager reports is up when
        // the delete is tried.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            network.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                    NetworkInfo.State.DISCONNECTED));
        }
        // Delete plus its confirmation, while offline, must not reach the server: exam 2, the
        // second exam, is still stored right after.
        row(dashboard, DESCRIPTIVE.second).findViewById(R.id.delete_image).performClick();
        confirm();
        assertEquals(DESCRIPTIVE.second, DESCRIPTIVE.stored(server, "2").get("EXAM_NAME"));
        // Restoring the saved infos brings the network back. The following confirm answers the
        // connection prompt, and its Continue retries the delete.
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        confirm();
        // The delete is answered asynchronously, so the test waits for its toast before reading
        // the store.
        waitFor("the exam to be deleted", () -> "Exam Deleted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Exam 2 is gone from OnlineDExams, while the MCQ exam whose OEXAM_ID is also 2 remains.
        // Continue therefore deleted from the descriptive table only.
        assertEquals(null, DESCRIPTIVE.stored(server, "2"));
        assertNotNull(server.store.find("OnlineExams", "OEXAM_ID", "2"));
        // The list reloads and now holds only the first exam.
        waitForTitles(dashboard, DESCRIPTIVE.first);
    }

    @Test
    public void staffDeleteOfflineThenContinue() {
        deleteOfflineThenContinue(STAFF);
    }

    @Test
    public void adminDeleteOfflineThenContinue() {
        deleteOfflineThenContinue(ADMIN);
    }

    // Result

    static AppCompatActivity openEssayResult(Class<? extends Dashboard> module) {
        // Opens Essay Writing's result, after checking that the list started ResultActivity_DExam
        // for it. The returned activity already shows its three attempts.
        return openResult(openEnglishExams(module, DESCRIPTIVE), DESCRIPTIVE.first, ResultActivity_DExam.class);
    }

    /**
     * Looks the id up from the window's decor view, so any text view in the activity's window can
     * be read by id.
     */
    static String shown(AppCompatActivity result, int id) {
        return text(result.getWindow().getDecorView(), id);
    }

    private void resultShowsTheAttemptsAndAbsentees(Class<? extends Dashboard> module) {
        // The header comes from the seed: Essay Writing has three questions worth 20 marks in all,
        // and its marks are not yet published.
        AppCompatActivity result = openEssayResult(module);
        assertEquals("Essay Writing", shown(result, R.id.input_exam));
        assertEquals("Total Question  :  3", shown(result, R.id.input_totalques));
        assertEquals("Total Marks  :  20", shown(result, R.id.input_totalmarks));
        assertEquals("Exam Marks Not Published", shown(result, R.id.input_markstatus));
        assertEquals("Publish Mark", shown(result, R.id.button_publish));
        // Rows appear in the order the server returns them, not by mark. The auto-ended status
        // text begins with a space, which gives the second row two spaces after its last slash.
        assertEquals(Arrays.asList("Sneha Paul / 0 / 20 / Unanswered : 1 / Submitted",
                "Nikhil Raj / 0 / 20 / Unanswered : 2 /  Auto Ended",
                "Arjun Das / 15 / 20 / Unanswered : 0 / Submitted"), attempts(result, R.id.input_total_attended));
        // Meera Nair is the one seeded student of the class without an attempt; unattended opens
        // the absentees dialog to read her row.
        assertEquals(Arrays.asList("Meera Nair / 9847000108"), unattended(result));
    }

    @Test
    public void staffResultShowsTheAttemptsAndAbsentees() {
        resultShowsTheAttemptsAndAbsentees(STAFF);
    }

    @Test
    public void adminResultShowsTheAttemptsAndAbsentees() {
        resultShowsTheAttemptsAndAbsentees(ADMIN);
    }

    // Correction

    /** Opens the first attempt's correction from its preview button, and waits for its answers. */
    static Online_Dexam_PreView_Page openCorrection(AppCompatActivity result) {
        // Preview on row 0, Sneha Paul's attempt, starts the correction page and finishes the
        // result. The page is therefore built by hand from the captured intent.
        attempt(result, 0).findViewById(R.id.button_preview).performClick();
        Intent intent = nextActivity(result);
        assertTrue(result.isFinishing());
        Online_Dexam_PreView_Page page = org.robolectric.Robolectric.buildActivity(Online_Dexam_PreView_Page.class, intent).setup().get();
        // The wait lasts until all three answer rows are laid out, because giveMarks and the
        // assertions use children 0 to 2.
        waitFor("the answers", () -> Screens.list(page, R.id.recyclerview).getChildCount() == 3);
        return page;
    }

    static void giveMarks(Online_Dexam_PreView_Page page, String... marks) {
        RecyclerView list = Screens.list(page, R.id.recyclerview);
        // Writes marks[i] into the mark field of child i. With more marks than rows, getChildAt
        // returns null and the call fails. With fewer marks, the remaining fields keep their text.
        for (int i = 0; i < marks.length; i++) {
            ((EditText) list.getChildAt(i).findViewById(R.id.answer_mark)).setText(marks[i]);
        }
    }

    private void correctionStoresTheMarks(Class<? extends Dashboard> module) {
        Online_Dexam_PreView_Page page = openCorrection(openEssayResult(module));
        // The action bar title names the attempt's student. Her first answer is worth 5 and still
        // holds the mark 0.
        assertEquals("Sneha Paul", page.getSupportActionBar().getTitle());
        View first = Screens.list(page, R.id.recyclerview).getChildAt(0);
        assertEquals("1. Write a paragraph about your school.", text(first, R.id.question_text));
        assertEquals("Mark : 5", text(first, R.id.question_mark));
        assertEquals("Our school has a big playground and a library.", text(first, R.id.student_answer));
        assertEquals("0", text(first, R.id.answer_mark));

        // Marks of 4, 5 and 0 add up to 9, the mark the result shows for Sneha Paul once the page
        // goes back to it.
        giveMarks(page, "4", "5", "0");
        page.findViewById(R.id.button_save).performClick();
        waitFor("the marks to be saved", () -> "Marks Saved Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Answers 1 to 3 are this attempt's answers in row order, so each stored ANSWER_MARK
        // matches the field it was typed in. String.valueOf makes the comparison work whether the
        // store keeps numbers or text.
        assertEquals(Arrays.asList("4", "5", "0"), Arrays.asList(answerMark("1"), answerMark("2"), answerMark("3")));
        // Saving also sets attempt 1's EXAM_ATTEMPT_STATUS to 1. Attempt 3 returns to that same
        // value after its marks are withdrawn in publishMarksAndTakeThemBack.
        assertEquals("1", server.store.find("OnlineDExamAttempts", "EXAM_ATTEMPT_ID", "1").get("EXAM_ATTEMPT_STATUS"));

        // After saving, the page starts the result again and finishes itself. The rebuilt result
        // shows 9 out of 20, and Publish Mark is still offered.
        AppCompatActivity result = showResult(nextActivity(page));
        assertTrue(page.isFinishing());
        assertEquals("Sneha Paul / 9 / 20 / Unanswered : 1 / Submitted", attempts(result, R.id.input_total_attended).get(0));
        assertEquals("Publish Mark", shown(result, R.id.button_publish));
        assertEquals(Arrays.asList("Meera Nair / 9847000108"), unattended(result));
    }

    private String answerMark(String answerId) {
        // Reads one stored answer's mark as text. The answer row must exist, because find
        // returning null would end the test with an exception.
        return String.valueOf(server.store.find("OnlineDExamAnswers", "ANSWER_ID", answerId).get("ANSWER_MARK"));
    }

    @Test
    public void staffCorrectionStoresTheMarks() {
        correctionStoresTheMarks(STAFF);
    }

    @Test
    public void adminCorrectionStoresTheMarks() {
        correctionStoresTheMarks(ADMIN);
    }

    private void markAboveTheQuestionsIsRefused(Class<? extends Dashboard> module) {
        Online_Dexam_PreView_Page page = openCorrection(openEssayResult(module));
        // A mark of 6 is above the first question's 5, so saving must be refused before anything
        // is sent.
        giveMarks(page, "6", "5", "0");
        // The counter is read before the click, so any request made by the save would show up as a
        // difference.
        int sent = server.requests.get();
        page.findViewById(R.id.button_save).performClick();
        assertEquals("You given above out of mark", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.requests.get());
        // Answer 1 keeps its seeded 0, and the page stays open instead of moving on to the result.
        assertEquals("0", answerMark("1"));
        assertTrue(!page.isFinishing());
    }

    @Test
    public void staffMarkAboveTheQuestionsIsRefused() {
        markAboveTheQuestionsIsRefused(STAFF);
    }

    @Test
    public void adminMarkAboveTheQuestionsIsRefused() {
        markAboveTheQuestionsIsRefused(ADMIN);
    }

    // Publishing the marks

    private void publishMarksAndTakeThemBack(Class<? extends Dashboard> module) {
        AppCompatActivity result = openEssayResult(module);
        // Publish Mark asks for confirmation. Once confirmed, attempt 3 gets status 2 and the
        // button reads Unpublish.
        result.findViewById(R.id.button_publish).performClick();
        confirm();
        // The wait needs both the stored status and the relabelled button, because the store can
        // change before the screen catches up.
        waitFor("the marks to be published", () -> "2".equals(attemptStatus("3")) && "Unpublish".equals(shown(result, R.id.button_publish)));
        assertEquals("Published Successfully", ShadowToast.getTextOfLatestToast());
        // Attempts 1 and 2 keep status 0, so publishing changes only attempt 3.
        assertEquals(Arrays.asList("0", "0"), Arrays.asList(attemptStatus("1"), attemptStatus("2")));
        assertEquals("Exam Marks Published", shown(result, R.id.input_markstatus));

        // The same button, confirmed again, withdraws the marks. Attempt 3 goes back to status 1
        // and the button back to Publish Mark.
        result.findViewById(R.id.button_publish).performClick();
        confirm();
        waitFor("the marks to be taken back", () -> "1".equals(attemptStatus("3")) && "Publish Mark".equals(shown(result, R.id.button_publish)));
    }

    private String attemptStatus(String attemptId) {
        // The attempt must exist, because a null row from find would end the test with an
        // exception.
        Map<String, Object> attempt = server.store.find("OnlineDExamAttempts", "EXAM_ATTEMPT_ID", attemptId);
        // String.valueOf lets the callers compare a stored number or text as a string, for example
        // "2".
        return String.valueOf(attempt.get("EXAM_ATTEMPT_STATUS"));
    }

    @Test
    public void staffPublishMarksAndTakeThemBack() {
        publishMarksAndTakeThemBack(STAFF);
    }

    @Test
    public void adminPublishMarksAndTakeThemBack() {
        publishMarksAndTakeThemBack(ADMIN);
    }

    // Allowing again

    private void allowAgainReopensTheAttempt(Class<? extends Dashboard> module) {
        AppCompatActivity result = openEssayResult(module);
        // Allow on row 0 reopens attempt 1, Sneha Paul's, once the confirmation is accepted.
        attempt(result, 0).findViewById(R.id.button_allow).performClick();
        confirm();
        waitFor("the attempt to be reopened", () -> "Successfully allow for Exam Once More".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> reopened = server.store.find("OnlineDExamAttempts", "EXAM_ATTEMPT_ID", "1");
        // Reopening resets both flags, submitted and auto-ended, to 0.
        assertEquals(Arrays.asList("0", "0"), Arrays.asList(reopened.get("IS_SUBMITTED"), reopened.get("IS_AUTO_ENDED")));
    }

    @Test
    public void staffAllowAgainReopensTheAttempt() {
        allowAgainReopensTheAttempt(STAFF);
    }

    @Test
    public void adminAllowAgainReopensTheAttempt() {
        allowAgainReopensTheAttempt(ADMIN);
    }

    @Test
    public void staffEditInAKoreanLocaleStoresTheExam() {
        // The shared locale scenario edits Essay Writing's end time to 11:30 on 2021-08-20 while
        // the default locale is Korean.
        OnlineExamTest.editInAKoreanLocaleStoresTheExam(STAFF, DESCRIPTIVE, server);
    }

    @Test
    public void adminEditInAKoreanLocaleStoresTheExam() {
        OnlineExamTest.editInAKoreanLocaleStoresTheExam(ADMIN, DESCRIPTIVE, server);
    }
}
