/*
 * Drives the real-name verification dialogs, shown as popup windows on a bare activity. The tests
 * cover the privacy agreement leading to the real-name form, the server-backed check, the notice
 * shown to minors, quick verification through another app's content provider, and the generic
 * confirm and overlay dialogs. Network calls go to a local RealNameServer whose URL is set in the
 * API base system property before each test and cleared after it. Results appear as toasts, new
 * popups and small files in the app's files directory, which the tests read. Server answers arrive
 * off the main thread, so waitFor polls while idling the looper.
 */
package com.mitanor.archiver.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.igaworks.ssp.R;
import com.mitanor.market.MarketUserProvider;

import example.sdk.api.RealNameServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RealNameDialogsTest {

    /**
     * URI of the market provider's user table, used to clear and seed the user for quick
     * verification.
     */
    private static final Uri USERS = Uri.parse("content://com.mitanor.market.provider/tb_user");

    private RealNameServer server;
    private Activity activity;

    /**
     * Each test gets a fresh server, and its URL is set before any dialog makes a request.
     */
    @Before
    public void setUp() throws Exception {
        server = new RealNameServer();
        System.setProperty("mitanor.api.base", server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Clearing the property and stopping the server keep one test's endpoint from reaching the
     * next test.
     */
    @After
    public void tearDown() {
        System.clearProperty("mitanor.api.base");
        server.stop();
    }

    /**
     * Returns the newest popup shown in the application, or null if none has been shown.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static View view(PopupWindow popup, int id) {
        return popup.getContentView().findViewById(id);
    }

    private static String text(PopupWindow popup, int id) {
        return ((TextView) view(popup, id)).getText().toString();
    }

    /**
     * Polls up to 200 times, idling the main looper and sleeping 25 ms each time, about 5 seconds
     * in all. It then asserts the condition, so a time-out fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Compares against the latest toast only; an earlier toast with the same text does not count.
     */
    private static boolean toasted(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    private File file(String name) {
        return new File(activity.getFilesDir(), name);
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Builds an 18-character id from a six-digit prefix, the birthday as yyyyMMdd and a fixed
     * four-character suffix, so a test sets the age by choosing the birthday.
     */
    private static String idCard(Calendar birthday) {
        return "110101" + new SimpleDateFormat("yyyyMMdd").format(birthday.getTime()) + "123X";
    }

    private static void submit(PopupWindow realName, String name, String id) {
        ((EditText) view(realName, R.id.idUserName)).setText(name);
        ((EditText) view(realName, R.id.idCertificateCode)).setText(id);
        view(realName, R.id.confirm).performClick();
    }

    /**
     * Makes the market app appear installed by registering its provider authority and an activity
     * component, then creating the provider so queries reach it.
     */
    private void installMarket() {
        ProviderInfo info = new ProviderInfo();
        info.authority = MarketUserProvider.AUTHORITY;
        info.packageName = "com.mitanor.market";
        info.name = MarketUserProvider.class.getName();
        shadowOf(activity.getPackageManager()).addOrUpdateProvider(info);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.mitanor.market", "com.mitanor.market.ui.activity.BfAuthActivity"));
        Robolectric.buildContentProvider(MarketUserProvider.class).create(info);
    }

    /**
     * Replaces the table's content with one row whose user_info JSON holds the real-name flag, the
     * age and the birthday in seconds.
     */
    private void marketUser(boolean realName, int age, long birthdaySeconds) throws Exception {
        activity.getContentResolver().delete(USERS, null, null);
        ContentValues values = new ContentValues();
        values.put("user_info", new JSONObject().put("is_realname", realName).put("real_age", age)
                .put("real_birthday", birthdaySeconds).toString());
        activity.getContentResolver().insert(USERS, values);
    }

    @Test
    public void privacyAgreementLeadsToRealNameCheckAndSavesAnAdultsBirthday() throws Exception {
        RealNameDialogs.showPrivacyAgreement(activity, "https://example.org/privacy", "https://example.org/user");
        PopupWindow privacy = latestPopup();
        assertTrue(privacy.isShowing());
        assertTrue(text(privacy, R.id.dialog_content).contains("《隐私协议》"));

        view(privacy, R.id.confirm).performClick();
        assertFalse(privacy.isShowing());
        // Agreeing writes "true" to the agreement file before the real-name popup opens.
        assertEquals("true", read("mitanor_privacy_agreement.t"));
        PopupWindow realName = latestPopup();
        assertNotSame(privacy, realName);
        assertTrue(realName.isShowing());

        // Confirming with empty fields only shows the name prompt toast.
        view(realName, R.id.confirm).performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());

        // The birthday is set to midnight with milliseconds zeroed, so the saved value is an exact
        // count of whole seconds.
        Calendar birthday = Calendar.getInstance();
        birthday.set(1990, Calendar.MARCH, 7, 0, 0, 0);
        birthday.set(Calendar.MILLISECOND, 0);
        submit(realName, "张三", idCard(birthday));
        waitFor(() -> toasted("实名认证成功，正在开始游戏"));
        // The authentication file holds the birthday in seconds, that is, millis / 1000.
        assertEquals(String.valueOf(birthday.getTimeInMillis() / 1000L), read("mitanor_authentication.t"));
        assertFalse(realName.isShowing());
    }

    @Test
    public void minorGetsTheHolidayDialogAndAnEmptyPeriodListShowsNothing() throws Exception {
        RealNameDialogs.showRealNameDialog(activity);
        PopupWindow realName = latestPopup();
        Calendar birthday = Calendar.getInstance();
        // A birthday ten years before today makes the user a minor.
        birthday.add(Calendar.YEAR, -10);
        submit(realName, "李四", idCard(birthday));
        // The holiday notice replaces the form, and the authentication file is written for minors
        // too.
        waitFor(() -> latestPopup() != realName);
        PopupWindow holiday = latestPopup();
        assertTrue(holiday.isShowing());
        assertTrue(text(holiday, R.id.dialog_content).contains("未满18周岁"));
        assertFalse(realName.isShowing());
        assertTrue(file("mitanor_authentication.t").exists());

        // An empty period list opens no popup, so the latest popup is still the holiday notice.
        RealNameDialogs.showHolidayPeriods(activity, new ArrayList<String>());
        assertSame(holiday, latestPopup());
    }

    @Test
    public void serverFailureToastsItsMessageAndKeepsTheDialog() throws Exception {
        RealNameDialogs.showRealNameDialog(activity);
        PopupWindow realName = latestPopup();
        // An id the server cannot parse produces a failure toast with the server's message, while
        // the form stays open and nothing is saved.
        submit(realName, "王五", "12345");
        waitFor(() -> toasted("身份证号码无法识别"));
        assertTrue(realName.isShowing());
        assertFalse(file("mitanor_authentication.t").exists());
        // Waits for the HttpClient thread to end so no request outlives the test.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("HttpClient")));
    }

    @Test
    public void withTheMarketAppAgeZeroOffersRapidCertification() {
        installMarket();
        // With the market app installed, age 0 opens the rapid-certification offer.
        RealNameDialogs.enforceAgeRestriction(activity, 0);
        PopupWindow rapid = latestPopup();
        assertTrue(rapid.isShowing());
        assertTrue(text(rapid, R.id.dialog_content).contains("快速通过游戏内的实名认证流程"));
    }

    @Test
    public void quickAuthenticationReadsTheMarketsUserRow() throws Exception {
        installMarket();
        // A verified row saves its birthday seconds as given, shows the success toast and opens no
        // popup.
        marketUser(true, 30, 631152000L);
        RealNameDialogs.quickAuthenticate(activity);
        assertEquals("示例网快速实名认证成功，正在开始游戏", ShadowToast.getTextOfLatestToast());
        assertEquals("631152000", read("mitanor_authentication.t"));
        assertEquals(null, latestPopup());

        // An unverified row shows the failure toast, keeps the value saved in the previous step,
        // and falls back to the real-name form.
        marketUser(false, 0, 0L);
        RealNameDialogs.quickAuthenticate(activity);
        assertEquals("快速实名认证失败，请手动实名认证", ShadowToast.getTextOfLatestToast());
        assertEquals("631152000", read("mitanor_authentication.t"));
        PopupWindow realName = latestPopup();
        assertTrue(realName.isShowing());
        assertTrue(view(realName, R.id.idCertificateCode) != null);

        // the real-name dialog's quick link reads the same row
        TextView content = (TextView) view(realName, R.id.dialog_content);
        Spanned spanned = (Spanned) content.getText();
        // Finds the quick link text so the ClickableSpan at its first character can be clicked
        // directly.
        int quickLink = spanned.toString().indexOf("点击示例网快速认证");
        // The reset makes the check below see only the toast produced by the span's click.
        ShadowToast.reset();
        spanned.getSpans(quickLink, quickLink + 1, ClickableSpan.class)[0].onClick(content);
        assertEquals("快速实名认证失败，请手动实名认证", ShadowToast.getTextOfLatestToast());
        assertEquals("631152000", read("mitanor_authentication.t"));
        assertTrue(realName.isShowing());
    }

    @Test
    public void confirmDialogWithoutCancelTextHidesCancelAndConfirmDismisses() {
        final boolean[] confirmed = new boolean[1];
        // An empty cancel text hides both the cancel button and the divider between the buttons.
        RealNameDialogs.showConfirmDialog(activity, "更新提示", "发现新版本", "", "更新",
                new RealNameDialogs.ConfirmCallback() {
                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void onConfirm() {
                        confirmed[0] = true;
                    }
                });
        PopupWindow popup = latestPopup();
        assertEquals("更新提示", text(popup, R.id.title));
        assertEquals(View.GONE, view(popup, R.id.cancel).getVisibility());
        assertEquals(View.GONE, view(popup, R.id.btnDivider).getVisibility());

        // Confirm calls onConfirm and dismisses the popup.
        view(popup, R.id.confirm).performClick();
        assertTrue(confirmed[0]);
        assertFalse(popup.isShowing());
    }

    @Test
    public void overlayPermissionDialogShowsTheAppsLabel() {
        // A null callback is accepted, and the app info row shows the application's label.
        RealNameDialogs.showOverlayPermissionDialog(activity, null);
        PopupWindow popup = latestPopup();
        assertEquals(View.VISIBLE, view(popup, R.id.dialog_app_info_ll).getVisibility());
        assertEquals("Cash Register", text(popup, R.id.dialog_app_name));
    }

    @Test
    public void ageTurnsEighteenOnTheBirthdayNotTheDayBefore() {
        Calendar birthday = Calendar.getInstance();
        // A birthday exactly 18 years before today gives 18 and one a day later gives 17, so the
        // age changes on the birthday itself.
        birthday.add(Calendar.YEAR, -18);
        assertEquals(18, AgeCalculator.ageFromMillis(birthday.getTimeInMillis()));
        birthday.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(17, AgeCalculator.ageFromMillis(birthday.getTimeInMillis()));
    }
}
