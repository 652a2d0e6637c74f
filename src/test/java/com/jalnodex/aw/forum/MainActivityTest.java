/*
 * Robolectric tests that drive MainActivity and the other screens through clicks, typed text and
 * touch events. They then check views, started intents and the data held by the in-memory
 * FirebaseAuth and FirebaseFirestore under stubs. Their tasks are already complete, but listeners
 * on them are posted to the main looper, so each step idles that looper before asserting. Both
 * singletons outlive a test, so data is seeded and checked under the current test's own user.
 */
package com.jalnodex.aw.forum;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.*;

import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Static, so the count survives JUnit creating a new instance for each test.
     */
    private static int users;
    private final FirebaseAuth auth = FirebaseAuth.getInstance();
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** Each test signs in its own user, as the stand-ins keep their data from test to test. */
    @Before
    public void signIn() {
        // Pre-increment: the first test signs in as user1@test and the next as user2@test. The
        // stubbed FirebaseAuth derives the uid from the email's hash, so each test gets a uid of
        // its own.
        auth.signInWithEmailAndPassword("user" + ++users + "@test", "secret");
    }

    private void openMain() {
        // setup runs create, start, resume and visible. The idle that follows lets the fragments'
        // Firestore callbacks fill their lists.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
    }

    private static void idle() {
        // Runs every task queued on the main looper, including task success listeners, which
        // arrive posted rather than inline.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Pops the next started intent, so each call consumes one. It returns a name relative to the
     * package, such as .MainActivity, or null when nothing was started.
     */
    private static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    /**
     * Sets the text without idling, since only a later click reads it.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return main.findViewById(id).getVisibility();
    }

    /**
     * Finds the single visible HomeFragment. The assertNull fails the test if two are shown at
     * once, and the method returns null when none is shown.
     */
    private HomeFragment shown() {
        HomeFragment shown = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment && !fragment.isHidden()) {
                assertNull(shown);
                shown = (HomeFragment) fragment;
            }
        }
        return shown;
    }

    /**
     * Reads through the adapter that the fragment sets on success, so callers must idle first; a
     * list with no adapter yet makes this throw.
     */
    private List<Object> shownItems() {
        Adapter adapter = ((ListView) shown().getView()).getAdapter();
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    /**
     * Fields come as name, value pairs: put("Posts", "desc", "soup", "category", "Recipes") stores
     * {desc=soup, category=Recipes} under a random id. An odd count throws at fields[i + 1].
     */
    private static void put(String collection, String... fields) {
        Map<String, Object> data = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            data.put(fields[i], fields[i + 1]);
        }
        FirebaseFirestore.getInstance().collection(collection).add(data);
    }

    @Test
    public void signedInUserSeesHomeAndCanSearch() {
        openMain();
        assertEquals(HomeFragment.class, shown().getClass());
        // At start the test expects exactly three fragments in the manager; the panel test later
        // checks how the count grows.
        assertEquals(3, main.getSupportFragmentManager().getFragments().size());
        assertEquals(GONE, visibility(R.id.mainProgress));
        assertEquals("Home", main.getSupportActionBar().getTitle());
        assertEquals(INVISIBLE, visibility(R.id.searchtext));
        Toolbar toolbar = main.findViewById(R.id.main_toolbar);
        // Triggers the search action as a menu tap would. The test then expects the search field
        // shown, the title cleared and the button hidden.
        toolbar.getMenu().performIdentifierAction(R.id.action_search_btn, 0);
        assertEquals(VISIBLE, visibility(R.id.searchtext));
        assertEquals("", toolbar.getTitle().toString());
        assertFalse(toolbar.getMenu().findItem(R.id.action_search_btn).isVisible());
    }

    @Test
    public void bottomNavSwitchesTabsAndComingBackRechecksTheLast() {
        openMain();
        click(main, R.id.bottom_action_notif);
        assertEquals(NotificationFragment.class, shown().getClass());
        assertEquals(INVISIBLE, visibility(R.id.drawerBtn));
        View firstView = shown().getView();
        click(main, R.id.bottom_action_messeges);
        assertEquals(MessagesFragment.class, shown().getClass());
        click(main, R.id.bottom_action_notif);
        // Returning to a tab must build a new view, so its list is read again rather than reused.
        assertNotSame(firstView, shown().getView());
        click(main, R.id.bottom_action_home);
        assertEquals(HomeFragment.class, shown().getClass());
        assertEquals(VISIBLE, visibility(R.id.drawerBtn));
        click(main, R.id.bottom_action_messeges);
        click(main, R.id.bottom_action_account);
        // Pausing and resuming must leave the menu item at index 4 checked, after the account tab
        // was the last one pressed.
        controller.pause().resume();
        BottomNavigationView nav = main.findViewById(R.id.mainBottomNav);
        assertTrue(nav.getMenu().getItem(4).isChecked());
    }

    @Test
    public void addAndAccountOpenTheirScreens() {
        openMain();
        click(main, R.id.bottom_action_account);
        assertEquals(".UserprofileActivity", started(main));
        click(main, R.id.bottom_action_add);
        assertEquals(".NewPostActivity", started(main));
        // Opening the new-post screen is expected to close MainActivity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void drawerOpensAndSwipeClosesThePanel() {
        openMain();
        View panel = main.findViewById(R.id.nav_view);
        main.findViewById(R.id.drawerBtn).performClick();
        assertNotNull(panel.getAnimation());
        assertEquals(VISIBLE, panel.getVisibility());
        assertEquals(GONE, visibility(R.id.mainBottomNav));
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // Events at times 0, 20 and 40 ms and x 190, 110 and 30, with y fixed at 300, make a
            // fast fling 160 px left with no vertical move. The test expects this to close the
            // panel.
            panel.dispatchTouchEvent(MotionEvent.obtain(0, 20 * i, actions[i], 190 - 80 * i, 300, 0));
        }
        assertEquals(GONE, panel.getVisibility());
        assertEquals(VISIBLE, visibility(R.id.mainBottomNav));
    }

    @Test
    public void panelCategoriesShowTheirFragmentsAndPosts() {
        put("Posts", "desc", "lipstick", "category", "Beauty");
        put("Posts", "desc", "soup", "category", "Recipes");
        openMain();
        // txtgenerale comes first and last, so the final pass checks that a category can be shown
        // again after the others.
        int[] ids = {R.id.txtgenerale, R.id.txtbeauty, R.id.txtrecipes, R.id.txtfashion, R.id.txtgenerale};
        for (int i = 0; i < ids.length; i++) {
            click(main, R.id.drawerBtn);
            click(main, ids[i]);
            assertEquals(GONE, visibility(R.id.nav_view));
            assertEquals(VISIBLE, visibility(R.id.mainBottomNav));
            // The label text plus Fragment must name the class: a label reading Beauty expects
            // BeautyFragment.
            assertEquals(text(main, ids[i]) + "Fragment", shown().getClass().getSimpleName());
            // Only index 1, Beauty, may list lipstick, and only index 2, Recipes, may list soup.
            // The General tab shows neither, because it filters on category General.
            assertEquals(i == 1, shownItems().contains("lipstick"));
            assertEquals(i == 2, shownItems().contains("soup"));
        }
        // Seven is the three fragments from start plus four category fragments, so the second
        // General visit must not add another.
        assertEquals(7, main.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void panelSettingsShareAndLogout() {
        openMain();
        click(main, R.id.txtsettings);
        assertEquals(".SeetingsActivity", started(main));
        click(main, R.id.share);
        // The share click is expected to start a chooser, whose wrapped intent is held in
        // EXTRA_INTENT.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // Only the end of the shared text is checked: it must end with the app's package as an id
        // query parameter.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.jalnodex.aw.forum"));
        click(main, R.id.txtlogout);
        assertNull(auth.getCurrentUser());
        assertEquals(".LoginActivity", started(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void loginNeedsEmailAndPassword() {
        // Signs out the user from @Before so the first click, made with an empty password, can be
        // shown to leave nobody signed in.
        auth.signOut();
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_email, "login@test");
        click(login, R.id.login_btn);
        assertNull(auth.getCurrentUser());
        type(login, R.id.login_password, "secret");
        click(login, R.id.login_btn);
        assertEquals(".MainActivity", started(login));
        assertTrue(login.isFinishing());
        // A password sign-in must give a non-anonymous user, unlike the skip button.
        assertFalse(auth.getCurrentUser().isAnonymous());
    }

    @Test
    public void skippedGuestIsSentToLogin() {
        LoginActivity login = open(LoginActivity.class);
        // Skipping signs in an anonymous user and is still expected to reach MainActivity.
        click(login, R.id.login_skip_btn);
        assertEquals(".MainActivity", started(login));
        openMain();
        for (int id : new int[] {R.id.bottom_action_add, R.id.bottom_action_account,
                R.id.bottom_action_notif, R.id.bottom_action_messeges, R.id.drawerBtn}) {
            click(main, id);
            // Every guarded action must start LoginActivity for a guest. started consumes the
            // intent, so each pass checks only its own click.
            assertEquals(".LoginActivity", started(main));
        }
        // The drawer button must not open the panel for a guest.
        assertEquals(GONE, visibility(R.id.nav_view));
        auth.signOut();
        openMain();
        click(main, R.id.drawerBtn);
        // A signed-out user, not only a guest, must also be sent to login from the drawer button.
        assertEquals(".LoginActivity", started(main));
    }

    @Test
    public void settingsSaveWhatHeaderAndProfileShow() {
        openMain();
        // Before any save, this fresh user has no Users document, and the header is expected to
        // read Name.
        assertEquals("Name", text(main, R.id.username));
        SeetingsActivity settings = open(SeetingsActivity.class);
        type(settings, R.id.settings_name, "Grace");
        click(settings, R.id.settings_save_btn);
        // A name alone is refused: with the city empty, the screen must stay open.
        assertFalse(settings.isFinishing());
        type(settings, R.id.settings_city, "Rome");
        click(settings, R.id.settings_save_btn);
        assertTrue(settings.isFinishing());
        // A new MainActivity reads the saved document into the header.
        openMain();
        assertEquals("Grace", text(main, R.id.username));
        assertEquals("Rome", text(main, R.id.usercity));
        UserprofileActivity profile = open(UserprofileActivity.class);
        assertEquals("Grace", text(profile, R.id.profile_name));
        assertEquals("Rome", text(profile, R.id.profile_city));
    }

    @Test
    public void newPostsShowInHome() {
        // users is folded into the texts so they cannot match posts left by earlier tests. The
        // empty middle text must be refused, with nothing started.
        String[] texts = {"first post " + users, "", "second post " + users};
        for (int i = 0; i < texts.length; i++) {
            NewPostActivity post = open(NewPostActivity.class);
            type(post, R.id.new_post_desc, texts[i]);
            ((Spinner) post.findViewById(R.id.new_post_category)).setSelection(i);
            click(post, R.id.post_btn);
            assertEquals(i == 1 ? null : ".MainActivity", started(post));
        }
        openMain();
        // The home list has no category filter, so both posts must appear whatever category each
        // one got.
        assertTrue(shownItems().containsAll(Arrays.asList(texts[0], texts[2])));
    }

    @Test
    public void notificationsAndMessagesAreTheUsersOwn() {
        // Documents are seeded under this test's uid and under other, and only the user's own may
        // appear.
        String uid = auth.getUid();
        put("Notifications", "desc", "mine", "user_id", uid);
        put("Notifications", "desc", "theirs", "user_id", "other");
        put("Messages", "desc", "hello", "user_id", uid);
        put("Messages", "desc", "not for you", "user_id", "other");
        openMain();
        click(main, R.id.bottom_action_notif);
        assertEquals(Arrays.asList("mine"), shownItems());
        click(main, R.id.bottom_action_messeges);
        assertEquals(Arrays.asList("hello"), shownItems());
        put("Notifications", "desc", "new", "user_id", uid);
        click(main, R.id.bottom_action_notif);
        // A notification added after the tab was first shown appears on returning, because the tab
        // reads the store again. The new one comes last since the store keeps insertion order.
        assertEquals(Arrays.asList("mine", "new"), shownItems());
    }
}
