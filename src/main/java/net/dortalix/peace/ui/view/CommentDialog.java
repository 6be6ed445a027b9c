/*
 * Shows a full-width, bottom-anchored dialog for typing a comment, then asks for the soft keyboard
 * 100 ms after the dialog appears. showCommentDialog requires a login, strips emoji and rejects
 * empty text. It then submits through the comment SDK and passes the result to an optional
 * listener, a toast and a community notice. showSimpleDialog skips all of those checks and hands
 * the raw text to a CommentCallback. Both methods write the same dialog, inputView and activity
 * fields, and the handler reads them, so one instance only tracks the dialog from its latest show
 * call.
 */
package net.dortalix.peace.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.peace.help.utils.AlertUtils;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;

import net.dortalix.peace.R;
import net.dortalix.peace.business.CommunityBusiness;
import net.dortalix.peace.business.LoginBusiness;
import net.dortalix.peace.business.PushBusiness;
import net.dortalix.peace.utils.EmojiUtils;

public class CommentDialog {
    /**
     * The dialog from the latest show call; each send click sets it to null after dismissing it.
     */
    private Dialog dialog;

    /**
     * Input field of the latest dialog; read by both send handlers and by the handler when it
     * requests the keyboard.
     */
    EditText inputView;

    /**
     * Set only by showSimpleDialog and read through the field at click time, so the most recently
     * passed callback is the one invoked.
     */
    private CommentCallback callback;

    /**
     * topicId and parentId go straight to submitComment. communityId and title are used only for
     * the notice sent after a successful submit. listener may be null.
     */
    public void showCommentDialog(final Activity activity, CharSequence hint, final long topicId, final long parentId, final int communityId, final String title, final CyanRequestListener<SubmitResp> listener) {
        // Stored so the delayed handler message can reach the input method service for this
        // activity.
        this.activity = activity;
        dialog = new Dialog(activity, R.style.No_Back);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.edit_comment_dialog_view, null);
        dialog.setContentView(contentView);
        inputView = (EditText) contentView.findViewById(R.id.et_comment);
        inputView.setHint(hint);
        contentView.findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When checkLogin returns false, the click does nothing more and the dialog stays
                // open.
                if (new LoginBusiness().checkLogin(activity)) {
                    String content = inputView.getText().toString();
                    //过滤表情
                    content = EmojiUtils.filterEmoji(content);
                    // The check runs on the emoji-filtered text, so it is the output of
                    // filterEmoji that must be non-empty; whitespace-only input still passes. On
                    // empty text only a toast is shown and the dialog stays open.
                    if (TextUtils.isEmpty(content)) {
                        AlertUtils.showToast(activity, "请输入评论内容");
                    } else {
                        try {
                            // The result arrives through this anonymous listener. A CyanException
                            // thrown by the call itself is handled by the catch below, which
                            // follows the same listener-then-toast pattern.
                            CyanSdk.getInstance(activity).submitComment(topicId, content, parentId, null, 42, 0, "metadata", new CyanRequestListener<SubmitResp>() {
                                @Override
                                public void onRequestSucceeded(SubmitResp submitResp) {
                                    handleSuccess(submitResp);
                                }

                                // Order on success: send the community notice, forward to the
                                // caller's listener if one exists, toast, then record the
                                // analytics event.
                                public void handleSuccess(SubmitResp submitResp) {
                                    new CommunityBusiness().sendCommentNotice(communityId,title);
                                    if (listener!=null){
                                        listener.onRequestSucceeded(submitResp);
                                    }
                                    AlertUtils.showToast(activity, "评论发表成功");
                                    PushBusiness.recordSimpleEvent("提交评论");
                                }

                                @Override
                                public void onRequestFailed(CyanException e) {
                                    // Failures are forwarded before the toast, and the toast text
                                    // ends with the SDK error_code.
                                    if (listener!=null){
                                        listener.onRequestFailed(e);
                                    }
                                    AlertUtils.showToast(activity, "评论失败，"+"请稍后重试" + e.error_code);
                                }
                            });
                        } catch (CyanException e) {
                            if (listener!=null){
                                listener.onRequestFailed(e);
                            }
                            AlertUtils.showToast(activity, "评论失败，请稍后重试" + e.error_code);
                        }
                        // Dismissal runs as soon as the submit call returns or throws, not when
                        // the result arrives, so the dialog closes whatever the outcome.
                        dialog.dismiss();
                        // Clears the reference; the next show call creates a fresh dialog.
                        dialog = null;
                    }
                }
            }
        });


        // Stretches the window to the display width and pins it to the bottom of the screen.
        Display display = activity.getWindowManager().getDefaultDisplay();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = display.getWidth();
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Registered after show. On back it dismisses through the field, and returning false lets
        // the default key handling run as well.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    CommentDialog.this.dialog.dismiss();
                }
                return false;
            }
        });
        // The field is always initialized, so this always posts. The 100 ms delay lets the dialog
        // window appear before the keyboard is requested.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(0, 100);
        }
    }

    /**
     * Same layout and placement as showCommentDialog, but with no login check, emoji filter or
     * empty check.
     */
    private void showSimpleDialog(final Activity activity, CharSequence hint, CommentCallback callback) {
        this.callback = callback;
        this.activity = activity;
        dialog = new Dialog(activity, R.style.No_Back);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.edit_comment_dialog_view, null);
        dialog.setContentView(contentView);

        inputView = (EditText) contentView.findViewById(R.id.et_comment);
        inputView.setHint(hint);
        contentView.findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommentDialog.this.callback != null) {
                    // The raw text, which may be empty, goes to the callback; the dialog closes
                    // whether or not a callback is set.
                    CommentDialog.this.callback.onSubmit(inputView.getText().toString());
                }
                dialog.dismiss();
                dialog = null;
            }
        });
        Display display = activity.getWindowManager().getDefaultDisplay();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = display.getWidth();
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int key, KeyEvent keyEvent) {
                if (key == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return false;
            }
        });
        if (handler != null) {
            handler.sendEmptyMessageDelayed(0, 100);
        }
    }

    /**
     * Written by both show methods; the handler only requests the keyboard when both this field
     * and inputView are non-null.
     */
    Activity activity;
    /**
     * Overrides dispatchMessage, so any message it receives (the show methods send what = 0)
     * triggers the keyboard request for the current inputView.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (activity!=null&&inputView!=null) {
                showKeyboard(activity, inputView);
            }
        }
    };

    /**
     * Passes flags 0 to showSoftInput, so no forcing or implicit flags are set.
     */
    private void showKeyboard(Activity activity, EditText edit) {
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(edit, 0);
    }

    /**
     * Receives the unfiltered text when send is tapped in the simple dialog.
     */
    public interface CommentCallback {
        void onSubmit(String content);
    }

}
