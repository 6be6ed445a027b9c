/*
 * Lets the user pick up to three tags from twelve tag views and saves them. initData collects the
 * views in a fixed order, and updateTagColors uses that order to color unselected tags. Selection
 * state lives only in each view's selected flag. The next button collects the text of the selected
 * views; with none it opens the main screen, otherwise it sends them and closes once the returned
 * user info is stored.
 */
package net.dortalix.peace.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.peace.help.utils.AlertUtils;

import java.util.ArrayList;
import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.UserProfileHelper;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.entity.result.EditProfileResultEntity;
import net.dortalix.peace.manager.LoginManager;
import net.dortalix.peace.ui.view.LoadingDialog;
import net.dortalix.peace.utils.ErrorHandler;

import org.xutils.view.annotation.Event;

public class EditProfileTagActivity extends BaseFragmentActivity {
    /**
     * Ordered tag0 to tag11; the position, not the view id, decides each tag's color.
     */
    List<TextView> tagViews;
    @SuppressWarnings("unused")
    private String simpleName = EditProfileTagActivity.class.getSimpleName();

    @Override
    protected Object getContentLayout() {
        return R.layout.edit_profile_tag_activity;
    }

    @Override
    protected void initData() {
        super.initData();
        tagViews = new ArrayList<>();
        tagViews.add((TextView) findViewById(R.id.tv_tag0));
        tagViews.add((TextView) findViewById(R.id.tv_tag1));
        tagViews.add((TextView) findViewById(R.id.tv_tag2));
        tagViews.add((TextView) findViewById(R.id.tv_tag3));
        tagViews.add((TextView) findViewById(R.id.tv_tag4));
        tagViews.add((TextView) findViewById(R.id.tv_tag5));
        tagViews.add((TextView) findViewById(R.id.tv_tag6));
        tagViews.add((TextView) findViewById(R.id.tv_tag7));
        tagViews.add((TextView) findViewById(R.id.tv_tag8));
        tagViews.add((TextView) findViewById(R.id.tv_tag9));
        tagViews.add((TextView) findViewById(R.id.tv_tag10));
        tagViews.add((TextView) findViewById(R.id.tv_tag11));
        updateTagColors();
    }

    @Event({ R.id.tv_tag0, R.id.tv_tag1, R.id.tv_tag2, R.id.tv_tag3, R.id.tv_tag4, R.id.tv_tag5, R.id.tv_tag6, R.id.tv_tag7, R.id.tv_tag8, R.id.tv_tag9,
            R.id.tv_tag10, R.id.tv_tag11, R.id.tv_next })
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_next:
                // Tags are sent as their displayed text, in view order.
                List<String> tags = new ArrayList<>();
                for (int i = 0; i < tagViews.size(); i++) {
                    if (tagViews.get(i).isSelected()) {
                        tags.add(tagViews.get(i).getText().toString());
                    }
                }
                // With no tag chosen, the main screen is started and this one closed, without any
                // request.
                if (tags.isEmpty()) {
                    startActivity(new Intent(EditProfileTagActivity.this, MainFragmentActivity.class));
                    finish();
                } else {
                    new UserProfileHelper().editTags(tags, new ResponseCallback<EditProfileResultEntity>() {

                        // On success the returned user info replaces the stored one and the screen
                        // closes. On failure it stays open for another try.
                        @Override
                        public void onSuccess(EditProfileResultEntity result) {
                            LoadingDialog.getInstance().dismiss();
                            LoginManager.getInstance().saveUserInfo(result.getData().getUser_info());
                            finish();
                        }

                        @Override
                        public void onFailure(StateException exception) {
                            LoadingDialog.getInstance().dismiss();
                            ErrorHandler.handle(EditProfileTagActivity.this, exception);
                        }
                    });
                }
                break;
            case R.id.tv_tag0:
            case R.id.tv_tag1:
            case R.id.tv_tag2:
            case R.id.tv_tag3:
            case R.id.tv_tag4:
            case R.id.tv_tag5:
            case R.id.tv_tag6:
            case R.id.tv_tag7:
            case R.id.tv_tag8:
            case R.id.tv_tag9:
            case R.id.tv_tag10:
            case R.id.tv_tag11:
                // Counts selections before toggling. A selected tag can always be cleared, but an
                // unselected one turns on only while fewer than three are selected. With three
                // chosen, a fourth tap shows a toast and changes nothing.
                int selectCount = 0;
                for (int i = 0; i < tagViews.size(); i++) {
                    if (tagViews.get(i).isSelected()) {
                        selectCount++;
                    }
                }
                if (view.isSelected() || selectCount < 3) {
                    view.setSelected(!view.isSelected());
                    updateTagColors();
                } else {
                    AlertUtils.showToast(EditProfileTagActivity.this, "标签最多只能选择3个");
                }
                break;
            default:
                break;
        }

    }

    /**
     * Selected tags get white text. Unselected ones take one of four colors by position, and the
     * four groups cover every index 0 to 11; for example, indexes 5 and 9 share one color.
     */
    private void updateTagColors() {
        for (int i = 0; i < tagViews.size(); i++) {
            if (tagViews.get(i).isSelected()) {
                tagViews.get(i).setTextColor(0xffffffff);
            } else {
                if (i == 0 || i == 3 || i == 8 || i == 10) {
                    tagViews.get(i).setTextColor(0xff15c5ff);
                } else if (i == 1 || i == 4 || i == 6) {
                    tagViews.get(i).setTextColor(0xffffc001);
                } else if (i == 2 || i == 7 || i == 11) {
                    tagViews.get(i).setTextColor(0xffff7b64);
                } else if (i == 5 || i == 9) {
                    tagViews.get(i).setTextColor(0xff9c79ff);
                }
            }
        }
    }

    /**
     * Consumes the back key, so pressing back does nothing on this screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return super.onKeyDown(keyCode, event);
    }
}
