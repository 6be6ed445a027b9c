package net.dortalix.peace.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;

import net.dortalix.peace.R;
import net.dortalix.peace.StartTour;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.entity.CityEntity;
import net.dortalix.peace.entity.UserInfoEntity;
import net.dortalix.peace.manager.CityManager;
import net.dortalix.peace.manager.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.ApiServer;

/** Works: channel lists and nearby stores, work detail, publish and edit a work (issue "Works"). */
@RunWith(RobolectricTestRunner.class)
public class WorksJobsTest {
    private ApiServer server;
    private Intent opened;

    @Before
    public void startServer() {
        server = ApiServer.start();
        CityEntity city = new CityEntity();
        city.setCode("330100");
        city.setValue("杭州");
        CityManager.getInstance().saveCurrentCity(city);
    }

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    /** Signs a seeded user in the way LoginBusiness.onLoginSuccess keeps a session. */
    private void signIn(int userId) {
        JsonObject user = server.store.find("users", "user_id", userId);
        LoginManager.getInstance().saveUserInfo(new Gson().fromJson(user, UserInfoEntity.class));
        LoginManager.getInstance().setToken(server.store.openSession(user));
    }

    private static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    private static TextView text(Activity activity, String shown) {
        StartTour.waitFor(() -> find(activity.getWindow().getDecorView(), shown) != null);
        return find(activity.getWindow().getDecorView(), shown);
    }

    /** The shown text view (scrolled into sight or not) with that text. */
    private static TextView find(View root, String shown) {
        if (root instanceof TextView && root.isShown() && shown.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), shown);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Starts the screen {@code from} opened for a result. */
    private Activity open(Activity from) {
        opened = shadowOf(from).getNextStartedActivity();
        return StartTour.start(opened);
    }

    /** Hands {@code from} the result the screen it opened finished with. */
    private void answer(Activity from, Activity opener) {
        assertTrue(opener.isFinishing());
        shadowOf(from).receiveResult(opened, shadowOf(opener).getResultCode(), shadowOf(opener).getResultIntent());
        StartTour.idle(0);
    }

    /** Clicks a view; xUtils drops a click that comes within 300 ms of the last one. */
    static void click(View view) {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
        StartTour.idle(0);
    }

    /** Taps the row of the screen's list that shows {@code shown}. */
    private static void clickItem(Activity activity, String shown) {
        android.widget.AbsListView list = activity.findViewById(R.id.content_list);
        View row = text(activity, shown);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        StartTour.idle(0);
    }

