/*
 * Shows a swipeable full-screen gallery of photos passed in through the launching intent, opening
 * at the requested index with a dot indicator. initData reads the serialized entity, gives its
 * photo list to PhotoPagerAdapter, and connects the adapter and indicator to the ViewFlow. Each
 * page holder loads the original image into a zoomable view; a tap closes the activity and a long
 * press offers to save the shown bitmap. A successful save shows saveImageView and posts a delayed
 * message that the handler uses to hide it again two seconds later.
 */
package net.dortalix.peace.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.peace.help.LogHelp;
import com.peace.help.adapter.BaseAdapterInject;
import com.peace.help.adapter.ViewHolderInject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.entity.BitmapDetailEntity;
import net.dortalix.peace.entity.PhotoURLEntity;
import net.dortalix.peace.ui.view.CircleFlowIndicator;
import net.dortalix.peace.ui.view.ConfirmDialog2;
import net.dortalix.peace.ui.view.ViewFlow;
import net.dortalix.peace.utils.ImageLoader;

import org.xutils.view.annotation.ViewInject;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class BitmapDetailActivity extends BaseFragmentActivity {

	@ViewInject(R.id.vf_bitmap)
	private ViewFlow viewFlow;

	@ViewInject(R.id.cfi_bitmap)
	private CircleFlowIndicator flowIndicator;

	@ViewInject(R.id.iv_gallery_save)
	private ImageView saveImageView;

	PhotoPagerAdapter adapter;
	private List<PhotoURLEntity> photoList;
	private int startPosition;

	private String TAG = BitmapDetailActivity.class.getSimpleName();
	@Override
	protected Object getContentLayout() {
		return R.layout.bitmap_detail_activity;
	}

	@Override
	protected void initData() {
		super.initData();
		Intent intent = getIntent();
		BitmapDetailEntity entity = (BitmapDetailEntity) intent.getSerializableExtra(AppKeys.IntentExtras.bitmapGallery);
		// A missing entity or photo list closes the screen, but finish does not end this method,
		// so the else branch is what keeps the null fields from being used.
		if (entity==null||entity.getGallery_info()==null){
			finish();
		}else {
			photoList = entity.getGallery_info();
			startPosition = entity.getBitmap_location();
			adapter = new PhotoPagerAdapter(this);
			adapter.setDataList(photoList);
			viewFlow.setAdapter(adapter);
			viewFlow.setmSideBuffer(photoList.size()); // 实际图片数量.
			viewFlow.setFlowIndicator(flowIndicator);
			// Positions the flow on the photo the caller opened, as stored in the entity's
			// location field; it runs after the adapter and side buffer are set so the index
			// refers to the loaded list.
			viewFlow.setSelection(startPosition);
		}
	}

	/**
	 * Inflates bitmap_view_item for every position and creates a fresh PhotoViewHolder on each
	 * getNewHolder call; the rows come from setDataList in initData.
	 */
	public class PhotoPagerAdapter extends BaseAdapterInject<PhotoURLEntity> {

		public PhotoPagerAdapter(Context cxt) {
			super(cxt);
		}

		@Override
		public int getConvertViewId(int position) {
			return R.layout.bitmap_view_item;
		}

		@Override
		public ViewHolderInject<PhotoURLEntity> getNewHolder(int position) {
			return new PhotoViewHolder();
		}

		public class PhotoViewHolder extends ViewHolderInject<PhotoURLEntity> {
			@ViewInject(R.id.iv_bitmap_detail)
			PhotoView photoView;

			private PhotoURLEntity currentEntity;

			@Override
			public void loadData(PhotoURLEntity photo, int position) {
				LogHelp.i(TAG, "position = " + position + "  data = " + photo);
				bindPhoto(photo, position);
			}

			/**
			 * Keeps the entity, then loads its original-size URL and sets the listeners; a null
			 * entry gets no image and no listeners from this call.
			 */
			public void bindPhoto(PhotoURLEntity fragment, int position) {
				this.currentEntity = fragment;
				if (currentEntity != null) {
					ImageLoader.displayImage(currentEntity.getOriginal(), photoView, ImageLoader.getBitmapDetailOptions());
					// A tap anywhere on the photo closes the whole gallery, not just the current
					// page.
					photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
						@Override
						public void onViewTap(View view, float x, float y) {
							finish();
						}
					});
					photoView.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							// Only a loaded drawable can be saved: while the image is still
							// loading getDrawable returns null and the long press returns false,
							// so the event is not consumed.
							Drawable d = photoView.getDrawable();
							if (d != null) {
								final BitmapDrawable bd = (BitmapDrawable) d;
								if (bd != null) {
									ConfirmDialog2 fd = new ConfirmDialog2();
									fd.show(BitmapDetailActivity.this, null, "保存图片", "取消",
											new ConfirmDialog2.ConfirmListener() {

												@Override
												public void onCancel() {

												}

												@Override
												public void onConfirm() {
													boolean flag = saveBitmapToGallery(
															mContext,
															bd.getBitmap());
													if (flag){
														if (saveImageView!=null){
															saveImageView.setVisibility(View.VISIBLE);
														}
														// Two seconds later the handler receives
														// SAVE_HIDE_MESSAGE and sets saveImageView back to
														// GONE.
														if(handler!=null)handler.sendEmptyMessageDelayed(SAVE_HIDE_MESSAGE,2000);
													}
												}
											});
									return true;
								}
							}
							return false;
						}
					});
				}
			}
		}
	}

	/**
	 * Message code shared by the save path in the long-press dialog and the handler below.
	 */
	private final int SAVE_HIDE_MESSAGE = 300;
	/**
	 * Created without a Looper argument while the activity is being built, so it binds to the main
	 * thread and the delayed hide runs on the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case SAVE_HIDE_MESSAGE:
					if (saveImageView!=null){
						saveImageView.setVisibility(View.GONE);
					}
					break;
				}
			}
		}
	};
	/**
	 * Writes the bitmap as a JPEG at quality 100 into the "最美生活" folder on external storage. It
	 * then asks the media scanner to index it, so the gallery lists the file once. Returns
	 * false for a null bitmap or when writing fails, and true only after every step.
	 */
	public boolean saveBitmapToGallery(Context context, Bitmap bitmap) {
		boolean flag = false;
		if (bitmap == null)
			return flag;

		File dir = new File(Environment.getExternalStorageDirectory(), "最美生活");
		// The folder is created on the first save; later saves reuse it.
		if (!dir.exists()) {
			dir.mkdir();
		}
		// The file name is the millisecond clock value plus ".jpg".
		String str = System.currentTimeMillis() + ".jpg";
		File file = new File(dir, str);
		// Any exception while opening, writing or closing the stream returns false before the scan
		// broadcast is sent.
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			return flag;
		}

		// The scan broadcast is sent only after the stream is closed, so the media store indexes a
		// complete file.
		context.sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		flag = true;
		return flag;
	}

}
