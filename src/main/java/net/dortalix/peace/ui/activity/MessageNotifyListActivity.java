/*
 * Shows messages of type "system" in a pull-to-refresh list. initData binds SystemMessageAdapter
 * to the list, turns off load-more and registers a listener whose onRefresh calls loadData. The
 * refresh is started from onStart, not from initData. loadData requests the whole list in one call
 * and passes it to the adapter. Success and failure both stop the refresh indicator and attach the
 * empty layout.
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
import net.dortalix.peace.ui.adapter.SystemMessageAdapter;
import net.dortalix.peace.ui.view.XListView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 系统通知
 */
public class MessageNotifyListActivity extends BaseFragmentActivity {

    @ViewInject(R.id.tv_title)
    private TextView titleView;

    @ViewInject(R.id.ll_net_no)
    private LinearLayout netErrorLayout;

    @ViewInject(R.id.xlv_message)
    private XListView listView;

    @ViewInject(R.id.rl_empty)
    private RelativeLayout emptyLayout;

    /**
     * Created in initData, which must run before onStart starts a refresh whose callbacks use it.
     */
    SystemMessageAdapter notifyAdapter;

    /**
     * Each successful fetch replaces this list outright, because only a single page is requested.
     */
    List<MessageListResultEntity.MessageListDataEntity> dataList;

    /**
     * The class's simple name, passed to XListView with the listener.
     */
    private String tag = MessageNotifyListActivity.class.getSimpleName();

    @Override
    protected Object getContentLayout() {
        return R.layout.message_child_list_activity;
    }

    @Override
    protected void initData() {
        super.initData();
        titleView.setText("系统通知");

        notifyAdapter = new SystemMessageAdapter(this);
        listView.setAdapter(notifyAdapter);
        // Load-more stays off, so onLoadMore is left empty and each refresh reloads the full list.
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



    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because this runs on every onStart, a refresh starts both on first display and each time
        // the user comes back to this screen.
        listView.startRefresh();
    }

    private void loadData(){
        // A fresh MessageBusiness per call, so nothing is shared between refreshes.
        MessageBusiness messageBusiness = new MessageBusiness();
        messageBusiness.fetchMessageList("system", new ResponseCallback<MessageListResultEntity>(){
            @Override
            public void onSuccess(MessageListResultEntity messageListResultEntity) {
                dataList = messageListResultEntity.getData();
                notifyAdapter.setDataList(dataList);
                listView.stopRefresh();
                // The empty layout is attached only after a response arrives, so it is not visible
                // during the first request.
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