    private static void clickDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(id));
        StartTour.idle(0);
    }

    /** Picks a value in the wheel dialog the screen opened and confirms. */
    private static void pickWheel(String value) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(find(dialog.getWindow().getDecorView(), value));
        clickDialog(R.id.btn_ok);
    }

    private static String png(String name) throws Exception {
        return AlbumJobsTest.png("photos", name).getPath();
    }

    /** Hands the screen the album's answer (as LocalAlbumActivity gives it) and waits for the upload. */
    private static void pickedPhotos(Activity editor, String... paths) {
        Intent album = shadowOf(editor).getNextStartedActivity();
        assertEquals(LocalAlbumActivity.class.getName(), album.getComponent().getClassName());
        shadowOf(editor).receiveResult(album, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(AppKeys.IntentExtras.localFileList, new ArrayList<String>(Arrays.asList(paths))));
        TextView count = editor.findViewById(R.id.tv_pic_count);
        StartTour.waitFor(() -> count.getText().toString().contains(paths.length + "/9"));
    }

    @Test
    public void channelListsWorksByTagAndNearbyStores() {
        Activity show = StartTour.start(intent(ShowActivity.class).putExtra(AppKeys.IntentExtras.showActivityCategory, 1));
        text(show, "短发");
        text(show, "清爽短发");
        text(show, "阿杰作品");
        System.out.println(StartTour.screen(show));
        View root1 = show.findViewById(R.id.root1);
        click(root1);
        Intent detail = shadowOf(show).getNextStartedActivity();
        assertEquals("1", detail.getStringExtra(AppKeys.IntentExtras.showWorksId));

        android.support.v4.view.ViewPager pager = show.findViewById(R.id.viewPager);
        pager.setCurrentItem(2, false);
        StartTour.idle(0);
        text(show, "西湖造型工作室");
        text(show, "滨江美发沙龙");
        System.out.println(StartTour.screen(show));
        assertNull(find(show.getWindow().getDecorView(), "静安美甲小铺"));
    }

    @Test
    public void detailFavouriteNeedsLoginThenTogglesAndOwnerDeletes() {
        Activity detail = StartTour.start(intent(WorksDetailsActivity.class).putExtra(AppKeys.IntentExtras.showWorksId, "1"));
        View save = detail.findViewById(R.id.iv_save);
        StartTour.waitFor(() -> save.getVisibility() == View.VISIBLE);
        click(save);
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        signIn(1);
        click(save);
        StartTour.waitFor(() -> server.store.where("favorites", "user_id", 1).size() == 1);
        assertNotNull(server.store.find("favorites", "id", 1));

        Activity own = StartTour.start(intent(WorksDetailsActivity.class).putExtra(AppKeys.IntentExtras.showWorksId, "2"));
        View remark = own.findViewById(R.id.iv_remark);
        StartTour.waitFor(() -> remark.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, own.findViewById(R.id.iv_save).getVisibility());
        click(remark);
        clickDialog(R.id.btn_select2);
        clickDialog(R.id.btn_select1);
        StartTour.waitFor(own::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.store.find("works", "work_id", 2));
    }

    @Test
    public void commonUserPublishesWithUserTagAndLocation() throws Exception {
        signIn(1);
        Activity editor = StartTour.start(intent(EditWorksActivity.class));
        TextView ok = editor.findViewById(R.id.ok);
        StartTour.waitFor(() -> "下一步".contentEquals(ok.getText()));
        text(editor, "脸型");
        click(ok);
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.et_title)).setText("樱桃红短发");
        click(ok);
        assertEquals("图片至少1张，才足够吸引哦~", ShadowToast.getTextOfLatestToast());

        click(editor.findViewById(R.id.iv_pic1));
        pickedPhotos(editor, png("a.png"));
        click(editor.findViewById(R.id.tv_works_type));
        pickWheel("美发");

        click(editor.findViewById(R.id.tv_works_tag));
        Activity tags = open(editor);
        click(text(tags, "短发"));
        click(text(tags, "自定义..."));
        Dialog named = ShadowDialog.getLatestDialog();
        ((EditText) named.findViewById(R.id.et_user_define_tag_name)).setText("樱桃红");
        click(((android.app.AlertDialog) named).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        click(text(tags, "樱桃红"));
        click(tags.findViewById(R.id.ok));
        answer(editor, tags);
        assertEquals("短发, 樱桃红", ((TextView) editor.findViewById(R.id.tv_works_tag)).getText().toString());

        click(ok);
        Activity extra = StartTour.follow(editor);
        click(extra.findViewById(R.id.tv_works_location));
        Activity pcd = open(extra);
        clickItem(pcd, "浙江省");
        clickItem(pcd, "杭州市");
        clickItem(pcd, "西湖区");
        answer(extra, pcd);
        click(extra.findViewById(R.id.ok));
        StartTour.waitFor(extra::isFinishing);
        Activity detail = StartTour.follow(extra);
        assertTrue(detail instanceof WorksDetailsActivity);

        JsonObject work = server.store.find("works", "subject", "樱桃红短发");
        JsonObject tag = server.store.find("tags", "tag_name", "樱桃红");
        assertEquals("330100", work.get("city_code").getAsString());
        assertEquals("[11," + tag.get("tag_id").getAsLong() + "]", work.get("no_fix_tags").toString());
        assertEquals("COMMON_USER_WORKS_SHOW", tag.get("work_type").getAsString());
        assertTrue(work.getAsJsonArray("photos").get(0).getAsString().startsWith(ApiServer.url("oss/")));
    }

    @Test
    public void artisanPublishesThenEditsOwnWork() throws Exception {
        signIn(2);
        Activity editor = StartTour.start(intent(EditWorksActivity.class));
        TextView ok = editor.findViewById(R.id.ok);
        StartTour.waitFor(() -> "确定".contentEquals(ok.getText()));
        ((EditText) editor.findViewById(R.id.et_title)).setText("层次烫发");
        click(editor.findViewById(R.id.iv_pic1));
        pickedPhotos(editor, png("b.png"), png("c.png"));
        click(editor.findViewById(R.id.tv_works_type));
        pickWheel("美发");
        click((View) text(editor, "风格").getParent());
        pickWheel("日系");
        click(editor.findViewById(R.id.tv_works_tag));
        Activity tags = open(editor);
        click(text(tags, "烫发"));
        click(tags.findViewById(R.id.ok));
        answer(editor, tags);
        click(ok);
        StartTour.waitFor(editor::isFinishing);
        JsonObject work = server.store.find("works", "subject", "层次烫发");
        assertEquals("[51]", work.get("fix_tags").toString());
        assertEquals(2, work.getAsJsonArray("photos").size());

        Activity edit = StartTour.start(intent(EditWorksActivity.class)
                .putExtra(AppKeys.IntentExtras.workId, work.get("work_id").getAsInt()));
        EditText title = edit.findViewById(R.id.et_title);
        StartTour.waitFor(() -> "层次烫发".contentEquals(title.getText()));
        assertEquals("烫发", ((TextView) edit.findViewById(R.id.tv_works_tag)).getText().toString());
        title.setText("层次纹理烫发");
        click(edit.findViewById(R.id.ok));
        StartTour.waitFor(edit::isFinishing);
        assertEquals("层次纹理烫发", work.get("subject").getAsString());
        assertEquals(2, work.getAsJsonArray("photos").size());
        assertFalse(work.has("work_connect_info"));
    }
}
