/*
 * These Robolectric tests drive the artisan screens end to end: joining as an artisan, updating an
 * application, creating or claiming a store profile, setting a work schedule, picking services and
 * applying for appointments. Each test signs in through StartTour, starts or follows activities,
 * and taps and types into their views. It then checks what the screen shows and the JSON rows that
 * the inherited `server.store` holds after the app's requests. The private helpers chain the
 * multi-screen parts: `forResult` runs a picker and returns its result to the caller, and
 * `storeSearch` and `storeArtisans` reach a store's artisan grid. Tests share process-wide state
 * (the LoginManager singleton, the latest toast and the static `EditWorksActivity.serviceIds`), so
 * each one sets what it relies on.
 */
package net.dortalix.peace.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.dortalix.peace.StartTour.click;
import static net.dortalix.peace.StartTour.intent;
import static net.dortalix.peace.StartTour.pickPhotos;
import static net.dortalix.peace.StartTour.png;
import static net.dortalix.peace.StartTour.signIn;
import static net.dortalix.peace.StartTour.text;
import static net.dortalix.peace.StartTour.type;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;

import net.dortalix.peace.R;
import net.dortalix.peace.ServerTest;
import net.dortalix.peace.StartTour;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.common.CommonConstants;
import net.dortalix.peace.entity.JoinArtistEntity;
import net.dortalix.peace.entity.JoinArtistExtraStoreEntity;
import net.dortalix.peace.entity.SearchStoreIntentExtraEntity;
import net.dortalix.peace.entity.WorkServiceEntity;
import net.dortalix.peace.manager.LoginManager;
import net.dortalix.peace.ui.view.SharePopup;
import net.dortalix.peace.ui.view.TimeRangeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ArtisanJobsTest extends ServerTest {

    /**
     * The row view is built through the adapter with no recycled view, because the list may not be
     * laid out yet. The position doubles as the item id. idle(0) then runs the main-thread work
     * the click posted, so callers see its effects on the next line.
     */
    private static void clickItem(AbsListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        StartTour.idle(0);
    }

    /** Runs the screen another opened for a result, with {@code work} on it, and hands its result back. */
    private static Activity forResult(Activity from, java.util.function.Consumer<Activity> work) {
        // getNextStartedActivity consumes the recorded start, so nothing may read it before this
        // call. The same intent is then passed to receiveResult as the request being answered.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity picker = StartTour.start(intent);
        work.accept(picker);
        // The picker's result code and data reach `from` through onActivityResult, and idle lets
        // the caller update its views before the test reads them.
        shadowOf(from).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        StartTour.idle(0);
        return picker;
    }

    /** What ArtistanServiceInfoActivity hands the store search for a fixed store in 杭州市西湖区. */
    private static Intent storeSearch() {
        // User 1 signs in as 小美 with phone 13800000001 in other tests, so this entity matches the
        // signed-in artisan. Fix_store "Y" marks the artisan as tied to a fixed store.
        JoinArtistEntity join = new JoinArtistEntity();
        join.setNickname("小美");
        join.setPhone("13800000001");
        join.setIndustry(2);
        JoinArtistExtraStoreEntity link = new JoinArtistExtraStoreEntity();
        link.setProvince("浙江省");
        link.setCity("杭州市");
        link.setDistrict("西湖区");
        link.setCity_code("330100");
        link.setFix_store("Y");
        join.setStore_connect_info(link);
        SearchStoreIntentExtraEntity search = new SearchStoreIntentExtraEntity();
        // The province, city and district codes line up with the names set on the store link
        // above. 330100 appears in both objects.
        search.setPronviceCode("330000");
        search.setCityCode("330100");
        search.setDistrictCode("330106");
        return intent(SelectStoreActivity.class).putExtra(AppKeys.IntentExtras.searchStoreArtist, search)
                .putExtra(AppKeys.IntentExtras.joinArtistEntity, join);
    }

    /** Searches the store list for {@code name}, opens its one hit and waits for the store's artisans. */
    private static Activity storeArtisans(Activity select, String name) {
        // Typing into the search box starts the query. The wait below needs exactly one hit, so
        // `name` must match a single store in the server data.
        type(select, R.id.et_search, name);
        ListView stores = select.findViewById(R.id.listView);
        StartTour.waitFor(() -> stores.getAdapter() != null && stores.getAdapter().getCount() == 1);
        clickItem(stores, 0);
        // follow picks up the activity the store tap started.
        Activity artisans = StartTour.follow(select);
        AbsListView grid = artisans.findViewById(R.id.gridview);
        // A non-null grid adapter means the store's artisans have arrived.
        StartTour.waitFor(() -> grid.getAdapter() != null);
        return artisans;
    }

    /** The main screen's Mine tab, then the works editor over it (the latest start comes first). */
    private void assertOpenedMineTabThenEditor(Activity form) {
        // Saving is asynchronous, so this waits for the first start. peek leaves the queue intact,
        // which lets the two get calls below see both intents.
        StartTour.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals(EditWorksActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        Intent main = shadowOf(form).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), main.getComponent().getClassName());
        // "3" is the index the main screen receives for its Mine tab.
        assertEquals("3", main.getStringExtra(AppKeys.IntentExtras.mainhomeIndex));
    }

    @Test
    public void newArtisanJoinsExistingStoreFromMineTab() {
        // User 1's nickname fills the name field checked below.
        signIn(1);
        // Launcher, then guide pages, then the main screen, in the order a fresh install shows
        // them.
        Activity guide = StartTour.follow(StartTour.launcher());
        StartTour.clickLastGuidePage(guide);
        Activity main = StartTour.follow(guide);
        click(main, R.id.tv_mine);
        click(main, R.id.tv_join_artist);
        Activity archives = StartTour.follow(main);
        assertEquals("小美", text(archives, R.id.et_name));
        type(archives, R.id.et_title, "美发助理");
        click(archives, R.id.tv_work_time);
        DatePickerDialog career = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 2 is March. That is why career_time is saved
        // as "2018-03".
        career.updateDate(2018, 2, 10);
        career.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartTour.idle(0);
        click(archives, R.id.ok);
        Activity service = StartTour.follow(archives);
        click(service, R.id.tv_artist_type);
        // Confirms the artisan type the dialog shows by default.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        click(service, R.id.layout_location);
        forResult(service, picker -> {
            // Each tap moves the region list one level deeper, so the three positions pick a
            // province, a city and then a district.
            for (int position : new int[] {3, 0, 1}) { // 浙江省 杭州市 西湖区
                clickItem((ListView) picker.findViewById(R.id.content_list), position);
            }
        });
        assertEquals("浙江省杭州市西湖区", text(service, R.id.tv_location));
        click(service, R.id.layout_store);
        Activity artisans = storeArtisans(StartTour.follow(service), "西湖");
        // The whole screen text is the failure message, so a mismatch shows what the grid actually
        // listed.
        assertTrue(StartTour.screen(artisans), StartTour.screen(artisans).contains("[Tony老师] [Kevin]"));
        click(artisans, R.id.ok); // none of them is me
        Activity storeArchives = StartTour.follow(artisans);
        // The phone is prefilled from the store chosen in the search.
        assertEquals("0571-88880001", text(storeArchives, R.id.et_phone));
        click(storeArchives, R.id.ok);
        assertOpenedMineTabThenEditor(storeArchives);
        JsonObject row = server.store.find("artisans", "user_id", 1);
        assertEquals("美发助理", row.get("title").getAsString());
        assertEquals("2018-03", row.get("career_time").getAsString());
        // The saved artisan row links to store 1, the store found by "西湖".
        assertEquals(1, row.getAsJsonObject("store_connect_info").get("store_id").getAsInt());
        assertEquals("Y", server.store.find("users", "user_id", 1).get("is_artisan").getAsString());
        assertEquals("恭喜成为星艺手艺人，马上发布作品吧~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void artisanUpdatesStoredApplication() {
        signIn(2);
        LoginManager.getInstance().setSignature("Y"); // as the Mine tab stores is_artisan
        Activity archives = StartTour.start(intent(ArtisanArchivesActivity.class));
        // The stored application loads asynchronously, so the form is read only once its title has
        // arrived.
        StartTour.waitFor(() -> "首席发型师".equals(text(archives, R.id.et_title)));
        assertEquals("2014-05", text(archives, R.id.tv_work_time));
        type(archives, R.id.et_title, "艺术总监");
        click(archives, R.id.ok);
        Activity service = StartTour.follow(archives);
        assertEquals("发型师", text(service, R.id.tv_artist_type));
        assertEquals("西湖造型工作室", text(service, R.id.tv_store));
        click(service, R.id.ok);
        StartTour.waitFor(() -> "设计师档案更新成功~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("艺术总监", server.store.find("artisans", "user_id", 2).get("title").getAsString());
        // After the update the service screen sends the user back to the main screen's Mine tab.
        assertEquals("3", shadowOf(service).getNextStartedActivity().getStringExtra(AppKeys.IntentExtras.mainhomeIndex));
    }

    @Test
    public void newArtisanCreatesNewStoreWithPhoto() {
        signIn(1);
        Activity select = StartTour.start(storeSearch());
        // The typed search text becomes the new store's name on the form opened below.
        type(select, R.id.et_search, "小美造型");
        click(select, R.id.new_store);
        Activity form = StartTour.follow(select);
        assertEquals("小美造型", text(form, R.id.et_name));
        type(form, R.id.et_phone, "0571-66668888");
        type(form, R.id.et_address, "杭州市西湖区教工路 1 号");
        click(form, R.id.ok);
        // Saving without a photo is refused before any request is made.
        assertEquals("图片至少1张，才足够吸引哦~", ShadowToast.getTextOfLatestToast());
        click(form, R.id.layout_business_hours);
        TimeRangeDialog hours = (TimeRangeDialog) ShadowDialog.getLatestDialog();
        // Only the end hour is changed. The start keeps the dialog's default, which shows as
        // 10:00.
        hours.getEndPicker().setCurrentHour(21);
        hours.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartTour.idle(0);
        assertEquals("10:00 - 21:00", text(form, R.id.tv_business_hours));
        click(form, R.id.iv_free_wifi);
        click(form, R.id.iv_pic1);
        // pickPhotos returns once the counter shows one of nine photos, meaning the upload
        // finished.
        pickPhotos(form, () -> text(form, R.id.tv_pic_count).contains("1/9"), png("store.png"));
        click(form, R.id.ok);
        assertOpenedMineTabThenEditor(form);

        JsonObject store = server.store.find("stores", "name", "小美造型");
        assertEquals("0571-66668888", store.get("phone").getAsString());
        assertEquals("10:00 - 21:00", store.get("hours").getAsString());
        assertEquals("Y", store.get("has_wifi").getAsString());
        // An uploaded photo is stored under the server's oss/ path.
        assertTrue(store.get("photo").getAsString().startsWith(ApiServer.url("oss/")));
        // The new artisan row points at the store just created, which ties the two inserts
        // together.
        assertEquals(store.get("store_id").getAsLong(), server.store.find("artisans", "user_id", 1)
                .getAsJsonObject("store_connect_info").get("store_id").getAsLong());
    }

    @Test
    public void claimArtisanProfileOfStore() {
        signIn(1);
        Activity artisans = storeArtisans(StartTour.start(storeSearch()), "西湖造型");
        // The first grid cell is Tony老师, whose profile the signed-in user claims.
        clickItem((AbsListView) artisans.findViewById(R.id.gridview), 0);
        Activity claim = StartTour.follow(artisans);
        StartTour.waitFor(() -> "Tony老师".equals(text(claim, R.id.tv_name)));
        assertEquals("西湖造型工作室", text(claim, R.id.tv_store_name));
        click(claim, R.id.ok);
        // Submitting without a business card or badge photo is refused with this toast.
        assertEquals("请上传您的名片或工牌照片", ShadowToast.getTextOfLatestToast());
        click(claim, R.id.iv_pic1);
        pickPhotos(claim, () -> ((ClaimArtisanActivity) claim).getCardPhotos().size() == 1, png("card.png"));
        click(claim, R.id.iv_pic2);
        pickPhotos(claim, () -> ((ClaimArtisanActivity) claim).getStorePhotos().size() == 1, png("shop.png"));
        click(claim, R.id.ok);
        // The claim submission creates the claimant's artisan row, so that row appearing marks the
        // request as done.
        StartTour.waitFor(() -> server.store.find("artisans", "user_id", 1) != null);

        // 201 is the user id of the claimed artisan in the server data. The claim starts in the
        // "auditing" state.
        JsonObject filed = server.store.find("claims", "target_artisan_user_id", 201);
        assertEquals(1, filed.get("user_id").getAsInt());
        assertEquals("auditing", filed.get("status").getAsString());
        assertEquals("Y", server.store.find("artisans", "user_id", 1).get("is_apply_claim").getAsString());
        assertEquals("已提交认领，我们将尽快审核，请留意短信通知", ShadowToast.getTextOfLatestToast());
        assertEquals("3", shadowOf(claim).getNextStartedActivity().getStringExtra(AppKeys.IntentExtras.mainhomeIndex));
    }

    @Test
    public void storeDetailShowsPageAndShares() {
        // No sign-in is needed. The store id travels as a string extra.
        Activity detail = StartTour.start(intent(StoreDetailActivity.class).putExtra(AppKeys.IntentExtras.showStoreId, "1"));
        android.webkit.WebView web = detail.findViewById(R.id.swv_show);
        StartTour.waitFor(() -> web.getUrl() != null);
        // The page URL ends with the store's name, percent-encoded, under h5/.
        assertEquals(ApiServer.url("h5/%E8%A5%BF%E6%B9%96%E9%80%A0%E5%9E%8B%E5%B7%A5%E4%BD%9C%E5%AE%A4"), web.getUrl());
        click(detail, R.id.iv_share);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof SharePopup);
    }

    @Test
    public void workScheduleIsSavedAndLoadedBack() {
        signIn(2);
        Activity schedule = StartTour.start(intent(SetScheduleActivity.class));
        // Completing with no working days chosen is refused.
        click(schedule, R.id.tv_complete);
        assertEquals("请选择接单工作日", ShadowToast.getTextOfLatestToast());
        // Month mode makes the day picker list the days of a month. That is why job_date_type is
        // saved as "month".
        click(schedule, R.id.tvSetByMonth);
        click(schedule, R.id.layout_day);
        // tvSelectNone clears any preselection. Grid positions 14 and 0 stand for days 15 and 1.
        // They are checked in that order, yet saved as "1|15", so the days come out ascending.
        forResult(schedule, days -> {
            click(days, R.id.tvSelectNone);
            ((AbsListView) days.findViewById(R.id.gridView)).setItemChecked(14, true);
            ((AbsListView) days.findViewById(R.id.gridView)).setItemChecked(0, true);
            click(days, R.id.tv_complete);
        });
        click(schedule, R.id.layout_hour);
        forResult(schedule, hours -> {
            click(hours, R.id.tvSelectNone);
            // Grid positions 10 and 11 are the 10:00 and 11:00 slots, shown joined by a comma and
            // saved joined by "|".
            clickItem((AbsListView) hours.findViewById(R.id.gridView), 10);
            clickItem((AbsListView) hours.findViewById(R.id.gridView), 11);
            click(hours, R.id.tv_complete);
        });
        assertEquals("10:00,11:00", text(schedule, R.id.tv_hour));
        ((android.view.ViewGroup) schedule.findViewById(R.id.hnpAppointPerBusyHour)).getChildAt(2).performClick();
        click(schedule, R.id.tv_complete);
        StartTour.waitFor(() -> "接单日程设置成功，马上为你的作品定价吧~".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject saved = server.store.find("schedules", "user_id", 2);
        assertEquals("month", saved.get("job_date_type").getAsString());
        assertEquals("1|15", saved.get("job_date_info").getAsString());
        assertEquals("10:00|11:00", saved.get("job_time_info").getAsString());
        assertEquals(2, saved.get("busy_job_number").getAsInt());

        // After the schedule is saved, the works editor opens next.
        assertEquals(EditWorksActivity.class.getName(), shadowOf(schedule).getNextStartedActivity().getComponent().getClassName());

        // A fresh screen reloads the saved schedule from the server, so the days come back as
        // "1,15".
        Activity again = StartTour.start(intent(SetScheduleActivity.class));
        StartTour.waitFor(() -> "1,15".equals(text(again, R.id.tv_day)));
        assertEquals("10:00,11:00", text(again, R.id.tv_hour));
    }

    @Test
    public void workServicesArePickedWithPreselection() {
        // The editor's static field preselects service code 2. It must be cleared at the end, or
        // later tests inherit it.
        EditWorksActivity.serviceIds = "2";
        ArrayList<WorkServiceEntity> services = new Gson().fromJson("[{\"code\":1,\"value\":\"剪发\"},"
                + "{\"code\":2,\"value\":\"烫发\"},{\"code\":3,\"value\":\"染发\"}]",
                new TypeToken<ArrayList<WorkServiceEntity>>() {}.getType());
        Activity pick = StartTour.start(intent(SelectWorkServiceActivity.class).putExtra(CommonConstants.Extras.WORK_SERVICE_LIST, services));
        // Tapping 剪发 (code 1) adds to the preselected 烫发 (code 2). The result lists names with
        // commas and codes with "|", in code order.
        clickItem((AbsListView) pick.findViewById(R.id.gridView), 0);
        click(pick, R.id.tv_complete);
        assertEquals("剪发,烫发", shadowOf(pick).getResultIntent().getStringExtra("work_service"));
        assertEquals("1|2", shadowOf(pick).getResultIntent().getStringExtra("work_service_id"));
        // Resets the shared static field that was set at the start.
        EditWorksActivity.serviceIds = null;
    }

    @Test
    public void applyForOpenAppointments() {
        signIn(1);
        Activity apply = StartTour.start(intent(ApplyOpenAppointActivity.class));
        // The mobile field is prefilled with the signed-in user's phone.
        assertEquals("13800000001", text(apply, R.id.et_mobile_number));
        // Ten digits fail the phone check, so the screen stays open.
        type(apply, R.id.et_mobile_number, "1380000000"); // 10 digits
        click(apply, R.id.apply_open_appoint);
        StartTour.waitFor(() -> "请填写正确的联系手机".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!apply.isFinishing());
        type(apply, R.id.et_mobile_number, "13800000001");
        type(apply, R.id.et_tel_number, "0571-88887777");
        type(apply, R.id.et_qq, "10001");
        click(apply, R.id.apply_open_appoint);
        // A successful submission finishes the screen.
        StartTour.waitFor(apply::isFinishing);

        JsonObject row = server.store.find("appointments", "user_id", 1);
        assertEquals("0571-88887777", row.get("fixed_tel").getAsString());
        assertEquals("10001", row.get("contact_qq").getAsString());
        assertEquals("申请已提交，我们会在3个工作日内联系您，感谢支持！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void joinFormNeedsLoginAndElevenDigitPhone() {
        // Without a sign-in, the form starts LoginActivity and finishes itself.
        Activity anonymous = StartTour.start(intent(ArtisanArchivesActivity.class));
        assertEquals(LoginActivity.class.getName(), shadowOf(anonymous).getNextStartedActivity().getComponent().getClassName());
        assertTrue(anonymous.isFinishing());

        signIn(1);
        Activity archives = StartTour.start(intent(ArtisanArchivesActivity.class));
        // A ten-digit phone stops the form before it starts the next screen, as the null check
        // below confirms.
        type(archives, R.id.et_phone, "1380000000");
        click(archives, R.id.ok);
        assertEquals("请填写正确手机号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(archives).getNextStartedActivity());
        click(archives, R.id.tv_work_time);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // A date one month ahead is in the future. It is rejected with a toast, and the field
        // stays empty.
        Calendar future = Calendar.getInstance();
        future.add(Calendar.MONTH, 1);
        picker.updateDate(future.get(Calendar.YEAR), future.get(Calendar.MONTH), future.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartTour.idle(0);
        assertEquals("从业时间不可晚于今天", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(archives, R.id.tv_work_time));
    }
}
