/*
 * Tests the gallery screen of both the staff and the admin module against a test school server.
 * Each check is a private scenario that takes the module's Dashboard class and the user id, and a
 * pair of @Test methods runs it once per module (staff id "2", admin id "1"). A scenario opens the
 * gallery, drives its views, waits for the server's answers to appear on screen, and then checks
 * the rows the server stored. The album list is read as "name / type" rows, and the video list as
 * a count of the rows laid out, so assertions compare plain strings and numbers.
 */
package info.regin.yesenglishstaff.album;

import static info.regin.yesenglishstaff.Screens.select;
import static info.regin.yesenglishstaff.Screens.text;
import static info.regin.yesenglishstaff.Screens.waitForToast;
import static info.regin.yesenglishstaff.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import info.regin.yesenglishstaff.Dashboard;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.Screens;
import info.regin.yesenglishstaff.TestServer;
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_dialogfragment.Create_AlbumCategory_dialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import schoolapi.SchoolServer;

/** The gallery of both modules: album names by year and type, creating, editing and deleting them, and the videos. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * The admin module's own Dashboard, which is a subclass of the imported staff Dashboard, so
     * both can be passed where a module is expected.
     */
    static final Class<? extends Dashboard> ADMIN = info.regin.yesenglishstaff.adminmodule.Dashboard.class;

    /**
     * Started afresh before each test; its store is read to check what a create, edit or delete
     * wrote.
     */
    SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    /**
     * Logs in as the user and opens the gallery in a Dashboard of the module, as the Gallery tile
     * does. Both its pages load then: the first year's albums, and the video albums with the first
     * one's videos. Waits for both, so that no late answer of theirs (nor the progress dialog it
     * shows) comes over what a test picks or opens.
     */
    private static Dashboard open(Class<? extends Dashboard> module, String adminId) {
        // Both ids get the same value, so the screen sees the same user whichever global it reads.
        Global.Admin_id = adminId;
        Global.staff_id = adminId;
        Dashboard activity = Screens.open(module, new GalleryView());
        // The video page counts as loaded once its list has an adapter, or once its no-data view
        // shows for an album without videos.
        waitFor("the first albums and videos", () -> ((RecyclerView) activity.findViewById(R.id.recyclerview_photo)).getAdapter() != null
                && (((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter() != null
                || activity.findViewById(R.id.nodata).getVisibility() == View.VISIBLE));
        return activity;
    }

    /** The albums listed, each as "name / type". */
    private static List<String> albums(Dashboard activity) {
        return Screens.rows(activity, R.id.recyclerview_photo, R.id.photo1, R.id.photo3);
    }

    /**
     * Waits until the album list equals the rows exactly, in that order.
     */
    private static void waitForAlbums(Dashboard activity, String... rows) {
        try {
            waitFor("the albums " + Arrays.toString(rows), () -> albums(activity).equals(Arrays.asList(rows)));
        } catch (AssertionError e) {
            // The plain timeout message names only the rows expected, so the rows actually shown
            // are added to it.
            throw new AssertionError(e.getMessage() + "; shown: " + albums(activity));
        }
    }

    /**
     * What the gallery lists as it opens: the first year's albums of both types, photo album
     * first.
     */
    private static final String[] FIRST_YEAR = {"Onam 2019 / Photo Album", "Onam 2019 Videos / Video Album"};

    /** Taps the album's row and gives the dialog it opens. */
    private static Dialog tapAlbum(Dashboard activity, int row) {
        Screens.tap(Screens.list(activity, R.id.recyclerview_photo), row);
        // Gives the latest dialog shown, which is the one the tap opened, since a tap that opened
        // none would give an earlier one.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The list first shows both types of the first year. Picking a type narrows it, and a later
     * change of year keeps that type: Video Album in 2020-2021 gives two rows, and switching back
     * to Photo Album gives the year's one photo album.
     */
    private void albumsByYearAndType(Class<? extends Dashboard> module, String adminId) {
        Dashboard activity = open(module, adminId);
        waitForAlbums(activity, FIRST_YEAR);
        select(activity, R.id.album_type, "Video Album");
        waitForAlbums(activity, "Onam 2019 Videos / Video Album");
        select(activity, R.id.album_year, "2020-2021");
        waitForAlbums(activity, "Annual Day Videos / Video Album", "Science Fair Videos / Video Album");
        select(activity, R.id.album_type, "Photo Album");
        waitForAlbums(activity, "Annual Day 2020 / Photo Album");
    }

    @Test
    public void staffListsAlbumsByYearAndType() {
        albumsByYearAndType(Dashboard.class, "2");
    }

    @Test
    public void adminListsAlbumsByYearAndType() {
        albumsByYearAndType(ADMIN, "1");
    }

    /** Opens the create form with the list's button, fills it in and saves it; gives the form. */
    private static DialogFragment create(Dashboard activity, String year, String type, String name, String description) {
        // The floating button opens the form as a dialog fragment in the gallery's child fragment
        // manager.
        activity.findViewById(R.id.fab_album).performClick();
        // Runs the pending fragment transaction, so that the form and its view exist before they
        // are looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment gallery = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        DialogFragment form = (DialogFragment) gallery.getChildFragmentManager().findFragmentByTag(Create_AlbumCategory_dialog.TAG);
        View view = form.getView();
        select(view, R.id.academic, year);
        select(view, R.id.album_category_type, type);
        // Lets whatever the two selections queued on the main thread run before the text fields
        // are filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) view.findViewById(R.id.input_album_name)).setText(name);
        ((EditText) view.findViewById(R.id.input_album_description)).setText(description);
        view.findViewById(R.id.save).performClick();
        return form;
    }

    /**
     * Covers both outcomes of a save: a new name is stored, and a name that already exists for
     * that year and type is refused.
     */
    private void createAlbum(Class<? extends Dashboard> module, String adminId) {
        Dashboard activity = open(module, adminId);
        waitForAlbums(activity, FIRST_YEAR);
        Fragment gallery = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        create(activity, "2020-2021", "Video Album", "Sports Meet 2020", "Races and relays");
        waitForToast("Album created successfully");
        Map<String, Object> stored = server.store.find("AlbumCategory", "ALBUM_CATEGORY_NAME", "Sports Meet 2020");
        assertEquals("Races and relays", stored.get("ALBUM_CATEGORY_DISCRIPTION"));
        // The year picked, 2020-2021, is stored as id "6", and the Video Album type as "2". The
        // creator column holds the logged-in user's id.
        assertEquals("6", stored.get("ACCADEMIC_ID"));
        assertEquals("2", stored.get("ALBUM_CATEGORY_TYPE"));
        assertEquals(adminId, stored.get("ALBUM_CATEGORY_CREATED"));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof GalleryView);
        // After a save, the gallery is replaced with a fresh GalleryView instead of being
        // refreshed in place, so the list is back on the first year until another year is picked.
        assertNotSame(gallery, activity.getSupportFragmentManager().findFragmentById(R.id.content_frame));
        waitForAlbums(activity, FIRST_YEAR);
        select(activity, R.id.album_year, "2020-2021");
        // The fresh gallery shows both types, so the new video album appears among all four albums
        // of 2020-2021.
        waitForAlbums(activity, "Annual Day 2020 / Photo Album", "Annual Day Videos / Video Album",
                "Science Fair Videos / Video Album", "Sports Meet 2020 / Video Album");

        // Onam 2019 already exists as a 2019-2020 photo album. The row count must stay the same,
        // and the form must stay open with the "Already Existing" toast.
        int albums = server.store.table("AlbumCategory").size();
        DialogFragment form = create(activity, "2019-2020", "Photo Album", "Onam 2019", "Again");
        waitForToast("Already Existing");
        assertEquals(albums, server.store.table("AlbumCategory").size());
        assertTrue(form.getDialog().isShowing());
    }

    @Test
    public void staffCreatesAnAlbum() {
        createAlbum(Dashboard.class, "2");
    }

    @Test
    public void adminCreatesAnAlbum() {
        createAlbum(ADMIN, "1");
    }

    private void editAlbum(Class<? extends Dashboard> module, String adminId) {
        Dashboard activity = open(module, adminId);
        waitForAlbums(activity, FIRST_YEAR);
        // Row 0 is the Onam 2019 photo album, whose stored id is 401.
        Dialog dialog = tapAlbum(activity, 0);
        assertEquals("Onam 2019", text(dialog.getWindow().getDecorView(), R.id.get_title));
        assertEquals("Pookalam and the Onam feast", text(dialog.getWindow().getDecorView(), R.id.get_desc));
        dialog.findViewById(R.id.image_edit).performClick();
        // The edit icon reveals the editing fields in linear2.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.linear2).getVisibility());
        ((EditText) dialog.findViewById(R.id.photo_sub)).setText("Onam 2019 Photos");
        ((EditText) dialog.findViewById(R.id.photo_desp)).setText("Pookalam, feast and games");
        dialog.findViewById(R.id.submitbutton).performClick();
        // The leading space is part of the expected toast text.
        waitForToast(" successfully updated");
        Map<String, Object> stored = server.store.find("AlbumCategory", "ALBUM_CATEGORY_ID", "401");
        assertEquals("Onam 2019 Photos", stored.get("ALBUM_CATEGORY_NAME"));
        assertEquals("Pookalam, feast and games", stored.get("ALBUM_CATEGORY_DISCRIPTION"));
        // The list reloads with the new name, while the other album keeps its place.
        waitForAlbums(activity, "Onam 2019 Photos / Photo Album", "Onam 2019 Videos / Video Album");
    }

    @Test
    public void staffEditsAnAlbum() {
        editAlbum(Dashboard.class, "2");
    }

    @Test
    public void adminEditsAnAlbum() {
        editAlbum(ADMIN, "1");
    }

    private void deleteAlbum(Class<? extends Dashboard> module, String adminId) {
        Dashboard activity = open(module, adminId);
        waitForAlbums(activity, FIRST_YEAR);
        // Row 1 is Onam 2019 Videos, stored as id 402. Deleting it needs the alert's positive
        // button, after which only the photo album is left.
        Dialog dialog = tapAlbum(activity, 1);
        dialog.findViewById(R.id.image_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("Album Deleted successfully.");
        assertNull(server.store.find("AlbumCategory", "ALBUM_CATEGORY_ID", "402"));
        waitForAlbums(activity, "Onam 2019 / Photo Album");
    }

    @Test
    public void staffDeletesAnAlbum() {
        deleteAlbum(Dashboard.class, "2");
    }

    @Test
    public void adminDeletesAnAlbum() {
        deleteAlbum(ADMIN, "1");
    }

    /** Opens the Videos tab and picks the video album. */
    private static void videosOf(Dashboard activity, String album) {
        ((TabLayout) activity.findViewById(R.id.gallery_tabs)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        select(activity, R.id.categories, album);
    }

    /**
     * Counts the rows laid out in the video list, not the adapter's items. It gives 0 while the
     * list is hidden, as it is when the no-data view shows.
     */
    private static int shown(Dashboard activity) {
        RecyclerView list = Screens.list(activity, R.id.recycler_view);
        return list.getVisibility() == View.VISIBLE ? list.getChildCount() : 0;
    }

    private void listVideos(Class<? extends Dashboard> module, String adminId) {
        Dashboard activity = open(module, adminId);
        Spinner albums = activity.findViewById(R.id.categories);
        // The spinner lists the video albums of every year, the 2019-2020 one first and then the
        // two of 2020-2021, and the first is picked as the page opens.
        waitFor("the video albums", () -> albums.getCount() == 3);
        assertEquals("Onam 2019 Videos", albums.getItemAtPosition(0));
        assertEquals("Annual Day Videos", albums.getItemAtPosition(1));
        assertEquals("Science Fair Videos", albums.getItemAtPosition(2));
        waitFor("the first album's video", () -> shown(activity) == 1);
        videosOf(activity, "Annual Day Videos");
        waitFor("the album's two videos", () -> shown(activity) == 2);
        videosOf(activity, "Science Fair Videos");
        // Science Fair Videos has no videos, so the no-data view shows and the list shows no rows.
        waitFor("no videos", () -> activity.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        assertEquals(0, shown(activity));
    }

    @Test
    public void staffListsTheVideos() {
        listVideos(Dashboard.class, "2");
    }

    @Test
    public void adminListsTheVideos() {
        listVideos(ADMIN, "1");
    }

    private void playVideo(Class<? extends Dashboard> module, String adminId) {
        Dashboard activity = open(module, adminId);
        videosOf(activity, "Annual Day Videos");
        waitFor("the album's two videos", () -> shown(activity) == 2);
        Screens.tap(Screens.list(activity, R.id.recycler_view), 1);
        // Row 1 of Annual Day Videos is the drama. Its title and file name reach the player screen
        // only through these two extras.
        Intent intent = TestServer.nextActivity(activity);
        assertEquals(VideoActitivy.class.getName(), intent.getComponent().getClassName());
        assertEquals("Drama: The Little Prince", intent.getStringExtra("ALBUM_TITLE"));
        assertEquals("annualday_drama.mp4", intent.getStringExtra("ALBUM_FILE"));

        // The player is expected to stream from the image base URL plus "/Video/" and the file
        // name.
        String url = Global.image_url + "/Video/annualday_drama.mp4";
        // Registered before the activity is built, so the shadow player already knows this source,
        // with a 95000 ms duration and no preparation delay, when the activity sets it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(95000, 0));
        AtomicReference<MediaPlayer> player = new AtomicReference<>();
        // The listener captures the MediaPlayer the activity creates, so its state and data source
        // can be checked.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player.set(created));
        VideoActitivy video = Robolectric.buildActivity(VideoActitivy.class, intent).setup().get();
        assertEquals("Drama: The Little Prince", text(video.getWindow().getDecorView(), R.id.video_title));
        waitFor("the video to play", () -> player.get() != null && player.get().isPlaying());
        assertEquals(DataSource.toDataSource(url), shadowOf(player.get()).getDataSource());
        assertEquals(95000, player.get().getDuration());

        ResizeSurfaceView surface = video.findViewById(R.id.video_surface);
        // A 1920×1080 video on a 1080×1920 portrait screen is expected to fill the width. Its
        // height is then 1080 × 1080 / 1920 = 607.5, which is cut to 607.
        surface.adjustSize(1080, 1920, 1920, 1080);
        assertEquals(1080, surface.getLayoutParams().width);
        assertEquals(607, surface.getLayoutParams().height);
    }

    @Test
    public void staffPlaysAVideo() {
        playVideo(Dashboard.class, "2");
    }

    @Test
    public void adminPlaysAVideo() {
        playVideo(ADMIN, "1");
    }

    /** A video tapped while another album's videos are on their way opens the video that row shows. */
    @Test
    public void aVideoTappedWhileTheNextAlbumLoadsOpensTheOneShown() {
        Dashboard activity = open(Dashboard.class, "2");
        videosOf(activity, "Annual Day Videos");
        waitFor("the album's two videos", () -> shown(activity) == 2);
        // The answer for the Onam album is held back, so the list still shows the Annual Day rows
        // when row 1 is tapped.
        server.hold("AlbumVideo/VideoGetAll");
        try {
            videosOf(activity, "Onam 2019 Videos");
            // The drama is still the row shown, so the started intent must name the drama and not
            // a video of the album being loaded.
            Screens.tapLater(Screens.list(activity, R.id.recycler_view), 1);
            Intent intent = TestServer.nextActivity(activity);
            assertEquals("Drama: The Little Prince", intent.getStringExtra("ALBUM_TITLE"));
            assertEquals("annualday_drama.mp4", intent.getStringExtra("ALBUM_FILE"));
        } finally {
            // Releasing in finally lets the held answer go out even when an assertion fails, and
            // the list then settles on Onam's single video.
            server.release(null);
        }
        waitFor("the album's video", () -> shown(activity) == 1);
    }

    /** A small widescreen clip on a 4:3 landscape screen fits the screen's width, not its height. */
    @Test
    @Config(qualifiers = "w1024dp-h768dp-land-mdpi")
    public void aWideVideoFitsTheWidthOfALandscapeScreen() {
        Dashboard activity = open(Dashboard.class, "2");
        videosOf(activity, "Annual Day Videos");
        waitFor("the album's two videos", () -> shown(activity) == 2);
        Screens.tap(Screens.list(activity, R.id.recycler_view), 1);
        // Registered after the tap but before the activity is built, which is still before the
        // player sets its source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Global.image_url + "/Video/annualday_drama.mp4"),
                new ShadowMediaPlayer.MediaInfo(95000, 0));
        VideoActitivy video = Robolectric.buildActivity(VideoActitivy.class, TestServer.nextActivity(activity)).setup().get();
        ResizeSurfaceView surface = video.findViewById(R.id.video_surface);
        // Fitting the width gives 1024 × 360 / 640 = 576, which fits within 768. Fitting the
        // height would need 768 × 640 / 360 ≈ 1365 px of width, so the width must win.
        surface.adjustSize(1024, 768, 640, 360);
        assertEquals(1024, surface.getLayoutParams().width);
        assertEquals(576, surface.getLayoutParams().height);
    }
}
