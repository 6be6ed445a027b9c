/*
 * Drives the works screens against the server store from ServerTest: the channel list, nearby
 * stores, work detail, publishing and editing. setCity runs before each test and stores city code
 * 330100, which later shows up as a published work's city_code. The helpers handle the
 * asynchronous screens. text waits for a view showing a string. open and answer pass a result
 * between an opener and the screen it started, through the shared opened field, so open must come
 * before its matching answer.
 */
package net.dortalix.peace.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.dortalix.peace.StartTour.click;
import static net.dortalix.peace.StartTour.clickDialog;
import static net.dortalix.peace.StartTour.find;
import static net.dortalix.peace.StartTour.intent;
import static net.dortalix.peace.StartTour.pickPhotos;
import static net.dortalix.peace.StartTour.png;
import static net.dortalix.peace.StartTour.signIn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.dortalix.peace.R;
import net.dortalix.peace.ServerTest;
import net.dortalix.peace.StartTour;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.entity.CityEntity;
import net.dortalix.peace.manager.CityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.ApiServer;

/** Works: channel lists and nearby stores, work detail, publish and edit a work. */
@RunWith(RobolectricTestRunner.class)
public class WorksJobsTest extends ServerTest {
    /**
     * Holds the intent last taken by open. answer delivers a result for it, so only one opened
     * screen can be pending at a time.
     */
    private Intent opened;

    @Before
    public void setCity() {
        CityEntity city = new CityEntity();
        city.setCode("330100");
        city.setValue("杭州");
        CityManager.getInstance().saveCurrentCity(city);
    }

    private static TextView text(Activity activity, String shown) {
        // Waits until some view under the decor view shows the string, then looks it up again to
        // return it, since the lambda cannot hand the view out.
        StartTour.waitFor(() -> find(activity.getWindow().getDecorView(), shown) != null);
        return find(activity.getWindow().getDecorView(), shown);
    }

    /** Starts the screen {@code from} opened for a result. */
    private Activity open(Activity from) {
        opened = shadowOf(from).getNextStartedActivity();
        return StartTour.start(opened);
    }

    /** Hands {@code from} the result the screen it opened finished with. */
    private void answer(Activity from, Activity opener) {
        // The opened screen must already have finished (for example after its ok was pressed). Its
        // result code and intent are then delivered to the opener as the answer to opened.
        assertTrue(opener.isFinishing());
        shadowOf(from).receiveResult(opened, shadowOf(opener).getResultCode(), shadowOf(opener).getResultIntent());
        StartTour.idle(0);
    }

    /** Taps the row of the screen's list that shows {@code shown}. */
    private static void clickItem(Activity activity, String shown) {
        // getPositionForView maps the tapped row back to its adapter position. performItemClick
        // then runs the list's item listener the way a user tap would.
        android.widget.AbsListView list = activity.findViewById(R.id.content_list);
        View row = text(activity, shown);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        StartTour.idle(0);
    }

    /** Picks a value in the wheel dialog the screen opened and confirms. */
    private static void pickWheel(String value) {
        // The newest dialog is taken as the wheel. Its row showing the value is clicked, then
        // btn_ok confirms.
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(find(dialog.getWindow().getDecorView(), value));
        clickDialog(R.id.btn_ok);
    }

    @Test
    public void channelListsWorksByTagAndNearbyStores() {
        // Category 1 opens the channel whose first page shows tag chips and work cards. Its root1
        // card opens work 1's detail with showWorksId "1".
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
        // Page index 2 lists nearby stores. The two expected stores must appear, and the third
        // name must not be listed there.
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
        // Without a session, the favourite button opens LoginActivity. After signIn(1), one tap
        // stores a favourites row for user 1.
        click(save);
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        signIn(1);
        click(save);
        StartTour.waitFor(() -> server.store.where("favorites", "user_id", 1).size() == 1);
        assertNotNull(server.store.find("favorites", "id", 1));

        // On work 2, iv_save stays hidden while iv_remark shows. Its menu's second choice,
        // confirmed with the first dialog button, deletes the work, finishes the screen and
        // removes it from the store.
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
    public void commonUserPublishesWithUserTagAndLocation() {
        signIn(1);
        Activity editor = StartTour.start(intent(EditWorksActivity.class));
        TextView ok = editor.findViewById(R.id.ok);
        // For this user the editor's ok reads "下一步", because publishing goes on to a second
        // screen.
        StartTour.waitFor(() -> "下一步".contentEquals(ok.getText()));
        text(editor, "脸型");
        // Validation runs in a fixed order, one toast at a time: title first, then at least one
        // photo, then tags. Each field is filled only after its toast is checked.
        click(ok);
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.et_title)).setText("樱桃红短发");
        click(ok);
        assertEquals("图片至少1张，才足够吸引哦~", ShadowToast.getTextOfLatestToast());

