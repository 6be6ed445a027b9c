/*
 * Shows favourite news items in favor_news_item rows with a thumbnail, a title and a start date.
 * loadData casts each item and passes it to bind.
 */
package net.dortalix.peace.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.peace.help.adapter.BaseAdapterInject;
import com.peace.help.adapter.ViewHolderInject;

import net.dortalix.peace.R;
import net.dortalix.peace.entity.result.NewsListResultEntity;
import net.dortalix.peace.utils.ImageLoader;

import org.xutils.view.annotation.ViewInject;

public class NewsAdapter extends BaseAdapterInject<NewsListResultEntity.NewsEntity> {
    private String tag = NewsAdapter.class.getSimpleName();

    /**
     * -1 means nothing is selected. This class only stores and returns the value; bind never reads
     * it.
     */
    private int selectedPosition = -1;

    public NewsAdapter(Context context) {
        super(context);
    }

    @Override
    public int getConvertViewId(int position) {
        return R.layout.favor_news_item;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public ViewHolderInject<NewsListResultEntity.NewsEntity> getNewHolder(int position) {
        return new NewsViewHolder();
    }

    public class NewsViewHolder extends ViewHolderInject {

        @ViewInject(R.id.news_pic)
        public ImageView picView;
        @ViewInject(R.id.news_title)
        public TextView titleView;
        @ViewInject(R.id.news_time)
        public TextView timeView;

        private int position;
        private NewsListResultEntity.NewsEntity news;

        @Override
        public void loadData(Object object, int position) {
            bind((NewsListResultEntity.NewsEntity) object, position);
        }

        public void bind(NewsListResultEntity.NewsEntity news, int position) {
            // The item is stored even when null; a null item leaves the row's views as a previous
            // bind set them.
            this.news = news;

            if (news != null) {
                // Only the item is null-checked, so a non-null item must carry a photo or reading
                // its thumbnail throws.
                ImageLoader.displayImage(news.getPhoto().getThumb(), picView, ImageLoader.getDefaultOptions());
                titleView.setText(news.getTitle());
                // The start date is shown as the entity's raw string, with no formatting.
                timeView.setText(news.getStart_date());
            }
        }


    }
}
