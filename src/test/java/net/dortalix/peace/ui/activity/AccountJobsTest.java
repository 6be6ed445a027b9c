/*
 * Drives the login, bind-phone, reset-password, set-password, logout and profile screens end to
 * end under Robolectric. Each test checks both the rows in the server's store and what
 * LoginManager holds in memory. Steps are typed and clicked by view id through StartTour, then a
 * condition is awaited, most often the screen finishing, because the server's replies arrive
 * asynchronously. Every code-based step taps the send-code button before calling code(), which
 * reads the issued code back from the store's msg_codes table. Weixin logins take their platform
 * id from the peace.share.uid system property, and the @After method clears it so the id cannot
 * carry into the next test.
 */
package net.dortalix.peace.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.dortalix.peace.StartTour.click;
import static net.dortalix.peace.StartTour.intent;
import static net.dortalix.peace.StartTour.nextStarted;
import static net.dortalix.peace.StartTour.text;
import static net.dortalix.peace.StartTour.type;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.ServerTest;
import net.dortalix.peace.StartTour;
import net.dortalix.peace.business.LoginBusiness;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.entity.UrlEntity;
import net.dortalix.peace.manager.ConfigManager;
import net.dortalix.peace.manager.LoginManager;
import net.dortalix.peace.utils.EncryptUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.ApiServer;