        click(editor.findViewById(R.id.iv_pic1));
        // pickPhotos returns one PNG and waits for the counter to reach "1/9". The type wheel is
        // then set before tags are checked.
        pickPhotos(editor, () -> StartTour.text(editor, R.id.tv_pic_count).contains("1/9"), png("a.png"));
        click(editor.findViewById(R.id.tv_works_type));
        pickWheel("美发");
        click(ok);
        assertEquals("请先选择标签", ShadowToast.getTextOfLatestToast());

        click(editor.findViewById(R.id.tv_works_tag));
        Activity tags = open(editor);
        click(text(tags, "短发"));
        // The custom-tag dialog creates a tag that then appears in the list and is selected. The
        // editor joins the chosen tags with ", ".
        click(text(tags, "自定义..."));
        Dialog named = ShadowDialog.getLatestDialog();
        ((EditText) named.findViewById(R.id.et_user_define_tag_name)).setText("樱桃红");
        click(((android.app.AlertDialog) named).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        click(text(tags, "樱桃红"));
        click(tags.findViewById(R.id.ok));
        answer(editor, tags);
        assertEquals("短发, 樱桃红", ((TextView) editor.findViewById(R.id.tv_works_tag)).getText().toString());

        click(ok);
        // ok now leads to the extra screen. There the location is picked through three list levels
        // (province, city, district) and returned as a result. Its ok publishes, then opens the
        // new work's detail.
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
        // no_fix_tags lists the chosen preset id with the new custom tag's id after it. The custom
        // tag is stored with work_type COMMON_USER_WORKS_SHOW.
        assertEquals("[11," + tag.get("tag_id").getAsLong() + "]", work.get("no_fix_tags").toString());
        assertEquals("COMMON_USER_WORKS_SHOW", tag.get("work_type").getAsString());
        assertTrue(work.getAsJsonArray("photos").get(0).getAsString().startsWith(ApiServer.url("oss/")));
        // The uploaded photo addresses point into the server's oss/ folder. No user_defined entry
        // is sent in work_connect_info.
        assertFalse(work.getAsJsonObject("work_connect_info").has("user_defined"));
    }

    @Test
    public void artisanPublishesThenEditsOwnWork() {
        signIn(2);
        Activity editor = StartTour.start(intent(EditWorksActivity.class));
        TextView ok = editor.findViewById(R.id.ok);
        // For this user the editor's ok reads "确定", and publishing finishes right from the editor
        // with no extra screen.
        StartTour.waitFor(() -> "确定".contentEquals(ok.getText()));
        ((EditText) editor.findViewById(R.id.et_title)).setText("层次烫发");
        click(editor.findViewById(R.id.iv_pic1));
        pickPhotos(editor, () -> StartTour.text(editor, R.id.tv_pic_count).contains("2/9"), png("b.png"), png("c.png"));
        click(editor.findViewById(R.id.tv_works_type));
        pickWheel("美发");
        // The style wheel opens from the row that holds the "风格" label, hence the click on the
        // label's parent.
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
        // The tag picked from the list is stored in fix_tags, and both picked photos are kept.
        assertEquals("[51]", work.get("fix_tags").toString());
        assertEquals(2, work.getAsJsonArray("photos").size());

        // Passing workId opens the editor on an existing work. It loads the title and tag before
        // anything is changed.
        Activity edit = StartTour.start(intent(EditWorksActivity.class)
                .putExtra(AppKeys.IntentExtras.workId, work.get("work_id").getAsInt()));
        EditText title = edit.findViewById(R.id.et_title);
        StartTour.waitFor(() -> "层次烫发".contentEquals(title.getText()));
        assertEquals("烫发", ((TextView) edit.findViewById(R.id.tv_works_tag)).getText().toString());
        title.setText("层次纹理烫发");
        click(edit.findViewById(R.id.ok));
        StartTour.waitFor(edit::isFinishing);
        // The asserts reuse the JsonObject fetched before the edit, so they rely on store.find
        // returning the stored object itself. After the save the work keeps its two photos and has
        // no work_connect_info.
        assertEquals("层次纹理烫发", work.get("subject").getAsString());
        assertEquals(2, work.getAsJsonArray("photos").size());
        assertFalse(work.has("work_connect_info"));
    }
}
