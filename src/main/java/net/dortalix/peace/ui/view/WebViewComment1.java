/*
 * Hosts a comment web page together with a native input bar, and sends what the user types as a
 * comment. init inflates the layout, binds the annotated views and installs two hooks. The first
 * turns a topic command from the page into a focused input with a hint, a topic and a reply
 * target. The second hides the remark bar whenever its marker view sits at the screen bottom. The
 * send click reads topicId and replyId, which the command and setTopic_id write and the overlay
 * click partly resets; a successful submit sends a timestamped script to the page and records
 * stats by commentType and target.
 */
package net.dortalix.peace.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peace.help.LogHelp;
import com.peace.help.ViewHelp;
import com.peace.help.utils.AlertUtils;
import com.peace.help.utils.ScreenDisplayUtils;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;

import java.net.URLDecoder;

import net.dortalix.peace.R;
import net.dortalix.peace.business.CommentSubmitter;
import net.dortalix.peace.business.EventStats;
import net.dortalix.peace.business.LoginChecker;
import net.dortalix.peace.business.OrderListService;
import net.dortalix.peace.utils.ContentFilter;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class WebViewComment1 extends LinearLayout {

	private String TAG = WebViewComment1.class.getSimpleName();

	@ViewInject(R.id.swv_comment)
	private ShowWebView webView;
	@ViewInject(R.id.iv_thumb)
	private ImageView thumbView;
	@ViewInject(R.id.et_comment)
	private EditText commentInput;
	@ViewInject(R.id.view_flow)
	private View flowView;
	@ViewInject(R.id.ll_remark)
	private LinearLayout remarkLayout;
	@ViewInject(R.id.view_transparent)
	private View transparentView;

	/**
	 * Topic commands are this prefix plus a topic id, optionally followed by the hint part and
	 * then the reply part; the reply part is only searched for after the hint.
	 */
	private final String topicCmdPrefix = "cmd:comment/topic_id=";
	private final String replyParam = "&reply_id=";
	private final String hintParam = "&hint=";
	long topicId;
	long replyId;
	int commentType;
	int targetId;
	String targetName;


	public WebViewComment1(Context context) {
		super(context);
		init(context);
	}

	public WebViewComment1(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WebViewComment1(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * The annotated fields stay null until ViewHelp.inject runs over the inflated view, so it must
	 * come before the flowView call and the listener setup below.
	 */
	public void init(Context context) {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.view_webview_comment1, null);
		ViewHelp.inject(this, view);
		this.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		flowView.setVisibility(View.GONE);
		// 拦截cmd请求
		webView.setUrlCmd(new ShowWebView.UrlCmdListener() {

			@Override
			public void onUrlCmd(String cmdUrl) {
				// Example: "cmd:comment/topic_id=12&hint=Say%20hi&reply_id=5" gives topIdString
				// "12", hintString "Say%20hi" (decoded to "Say hi") and replyId 5. A reply part
				// without a hint stays inside topIdString, so parseInt fails and nothing below is
				// applied.
				if (cmdUrl.startsWith(topicCmdPrefix)) {
					String params = cmdUrl.substring(topicCmdPrefix.length());
					int index1 = params.indexOf(hintParam);
					String topIdString = params;
					String hintString = null;
					if (index1 >= 0) {
						topIdString = params.substring(0, index1);
						String cmdUrl2 = params
								.substring(index1 + hintParam.length());
						int index2 = cmdUrl2.indexOf(replyParam);
						if (index2 >= 0) {
							hintString = cmdUrl2.substring(0, index2);
							// A reply id that does not parse is ignored and replyId keeps its
							// previous value; ids are parsed as int, so values outside int range
							// fail here and in the topic parse too.
							try {
								replyId = Integer.parseInt(cmdUrl2.substring(index2
										+ replyParam.length()));
							} catch (Exception e) {

							}
						} else {
							hintString = cmdUrl2;
						}
					}
					// replyId may already have changed even if this block then fails; topicId, the
					// hint, focus and the overlay change only when the topic id parses and the
					// hint decodes.
					try {
						int topid = Integer.parseInt(topIdString);
						commentInput.setHint(URLDecoder.decode(hintString,
								"UTF-8"));
						commentInput.requestFocus();
						topicId = topid;
						showKeyboard(commentInput);
						flowView.setVisibility(View.VISIBLE);
					} catch (Exception e) {
					}
				}
				// Every command, topic or not, reaches the outside listener after the local
				// handling.
				if (urlCmdListener != null)
					urlCmdListener.onUrlCmd(cmdUrl);
			}
		});
		
		// Runs on every layout pass. Example: with a 1920 px screen and 20 dp equal to 60 px, the
		// threshold is 1860, so a marker y of 1870 hides the remark bar and 1200 shows it.
		transparentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int[] location = new int[2];
				transparentView.getLocationOnScreen(location);
				if(location[1] > ScreenDisplayUtils.getInstance().getScreen_height(getContext()) - ScreenDisplayUtils.getInstance().dp2Px(getContext(), 20.0F)){
					//位于屏幕底部（显示键盘）隐藏
					remarkLayout.setVisibility(View.GONE);
				}else{
					//显示
					remarkLayout.setVisibility(View.VISIBLE);
				}
				
			}
		});
	}

	public void runScript(final String script) {
		webView.runScript(script);
	}

	private ShowWebView.UrlCmdListener urlCmdListener;

	public void setUrlCmd(ShowWebView.UrlCmdListener urlCmdListener) {
		this.urlCmdListener = urlCmdListener;
	}

	public void setOnScrollChangeListener(
			ShowWebView.ScrollChangeListener scrollChangeListener) {
		webView.setOnScrollChangeListener(scrollChangeListener);
	}

	/**
	 * The global layout listener sets this visibility again on the next layout pass, so the value
	 * here holds only until then.
	 */
	public void setRemarkVisible(boolean visible) {
		if(visible){
			remarkLayout.setVisibility(View.VISIBLE);
		}else{
			remarkLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置评论对象（类型、ID、名称），并隐藏缩略图
	 */
	public void setTarget(boolean showThumbView, int commentType,
			int targetId, String targetName) {
		this.commentType = commentType;
		this.targetId = targetId;
		this.targetName = targetName;
		thumbView.setVisibility(View.GONE);
	}

	public void refresh() {
		webView.refresh();
	}
	
	public void setThumbSelected(boolean isSelected){
		if(isSelected){
			thumbView.setSelected(true);
		}else{
			thumbView.setSelected(false);
		}
	}

    public void loadPage(String url){
        webView.loadUrl(url);
	}

	public void setWebChromeClient(WebChromeClient client) {
		webView.setWebChromeClient(client);
	}

	@Event(value = { R.id.view_flow, R.id.tv_send })
	private void onClick(View view) {
		switch (view.getId()) {
		// Tapping the overlay cancels a reply: it clears replyId, restores the default hint and
		// hides the keyboard, but leaves topicId as it was.
		case R.id.view_flow:
			flowView.setVisibility(View.GONE);
			replyId = 0;	// 如果reply_id =（没有）ID，取默认值0
			commentInput.setHint("我也说两句...");
			hideKeyboard(getContext(), commentInput);
			break;
		case R.id.tv_send:
			// topicId is the value given to setTopic_id or by the last topic command, and stays 0 until either sets it.
			submitComment(topicId, replyId);
			break;
		}
	}

	public void showKeyboard(EditText editText) {
		((InputMethodManager) (getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE)))
				.showSoftInput(editText, 0);
	}

	private void hideKeyboard(Context context, EditText editText) {
		((InputMethodManager) context
				.getSystemService(Activity.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * Returns silently when checkLogin reports false, and the context must be an Activity for the
	 * cast. Text is filtered before the empty check, so input that filters down to nothing gets
	 * the enter-content toast.
	 */
	private void submitComment(long topic_id, long reply_id) {
		LoginChecker loginChecker = new LoginChecker();
		boolean isLogin = loginChecker.checkLogin((Activity) getContext());
		if (!isLogin) {
			return;
		}
		String content = commentInput.getText().toString();
		content = ContentFilter.filter(content);
		if (TextUtils.isEmpty(content)) {
			AlertUtils.showToast(getContext(), "请输入评论内容");
			return;
		}
		// 评论提交数据
		LogHelp.i(TAG, "content = " + content);
		CommentSubmitter submitter = new CommentSubmitter();
		submitter.submit(getContext(), topic_id, content, reply_id,
				new CyanRequestListener() {

					@Override
					public void onRequestSucceeded(Object result) {
						SubmitResp resp = (SubmitResp) result;
						commentInput.setText("");
						// The current time makes the script string differ on each submit.
						webView.runScript("/comment/"
								+ System.currentTimeMillis());
						String type = null;
						// Types 1 and 2 map to "work", 4 to "diary" and 10 to "question"; 3 and
						// any other value leave type null, which is still passed to
						// onCommentSubmitted. Only types 1 and 3 log a per-target stats event.
						switch (commentType) {
						case 1:
							type = "work";
							EventStats.onEvent("作品评论", "work", targetId+"_"+targetName);
							break;
						case 2:
							type = "work";
							break;
						case 3:
							EventStats.onEvent("资讯评论", "info", targetId+"_"+targetName);
							break;
						case 4:
							type = "diary";
							break;
						case 10:
							type = "question";
							break;
						}
						AlertUtils.showToast(getContext(), "评论发表成功");
						OrderListService service = new OrderListService();
						service.onCommentSubmitted(targetId, type);
						EventStats.onEvent("提交评论");
					}

					@Override
					public void onRequestFailed(CyanException exception) {
						AlertUtils.showToast(getContext(), "评论失败，请稍后重试"
								+ exception.error_code);
					}
				});
		// Runs as soon as submit returns, independent of which callback later fires.
		hideKeyboard(getContext(), commentInput);
	}

    /**
     * Lets the host set the topic without a page command; a later topic command replaces it.
     */
    public void setTopic_id(long topicId){
        this.topicId = topicId;
    }
}