/** The account jobs through their screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends ServerTest {

    @After
    public void clearShareUid() {
        System.clearProperty("peace.share.uid");
    }

    @Test
    public void codeLoginRegistersNewPhoneAndOpensProfile() {
        Activity login = StartTour.start(intent(LoginActivity.class));
        type(login, R.id.et_phone, "13900000009");
        click(login, R.id.tv_check_remark);
        // The send-code tap turns the button into a countdown, and its first shown value is 59s.
        assertEquals("59s", text(login, R.id.tv_check_remark));
        type(login, R.id.ed_check_pass, code("13900000009"));
        click(login, R.id.tv_login_start);
        StartTour.waitFor(login::isFinishing);

        // A number with no account gets a new users row, and the login hands over to
        // EditProfileActivity instead of just closing. The login info reports no password (N) for
        // this account.
        assertEquals(EditProfileActivity.class.getName(), nextStarted().getComponent().getClassName());
        JsonObject user = server.store.find("users", "phone", "13900000009");
        assertEquals(user.get("user_id").getAsInt(), LoginManager.getInstance().getUserInfo().getUser_id());
        assertEquals("N", LoginManager.getInstance().getLoginInfo().getIs_pwd_exist());
    }

    @Test
    public void passwordLoginClosesLoginScreen() {
        // The config is requested and awaited before the login screen opens, and the agreement
        // link tapped below must open CommonWebActivity on the server's h5/user_agreement address.
        ConfigManager.getInstance().initConfig();
        StartTour.follow(null);
        StartTour.waitFor(() -> ConfigManager.getInstance().getConfig() != null);
        Activity login = StartTour.start(intent(LoginActivity.class));
        click(login, R.id.tv_user_agree);
        Intent agreement = nextStarted();
        assertEquals(CommonWebActivity.class.getName(), agreement.getComponent().getClassName());
        assertTrue(((UrlEntity) agreement.getSerializableExtra(AppKeys.IntentExtras.toUrlShow)).getUrl_show()
                .startsWith(ApiServer.url("h5/user_agreement")));
        // Tapping tv_login_type switches the screen to password mode, shown by the title, so
        // ed_check_pass now takes the password rather than a code.
        click(login, R.id.tv_login_type);
        assertEquals("密码登录", text(login, R.id.tv_title));
        type(login, R.id.et_phone, "13800000002");
        type(login, R.id.ed_check_pass, "123456");
        click(login, R.id.tv_login_start);
        StartTour.waitFor(login::isFinishing);

        // For this existing account nothing further is started, and the session stored under the
        // client's token belongs to user 2.
        assertNull(nextStarted());
        assertEquals("阿杰", LoginManager.getInstance().getUserInfo().getNickname());
        assertEquals(2, server.store.session(LoginManager.getInstance().getToken()).get("user_id").getAsInt());
    }

    @Test
    public void thirdPartyLoginKeepsOneAccountPerPlatformId() {
        // Both logins below report this same platform id.
        System.setProperty("peace.share.uid", "wx_union_7");
        int users = server.store.table("users").size();
        // Two Weixin logins with one id must add exactly one users row. If the table held n rows
        // before, it holds n + 1 after, and both logins end on the account bound in third_parties.
        for (int i = 0; i < 2; i++) {
            Activity login = StartTour.start(intent(LoginActivity.class));
            click(login, R.id.iv_third_weixin);
            StartTour.waitFor(login::isFinishing);
        }
        assertEquals(users + 1, server.store.table("users").size());
        JsonObject bound = server.store.find("third_parties", "third_party_id", "wx_union_7");
        assertEquals("weixin", bound.get("platform").getAsString());
        assertEquals(bound.get("user_id").getAsInt(), LoginManager.getInstance().getUserInfo().getUser_id());
        assertEquals("M", LoginManager.getInstance().getUserInfo().getGender());
        assertEquals("Y", LoginManager.getInstance().getLoginInfo().getIs_bind_weixin());
    }

    @Test
    public void bindPhoneGivesThirdPartyAccountPhoneAndPassword() {
        // The Weixin account starts with no phone. Binding must write the phone and the encrypted
        // password onto that same user id, not onto a new row.
        int userId = loginByWeixin("wx_union_8");
        Activity bind = submitPhoneForm(BindMobileNumberActivity.class, "13900000010", "abcdef");
        StartTour.waitFor(bind::isFinishing);

        JsonObject user = server.store.find("users", "user_id", userId);
        assertEquals("13900000010", user.get("phone").getAsString());
        // The store keeps EncryptUtils.encrypt of the password, so the expected value is built
        // with the same function.
        assertEquals(EncryptUtils.encrypt("abcdef"), user.get("password").getAsString());
        assertEquals("Y", LoginManager.getInstance().getLoginInfo().getIs_bind_phone());
    }

    @Test
    public void bindTakenPhoneOffersMergeIntoPhoneAccount() {
        int userId = loginByWeixin("wx_union_9");
        // 13800000001 already belongs to user 1, so the server answers with a choice dialog
        // instead of binding. The wait holds until that dialog and its btn_select1 exist.
        Activity bind = submitPhoneForm(BindMobileNumberActivity.class, "13800000001", "abcdef");
        StartTour.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_select1) != null);
        // Choosing btn_select1 merges: the Weixin user's row is deleted, the platform binding
        // moves to user 1, the session switches to user 1, and the new password lands on user 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_select1).performClick();
        StartTour.waitFor(bind::isFinishing);

        assertNull(server.store.find("users", "user_id", userId));
        assertEquals(1, server.store.find("third_parties", "third_party_id", "wx_union_9").get("user_id").getAsInt());
        assertEquals(1, LoginManager.getInstance().getUserInfo().getUser_id());
        assertEquals(EncryptUtils.encrypt("abcdef"), server.store.find("users", "user_id", 1).get("password").getAsString());
    }

    @Test
    public void resetPasswordThenLogsInWithIt() {
        Activity reset = submitPhoneForm(ResetPasswordActivity.class, "13800000001", "654321");
        // The two waits run in order: first the sign-in that follows the reset, then any started
        // screen, which must be MainFragmentActivity.
        StartTour.waitFor(() -> LoginManager.getInstance().isLoggedIn());
        StartTour.waitFor(() -> shadowOf(reset).peekNextStartedActivity() != null);

        assertEquals(MainFragmentActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(EncryptUtils.encrypt("654321"), server.store.find("users", "phone", "13800000001").get("password").getAsString());
        assertEquals(1, LoginManager.getInstance().getUserInfo().getUser_id());
    }

    @Test
    public void setPasswordForSignedInUser() {
        int userId = loginByWeixin("wx_union_10");
        // The Weixin account has no password yet, so after tv_sure the stored hash must match
        // qwerty and is_pwd_exist must turn to Y.
        Activity set = StartTour.start(intent(SetPasswordActivity.class));
        type(set, R.id.et_input_password, "qwerty");
        click(set, R.id.tv_sure);
        StartTour.waitFor(set::isFinishing);

        assertEquals(EncryptUtils.encrypt("qwerty"), server.store.find("users", "user_id", userId).get("password").getAsString());
        assertEquals("Y", LoginManager.getInstance().getLoginInfo().getIs_pwd_exist());
    }

    @Test
    public void logoutFromSettingsReturnsToFirstTabAndGatesLogin() {
        loginByWeixin("wx_union_11");
        Activity settings = StartTour.start(intent(SettingActivity.class));
        click(settings, R.id.layout_logout);
        // Logout asks for confirmation first, and btn_ok confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        Intent main = nextStarted();
        assertEquals(MainFragmentActivity.class.getName(), main.getComponent().getClassName());
        // The main screen is reopened on tab index 0, passed as the string "0".
        assertEquals("0", main.getStringExtra(AppKeys.IntentExtras.mainhomeIndex));
        assertFalse(LoginManager.getInstance().isLoggedIn());
        assertNull(LoginManager.getInstance().getUserInfo());
        // With no user signed in, checkLogin returns false and itself starts LoginActivity, which
        // is the next started intent checked below.
        assertFalse(new LoginBusiness().checkLogin(settings));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void editProfileThenPickTags() {
        Activity login = loginByCode("13900000011");
        // follow(login) gives the screen the login started, and a fresh number leads to
        // EditProfileActivity.
        EditProfileActivity edit = (EditProfileActivity) StartTour.follow(login);

        click(edit, R.id.tv_next);
        // Without an avatar, tv_next is refused with a toast and the screen stays.
        assertEquals("请设置个人头像", ShadowToast.getTextOfLatestToast());
        // the album and the upload have their own test: the uploaded address stands in here
        edit.getUserInfo().setAvatar(ApiServer.url("img/avatar_new.png"));
        type(edit, R.id.ed_user_nickname, "小林");
        click(edit, R.id.iv_female);
        click(edit, R.id.tv_user_birthday);
        // January 1 of next year (the month is zero-based) is rejected as a birthday. Month 4 in
        // the next pick is May, which shows as 2000-05-20.
        pickDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
        assertEquals("生日设置有误", ShadowToast.getTextOfLatestToast());
        click(edit, R.id.tv_user_birthday);
        pickDate(2000, 4, 20);
        assertEquals("2000-05-20", text(edit, R.id.tv_user_birthday));
        click(edit, R.id.tv_next);
        StartTour.waitFor(edit::isFinishing);

        Activity tags = StartTour.follow(edit);
        assertTrue(tags instanceof EditProfileTagActivity);
        // Four tags are tapped but the limit is three, so the fourth tap only raises a toast. The
        // saved list below holds three names.
        for (int id : new int[] {R.id.tv_tag0, R.id.tv_tag4, R.id.tv_tag7, R.id.tv_tag9}) {
            click(tags, id);
        }
        assertEquals("标签最多只能选择3个", ShadowToast.getTextOfLatestToast());
        click(tags, R.id.tv_next);
        StartTour.waitFor(tags::isFinishing);

        JsonObject user = server.store.find("users", "phone", "13900000011");
        assertEquals("小林", user.get("nickname").getAsString());
        assertEquals("F", user.get("gender").getAsString());
        assertEquals("2000-05-20", user.get("birthday").getAsString());
        assertEquals("[\"文艺\",\"甜美\",\"简约\"]", user.get("tags").toString());
        assertEquals(3, LoginManager.getInstance().getUserInfo().getTags().size());

        // the next login sees the saved profile
        new LoginBusiness().logout();
        login = loginByCode("13900000011");
        // Now that the profile is saved, the code login starts no follow-up screen.
        assertNull(nextStarted());
        assertEquals("小林", LoginManager.getInstance().getUserInfo().getNickname());
    }

    @Test
    public void wrongInputShowsTheReason() {
        Activity login = StartTour.start(intent(LoginActivity.class));
        // A 10-digit number is refused with a toast before any code request.
        type(login, R.id.et_phone, "1380000000");
        click(login, R.id.tv_check_remark);
        assertEquals("输入的手机号码不足11位", ShadowToast.getTextOfLatestToast());

        // a wrong code, then the right one, which is used up by the login
        type(login, R.id.et_phone, "13800000001");
        click(login, R.id.tv_check_remark);
        String code = code("13800000001");
        // The wrong code is chosen so that it can never equal the issued one: 111111 if the code
        // is 000000, otherwise 000000.
        type(login, R.id.ed_check_pass, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.tv_login_start);
        StartTour.waitFor(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed try, the real code still works and signs in.
        type(login, R.id.ed_check_pass, code);
        click(login, R.id.tv_login_start);
        StartTour.waitFor(login::isFinishing);

        new LoginBusiness().logout();
        login = StartTour.start(intent(LoginActivity.class));
        click(login, R.id.tv_login_type);
        type(login, R.id.et_phone, "13800000002");
        // 1234567 differs from this account's password 123456 by one digit, so the server rejects
        // it and nobody is signed in.
        type(login, R.id.ed_check_pass, "1234567");
        click(login, R.id.tv_login_start);
        StartTour.waitFor(() -> "手机号码或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginManager.getInstance().isLoggedIn());

        // setting a password needs a signed-in user
        Activity set = StartTour.start(intent(SetPasswordActivity.class));
        type(set, R.id.et_input_password, "qwerty");
        click(set, R.id.tv_sure);
        StartTour.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // The refused request leaves the screen open.
        assertFalse(set.isFinishing());
    }

    /** Quick login through the login screen with the code the server issued; returns the (finished) screen. */
    private Activity loginByCode(String phone) {
        Activity login = StartTour.start(intent(LoginActivity.class));
        type(login, R.id.et_phone, phone);
        click(login, R.id.tv_check_remark);
        // code(phone) only finds a code because the send-code tap above came first.
        type(login, R.id.ed_check_pass, code(phone));
        click(login, R.id.tv_login_start);
        StartTour.waitFor(login::isFinishing);
        return login;
    }

    /** Fills a phone + code + password screen (bind phone, reset password) and submits it. */
    private Activity submitPhoneForm(Class<? extends Activity> screen, String phone, String password) {
        Activity activity = StartTour.start(intent(screen));
        type(activity, R.id.et_phone, phone);
        click(activity, R.id.tv_check_remark);
        type(activity, R.id.ed_check_pass, code(phone));
        type(activity, R.id.et_input_password, password);
        click(activity, R.id.tv_sure);
        // The form is only submitted, not awaited, because callers wait on different outcomes: the
        // screen finishing, a merge dialog, or a sign-in.
        return activity;
    }

    private int loginByWeixin(String uid) {
        // The property stays set after this returns, until the @After method clears it.
        System.setProperty("peace.share.uid", uid);
        Activity login = StartTour.start(intent(LoginActivity.class));
        click(login, R.id.iv_third_weixin);
        StartTour.waitFor(login::isFinishing);
        // The id returned is the one LoginManager holds after the login screen closed.
        return LoginManager.getInstance().getUserInfo().getUser_id();
    }

    /** Waits for the code the server issued to the phone last (it is printed, not sent). */
    private String code(String phone) {
        // Waits until at least one code for the phone exists in the store.
        StartTour.waitFor(() -> !server.store.where("msg_codes", "phone", phone).isEmpty());
        // Keeps calling StartTour.idle(0) for 300 ms of wall time so that a send still in flight
        // can land before the list is read.
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            StartTour.idle(0);
        }
        List<JsonObject> codes = server.store.where("msg_codes", "phone", phone);
        // The last row is taken, so when a phone has several codes the newest one wins.
        return codes.get(codes.size() - 1).get("msg_code").getAsString();
    }

    private static void pickDate(int year, int month, int day) {
        // The latest dialog must be the DatePickerDialog the birthday tap just opened, otherwise
        // the cast fails.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePickerDialog) dialog).updateDate(year, month, day);
        ((DatePickerDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the positive button's result reach the screen before the caller reads the toast or
        // the field.
        StartTour.idle(0);
    }
}
