/*
 * A LinearLayout that puts a web view of comments above a native comment bar made of an input box,
 * a thumb (like) button and a view_flow view. The page opens the bar by loading a
 * "cmd:comment/..." URL; the listener set in init parses it to set the hint and reply_id, focus
 * the input and show view_flow. Sending posts the text with CyanSdk using topic_id from
 * setTopic_id and the current reply_id, then clears the input and sends a "/comment/<millis>"
 * command to the page. setTarget must run before the like or send actions, because their callbacks
 * read contentType, targetId and extra. Tapping view_flow hides it, resets reply_id to 0 and
 * restores the default hint.
 */
package net.dortalix.peace.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peace.help.LogHelp;
import com.peace.help.ViewHelp;
import com.peace.help.utils.AlertUtils;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;

import java.net.URLDecoder;

import net.dortalix.peace.R;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.CommunityBusiness;
import net.dortalix.peace.business.LoginBusiness;
import net.dortalix.peace.business.PushBusiness;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.entity.BaseReplyEntity;
import net.dortalix.peace.utils.EmojiUtils;
import net.dortalix.peace.utils.ErrorHandler;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class WebViewComment extends LinearLayout {
    /**
     * Log tag passed to LogHelp when a comment is submitted.
     */
    private String tag = WebViewComment.class.getSimpleName();
    @ViewInject(R.id.swv_comment)
    private ShowWebView2 webView2;
    @ViewInject(R.id.iv_thumb)
    private ImageView thumbView;
    @ViewInject(R.id.et_comment)
    private EditText commentInput;
    @ViewInject(R.id.view_flow)
    private View flowView;
    @ViewInject(R.id.ll_remark)
    private LinearLayout remarkLayout;
    /**
     * Stays 0 until setTopic_id is called; onClick passes it to submit, and the page command never
     * changes it.
     */
    long topic_id;
    /**
     * Set only when a page command has "&reply_id=" after the hint, and reset to 0 when view_flow
     * is tapped; otherwise it keeps its last value across commands.
     */
    long reply_id;
    /**
     * Commands are matched with startsWith, so anything before this prefix makes the listener
     * ignore the URL.
     */
    private final String topicIdPrefix = "cmd:comment/topic_id=";
    private final String replyIdParam = "&reply_id=";
    private final String hintParam = "&hint=";
    /**
     * After a successful submit this prefix plus System.currentTimeMillis() is sent to the page,
     * so each refresh command is a different string.
     */
    private final String commentPrefix = "/comment/";
    /**
     * contentType, targetId and extra are filled only by setTarget; until then they are 0, 0 and
     * null, and those values reach the praise calls and event labels.
     */
    int contentType;
    int targetId;
    String extra;

    public WebViewComment(Context context) {
        super(context);
        init(context);
    }

    public WebViewComment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public WebViewComment(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 加载布局并设置网页命令和输入框焦点监听
     */
    public void init(Context context) {
        // The layout is inflated without a parent and added below with MATCH_PARENT params; the
        // injected fields are used from the next lines on, so injection must come before them.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_webview_comment, null);
        ViewHelp.inject(this, view);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        flowView.setVisibility(View.GONE);
        webView2.setUrlCmd(new ShowWebView2.UrlCommandListener() {
            @Override
            public void onUrlCommand(String url) {
                //cmd:comment/topic_id=${topicId}&hint=${hintUTF8Str}&reply_id=${replyId}
                //解析命令
                if (url.startsWith(topicIdPrefix)) {
                    // Expected form: cmd:comment/topic_id=12&hint=abc&reply_id=7. Here params
                    // becomes "12&hint=abc&reply_id=7", topicIdStr "12", hint "abc" and reply_id
                    // 7.
                    String params = url.substring(topicIdPrefix.length());
                    // Without "&hint=" the whole command is ignored, including any reply_id it
                    // carries.
                    int index = params.indexOf(hintParam);
                    String hintEncoding = null;
                    if (index >= 0) {
                        String topicIdStr = params.substring(0, index);
                        hintEncoding = params.substring(index + hintParam.length());
                        //解析解析hint中有可能分离出的reply_id
                        index = hintEncoding.indexOf(replyIdParam);
                        if(index >= 0) {
                            String hint = hintEncoding.substring(0, index);
                            try {
                                // If the value is missing or not a number, reply_id is reset to 0.
                                reply_id = Long.parseLong(hintEncoding.substring(index + replyIdParam.length()));
                            } catch (Exception e) {
                                reply_id = 0;
                            }
                            // Keeps only the text before "&reply_id=", so the reply id is not
                            // shown in the hint.
                            hintEncoding = hint;
                        }
                        //解析解析hint中有可能分离出的reply_id end
                        try {
                            // Only checks that the topic id is numeric. The value is not stored;
                            // submit uses topic_id from setTopic_id. A bad id skips the input box
                            // setup; a hint that cannot be decoded is shown as received.
                            Long.parseLong(topicIdStr);
                            commentInput.setHint(decodeHint(hintEncoding));
                            //打开输入框&评论回复
                            commentInput.requestFocus();
                            showKeyboard(commentInput);
                            flowView.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                        }
                    }
                }
            }

        });

        // Tapping the input box shows view_flow too, so the bar looks the same whether the user or
        // a page command opened it.
        commentInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    flowView.setVisibility(View.VISIBLE);
                    commentInput.requestFocus();
                }
            }
        });
    }

    public void setOnScrollChangeListener(ShowWebView2.OnScrollChangeListener l) {
        webView2.setOnScrollChangeListener(l);
    }

    /**
     * 是否显示记录列表
     *
     * @param visible
     */
    public void setRemarkVisible(boolean visible) {
        // Only remarkLayout changes; the comment bar and web view stay as they are.
        if (visible) {
            remarkLayout.setVisibility(View.VISIBLE);
        } else {
            remarkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the praise and comment target; when isVisible is true the thumb button is shown and
     * the soft keyboard is requested as well.
     */
    public void setTarget(boolean isVisible, int type, int id, String userId) {
        contentType = type;
        targetId = id;
        extra = userId;
        if (isVisible) {
            thumbView.setVisibility(View.VISIBLE);
            showKeyboard(commentInput);
        } else {
            thumbView.setVisibility(View.GONE);
        }
    }

    public void reload() {
        webView2.refreshUrl();
    }

    /**
     * The selected state is what onClick reads to choose between cancelling and adding a praise,
     * so it must match the server state.
     */
    public void setThumbSelected(boolean selected) {
        if (selected) {
            thumbView.setSelected(true);
        } else {
            thumbView.setSelected(false);
        }
    }

    public void loadUrl(String url) {
        webView2.loadUrl(url);
    }

    public void runScript(String script) {
        webView2.sendCommand(script);
    }

    public void setWebChromeClient(WebChromeClient client) {
        webView2.setWebChromeClient(client);
    }

    @Event(value = {R.id.tv_send, R.id.view_flow, R.id.iv_thumb})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send:
                // Uses the stored fields, not values from the last page command, apart from
                // reply_id.
                submit(topic_id, reply_id);
                break;

            case R.id.view_flow:
                flowView.setVisibility(View.GONE);
                // Clears the reply target so the next send is a plain comment, and the hint goes
                // back to the default text.
                reply_id=0;
                commentInput.setHint("我也说两句...");
                hideKeyboard(getContext(), commentInput);
                break;

            case R.id.iv_thumb:
                // The selected state only flips in the success callbacks, so a failed request
                // leaves the button unchanged and the next tap repeats the same action.
                if (thumbView.isSelected()) {//已点赞
                    //取消点赞
                    CommunityBusiness communityBusiness = new CommunityBusiness();
                    communityBusiness.cancelPraise(contentType, targetId, new ResponseCallback<BaseReplyEntity>() {
                        @Override
                        public void onSuccess(BaseReplyEntity result) {
                            setThumbSelected(false);
                        }

                        @Override
                        public void onFailure(StateException stateException) {
                            ErrorHandler.handle(getContext(), stateException);
                        }
                    });


                } else {//也没点赞
                    //点赞
                    CommunityBusiness communityBusiness = new CommunityBusiness();
                    communityBusiness.addPraise(contentType, targetId, new ResponseCallback<BaseReplyEntity>() {
                        @Override
                        public void onSuccess(BaseReplyEntity result) {
                            setThumbSelected(true);
                            // Only types 1 and 3 record a praise event; the label is targetId and
                            // extra joined by "_", e.g. 5 and "u9" give "5_u9".
                            switch (contentType) {
                                case 1:
                                    PushBusiness.recordEvent("作品点赞", "work", targetId + "_" + extra);
                                    break;

                                case 3:
                                    PushBusiness.recordEvent("资讯点赞", "info", targetId + "_" + extra);
                                    break;

                            }
                        }

                        @Override
                        public void onFailure(StateException stateException) {
                            ErrorHandler.handle(getContext(), stateException);
                        }
                    });
                }
                break;
        }
    }

    /**
     * 打开软键盘
     */
    public void showKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 asks for the keyboard with no extra options; the request has effect only when
        // editText can take input focus.
        imm.showSoftInput(editText, 0);
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the input's window token, so this has effect only while the input is attached to a
        // window.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 提交评论数据
     *
     * @param topicId 主题ID
     * @param replyId 回复ID
     */
    private void submit(long topicId, long replyId) {
        // The cast needs the view's context to be an Activity; any other Context throws
        // ClassCastException here. When checkLogin returns false, nothing else happens.
        boolean isLogin = new LoginBusiness().checkLogin((Activity) getContext());
        if (isLogin) {
            String content = commentInput.getText().toString();
            content = EmojiUtils.filter(content);
            // Emptiness is checked after filtering, so text that the filter turns into nothing
            // gets the prompt toast and no request is sent.
            if (TextUtils.isEmpty(content)) {
                AlertUtils.showToast(getContext(), "请输入评论内容");
            } else {
                LogHelp.i(tag, "content = " + content);
                try {
                    CyanSdk.getInstance(getContext()).submitComment(topicId,
                            content, replyId, null, 42, 0.0F, "metadata", new CyanRequestListener<SubmitResp>() {
                                @Override
                                public void onRequestSucceeded(SubmitResp submitResp) {
                                    //评论成功,清空输入框
                                    commentInput.setText("");
                                    //刷新webView来获取最新的评论列表
                                    webView2.sendCommand(commentPrefix + System.currentTimeMillis());
                                    // tagName stays null for type 3 and for types not listed, and
                                    // that null is passed to sendCommentNotice; types 1 and 2 both
                                    // map to "work".
                                    String tagName = null;
                                    switch (contentType) {
                                        case 1:
                                            tagName = "work";
                                            PushBusiness.recordEvent("作品评论", "work", targetId + "_" + extra);
                                            break;

                                        case 10:
                                            tagName = "question";
                                            break;

                                        case 3:
                                            PushBusiness.recordEvent("资讯评论", "info", targetId + "_" + extra);
                                            break;

                                        case 4:
                                            tagName = "diary";
                                            break;

                                        case 2:
                                            tagName = "work";
                                            break;
                                    }
                                    AlertUtils.showToast(getContext(), "评论发表成功");
                                    CommunityBusiness communityBusiness = new CommunityBusiness();
                                    communityBusiness.sendCommentNotice(targetId, tagName);
                                    PushBusiness.recordSimpleEvent("提交评论");

                                }

                                @Override
                                public void onRequestFailed(CyanException e) {
                                    // The SDK error code is appended straight after the message so
                                    // the user can report it.
                                    AlertUtils.showToast(getContext(), "评论失败，请稍后重试" + e.error_code);
                                }
                            }
                    );
                } catch (CyanException e) {
                    // Covers errors thrown while the request is being built, before any callback.
                    AlertUtils.showToast(getContext(), "评论失败，请稍后重试" + e.error_code);
                }
                // The keyboard is hidden as soon as the request is started, without waiting for
                // its result, and also after a thrown CyanException.
                hideKeyboard(getContext(), commentInput);
            }
        }
    }

    /**
     * Must be called before the user sends, because submit reads this field.
     */
    public void setTopic_id(long topic_id) {
        this.topic_id = topic_id;
    }

    /**
     * URLDecoder turns "+" into a space and %XX UTF-8 escapes into characters, e.g. "a+b%21"
     * becomes "a b!". Input it rejects, such as "%zz", is returned unchanged.
     */
    private String decodeHint(String hintEncoding) {
        try {
            return URLDecoder.decode(hintEncoding, "UTF-8");
        } catch (Exception e) {
            return hintEncoding;
        }
    }
}
