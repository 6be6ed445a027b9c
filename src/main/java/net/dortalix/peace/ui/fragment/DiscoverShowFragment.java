/*
 * Shows one discovery entry as a pager page: a background photo with tag labels placed over it,
 * title, work, author and store texts, a thumbs-up count, and a stream of animated comment
 * bubbles. Whenever the page becomes visible (onStart while the visible hint is set, or
 * setUserVisibleHint(true)), it rebinds the texts, loads the photo, fetches comments and refreshes
 * the bubble state. When the page is hidden or stopped, it cancels pending rotation messages.
 * Fetched comments are emoji-decoded into the shared comments list, which rotateHandler walks
 * every 800 ms, handing each comment to one of three bubble slots. The firstRun flag held by
 * DiscoverBusiness acts as the bubble on/off switch read by updateFlipState. Tags can only be
 * placed once both the measured view height and the loaded drawable exist, so layoutTags is called
 * from both the layout listener and the image-load callback.
 */
package net.dortalix.peace.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.peace.help.LogHelp;
import com.peace.help.utils.ScreenDisplayUtils;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;

import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseVpFragment;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.CommunityBusiness;
import net.dortalix.peace.business.DiscoverBusiness;
import net.dortalix.peace.business.LoginBusiness;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.common.TypeCom;
import net.dortalix.peace.entity.BaseReplyEntity;
import net.dortalix.peace.entity.DiscoveryDataEntity;
import net.dortalix.peace.entity.UrlEntity;
import net.dortalix.peace.entity.result.CommentListResultEntity;
import net.dortalix.peace.entity.result.DiscoverListResultEntity;
import net.dortalix.peace.manager.ConfigManager;
import net.dortalix.peace.ui.activity.CommonWebActivity;
import net.dortalix.peace.ui.activity.PersonalDetailsActivity;
import net.dortalix.peace.ui.activity.StoreDetailActivity;
import net.dortalix.peace.ui.activity.WorksDetailsActivity;
import net.dortalix.peace.ui.view.CircleImageView;
import net.dortalix.peace.ui.view.CommentDialog;
import net.dortalix.peace.ui.view.SharePopup;
import net.dortalix.peace.utils.EmojiUtils;
import net.dortalix.peace.utils.ErrorHandler;
import net.dortalix.peace.utils.ImageLoader;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class DiscoverShowFragment extends BaseVpFragment {
    private String logTag = DiscoverShowFragment.class.getSimpleName();
    @ViewInject(R.id.tv_discovery_title)
    TextView titleText;
    @ViewInject(R.id.iv_discover_back)
    private ImageView backImage;
    @ViewInject(R.id.rl_discover_tag)
    RelativeLayout tagLayout;
    @ViewInject(R.id.tv_work_title)
    TextView workTitleText;
    @ViewInject(R.id.tv_work_author_name)
    TextView workAuthorText;
    @ViewInject(R.id.tv_store_name)
    TextView storeNameText;
    @ViewInject(R.id.tv_thumb_up)
    TextView thumbUpText;

    @ViewInject(R.id.rl_bubble0)
    RelativeLayout bubble0Layout;
    @ViewInject(R.id.civ_user0)
    CircleImageView avatarView0;
    @ViewInject(R.id.tv_comment0)
    TextView commentText0;

    @ViewInject(R.id.rl_bubble1)
    RelativeLayout bubble1Layout;
    @ViewInject(R.id.civ_user1)
    CircleImageView avatarView1;
    @ViewInject(R.id.tv_comment1)
    TextView commentText1;

    @ViewInject(R.id.rl_bubble2)
    RelativeLayout bubble2Layout;
    @ViewInject(R.id.civ_user2)
    CircleImageView avatarView2;
    @ViewInject(R.id.tv_comment2)
    TextView commentText2;

    @ViewInject(R.id.rl_comment_bubble)
    RelativeLayout commentBubbleLayout;
    @ViewInject(R.id.iv_flip)
    ImageView flipImage;

    /**
     * Displayed height of backImage. It stays 0 until a layout pass measures a positive height,
     * and layoutTags does nothing while it is 0.
     */
    int imageHeight;
    DiscoverBusiness commentBusiness;
    CyanSdk cyanSdk;
    int position;
    DiscoveryDataEntity discoveryData;
    /**
     * Comments from the latest successful fetch, already emoji-decoded. It is null before the
     * first response and is replaced as a whole on each fetch.
     */
    List<CommentListResultEntity.CommentDataEntity> comments;
    /**
     * The single message code rotateHandler reacts to. Posting, checking and removing the rotation
     * loop all use it, so pending rotations can be cancelled with one removeMessages call.
     */
    private final int rotateMessageWhat = 100;

    /**
     * The no-argument form is what the system calls when it recreates the fragment. In that case
     * position and discoveryData stay unset here, and initViews restores discoveryData from the
     * arguments.
     */
    public DiscoverShowFragment() {
    }

    /**
     * Data arrives only through this constructor, which also keeps discoveryData in the arguments;
     * a fragment the system recreates with the no-argument one reads it back in initViews.
     */
    public DiscoverShowFragment(int position, DiscoveryDataEntity discoveryData) {
        this.position = position;
        this.discoveryData = discoveryData;
        Bundle args = new Bundle();
        // The entity is stored as a JSON string under the key "discoveryData". initViews must
        // parse it with the same key and the same DiscoveryDataEntity type.
        args.putString("discoveryData", new Gson().toJson(discoveryData));
        setArguments(args);
    }

    @Override
    public int getLayoutId() {
        return R.layout.discover_show_fragment;
    }

    @SuppressLint("NewApi")
    @Override
    public void initViews() {
        super.initViews();
        // A null value here means the no-argument constructor ran, so the entry is rebuilt from
        // the JSON in the arguments before anything reads it.
        if (discoveryData == null) {
            discoveryData = new Gson().fromJson(getArguments().getString("discoveryData"), DiscoveryDataEntity.class);
        }
        cyanSdk = CyanSdk.getInstance(activity);
        bindDiscoveryInfo();

        // The view's height is only known after layout. This listener stays registered and fires
        // on every layout pass, but the imageHeight guard means it measures and places tags only
        // until a positive height has been read.
        backImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (imageHeight <= 0) {
                    imageHeight = backImage.getHeight();
                    layoutTags();
                }
            }

        });

        // The count and selected state are set once here. Later changes arrive only through the
        // praise callbacks in onClick.
        updateThumbUp();
    }

    /**
     * @return the discoveryData
     */
    public DiscoveryDataEntity getDiscoveryData() {
        return discoveryData;
    }

    /**
     * Each view is null-checked because this also runs from setUserVisibleHint, which can be
     * called before the views are injected. Empty optional fields are set to GONE so that their
     * space collapses.
     */
    private void bindDiscoveryInfo() {
        if (titleText != null) {
            titleText.setText(getDiscoveryData().getDiscovery_title());
        }

        if (workTitleText != null) {
            if (!TextUtils.isEmpty(getDiscoveryData().getWork_title())) {
                workTitleText.setVisibility(View.VISIBLE);
                workTitleText.setText(getDiscoveryData().getWork_title());
            } else {
                workTitleText.setVisibility(View.GONE);
            }
        }

        if (workAuthorText != null) {
            if (!TextUtils.isEmpty(getDiscoveryData().getWork_author_name())) {
                workAuthorText.setVisibility(View.VISIBLE);
                workAuthorText.setText(getDiscoveryData().getWork_author_name());
            } else {
                workAuthorText.setVisibility(View.GONE);
            }
        }

        if (storeNameText != null) {
            if (!TextUtils.isEmpty(getDiscoveryData().getStore_name())) {
                storeNameText.setVisibility(View.VISIBLE);
                storeNameText.setText(getDiscoveryData().getStore_name());
            } else {
                storeNameText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A pager can start neighbouring pages while they are offscreen, so only the visible page
        // loads here. The others wait for setUserVisibleHint(true).
        if (getUserVisibleHint()) {
            bindDiscoveryInfo();
            loadPhoto();
            loadComments(false);
            updateFlipState();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This runs the same refresh as onStart. loadComments(false) skips the network call once
        // 25 or more comments are already held.
        if (isVisibleToUser) {
            bindDiscoveryInfo();
            loadPhoto();
            loadComments(false);
            updateFlipState();
        } else {
            // Stops the bubble loop on a hidden page. updateFlipState starts it again the next
            // time the page becomes visible.
            rotateHandler.removeMessages(rotateMessageWhat);
        }
    }

    @Override
    public void onStop() {
        // Removing the message before stopping means no rotation step runs against a stopped
        // fragment.
        rotateHandler.removeMessages(rotateMessageWhat);
        super.onStop();
    }

    /**
     * Once the bitmap is set, layoutTags runs again. The tag scale needs the drawable's intrinsic
     * height, so a layout pass that happened before the image loaded would have placed nothing.
     */
    public void loadPhoto() {
        if (backImage != null && getDiscoveryData() != null) {
            ImageLoader.displayImage(getDiscoveryData().getPhoto(), backImage, ImageLoader.getDisplayOptions(),
                    new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    layoutTags();
                }
            });
        }
    }

    /**
     * A fetch happens when forced (after posting a comment), when nothing is loaded yet, or when
     * fewer than 25 comments are held. For example, 10 held means a fetch on every show, while 30
     * held reuses the list. On success the whole list is replaced, each entry's content is
     * decoded, and updateFlipState restarts the rotation from the first comment. On failure
     * nothing happens and the previous list stays.
     */
    private void loadComments(boolean forceRefresh) {
        if (getDiscoveryData() != null && (forceRefresh || comments == null || comments.size() < 25)) {
            getCommentBusiness().getCommentList(getDiscoveryData().getTopic_id(),
                    new ResponseCallback<CommentListResultEntity>() {

                @Override
                public void onSuccess(CommentListResultEntity result) {
                    comments = result.getData().getComments();
                    if (comments != null) {
                        for (int i = 0; i < comments.size(); i++) {
                            comments.get(i).setContent(convertEmoji(comments.get(i).getContent()));
                        }
                    }
                    updateFlipState();
                }

                @Override
                public void onFailure(StateException stateException) {

                }
            });
        }
    }

    /**
     * 将 [emoji:xxxxxxxx] 形式的表情编码转换为对应字符
     */
    private String convertEmoji(String content) {
        String[] textArr = content.split("\\[emoji:");
        StringBuffer sb = new StringBuffer();
        if (textArr != null) {
            for (int i = 0; i < textArr.length; i++) {
                if (textArr[i].indexOf("]") == 8) {
                    sb.append(EmojiUtils.decodeUnicode("\\u" + textArr[i].substring(0, 4) + "\\u" + textArr[i].substring(4, 8)));
                    if (textArr[i].length() > 9) {
                        sb.append(textArr[i].substring(9));
                    }
                } else {
                    sb.append(textArr[i]);
                }
            }
        }
        return sb.toString();
    }

    @SuppressLint({"InlinedApi", "NewApi"})
    @Event(value = {R.id.tv_work_title, R.id.tv_discovery_title, R.id.iv_discover_back, R.id.tv_work_author_name,
            R.id.tv_store_name, R.id.iv_flip, R.id.iv_edit_comment, R.id.tv_thumb_up})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_discover_back:
            case R.id.tv_discovery_title:
            case R.id.tv_work_title:
                // The work page wins when work_id is positive. Otherwise title_url opens in the
                // web activity, and with neither set the click does nothing.
                if (getDiscoveryData().getWork_id() > 0) {
                    startActivity(new Intent(activity, WorksDetailsActivity.class).putExtra(AppKeys.IntentExtras.showWorksId, String.valueOf(getDiscoveryData().getWork_id())));
                } else if (!TextUtils.isEmpty(getDiscoveryData().getTitle_url())) {
                    UrlEntity url = new UrlEntity();
                    url.setUrl_show(getDiscoveryData().getTitle_url());
                    startActivity(new Intent(activity, CommonWebActivity.class).putExtra(AppKeys.IntentExtras.toUrlShow, url));
                }
                break;
            case R.id.tv_work_author_name:
                startActivity(new Intent(activity, PersonalDetailsActivity.class).putExtra(AppKeys.IntentExtras.showUserId,
                        String.valueOf(getDiscoveryData().getWork_author_id())));
                break;
            case R.id.tv_store_name:
                startActivity(new Intent(activity, StoreDetailActivity.class).putExtra(AppKeys.IntentExtras.showStoreId,
                        String.valueOf(getDiscoveryData().getStore_id())));
                break;
            // This inverts the flag held by DiscoverBusiness. updateFlipState then shows or hides
            // the bubble area to match.
            case R.id.iv_flip:
                if (getCommentBusiness().isFirstRun()) {
                    getCommentBusiness().setFirstRun(false);
                } else {
                    getCommentBusiness().setFirstRun(true);
                }
                updateFlipState();
                break;
            case R.id.iv_edit_comment:
                // The dialog only opens after checkLogin passes. It posts to this entry's topic_id
                // and work_id with 0 as the parent and "work" as the type.
                LoginBusiness loginBusiness = new LoginBusiness();
                if (loginBusiness.checkLogin(activity)) {
                    CommentDialog dialog = new CommentDialog();
                    dialog.showCommentDialog(activity, "写弹幕...",
                            getDiscoveryData().getTopic_id(), 0L, getDiscoveryData().getWork_id(), "work",
                            new CyanRequestListener() {

                                @Override
                                public void onRequestSucceeded(Object response) {
                                    onCommentSubmitted((SubmitResp) response);
                                }

                                public void onCommentSubmitted(SubmitResp response) {
                                    LogHelp.i(logTag, "发布评论成功");
                                    // loadComments is asynchronous, so the updateFlipState call
                                    // below still sees the old list. When the new list arrives,
                                    // onSuccess calls updateFlipState again. Setting the flag to
                                    // true makes the bubbles visible so the new comment can
                                    // appear.
                                    loadComments(true);
                                    getCommentBusiness().setFirstRun(true);
                                    updateFlipState();
                                }

                                @Override
                                public void onRequestFailed(CyanException exception) {
                                    LogHelp.e(logTag, exception.error_code + "   " + exception.error_msg);
                                    LogHelp.e(logTag, exception);
                                }
                            });
                }
                break;
            case R.id.tv_thumb_up:
                // The current state chooses the request: "Y" (any case) cancels, anything else
                // adds. The local flag and count change only after the server confirms. For
                // example, with "N" and 5 likes, a success gives "Y" and 6.
                if ("Y".equalsIgnoreCase(getDiscoveryData().getIs_thumbs_up())) {
                    new CommunityBusiness().cancelPraise(2, getDiscoveryData().getDiscovery_id(),
                            new ResponseCallback<BaseReplyEntity>() {

                                @Override
                                public void onSuccess(BaseReplyEntity result) {
                                    getDiscoveryData().setIs_thumbs_up("N");
                                    getDiscoveryData().setUp_count(getDiscoveryData().getUp_count() - 1);
                                    updateThumbUp();
                                }

                                @Override
                                public void onFailure(StateException stateException) {
                                    ErrorHandler.handleError(activity, stateException);
                                }
                            });
                } else {
                    new CommunityBusiness().addPraise(2, getDiscoveryData().getDiscovery_id(),
                            new ResponseCallback<BaseReplyEntity>() {

                                @Override
                                public void onSuccess(BaseReplyEntity result) {
                                    getDiscoveryData().setIs_thumbs_up("Y");
                                    getDiscoveryData().setUp_count(getDiscoveryData().getUp_count() + 1);
                                    updateThumbUp();
                                }

                                @Override
                                public void onFailure(StateException stateException) {
                                    ErrorHandler.handleError(activity, stateException);
                                }
                            });
                }
                break;
        }
    }

    /**
     * The scale is the displayed height divided by the drawable's intrinsic height. It is applied
     * to both pos_top and pos_left, so tag positions are in source-image pixels. For example, a
     * 1200-pixel view over an 800-pixel image gives a ratio of 1.5, and a tag at (top 100, left
     * 40) gets margins of 150 and 60.
     */
    @SuppressLint({"InlinedApi", "NewApi"})
    private void layoutTags() {
        if (imageHeight > 0 && backImage.getDrawable() != null) {
            float heightRatio = (float) imageHeight / (float) backImage.getDrawable().getIntrinsicHeight();
            // This is called from both the layout listener and the image-load callback, so old
            // tags are cleared first to avoid duplicates.
            tagLayout.removeAllViews();

            if (getDiscoveryData().getTags() != null && !getDiscoveryData().getTags().isEmpty()) {
                for (int i = 0; i < getDiscoveryData().getTags().size(); i++) {
                    DiscoverListResultEntity.DiscoveryTagEntity tag = (DiscoverListResultEntity.DiscoveryTagEntity) getDiscoveryData().getTags().get(i);

                    TextView tagView = new TextView(activity);
                    RelativeLayout.LayoutParams tagLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    tagView.setText(tag.getTag_name());
                    tagView.setTextColor(Color.WHITE);
                    tagView.setGravity(Gravity.CENTER);
                    tagLayoutParams.topMargin = (int) (tag.getPos_top() * heightRatio);
                    tagLayoutParams.leftMargin = (int) (tag.getPos_left() * heightRatio);
                    tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    // Only "left" (any case) selects the left-pointing background. Any other
                    // value, including null, gets the right one.
                    if ("left".equalsIgnoreCase(tag.getIcon_direct())) {
                        tagView.setBackgroundResource(R.drawable.tag_left);
                    } else {
                        tagView.setBackgroundResource(R.drawable.tag_right);
                    }
                    // Only tags with can_jump "Y" are clickable. The URL comes from ConfigManager
                    // with paging and tag_id appended, and if that configured URL is empty the
                    // click does nothing.
                    if ("Y".equalsIgnoreCase(tag.getCan_jump())) {
                        tagView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                String urlTemp = ConfigManager.getInstance().buildUrl(TypeCom.UrlType.TAGS_WORKS_URL);
                                if (!TextUtils.isEmpty(urlTemp)) {
                                    String url = urlTemp + "&page=1&size=20&tag_id=" + tag.getTag_id();
                                    UrlEntity urlRecommend = new UrlEntity();
                                    urlRecommend.setUrl_show(url);
                                    Intent intent = new Intent(activity, CommonWebActivity.class);
                                    intent.putExtra(AppKeys.IntentExtras.toUrlShow, urlRecommend);
                                    startActivity(intent);
                                }
                            }
                        });
                    } else {
                        tagView.setOnClickListener(null);
                    }
                    tagView.setSingleLine();
                    tagLayout.addView(tagView, tagLayoutParams);
                }
            }
        }
    }

    /**
     * The selected state marks whether the current user has liked the entry. The text always shows
     * up_count.
     */
    private void updateThumbUp() {
        if ("Y".equalsIgnoreCase(getDiscoveryData().getIs_thumbs_up())) {
            thumbUpText.setSelected(true);
        } else {
            thumbUpText.setSelected(false);
        }
        thumbUpText.setText(String.valueOf(getDiscoveryData().getUp_count()));
    }

    /**
     * Builds a 750×1334 share image. The photo is stretched into the top 750×1140 area whatever
     * its aspect ratio, and the bottom drawable fills the remaining 194 rows. A 96-row dark strip
     * covers rows 1044 to 1140, with the title and source text drawn on it. The photo is read by
     * casting the drawable to BitmapDrawable, so this needs the image loader to have set one.
     */
    public void shareDiscovery() {
        if (backImage != null && backImage.getDrawable() != null) {
            Bitmap discoveryBitmap = ((BitmapDrawable) backImage.getDrawable()).getBitmap();
            if (discoveryBitmap != null) {
                Bitmap bottomBitmap = ImageLoader.getBitmap(R.drawable.discover_share_bottom);
                Bitmap bitmap = Bitmap.createBitmap(750, 1334, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);

                // 绘制顶部发现图
                Rect src = new Rect(0, 0, discoveryBitmap.getWidth(), discoveryBitmap.getHeight());
                Rect dst = new Rect(0, 0, 750, 1140);
                canvas.drawBitmap(discoveryBitmap, src, dst, null);

                // 绘制底部图片
                src = new Rect(0, 0, bottomBitmap.getWidth(), bottomBitmap.getHeight());
                dst = new Rect(0, 1140, 750, 1334);
                canvas.drawBitmap(bottomBitmap, src, dst, null);

                // 绘制遮罩条
                Paint clearPaint = new Paint();
                // Black with alpha 0xE5 (229 of 255), so the photo shows through the strip only
                // slightly.
                clearPaint.setColor(0xE5000000);
                canvas.drawRect(new Rect(0, 1044, 750, 1140), clearPaint);

                // 绘制标题和来源
                Paint titlePaint = new Paint();
                titlePaint.setTextSize(26);
                titlePaint.setAntiAlias(true);
                titlePaint.setColor(Color.WHITE);
                // Text y values are baselines: the title at 1083 and the source line at 1121 both
                // fall inside the 1044 to 1140 strip.
                canvas.drawText(getDiscoveryData().getDiscovery_title(), 40, 1083, titlePaint);
                String subText = "来自最喜APP";
                // The author is appended after "@" only when a name is present. Otherwise the
                // fixed source text is used alone.
                if (!TextUtils.isEmpty(getDiscoveryData().getWork_author_name())) {
                    subText += "@" + getDiscoveryData().getWork_author_name();
                }
                Paint subPaint = new Paint();
                subPaint.setTextSize(26);
                subPaint.setAntiAlias(true);
                subPaint.setColor(0xFFD3D3D3);
                canvas.drawText(subText, 40, 1121, subPaint);

                // 调用分享对话框
                new SharePopup(activity, true, getDiscoveryData().getShare_info(), bitmap);
            }
        }
    }

    /**
     * @return the commentBusiness
     */
    public DiscoverBusiness getCommentBusiness() {
        // Created lazily once per fragment instance. The flip flag and comment requests all go
        // through this instance.
        if (commentBusiness == null) {
            commentBusiness = new DiscoverBusiness();
        }
        return commentBusiness;
    }

    /**
     * -1 means "restart": the handler increments before showing, so the first comment shown after
     * a reset is index 0.
     */
    int currentCommentIndex = -1;
    /**
     * Each rotation step runs only while the bubble area is visible and comments exist. It
     * advances the index, shows that comment and re-posts itself after 800 ms. If the area is
     * hidden, the chain ends without re-posting. With no comments, the area is hidden instead.
     */
    Handler rotateHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case rotateMessageWhat:
                    if (commentBubbleLayout != null) {
                        if (comments != null && comments.size() >= 1) {
                            if (commentBubbleLayout.getVisibility() == View.VISIBLE) {
                                currentCommentIndex++;
                                // This guards against an index that was still below zero after the
                                // increment, so showNextComment never receives a negative
                                // position.
                                if (currentCommentIndex < 0) {
                                    currentCommentIndex = 0;
                                }
                                showNextComment();

                                rotateHandler.sendEmptyMessageDelayed(rotateMessageWhat, 800);
                            }
                        } else {
                            commentBubbleLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }

    };

    /**
     * The bubble slot is index % 3, so consecutive comments go to slots 0, 1, 2, 0 and so on;
     * index 4, for example, uses slot 1. Only indexes below the list size are shown, so with 3
     * comments, indexes 0 to 2 appear and higher ones show nothing. The avatar is loaded only when
     * the comment has a passport.
     */
    @SuppressLint("NewApi")
    private void showNextComment() {
        if (comments != null && comments.size() >= 1 && currentCommentIndex < comments.size()) {
            CommentListResultEntity.CommentDataEntity comment = comments.get(currentCommentIndex % comments.size());
            if (comment != null) {
                switch (currentCommentIndex % 3) {
                    case 0:
                        if (bubble0Layout != null) {

                            bubble0Layout.setVisibility(View.VISIBLE);
                            if (commentText0 != null) {
                                commentText0.setText(comment.getContent());
                                commentText0.invalidate();
                            }
                            if (avatarView0 != null) {
                                if (comment.getPassport() != null) {
                                    ErrorHandler.loadAvatar(avatarView0, comment.getPassport().getImg_url(), "F");
                                }
                            }
                            animateBubble(bubble0Layout);
                            bubble0Layout.invalidate();

                        }
                        break;
                    case 1:
                        if (bubble1Layout != null) {

                            bubble1Layout.setVisibility(View.VISIBLE);
                            if (commentText1 != null) {
                                commentText1.setText(comment.getContent());
                                commentText1.invalidate();
                            }
                            if (avatarView1 != null) {
                                if (comment.getPassport() != null) {
                                    ErrorHandler.loadAvatar(avatarView1, comment.getPassport().getImg_url(), "F");
                                }
                            }
                            animateBubble(bubble1Layout);
                            bubble1Layout.invalidate();
                        }
                        break;
                    case 2:
                        if (bubble2Layout != null) {

                            bubble2Layout.setVisibility(View.VISIBLE);
                            if (commentText2 != null) {
                                commentText2.setText(comment.getContent());
                                commentText2.invalidate();
                            }
                            if (avatarView2 != null) {
                                if (comment.getPassport() != null) {
                                    ErrorHandler.loadAvatar(avatarView2, comment.getPassport().getImg_url(), "F");
                                }
                            }
                            animateBubble(bubble2Layout);
                            bubble2Layout.invalidate();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Four animations run together: the bubble rises from 75 dp below its place to 20 dp above it
     * over 3.2 s, fades out over 3 s, and grows from zero to full size in 0.5 s. It grows about a
     * pivot 5 dp in and 28 dp down. With three slots fed 800 ms apart, each slot receives a new
     * comment every 2.4 s.
     */
    @SuppressLint("NewApi")
    private void animateBubble(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator rise = ObjectAnimator.ofFloat(view, "translationY", dp2px(75), dp2px(-20)).setDuration(3200);
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha", 1, 0).setDuration(3000);
        ObjectAnimator growX = ObjectAnimator.ofFloat(view, "scaleX", 0, 1).setDuration(500);
        ViewHelper.setPivotX(view, dp2px(5));
        ObjectAnimator growY = ObjectAnimator.ofFloat(view, "scaleY", 0, 1).setDuration(500);
        ViewHelper.setPivotY(view, dp2px(28));
        animatorSet.playTogether(rise, fade, growX, growY);
        animatorSet.start();
    }

    /**
     * Converts density-independent pixels to pixels for this fragment's activity. The animation
     * offsets and pivots use it so they scale with screen density.
     */
    private int dp2px(int dp) {
        return ScreenDisplayUtils.getInstance().dp2Px(activity, dp);
    }

    /**
     * With the flag on, the bubble area is shown, all three slots are hidden, and the index resets
     * to -1. The loop starts only if no rotation message is pending, so repeated calls from
     * onStart, setUserVisibleHint and comment loads keep a single chain. With the flag off, the
     * area is hidden and the loop is cancelled. The flip icon shows the state it would switch to.
     */
    private void updateFlipState() {
        if (commentBubbleLayout != null) {
            if (getCommentBusiness().isFirstRun()) {
                commentBubbleLayout.setVisibility(View.VISIBLE);

                if (bubble0Layout != null) {
                    bubble0Layout.setVisibility(View.GONE);
                }

                if (bubble1Layout != null) {
                    bubble1Layout.setVisibility(View.GONE);
                }

                if (bubble2Layout != null) {
                    bubble2Layout.setVisibility(View.GONE);
                }

                currentCommentIndex = -1;
                if (rotateHandler != null && !rotateHandler.hasMessages((rotateMessageWhat))) {
                    rotateHandler.sendEmptyMessage((rotateMessageWhat));
                }

                if (flipImage != null) {
                    flipImage.setImageResource(R.drawable.flip_close_icon);
                }
            } else {
                commentBubbleLayout.setVisibility(View.GONE);
                rotateHandler.removeMessages((rotateMessageWhat));
                if (flipImage != null) {
                    flipImage.setImageResource(R.drawable.flip_icon);
                }
            }
        }
    }

}
