/*
 * Drives the app's MainActivity through Host as the device would, starting StubServers before each
 * test and calling Host.reset after it. The launch helper records the MainActivity in main. The
 * tab, click and back helpers then act on that instance, pump Host, and return the embedded page
 * the tab group currently shows. Tests read server-side effects (check-ins, feedback, posts) from
 * lists that StubServers and the sign-in wrappers fill. Sign-ins that need a grant get it from the
 * test itself before the click or screen that consumes it.
 */
package com.nd.mybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.renren.api.connect.android.Renren;
import com.nd.android.u.uap.yqcz.activity.LoginingActivity;
import com.nd.host.Host;
import com.nd.mybox.auth.QWeiboAuth;
import com.nd.mybox.auth.RenrenAuth;
import com.nd.mybox.auth.WeiboAuth;
import com.nd.mybox.business.UAPManager;
import com.nd.mybox.common.MYBoxSigninWebViewActivity;
import com.nd.mybox.data.SystemConst;
import com.nd.mybox.data.SystemVal;
import com.nd.mybox.data.UserBean;
import com.nd.mybox.main.MainActivity;
import com.nd.mybox.module.home.HomeActivity;
import com.nd.mybox.module.home.HomeShareActivity;
import com.nd.mybox.module.me.MeActivity;
import com.nd.mybox.module.more.AboutActivity;
import com.nd.mybox.module.more.FeedBackActivity;
import com.nd.mybox.module.more.MoreActivity;
import com.nd.mybox.module.more.PushSettingActivity;
import com.nd.mybox.module.sns.SnsActivity;
import com.nd.mybox.utils.DESAlgorithm;
import com.nd.mybox.utils.PreferenceUtil;
import com.nd.stub.StubServers;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.webview.OAuthV1AuthorizeWebView;
import com.weibo.net.Weibo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** The shell's jobs, each from the start as a launcher runs it, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {
    /**
     * Static, so it keeps counting across every test in the class; register increments it so names
     * made in one run differ.
     */
    private static int users;
    /**
     * Set only by launch; every helper that touches it needs a launch earlier in the same test.
     */
    private MainActivity main;
    private final Context app = Host.app();

    @Before
    public void servers() throws Exception {
        // Runs before every test, so each test talks to freshly started servers before anything is
        // launched.
        StubServers.start();
    }

    @After
    public void close() {
        // Undoes whatever launch set up, so the next test starts from a new MainActivity.
        Host.reset();
    }

    private MainActivity launch() {
        // Stores the new instance as a side effect, so a second launch after Host.reset points
        // every helper at the new activity.
        return main = (MainActivity) Host.launch();
    }

    /** Registers a new user through the app's own sign-up call; returns the name. */
    private static String register(String password) {
        // The counter separates names within a run and the nanoTime remainder separates runs; e.g.
        // the third call at a nanoTime ending in 54321 gives
        // "Player_with_a_rather_long_name_3_54321".
        String name = "Player_with_a_rather_long_name_" + (++users) + "_" + System.nanoTime() % 100000;
        // doSignIn is the sign-up call, so a refused registration fails the test here instead of
        // later at login.
        assertTrue(UAPManager.doSignIn(name, password));
        return name;
    }

    /** Launches with auto-login saved for the account, as the login form stores it. */
    private MainActivity launchLoggedIn(String name, String password) {
        // Written before launch, since the app reads them while starting; account and password are
        // DES-encoded with SystemConst.KEY, the same key the login test decodes the saved password
        // with.
        PreferenceUtil.setBoolPreference(app, "IS_AUTO_LOGIN", true);
        PreferenceUtil.setPreference(app, "USER_ACCOUNT", DESAlgorithm.getInstance().encode(SystemConst.KEY, name));
        PreferenceUtil.setPreference(app, "USER_PASSWORD", DESAlgorithm.getInstance().encode(SystemConst.KEY, password));
        return launch();
    }

    /** The page the current tab shows (Robolectric's ActivityGroup shadow hides getCurrentActivity). */
    private Activity current() {
        // Goes through the group's LocalActivityManager, so the result is the embedded page, not
        // MainActivity itself.
        return main.getLocalActivityManager().getCurrentActivity();
    }

    private Activity tab(int id) {
        // The click only queues the tab switch; pumping lets it run before the current page is
        // read.
        main.findViewById(id).performClick();
        Host.pump(50);
        return current();
    }

    private Activity click(Activity a, int id) {
        // Same pattern as tab, but the button is looked up in the given page, which may be
        // embedded or the one just opened.
        a.findViewById(id).performClick();
        Host.pump(50);
        return current();
    }

    private void back() {
        // A full press, down then up, goes through MainActivity so the group decides whether back
        // pops a page or asks to exit.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Host.pump(50);
    }

    private static String title(Activity a) {
        // Every page checked this way shares the title_text view, so one helper reads any page's
        // heading.
        return ((TextView) a.findViewById(R.id.title_text)).getText().toString();
    }

    private String toast() {
        // Waits up to the given bound for a toast to appear; if none does, the return is null and
        // the caller's equality check fails.
        Host.pumpUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        return ShadowToast.getTextOfLatestToast();
    }

    private static List<String> checkins() {
        // The copy is taken while holding the list's own monitor, so the assertions work on a
        // fixed snapshot while the server may still be adding to the original.
        synchronized (StubServers.shell.checkins) {
            return new ArrayList<>(StubServers.shell.checkins);
        }
    }

    private static void typeLogin(Activity form, String name, String password) {
        ((TextView) form.findViewById(R.id.edit_user_account)).setText(name);
        ((TextView) form.findViewById(R.id.edit_user_password)).setText(password);
        // The click only starts the login; callers wait afterwards with toast or pumpUntil.
        form.findViewById(R.id.sub_login).performClick();
    }

    /**
     * The Tencent sign-in screen was started; the test grants it the verifier (null: the user cancels), and the result
     * reaches the page as the system hands it.
     */
    private void signInTencent(Activity page, String verifyCode) {
        // getNextStartedActivity consumes the intent, so each call checks the next screen started
        // after the previous check.
        Intent auth = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(OAuthV1AuthorizeWebView.class.getName(), auth.getComponent().getClassName());
        // The grant is set before the screen is created, so create() already ends with the granted
        // or cancelled result.
        OAuthV1AuthorizeWebView.setGrant(verifyCode);
        // The screen is built apart from the app's task only to read the result code and intent it
        // sets.
        ShadowActivity screen = shadowOf(Robolectric.buildActivity(OAuthV1AuthorizeWebView.class, auth).create().get());
        // dispatchActivityResult is called by reflection on main with the page's mEmbeddedID, so
        // the group routes the result to that embedded page, as a real result would.
        ReflectionHelpers.callInstanceMethod(main, "dispatchActivityResult",
                ClassParameter.from(String.class, ReflectionHelpers.getField(page, "mEmbeddedID")), ClassParameter.from(int.class, 1),
                ClassParameter.from(int.class, screen.getResultCode()), ClassParameter.from(Intent.class, screen.getResultIntent()),
                ClassParameter.from(android.app.ComponentCaller.class, null), ClassParameter.from(String.class, "ACTIVITY_RESULT"));
    }

    private Intent lastExternal() {
        // Host.external collects intents sent outside the app; this returns the newest one and
        // throws if none was sent.
        return Host.external.get(Host.external.size() - 1);
    }

    @Test
    public void launchSendsTheCheckInComputedOnTheDeviceThenShowsTheMainScreen() throws Exception {
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        // The permission and both identifiers are set before launch, because the check-in is built
        // from them during start-up.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(tm).setDeviceId("356938035643809");
        shadowOf(tm).setSubscriberId("460001234567890");
        launch();
        assertTrue(current() instanceof HomeActivity);
        List<String> sent = checkins();
        assertEquals(1, sent.size());
        // A check-in line is a type digit, a space, then JSON; substring(2) strips the "1 " to
        // parse the rest.
        assertTrue(sent.get(0), sent.get(0).startsWith("1 "));
        JSONObject info = new JSONObject(sent.get(0).substring(2));
        assertEquals("356938035643809", info.getString("imei"));
        assertEquals("460001234567890", info.getString("imsi"));
        assertEquals("android", info.getString("plat"));
        assertEquals(Build.VERSION.RELEASE, info.getString("plat_ver"));
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, info.getString("app_ver"));
        // A plain launch sends only the device check-in and leaves the user logged out.
        assertFalse(UAPManager.checkLogin());
    }

    @Test
    public void autoLoginDecodesTheStoredAccountAndLogsInFirstWithItsCheckIn() throws Exception {
        String name = register("secret1");
        launchLoggedIn(name, "secret1");
        UserBean user = MYBoxApplication.getInstance().getUser_2();
        assertEquals(name, user.getUsername());
        assertEquals(name, user.getNickname());
        List<String> sent = checkins();
        // The user check-in, "2 " with the user name, must come before the device check-in "1 ",
        // so auto-login runs first.
        assertEquals(2, sent.size());
        assertTrue(sent.get(0), sent.get(0).startsWith("2 "));
        assertEquals(name, new JSONObject(sent.get(0).substring(2)).getString("user"));
        assertTrue(sent.get(1), sent.get(1).startsWith("1 "));
    }

    @Test
    public void tabsShowTheirScreensNavigateInsideAndExit() {
        launch();
        assertEquals(app.getString(R.string.tab_sns), title(tab(R.id.tab_sns)));
        assertEquals(app.getString(R.string.tab_action), title(tab(R.id.tab_action)));
        assertEquals(app.getString(R.string.tab_me), title(tab(R.id.tab_me)));
        assertEquals(app.getString(R.string.more_title), title(tab(R.id.tab_more)));
        Activity home = tab(R.id.tab_home);
        assertTrue(home instanceof HomeActivity);
        assertTrue(click(home, R.id.btn_share) instanceof HomeShareActivity);
        back();
        assertTrue(current() instanceof HomeActivity);

        // Back on the home page with nothing left to pop asks to exit instead of leaving at once.
        back();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.common_exit), shadowOf(exit).getMessage());
        // The negative answer dismisses the dialog and the activity keeps running.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(main.isFinishing());
        back();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.pump(50);
        assertTrue(main.isFinishing());

        // A fresh launch tests the second exit path, the options menu item, without the dialog.
        Host.reset();
        launch();
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_exit));
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeLoadsThePortalAndItsButtonsWork() {
        launch();
        Activity home = current();
        WebView web = home.findViewById(R.id.home_web);
        ShadowWebView engine = shadowOf(web);
        // The portal URL comes from the app's configuration for the test servers; refresh must
        // reload, not load a new URL.
        assertEquals("http://3g.portal.example", engine.getLastLoadedUrl());

        click(home, R.id.btn_refresh);
        assertEquals(1, engine.getReloadInvocations());

        // The user follows a link; the test plays the web engine's part (history, resources).
        WebViewClient client = engine.getWebViewClient();
        // The shadow keeps no history by itself, so the test pushes both entries; once a resource
        // loads with history behind it, the back button becomes visible.
        engine.pushEntryToHistory("http://3g.portal.example");
        client.shouldOverrideUrlLoading(web, "http://3g.portal.example/news.html");
        engine.pushEntryToHistory("http://3g.portal.example/news.html");
        client.onLoadResource(web, "http://3g.portal.example/news.html");
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_toback).getVisibility());
        click(home, R.id.btn_toback);
        // Going back returns to the first history entry, the portal.
        assertEquals("http://3g.portal.example", web.getUrl());

        // The page checks the scroll offset as it draws, so after scrolling 800 down and drawing,
        // the to-top button shows, and pressing it scrolls to 0.
        web.scrollTo(0, 800);
        web.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)));
        web.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_totop).getVisibility());
        click(home, R.id.btn_totop);
        assertEquals(0, web.getScrollY());

        click(home, R.id.btn_browser);
        assertEquals(Intent.ACTION_VIEW, lastExternal().getAction());
        assertEquals("http://3g.portal.example", lastExternal().getDataString());

        Activity share = click(home, R.id.btn_share);
        // The share page gets the current page's URL in the URL extra, which the shared text ends
        // with.
        assertEquals("http://3g.portal.example", share.getIntent().getStringExtra("URL"));
        assertEquals(app.getString(R.string.share_title), title(share));
    }

    @Test
    public void shareSignsInThroughEachWrapperOnlyWhenTheTestGrantsIt() {
        launch();
        Activity share = click(current(), R.id.btn_share);

        click(share, R.id.weibo_share);
        // Without a grant, the first click leaves Weibo signed out; after setGrant, the same click
        // signs in.
        assertFalse(WeiboAuth.getInstance(share).isAuth());
        Bundle grant = new Bundle();
        grant.putString("access_token", "token-1");
        grant.putString("expires_in", "3600");
        grant.putString("uid", "1");
        Weibo.getInstance().setGrant(grant);
        click(share, R.id.weibo_share);
        assertTrue(WeiboAuth.getInstance(share).isAuth());

        int posted = TAPI.posts.size();
        share.findViewById(R.id.qq_share).performClick();
        // A null verifier plays a cancelled sign-in, so Tencent stays signed out and nothing is
        // posted.
        signInTencent(share, null);
        assertFalse(QWeiboAuth.getInstance(share).isAuth());
        Activity more = tab(R.id.tab_more);
        more.findViewById(R.id.bing_qq).performClick();
        signInTencent(more, "v-1");
        // Binding from the More tab signs in but posts nothing, so the count still matches the
        // snapshot taken before the cancelled share.
        assertEquals(posted, TAPI.posts.size()); // a bind posts nothing, nor the share that was cancelled
        // A second click on the bound button unbinds, so the next share has to sign in again with
        // a new verifier.
        click(more, R.id.bing_qq);
        share = tab(R.id.tab_home);
        share.findViewById(R.id.qq_share).performClick();
        signInTencent(share, "v-2");
        assertTrue(QWeiboAuth.getInstance(share).isAuth());
        // The successful share sign-in posts once, so the count rises by exactly one.
        assertEquals(posted + 1, TAPI.posts.size());

        click(share, R.id.rr_share);
        assertFalse(RenrenAuth.getInstance(share).isAuth());
        int before = Renren.posts.size();
        Renren.setGrant("session-1");
        click(share, R.id.rr_share);
        assertTrue(RenrenAuth.getInstance(share).isAuth());
        assertEquals(before + 1, Renren.posts.size());
        // The newest entry in each service's post list must end with a space and the portal URL.
        for (List<String> posts : List.of(Weibo.getInstance().posts, TAPI.posts, Renren.posts)) {
            assertTrue(posts.get(posts.size() - 1).endsWith(" http://3g.portal.example"));
        }
    }

    @Test
    public void loginFormRefusesBadInputThenLogsEveryTabInAndOut() {
        String name = register("pw5");
        launch();
        tab(R.id.tab_sns);
        Activity me = tab(R.id.tab_me);
        Activity action = tab(R.id.tab_action);

        // An empty name is refused before any request: even after pumping, no toast appears.
        typeLogin(action, "", "pw5");
        Host.pump(300);
        assertNull(ShadowToast.getTextOfLatestToast());
        typeLogin(action, name, "wrong");
        assertEquals(app.getString(R.string.login_failed), toast());
        assertFalse(UAPManager.checkLogin());

        // Turning on auto-login also checks remember-password, and both are saved after the
        // successful login below.
        action.findViewById(R.id.login_auto).performClick();
        assertTrue(((CompoundButton) action.findViewById(R.id.password_rem)).isChecked());
        typeLogin(action, name, "pw5");
        // The login succeeded once the action tab has replaced its form with the events web view.
        assertTrue(Host.pumpUntil(() -> action.findViewById(R.id.action_web) != null, 5000));
        assertTrue(PreferenceUtil.getBoolPreference(app, "IS_AUTO_LOGIN"));
        assertTrue(PreferenceUtil.getBoolPreference(app, "IS_SAVE_USER_PASSWORD"));
        assertEquals("pw5", DESAlgorithm.getInstance().decode(SystemConst.KEY, PreferenceUtil.getPreference(app, "USER_PASSWORD")));
        // The Me tab, opened while logged out, no longer shows the login form after login, and the
        // SNS tab now shows LoginingActivity.
        assertNull(me.findViewById(R.id.edit_user_account));
        Activity sns = tab(R.id.tab_sns);
        assertTrue(String.valueOf(sns), sns instanceof LoginingActivity);

        Activity shown = tab(R.id.tab_action);
        click(shown, R.id.btn_logout);
        assertFalse(UAPManager.checkLogin());
        // After logout, the action tab's form returns with the account name filled in, the Me tab
        // shows its form again and SNS goes back to SnsActivity.
        assertEquals(name, ((TextView) action.findViewById(R.id.edit_user_account)).getText().toString());
        assertNotNull(me.findViewById(R.id.edit_user_account));
        assertTrue(tab(R.id.tab_sns) instanceof SnsActivity);
    }

    @Test
    public void signUpOpensTheRegistrationPage() {
        launch();
        tab(R.id.tab_me).findViewById(R.id.sub_signin).performClick();
        Host.pump(50);
        // The sign-up page opens as an activity of its own, outside the tab group, so Host.top is
        // checked, not current.
        Activity page = Host.top();
        assertTrue(page instanceof MYBoxSigninWebViewActivity);
        assertEquals(SystemConst.WEB_SIGNIN_URL, shadowOf((WebView) page.findViewById(R.id.signin_web)).getLastLoadedUrl());
        page.findViewById(R.id.btn_back).performClick();
        Host.pump(50);
        assertTrue(Host.top() instanceof MainActivity);
    }

    @Test
    public void actionTabLoadsTheEventsPageAndHandsActLinksOut() throws Exception {
        String name = register("pw7");
        launchLoggedIn(name, "pw7");
        Activity action = tab(R.id.tab_action);
        WebView web = action.findViewById(R.id.action_web);
        String url = shadowOf(web).getLastLoadedUrl();
        String prefix = "http://wap.portal.example/index.php?c=zorkevent&user_info=";
        assertTrue(url, url.startsWith(prefix));
        String t = new String(Base64.getDecoder().decode(url.substring(prefix.length())), StandardCharsets.UTF_8);
        // Swaps the first five and last five characters back before the inner Base64 decode; e.g.
        // "ABCDEfghijVWXYZ" becomes "VWXYZfghijABCDE".
        String swapped = t.substring(t.length() - 5) + t.substring(5, t.length() - 5) + t.substring(0, 5);
        UserBean user = MYBoxApplication.getInstance().getUser_2();
        // The decoded text joins uid, name, name and "android" with "|**|".
        assertEquals(user.getUid() + "|**|" + name + "|**|" + name + "|**|android",
                new String(Base64.getDecoder().decode(swapped), StandardCharsets.UTF_8));

        WebViewClient client = shadowOf(web).getWebViewClient();
        // For act 200 and for act 202, the link stays in the web view and the Base64 target in its
        // url parameter is decoded and opened outside the app.
        for (String act : new String[] {"200", "202"}) {
            String target = "http://game.example/download-" + act + ".apk";
            String link = "http://wap.portal.example/index.php?act=" + act + "&url="
                    + Base64.getEncoder().encodeToString(target.getBytes(StandardCharsets.UTF_8));
            client.shouldOverrideUrlLoading(web, link);
            Host.pump(50);
            assertEquals(link, shadowOf(web).getLastLoadedUrl());
            assertEquals(target, lastExternal().getDataString());
        }
        // A page of another site goes to the browser, away from the page's JS handler; files stay closed to it.
        String link = shadowOf(web).getLastLoadedUrl(), outside = "http://elsewhere.example/page.html";
        client.shouldOverrideUrlLoading(web, outside);
        Host.pump(50);
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        assertEquals(outside, lastExternal().getDataString());
        assertFalse(web.getSettings().getAllowFileAccess());
    }

    @Test
    public void meTabShowsItsPageWhenLoggedIn() {
        String name = register("pw8");
        launchLoggedIn(name, "pw8");
        Activity me = tab(R.id.tab_me);
        assertTrue(me instanceof MeActivity);
        assertEquals(app.getString(R.string.tab_me), title(me));
        assertNull(me.findViewById(R.id.edit_user_account));
    }

    @Test
    public void moreBindsAndUnbindsEachAccountKeepsTheSwitchAndShowsTheVersion() {
        launch();
        Activity more = tab(R.id.tab_more);
        TextView sina = more.findViewById(R.id.sina_text_bing);
        // The About line on More prefixes SystemVal.version with "V", and the test expects that to
        // read "V1.0".
        assertEquals("V" + SystemVal.version, ((TextView) more.findViewById(R.id.about_version)).getText().toString());
        assertEquals("V1.0", ((TextView) more.findViewById(R.id.about_version)).getText().toString());

        click(more, R.id.bing_sina);
        assertFalse(WeiboAuth.getInstance(more).isAuth());
        Bundle grant = new Bundle();
        grant.putString("access_token", "token-9");
        // With this grant, the second click binds Sina and the label switches to the bound text.
        grant.putString("expires_in", "0");
        Weibo.getInstance().setGrant(grant);
        click(more, R.id.bing_sina);
        assertEquals(app.getString(R.string.bing), sina.getText().toString());
        // Clicking a bound account asks for confirmation; only the positive answer unbinds and
        // restores the unbound label.
        click(more, R.id.bing_sina);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.pump(50);
        assertEquals(app.getString(R.string.non_bing), sina.getText().toString());

        more.findViewById(R.id.bing_qq).performClick();
        signInTencent(more, "v-1");
        assertTrue(QWeiboAuth.getInstance(more).isAuth());
        click(more, R.id.bing_qq);
        assertFalse(QWeiboAuth.getInstance(more).isAuth());

        // Renren's grant is set before the first click, so one click binds and the next unbinds.
        Renren.setGrant("session-9");
        click(more, R.id.bing_renren);
        assertTrue(RenrenAuth.getInstance(more).isAuth());
        click(more, R.id.bing_renren);
        assertFalse(RenrenAuth.getInstance(more).isAuth());

        click(more, R.id.btn_clearhistory);
        // Clear history is stored both in preferences and in the static SystemVal flag.
        assertTrue(PreferenceUtil.getBoolPreference(app, "IS_CLEAR_HISTORY"));
        assertTrue(SystemVal.isClearHistory);
    }

    @Test
    public void feedbackIsPostedAndTheReplyShown() {
        launch();
        Activity page = click(tab(R.id.tab_more), R.id.feedback);
        assertTrue(page instanceof FeedBackActivity);
        ((TextView) page.findViewById(R.id.edit_content)).setText("Tab bar hides the last row");
        click(page, R.id.btn_submit);
        assertEquals(app.getString(R.string.submit_ok), toast());
        synchronized (StubServers.shell.feedback) {
            assertTrue(StubServers.shell.feedback.contains("Tab bar hides the last row"));
        }
        // Clears the earlier toast so the next toast call waits for a new one rather than
        // returning the old text.
        ShadowToast.reset();
        ((TextView) page.findViewById(R.id.edit_content)).setText("");
        click(page, R.id.btn_submit);
        // Empty content gets its own toast instead of being posted.
        assertEquals("empty feedback", toast());
    }

    @Test
    public void aboutShowsTheVersion() {
        launch();
        Activity about = click(tab(R.id.tab_more), R.id.about);
        assertTrue(about instanceof AboutActivity);
        // The About version line is the app name, a space, then "V1.0".
        assertEquals(app.getString(R.string.app_name) + " V1.0",
                ((TextView) about.findViewById(R.id.more_about_version)).getText().toString());
        assertTrue(click(about, R.id.btn_back) instanceof MoreActivity);
    }

    @Test
    public void pushSwitchesAreStoredAndReadBack() {
        launch();
        Activity more = tab(R.id.tab_more);
        Activity push = click(more, R.id.pushsetting);
        assertTrue(push instanceof PushSettingActivity);
        int[] switches = {R.id.btn_action, R.id.btn_sns, R.id.btn_system};
        // Each switch starts off, so one click turns it on and stores its preference.
        for (int id : switches) {
            click(push, id);
        }
        assertTrue(PreferenceUtil.getBoolPreference(app, "IS_ACTIVITYMSG_PUSH"));
        assertTrue(PreferenceUtil.getBoolPreference(app, "IS_LEAVEMSG_PUSH"));
        assertTrue(PreferenceUtil.getBoolPreference(app, "IS_SYSTEMMSG_PUSH"));
        click(push, R.id.btn_back);
        // The page is opened again, so the checked states come from the stored preferences, not
        // the old page's views.
        Activity again = click(more, R.id.pushsetting);
        for (int id : switches) {
            assertTrue(((CompoundButton) again.findViewById(id)).isChecked());
        }
    }

    @Test
    public void aNewerVersionOnTheServerOffersTheDownload() {
        // The release set on the server before launch is newer than the app's, so start-up offers
        // an update.
        StubServers.shell.releaseVersion = "2.0";
        StubServers.shell.releaseUrl = "http://stats.example/mybox/mybox-2.0.apk";
        launch();
        assertTrue(Host.pumpUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.update_msg), shadowOf(offer).getMessage());
        // Accepting opens the release URL outside the app with ACTION_VIEW.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.pump(50);
        assertEquals(Intent.ACTION_VIEW, lastExternal().getAction());
        assertEquals("http://stats.example/mybox/mybox-2.0.apk", lastExternal().getDataString());
    }
}
