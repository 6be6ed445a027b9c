/*
 * Shows messages of type "thumb_up" in a pull-to-refresh list. initData binds ThumbMessageAdapter
 * to the list, turns off load-more and registers a listener whose onRefresh calls loadData, then
 * starts one refresh. loadData requests the full list in a single call and gives it to the
 * adapter. Success and failure both stop the refresh indicator and attach the empty layout.
 */
package net.dortalix.peace.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.MessageBusiness;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.entity.result.MessageListResultEntity;
import net.dortalix.peace.ui.adapter.ThumbMessageAdapter;
import net.dortalix.peace.ui.view.XListView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 赞我
 */
public class MessageThumbListActivity extends BaseFragmentActivity {

    @ViewInject(R.id.tv_title)
    private TextView titleView;

    @ViewInject(R.id.ll_net_no)
    private LinearLayout netErrorLayout;

    @ViewInject(R.id.xlv_message)
    private XListView listView;

    @ViewInject(R.id.rl_empty)
    private RelativeLayout emptyLayout;

    /**
     * Created in initData, so the loadData callbacks depend on initData having run first.
     */
    ThumbMessageAdapter thumbAdapter;

    /**
     * Each successful fetch replaces this list outright, because only one page is requested.
     */
    List<MessageListResultEntity.MessageListDataEntity> dataList;

    /**
     * The class's simple name, handed to XListView with the listener.
     */
    private String tag = MessageThumbListActivity.class.getSimpleName();

    @Override
    protected Object getContentLayout() {
        return R.layout.message_child_list_activity;
    }

    @Override
    protected void initData() {
        super.initData();
        titleView.setText("赞我");

        thumbAdapter = new ThumbMessageAdapter(this);
        listView.setAdapter(thumbAdapter);
        // Load-more is off, so onLoadMore is empty and a single refresh supplies the whole list.
        listView.setPullLoadEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.XListViewListener() {

            @Override
            public void onRefresh() {
                // load data
                loadData();
            }

            @Override
            public void onLoadMore() {
            }
        }, tag);
        // Started once during setup in initData, not again when the user comes back to the screen.
        listView.startRefresh();

    }

    private void loadData(){
        // A new MessageBusiness per request, so nothing carries over between refreshes.
        MessageBusiness messageBusiness = new MessageBusiness();
        messageBusiness.fetchMessageList("thumb_up", new ResponseCallback<MessageListResultEntity>(){
            @Override
            public void onSuccess(MessageListResultEntity messageListResultEntity) {
                dataList = messageListResultEntity.getData();
                thumbAdapter.setDataList(dataList);
                listView.stopRefresh();
                // The empty layout is attached only after a response, so it stays hidden during
                // the first request.
                listView.setEmptyView(emptyLayout);
            }

            @Override
            public void onFailure(StateException exception) {
                // On failure the adapter keeps its previous list. Only the indicator is stopped.
                listView.stopRefresh();
                listView.setEmptyView(emptyLayout);
            }
        });
    }

    /**
     * Only the back button is routed here, and it closes the screen.
     */
    @Event(value = {R.id.iv_back})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.iv_back:
                this.finish();
                break;
        }
    }
}
