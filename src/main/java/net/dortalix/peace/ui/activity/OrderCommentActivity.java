/*
 * Shows a customer's review of one order and lets the user open its photos full-screen or go to a
 * reply screen. The review covers the reviewer, the booked work, the appointment time, the score,
 * the text and up to three photos. The order id arrives as a string extra, and the review is
 * fetched through OrderBusiness each time the activity starts. onSuccess fills the views, and the
 * photo slots start hidden and are shown only for URLs that come back. A successful result from
 * the reply screen closes this screen as well.
 */
package net.dortalix.peace.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.OrderBusiness;
import net.dortalix.peace.common.CommonConstants;
import net.dortalix.peace.entity.BitmapDetailEntity;
import net.dortalix.peace.entity.PhotoURLEntity;
import net.dortalix.peace.entity.UserInfoEntity;
import net.dortalix.peace.entity.result.GetOrderCommentResultEntity;
import net.dortalix.peace.ui.view.CircleImageView;
import net.dortalix.peace.ui.view.LoadingDialog;
import net.dortalix.peace.utils.ErrorHandler;
import net.dortalix.peace.utils.ImageLoader;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class OrderCommentActivity extends BaseFragmentActivity implements ResponseCallback<GetOrderCommentResultEntity> {

    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.civ_avatar)
    private CircleImageView avatarView;
    @ViewInject(R.id.tv_nickname)
    private TextView nicknameView;
    @ViewInject(R.id.iv_gender)
    private ImageView genderView;
    @ViewInject(R.id.tv_work_name)
    private TextView workNameView;
    @ViewInject(R.id.tv_appoint_time)
    private TextView appointTimeView;
    @ViewInject(R.id.tv_customerComment)
    private TextView commentView;
    @ViewInject(R.id.rb_score)
    private RatingBar ratingBar;
    private List<ImageView> photoViews;
    /**
     * Only the initial capacity of photoViews. The real number of slots is the three views added
     * in initData, which loadPhotos and the photo click cases index by position.
     */
    private int photoCount = 3;
    private List<PhotoURLEntity> photoUrls;
    //order
    private int orderId;

    @Override
    protected Object getContentLayout() {
        return R.layout.order_comment_activity;
    }

    @Override
    protected void initData() {
        super.initData();
        parseOrderId();

        titleView.setText("顾客评价");
        photoViews = new ArrayList<ImageView>(photoCount);
        photoViews.add((ImageView) findViewById(R.id.iv_pic1));
        photoViews.add((ImageView) findViewById(R.id.iv_pic2));
        photoViews.add((ImageView) findViewById(R.id.iv_pic3));

        // All slots start hidden so that nothing shows until loadPhotos decides for each slot.
        for (int i = 0; i < photoViews.size(); i++) {
            photoViews.get(i).setVisibility(View.GONE);
        }
    }

    private void parseOrderId() {
        if (getIntent() != null) {
            String action = getIntent().getStringExtra(CommonConstants.Extras.ORDER_ID);
            if (!TextUtils.isEmpty(action)) {
                // A non-numeric extra makes parseInt throw NumberFormatException, and it is not
                // caught here.
                orderId = Integer.parseInt(action);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The request repeats on every onStart, so returning from the photo viewer or the reply
        // screen reloads the review.
        if (orderId > 0) {
            new OrderBusiness().getOrderComment(orderId, this);
            LoadingDialog.getInstance().showLoading(this);
        }
    }

    @Event({R.id.iv_back, R.id.tvReplyCustomerComment, R.id.iv_pic1, R.id.iv_pic2, R.id.iv_pic3})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pic1:
                openPhoto(0);
                break;
            case R.id.iv_pic2:
                openPhoto(1);
                break;
            case R.id.iv_pic3:
                openPhoto(2);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tvReplyCustomerComment:
                replyComment();
                break;
        }
    }

    private void openPhoto(int index) {
        // Taps on a slot without a matching URL are ignored. The viewer receives the whole URL
        // list plus the tapped index; tapping the second photo opens it at position 1.
        if (getPhotoUrls() != null && getPhotoUrls().size() > index) {
            BitmapDetailEntity entity = new BitmapDetailEntity();
            entity.setGallery_info(getPhotoUrls());
            entity.setBitmap_location(index);
            Intent picDetails = new Intent(this, BitmapDetailActivity.class);
            picDetails.putExtra(CommonConstants.Extras.BITMAP_DETAIL, entity);
            this.startActivity(picDetails);
        }
    }

    private void replyComment() {
        Intent intent = new Intent(this, ReplyOrderCommentActivity.class);
        // Without a valid order id the intent is built but never started, so the reply tap does
        // nothing.
        if (orderId > 0) {
            // The id is sent as a string, matching how parseOrderId reads this extra.
            intent.putExtra(CommonConstants.Extras.ORDER_ID, "" + orderId);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onSuccess(GetOrderCommentResultEntity resultEntity) {
        LoadingDialog.getInstance().hideLoading();
        if (resultEntity != null && resultEntity.getData() != null) {
            showOrderComment(resultEntity.getData());
        }
    }

    @Override
    public void onFailure(StateException e) {
        LoadingDialog.getInstance().hideLoading();
        ErrorHandler.handleError(this, e);
    }

    private void showOrderComment(GetOrderCommentResultEntity.GetOrderCommentDataEntity orderCommentDataEntity) {
        UserInfoEntity user = orderCommentDataEntity.getUser_info();
        if (user != null) {
            String gender = user.getGender();
            // Only "F" selects the female icon and female avatar default. Any other value,
            // including null, is treated as "M".
            if ("F".equals(gender)) {
                genderView.setBackgroundResource(R.drawable.women);
                ErrorHandler.loadAvatar(avatarView, user.getAvatar(), gender);
            } else {
                genderView.setBackgroundResource(R.drawable.man);
                ErrorHandler.loadAvatar(avatarView, user.getAvatar(), "M");
            }
            nicknameView.setText(user.getNickname());
        }
        workNameView.setText("预约：" + orderCommentDataEntity.getWork_name());
        appointTimeView.setText(orderCommentDataEntity.getAppoint_time());
        ratingBar.setRating(orderCommentDataEntity.getComment_score());
        commentView.setText(orderCommentDataEntity.getUser_comment_info());

        // photoUrls may become null here. getPhotoUrls then substitutes an empty list, which hides
        // every slot.
        photoUrls = orderCommentDataEntity.getComment_photos();
        loadPhotos();
    }

    private void loadPhotos() {
        for (int i = 0; i < photoViews.size(); i++) {
            // Slot i is shown only when an entry exists at i and is non-null. Two entries show
            // slots 0 and 1 and hide slot 2, and entries beyond the third get no slot.
            if (i < getPhotoUrls().size()) {
                photoViews.get(i).setVisibility(View.VISIBLE);

                if (getPhotoUrls().get(i) != null) {
                    ImageLoader.displayImage(getPhotoUrls().get(i).getThumb(), photoViews.get(i), ImageLoader.getDefaultOptions());
                } else {
                    photoViews.get(i).setVisibility(View.GONE);
                }
            } else {
                photoViews.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same lazy pattern as the date list: never returns null, so size checks need no null guard.
     */
    public List<PhotoURLEntity> getPhotoUrls() {
        if (photoUrls == null) {
            photoUrls = new ArrayList<PhotoURLEntity>();
        }
        return photoUrls;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from the reply screen ends this activity too, whatever the request code.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
}
