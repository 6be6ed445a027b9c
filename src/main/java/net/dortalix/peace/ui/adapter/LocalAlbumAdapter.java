/*
 * Backs a three-column picker of local photos. Position 0 is a camera tile, and every later
 * position shows a device image with a selection marker. Selections are kept in a map keyed by
 * each image's original URI, shared with the caller through the constructor and getSelectedUris,
 * and capped at maxCount. Tapping an image toggles its key and notifies the SelectionListener.
 * Each holder keeps its last bound file so that clicks act on it.
 */
package net.dortalix.peace.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.peace.help.adapter.BaseAdapterInject;
import com.peace.help.adapter.ViewHolderInject;
import com.peace.help.utils.ScreenDisplayUtils;

import java.util.HashMap;
import java.util.Map;

import net.dortalix.peace.R;
import net.dortalix.peace.entity.LocalFileEntity;
import net.dortalix.peace.utils.ImageLoader;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class LocalAlbumAdapter extends BaseAdapterInject<LocalFileEntity> {
    private String tag = LocalAlbumAdapter.class.getSimpleName();
    /**
     * Side length in pixels of each square cell: a third of the screen width minus 4dp. For
     * example, 1080px at a density where 4dp is 12px gives 360 - 12 = 348.
     */
    private int itemSize;
    /**
     * Selected original URIs, each mapped to itself. The caller's map is used directly, so
     * selections made here show up in the caller's map. It may be null until getSelectedUris
     * creates one.
     */
    Map<String, String> selectedUris;
    /**
     * Upper limit on the number of entries in the selection map.
     */
    int maxCount;
    private Activity activity;

    SelectionListener listener;

    public LocalAlbumAdapter(Context context, Map<String, String> uris, int maxCount) {
        super(context);
        itemSize = ScreenDisplayUtils.getInstance().getScreen_width(context) / 3 - ScreenDisplayUtils.getInstance().dp2Px(context, 4.0F);
        this.selectedUris = uris;
        this.maxCount = maxCount;
        // The context must be an Activity or this cast throws; it is kept for showing the limit
        // toast.
        activity = (Activity) context;
    }

    @Override
    public int getConvertViewId(int position) {
        return R.layout.local_album_item;
    }

    /**
     * Creates an empty HashMap on first use when none was passed, so the holder and callers never
     * get null from here.
     */
    public Map<String, String> getSelectedUris() {
        if (selectedUris == null) {
            selectedUris = new HashMap<String, String>();
        }
        return selectedUris;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolderInject<LocalFileEntity> getNewHolder(int position) {
        return new LocalAlbumViewHolder();
    }

    public void notifyDataChanged() {
    }

    public class LocalAlbumViewHolder extends ViewHolderInject {

        @ViewInject(R.id.iv_album_back)
        ImageView imageView;
        @ViewInject(R.id.iv_album_choose)
        ImageView chooseView;
        @ViewInject(R.id.rl_album_item)
        RelativeLayout itemLayout;

        private LocalFileEntity file;

        @Override
        public void loadData(Object object, int position) {
            bind((LocalFileEntity) object, position);
        }

        public void bind(LocalFileEntity file, int position) {
            this.file = file;
            if (file != null) {
                // The cell's existing layout params are resized to an itemSize square on every
                // bind.
                itemLayout.getLayoutParams().height = itemSize;
                itemLayout.getLayoutParams().width = itemSize;
                // Position 0 always shows the camera drawable with the marker hidden, whatever
                // entity sits there. The click handler tells that tile apart only by an empty
                // original URI.
                if (position == 0) {
                    imageView.setImageResource(R.drawable.camara);
                    chooseView.setVisibility(View.INVISIBLE);
                } else {

                    ImageLoader.displayImage("file://" + file.getOriginalUri(), imageView, ImageLoader.getDefaultOptions());
                    chooseView.setVisibility(View.VISIBLE);

                    // The selected state comes from the map, so a recycled cell shows the current
                    // selection instead of its previous one.
                    if (getSelectedUris().containsKey(file.getOriginalUri())) {
                        chooseView.setSelected(true);
                    } else {
                        chooseView.setSelected(false);
                    }
                }

            }
        }

        @Event(value = {R.id.rl_album_item})
        private void onClick(View view) {

            switch (view.getId()) {
                case R.id.rl_album_item:
                    // A file with a URI toggles its selection. A file with an empty or null URI
                    // takes the branch that calls notifyDataChanged.
                    if (file != null && !TextUtils.isEmpty(file.getOriginalUri())) {
                        if (getSelectedUris().containsKey(file.getOriginalUri())) {
                            getSelectedUris().remove(file.getOriginalUri());
                            chooseView.setSelected(false);
                            if (listener != null) {
                                listener.onSelectionChanged();
                            }
                        } else {
                            // New picks are accepted only while fewer than maxCount are selected.
                            // With maxCount 9 and 9 already chosen, the tap shows a short toast
                            // and leaves the map unchanged, but the listener is still called.
                            if (getSelectedUris().size() < maxCount) {
                                getSelectedUris().put(file.getOriginalUri(), file.getOriginalUri());
                                chooseView.setSelected(true);
                            } else {
                                Toast.makeText(activity, "所选图片已达上限", Toast.LENGTH_SHORT).show();
                            }
                            if (listener != null) {
                                listener.onSelectionChanged();
                            }
                        }
                    } else if (file != null && TextUtils.isEmpty(file.getOriginalUri())) {
                        notifyDataChanged();
                    }
                    break;
            }
        }
    }

    /**
     * Called after each tap on an image with a URI, whether the selection grew, shrank or was
     * refused at the limit.
     */
    public interface SelectionListener {
        void onSelectionChanged();
    }
}
