/*
 * Lets the user choose at most three tags for a works item from a list passed in, plus placeholder
 * slots for user-defined tags. initData builds one selectable text view per tag and adds enough
 * placeholders to bring the user-sourced tags up to three. Tapping a placeholder opens a dialog
 * that creates the tag through the API and turns that slot into the new tag. The selection lives
 * only on the text views until back or ok copies it into each tag's is_selected flag and returns
 * the whole list as the result.
 */
package net.dortalix.peace.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.peace.help.utils.AlertUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.UserTagApi;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.entity.TagEntity;
import net.dortalix.peace.entity.result.AddUserDefineTagResultEntity;
import net.dortalix.peace.manager.LoginManager;
import net.dortalix.peace.ui.view.CheckableLinearLayout;
import net.dortalix.peace.ui.view.FlowLayout;
import net.dortalix.peace.utils.ErrorHandler;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 选择作品标签
 */
public class SelectWorksTagActivity extends BaseFragmentActivity {

    @ViewInject(R.id.flowLayout)
    private FlowLayout tagFlowLayout;

    @ViewInject(R.id.tv_select_works_tag_name)
    private TextView titleView;

    /**
     * Tag list from the intent. It is what gets returned, and each tag created in the dialog is
     * added to it.
     */
    private List<TagEntity> tags;

    /**
     * The incoming tags followed by the placeholder entries; used only to build the views.
     */
    private List<TagEntity> displayTags;

    /**
     * One text view per displayed tag, in display order. Each view's tag holds the tag id and its
     * selected state holds the choice.
     */
    private List<TextView> tagViews = new ArrayList<TextView>();

    /**
     * Number of selected views. The click handler refuses to raise it past three.
     */
    private int selectedCount = 0;

    private AlertDialog dialog;

    private View dialogView;

    private EditText tagNameInput;

    /**
     * Parsed from a string extra; unless it is positive the screen closes.
     */
    private int worksId;

    /**
     * Number of incoming tags whose source is user. The placeholders fill the gap up to three.
     */
    private int userTagCount = 0;

