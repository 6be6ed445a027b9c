/*
 * A bottom share sheet that sends a title, text, target link and image to a social platform
 * through the share library, or shows a QR code or supplied bitmap in a centered dialog. The main
 * constructor stores the share data first, then inflates and shows the sheet only when showTitle
 * is true; otherwise the popup gets no content and is never shown. Showing dims the activity
 * window to alpha 0.4, and the dismiss listener restores the saved alpha. When a bitmap is
 * supplied, ll_share1 and the QZone entry are hidden, and that bitmap serves as both the share
 * image and the QR dialog image.
 */
package net.dortalix.peace.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.peace.help.LogHelp;
import com.peace.help.ViewHelp;
import com.peace.help.utils.ScreenDisplayUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;

import net.dortalix.peace.R;
import net.dortalix.peace.entity.ShareInfoEntity;
import net.dortalix.peace.utils.ImageLoader;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SharePopup extends PopupWindow {

    /**
     * Log tag used by the share listener.
     */
    private String tag = SharePopup.class.getSimpleName();
    private Activity activity;

    private String title;

    private String content;

    private String url;

    private String imageUrl;

    /**
     * When non-null, this replaces the image URL as the shared image, replaces the generated QR
     * code, and hides shareLayout and qzoneView.
     */
    private Bitmap bitmap;

    /**
     * The activity window's alpha before dimming, restored when the popup is dismissed.
     */
    private float savedAlpha;

    /**
     * The injected views stay null until show runs ViewHelp.inject, so they are only usable on a
     * popup built with showTitle true.
     */
    @ViewInject(R.id.ll_share1)
    private LinearLayout shareLayout;

    @ViewInject(R.id.share_qqzone)
    private TextView qzoneView;

    @ViewInject(R.id.share_code)
    private TextView qrCodeView;

    @ViewInject(R.id.share_ui_title)
    private TextView titleView;



    /**
     * Only logs the outcome of each share; nothing else reacts to success, error or cancel.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogHelp.i(tag,"onResult = " +platform );
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogHelp.e(tag,"onError = " + platform);
            LogHelp.e(tag,t);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            LogHelp.i(tag,"onCancel = " + platform);
        }
    };

    /**
     * showTitle is unboxed in the if, so a null Boolean throws NullPointerException. All fields
     * are assigned before show because show reads bitmap to choose what is visible.
     */
    public SharePopup(Activity activity,Boolean showTitle,String shareUIShowTitle,String shareTitle,String shareContent,String shareTargetUrl,String shareImage,Bitmap shareBitmap){
        super(activity);
        this.activity = activity;
        this.content = shareContent;
        this.title = shareTitle;
        this.url =shareTargetUrl;
        this.imageUrl = shareImage;
        this.bitmap = shareBitmap;
        if(showTitle) {
            show(activity,shareUIShowTitle);
        }
        init();
    }

    /**
     * shareInfoEntity must be non-null. No bitmap is passed, so sharing uses the entity's image
     * URL or falls back to the launcher icon.
     */
    public SharePopup(Activity activity, Boolean showTitle, ShareInfoEntity shareInfoEntity) {
        this(activity,showTitle,shareInfoEntity.getShare_ui_title(),shareInfoEntity.getShare_title(),shareInfoEntity.getShare_content(),shareInfoEntity.getShare_url(),
                shareInfoEntity.getShare_image(),null);
    }

    public SharePopup(Activity activity,Boolean showTitle,ShareInfoEntity shareInfoEntity,Bitmap shareBitmap){
        this(activity,showTitle,shareInfoEntity.getShare_ui_title(),shareInfoEntity.getShare_title(),shareInfoEntity.getShare_content(),shareInfoEntity.getShare_url(),
                shareInfoEntity.getShare_image(),shareBitmap);
    }

    /**
     * Always shows the sheet. It passes no image URL or bitmap, so shares carry the launcher icon.
     */
    public SharePopup(Activity activity,String shareUITitle,String shareTitle,String shareContent,String shareTargetUrl){
        this(activity,true,shareUITitle,shareTitle,shareContent,shareTargetUrl,null,null);
    }

    private void show(Activity activity,String shareUITitle){
        View contentView = LayoutInflater.from(activity).inflate(R.layout.share_board_view, null);
        setContentView(contentView);
        // Injection must happen before the view fields below are touched. It also wires the
        // @Event-annotated onClick to the sheet's buttons.
        ViewHelp.inject(this,contentView);
        // A null or empty UI title hides the title view; otherwise the text is parsed as HTML.
        if(TextUtils.isEmpty(shareUITitle)){
            titleView.setVisibility(View.GONE);
        }else{
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(Html.fromHtml(shareUITitle));
        }
        if(bitmap==null){
            shareLayout.setVisibility(View.VISIBLE);
            qzoneView.setVisibility(View.VISIBLE);
        }
        else{
            shareLayout.setVisibility(View.GONE);
            qzoneView.setVisibility(View.GONE);
        }
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable with a non-null background lets the popup take key events and close on
        // an outside touch or the back key.
        setFocusable(true);
        setTouchable(true);
        // Translucent black background behind the sheet.
        ColorDrawable dw = new ColorDrawable(0x50000000);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.dialogWindowAnim);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        // The current alpha is saved before dimming so the dismiss listener can put back exactly
        // this value.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        savedAlpha = lp.alpha;
        lp.alpha = 0.4f;
        activity.getWindow().setAttributes(lp);
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = SharePopup.this.activity.getWindow().getAttributes();
                lp.alpha = savedAlpha;
                SharePopup.this.activity.getWindow().setAttributes(lp);
            }
        });
    }



    private void init(){
    }

    /**
     * Each platform button shares and then dismisses; the cancel entry only dismisses.
     */
    @Event({R.id.share_wechat_circle,R.id.share_wechat,R.id.share_qqzone,R.id.share_qq,R.id.share_code,R.id.share_sina,R.id.tv_share_cancle})
    private void onClick(View view){
        switch (view.getId()){
            //微信朋友圈
            case R.id.share_wechat_circle:
                shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                dismiss();
                break;
            //微信好友
            case R.id.share_wechat:
                shareTo(SHARE_MEDIA.WEIXIN);
                dismiss();
                break;
            case R.id.share_qqzone:
                shareTo(SHARE_MEDIA.QZONE);
                dismiss();
                break;
            case R.id.share_qq:
                shareTo(SHARE_MEDIA.QQ);
                dismiss();
                break;
            case R.id.share_code:
                // The QR code is square and half the screen width; on a 1080-pixel-wide screen it
                // is 540 x 540. showBitmapDialog uses the same size, so the window and the image
                // match.
                int screen_width = ScreenDisplayUtils.getInstance().getScreen_width(activity);
                int qr_width = screen_width/2;

                int qr_height = qr_width;

                Bitmap qrCodeBitmap = null;
                // encodeQrCode returns null for an empty url or on a writer error. The dialog then
                // opens with an empty ImageView.
                if(bitmap==null) {
                    qrCodeBitmap = encodeQrCode(url, qr_width, qr_height);

                }else{
                    qrCodeBitmap = bitmap;
                }
                // Dismissing first restores the window alpha before the image dialog appears.
                dismiss();
                showBitmapDialog(qrCodeBitmap);

                break;
            case R.id.share_sina:
                shareTo(SHARE_MEDIA.SINA);
                dismiss();
                break;
            case R.id.tv_share_cancle:
                dismiss();
                break;
        }
    }

    /**
     * 显示图片
     */
    private void showBitmapDialog(Bitmap bitmap){
        // A centered, cancellable dialog whose window is half the screen width in both dimensions,
        // matching the QR size chosen in onClick.
        Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View contentView = inflater.inflate(R.layout.bitmap_dialog_view, null);
        ImageView imageView = (ImageView)contentView.findViewById(R.id.iv_bitmap);
        imageView.setImageBitmap(bitmap);
        dialog.setContentView(contentView);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        int screen_width = ScreenDisplayUtils.getInstance().getScreen_width(activity);
        params.height = screen_width/2;
        params.width = screen_width/2;

        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 生成二维码Bitmap
     */
    private  Bitmap encodeQrCode(String text, int width, int height) {
        // Returns null when text is null or empty, or when the writer throws WriterException;
        // otherwise returns a width x height ARGB_8888 bitmap.
        Bitmap bitmap = null;
        try {

            if(text == null || "".equals(text) || text.length() < 1) {
                return null;
            }
            Hashtable<EncodeHintType, String> 	hst = new Hashtable<EncodeHintType, String>();
            // The UTF-8 character set hint lets non-ASCII text be encoded.
            hst.put(EncodeHintType.CHARACTER_SET,"utf-8");
            QRCodeWriter writer = new QRCodeWriter();
            // 参数顺序分别为：编码内容，编码类型，生成图片宽度，生成图片高度，设置参数
            com.google.zxing.common.BitMatrix bitMatrix = writer.encode(text, BarcodeFormat.QR_CODE,
                    width, height,hst);
            // Pixels are stored row-major at index y * width + x; with width 540, the module at x
            // = 3, y = 2 lands at index 1083.
            int[] pixArr = new int[width * height];
            // 下面这里按照二维码的算法，逐个生成二维码的小点，保存在一维数组中。
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Set modules become opaque black, and all other pixels become opaque
                        // white.
                        pixArr[y * width + x] = 0xff000000;
                    } else {
                        pixArr[y * width + x] = 0xffffffff;
                    }
                }
            }
            // 生成一张图片
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // 然后设置图片的点，还在这里，经过上面for循环的遍历，一维数组中的数据就是图片上所有点的状态顺序。
            bitmap.setPixels(pixArr, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }



    /**
     * 分享
     */
    public void shareTo(SHARE_MEDIA shareMedia) {
        // Image priority: the supplied bitmap, compressed; then imageUrl when it is non-empty;
        // then the launcher icon. Title, target URL and text are passed as stored, even when null.
        ShareAction shareAction = new ShareAction(activity).setPlatform(shareMedia).setCallback(shareListener);
        UMImage imagedominated;
        if(bitmap!=null){
            imagedominated = new UMImage(activity,compressBitmap(bitmap));
        }else{
            if (TextUtils.isEmpty(imageUrl)) {
                imagedominated = new UMImage(activity,ImageLoader.loadResource(R.drawable.ic_launcher));
            } else {
                imagedominated = new UMImage(activity,imageUrl);
            }
        }
        shareAction.withMedia(imagedominated);
        shareAction.withTitle(title);
        shareAction.withTargetUrl(url);
        shareAction.withText(content);
        shareAction.share();
    }

    /**
     * 按约150k的目标压缩bitmap
     */
    private byte[] compressBitmap(Bitmap bitmap){
        // Encodes once at JPEG quality 100 to measure the size, then re-encodes at a quality
        // scaled by the ratio of 150 KB to that size, clamped to 1..100. For a 614400-byte first
        // pass the quality is 153600 * 100 / 614400 = 25. Because JPEG size does not scale
        // linearly with quality, the result only approximates 150 KB.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int length = baos.toByteArray().length;
        int i = length / 1024;
        int j = 1024*150;
        int options = j*100/length;
        // A result above 100 means the image is already under the target, so quality is capped at
        // 100. A result of 0 or less is raised to the minimum of 1.
        if( options > 100){
            options = 100;
        }else if(options<=0){
            options = 1;
        }
        // The stream is reset so that only the second encoding is returned.
        baos.reset();
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        return baos.toByteArray();
    }

    /**
     * 保存bitmap到SD卡目录
     */
    private  File saveBitmap(Bitmap bb){

        // Writes into a fixed folder under the external storage root and creates it when missing.
        String path = Environment.getExternalStorageDirectory()
                + "/最美生活";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
        }
        File file = null;
        // The file name is the current time in milliseconds with a .jpg extension, encoded at JPEG
        // quality 100.
        String filename = System.currentTimeMillis() + ".jpg";
        file = new File(dir, filename);
        try {
            FileOutputStream fout = new FileOutputStream(file);
            boolean isOk = bb.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();

        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }

}
