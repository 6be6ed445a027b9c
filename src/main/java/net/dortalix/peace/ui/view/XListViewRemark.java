/*
 * Wraps an XListView with two overlay panels, one for network errors and one for empty data, and
 * forwards list setup calls to it. setXListViewListener installs a wrapper that clears both panels
 * before each refresh or load-more and then calls the caller's listener, so a stale error or empty
 * state disappears as soon as a new load starts. The retry button in the error panel calls
 * startRefresh.
 */
package net.dortalix.peace.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peace.help.ViewHelp;

import net.dortalix.peace.R;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class XListViewRemark extends RelativeLayout {

    @ViewInject(R.id.xlv_message)
    private XListView listView;
    @ViewInject(R.id.ll_net_no)
    private LinearLayout netErrorLayout;
    @ViewInject(R.id.tv_net_logo)
    private TextView netErrorText;
    @ViewInject(R.id.rl_data_no)
    private RelativeLayout noDataLayout;

    public XListViewRemark(Context context){
        super(context);
        init();
    }

    public XListViewRemark(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public XListViewRemark(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The layout is inflated with a null root and added at full size; ViewHelp.inject then fills
     * the annotated fields, which are null before this runs.
     */
    private void init(){
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.xlist_remark_view, null);
        this.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        ViewHelp.inject(this, view);
    }

    /**
     * Passing true hides the error panel; false shows it with errorText, or with a default network
     * message when errorText is null or empty.
     */
    public void setNetError(boolean netError, String errorText){
        if(netError){
            netErrorLayout.setVisibility(View.GONE);
        }else{
            netErrorLayout.setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(errorText)){
                netErrorText.setText("网络异常，请检查哦~");
            }else{
                netErrorText.setText(errorText);
            }
        }
    }

    /**
     * Passing true hides the empty-data panel and false shows it.
     */
    public void setNoDataVisible(boolean hasData){
        if(hasData){
            noDataLayout.setVisibility(View.GONE);
        }else{
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setAdapter(ListAdapter adapter){
        listView.setAdapter(adapter);
    }

    public void setPullLoadEnable(boolean enable){
        listView.setPullLoadEnable(enable);
    }

    /**
     * The caller's listener is called directly from both callbacks, so it must be non-null;
     * comment is handed to XListView unchanged.
     */
    public void setXListViewListener(final XListView.XListViewListener listener, String comment){
        listView.setXListViewListener(new XListView.XListViewListener() {

            @Override
            public void onRefresh() {
                // Passing true to both setters hides both panels before the caller starts
                // reloading.
                XListViewRemark.this.setNetError(true, null);
                XListViewRemark.this.setNoDataVisible(true);
                listener.onRefresh();
            }

            @Override
            public void onLoadMore() {
                XListViewRemark.this.setNetError(true, null);
                XListViewRemark.this.setNoDataVisible(true);
                listener.onLoadMore();
            }
        }, comment);
    }

    public void stopRefresh(){
        listView.stopRefresh();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener){
        listView.setOnItemClickListener(itemClickListener);
    }

    public void startRefresh(){
        listView.startRefresh();
    }

    public void stopLoadMore(){
        listView.stopLoadMore();
    }

    @Event(value = {R.id.tv_net_refresh})
    private void onClick(View v){
        switch(v.getId()){
            case R.id.tv_net_refresh:
                startRefresh();
                break;
        }
    }

}