    /**
     * 按钮点击事件处理
     */
    @Event({R.id.iv_back, R.id.ok})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            // Back falls through to ok, so leaving either way saves the current selection and sets
            // the result.
            case R.id.ok:
                List<TagEntity> selectedList = new ArrayList<TagEntity>();
                for (TextView item : tagViews) {
                    if (item.isSelected()) {
                        TagEntity tag = new TagEntity();
                        tag.setTag_name(item.getText().toString());
                        // The id is read back from the view tag, which is set in initData or
                        // replaced once a user tag is created.
                        tag.setTag_id((Integer) item.getTag());
                        selectedList.add(tag);
                    }
                }
                markSelected(selectedList);
                // The whole list is returned, not only the selected tags, with is_selected updated
                // on each entry.
                setResult(RESULT_OK, new Intent().putExtra(AppKeys.IntentExtras.worksTagEntities, (Serializable) this.tags));
                finish();
                break;
        }
    }

    /**
     * 标记是否被选择
     */
    private void markSelected(List<TagEntity> selectedList) {
        // Every tag starts as "N", so an empty selection clears all tags.
        if (selectedList != null) {
            for (TagEntity tag : tags) {
                tag.setIs_selected("N");
                for (TagEntity selected : selectedList) {
                    // Each tag ends "Y" on the first matching id. Otherwise it keeps the "N" set
                    // above.
                    if (selected.getTag_id() == tag.getTag_id()) {
                        tag.setIs_selected("Y");
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected Object getContentLayout() {
        return R.layout.select_works_tag_activity;
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        super.initData();
        // May be null; when the works id is valid, a null list is replaced by an empty one below.
        tags = (List<TagEntity>) getIntent().getSerializableExtra(AppKeys.IntentExtras.worksTagEntities);
        String worksIdStr = getIntent().getStringExtra(AppKeys.IntentExtras.worksCategoryEntities);
        if (TextUtils.isEmpty(worksIdStr)) {
            finish();
            return;
        }
        // Integer.decode accepts decimal, hex with 0x or # and octal with a leading 0; a
        // non-numeric string throws NumberFormatException.
        worksId = Integer.decode(worksIdStr);
        if (worksId > 0) {
            if (tags == null) {
                tags = new ArrayList<TagEntity>();
            }

            displayTags = new ArrayList<TagEntity>();
            for (TagEntity tag : tags) {
                if (TagEntity.SourceType.user.toString().equalsIgnoreCase(tag.getTag_source())) {
                    userTagCount++;
                }
            }
            displayTags.addAll(tags);
            // Example: with one user tag the loop runs for i = 1 and 2, adding placeholders with
            // ids -1 and -2. With three or more user tags it adds none.
            for (int i = 1; i <= 3 - userTagCount; ++i) {
                TagEntity tag = new TagEntity();
                tag.setTag_name("自定义...");
                // Negative ids mark placeholders, so the click handler can tell them apart from
                // real tags.
                tag.setTag_id(-i);
                displayTags.add(tag);
            }
            for (int i = 0; i < displayTags.size(); ++i) {
                final TagEntity tag = displayTags.get(i);
                CheckableLinearLayout view = (CheckableLinearLayout) LayoutInflater.from(this).inflate(R.layout.select_works_tag_item, null);
                tagFlowLayout.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView tagName = (TextView) view.findViewById(R.id.tv_select_works_tag_name);
                tagViews.add(tagName);
                tagName.setText(tag.getTag_name());
                tagName.setTag(tag.getTag_id());
                // The starting selection comes from each tag's is_selected flag, and selectedCount
                // counts the same tags.
                tagName.setSelected("Y".equals(tag.getIs_selected()) ? true : false);
                if ("Y".equals(tag.getIs_selected())) {
                    selectedCount++;
                }
                tagName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An id of zero or less opens the create dialog instead of toggling
                        // selection.
                        if ((Integer) v.getTag() <= 0) {
                            addUserTag(v);
                        } else {
                            if (v.isSelected()) {
                                v.setSelected(!v.isSelected());
                                selectedCount--;
                            } else {
                                // Example: with three selected, tapping a fourth shows a toast and
                                // changes nothing; deselecting one first frees a slot.
                                if (selectedCount >= 3) {
                                    AlertUtils.showToast(SelectWorksTagActivity.this, "最多只能选择三个标签");
                                } else {
                                    v.setSelected(!v.isSelected());
                                    selectedCount++;
                                }
                            }
                        }
                    }
                });
            }
        } else {
            finish();
        }
    }

    /**
     * 添加用户自定义标签
     */
    private void addUserTag(View v) {
        // Each call inflates a fresh dialog and overwrites the shared dialog and input fields,
        // which the listener reads when the user confirms.
        dialogView = LayoutInflater.from(this).inflate(R.layout.user_define_tag_dialog, null);
        tagNameInput = (EditText) dialogView.findViewById(R.id.et_user_define_tag_name);
        dialog = new AlertDialog.Builder(this).setTitle("自定义个性标签")
                .setPositiveButton("确定", new UserTagDialogListener(v))
                .setNegativeButton("取消", null)
                .setView(dialogView).show();
    }

    /**
     * 对话框点击事件
     */
    private class UserTagDialogListener implements DialogInterface.OnClickListener {
        /**
         * The placeholder view that becomes the new tag once the API call succeeds.
         */
        private View targetView;

        private UserTagDialogListener(View targetView) {
            this.targetView = targetView;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            String tagName = tagNameInput.getText().toString();
            // An empty name sends no request, and the dialog closes anyway, as AlertDialog buttons
            // dismiss by default.
            if (!TextUtils.isEmpty(tagName)) {
                UserTagApi api = new UserTagApi();
                // The new tag is requested for the logged-in user's works type and this screen's
                // works id.
                api.addUserDefineTag(tagName, LoginManager.getInstance().getWorksType(), worksId, new ResponseCallback<AddUserDefineTagResultEntity>() {
                    @Override
                    public void onSuccess(AddUserDefineTagResultEntity result) {
                        // 及时更新用户自定义标签
                        SelectWorksTagActivity.this.dialog.cancel();
                        // With no data in the reply, the placeholder keeps its negative id and
                        // stays a placeholder.
                        if (result.getData() == null) {
                            return;
                        }
                        // The new tag is marked as user-sourced and added to tags, so it is part
                        // of the returned list. The view then takes its name and positive id but
                        // is not selected, so the user must tap it again to choose it.
                        result.getData().setTag_source(TagEntity.SourceType.user.toString());
                        tags.add(result.getData());
                        ((TextView) targetView).setText(result.getData().getTag_name());
                        ((TextView) targetView).setTag((Integer) result.getData().getTag_id());
                    }

                    @Override
                    public void onFailure(StateException e) {
                        // The dialog is closed before the error is reported, leaving the
                        // placeholder unchanged.
                        SelectWorksTagActivity.this.dialog.cancel();
                        ErrorHandler.handle(SelectWorksTagActivity.this, e);
                    }
                });
            }
        }
    }

}
