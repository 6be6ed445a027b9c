/*
 * Shows the artisans of the store carried in the incoming join-artist entity as a grid, then sends
 * the user on to the next step. initData reads the join-artist entity and the optional
 * apply-update entity from the intent. When a store is present, it requests that store's artisans
 * with this activity as the callback, and onSuccess fills the grid and turns on item clicks.
 * Tapping an artisan opens the claim screen with that artisan's user id, while the ok button goes
 * straight to the store archives screen; both forward the same two entities so the next screen
 * keeps the flow's data.
 */
package net.dortalix.peace.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.ArtisanApi;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.entity.ArtisanInfoEntity;
import net.dortalix.peace.entity.JoinArtistEntity;
import net.dortalix.peace.entity.result.ApplyUpdateArtisanInfoResultEntity.ApplyUpdateArtisanInfoDataEntity;
import net.dortalix.peace.entity.result.SearchArtistResultEntity;
import net.dortalix.peace.ui.adapter.SelectArtisanAdapter;
import net.dortalix.peace.ui.view.LoadingDialog;
import net.dortalix.peace.utils.ErrorHandler;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 选择手艺人
 */
public class SelectArtisanActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, ResponseCallback<SearchArtistResultEntity> {

    @ViewInject(R.id.gridview)
    private GridView gridView;

    /**
     * Holds the store connection info for the flow and is forwarded unchanged to whichever screen
     * opens next.
     */
    private JoinArtistEntity joinArtist;

    /**
     * Present only when the flow updates an existing artisan; it is put on outgoing intents only
     * when non-null.
     */
    private ApplyUpdateArtisanInfoDataEntity applyUpdateInfo;

    /**
     * Set only in onSuccess. Item clicks index into it, which is why the grid listener is attached
     * only after this list is assigned.
     */
    private List<ArtisanInfoEntity> artisans;

    @Override
    protected Object getContentLayout() {
        return R.layout.select_artisan_activity;
    }

    /**
     * 读取传入数据并加载门店的手艺人
     */
    @Override
    protected void initData() {
        super.initData();
        joinArtist = (JoinArtistEntity) getIntent().getSerializableExtra(AppKeys.IntentExtras.joinArtistEntity);
        applyUpdateInfo = (ApplyUpdateArtisanInfoDataEntity) getIntent().getSerializableExtra(AppKeys.IntentExtras.updateArtistExtraEntity);
        // Without a store there is nothing to request, so the grid stays empty and has no item
        // listener, though back and ok still work.
        if (joinArtist == null || joinArtist.getStore_connect_info() == null) {
            return;
        }
        ArtisanApi api = new ArtisanApi();
        // The reply arrives through this activity's onSuccess or onFailure.
        api.listArtistsByStore(joinArtist.getStore_connect_info().getStore_id(), this);
    }

    /**
     * 点击事件处理
     */
    @Event({R.id.back, R.id.ok})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ok:
                Intent intent = new Intent(this, StoreArchivesActivity.class);
                intent.putExtra(AppKeys.IntentExtras.joinArtistEntity, joinArtist);
                // Left off the intent when absent, so the next screen can tell a new application
                // from an update.
                if (applyUpdateInfo != null) {
                    intent.putExtra(AppKeys.IntentExtras.updateArtistExtraEntity, applyUpdateInfo);
                }
                startActivity(intent);
                break;
        }
    }

    /**
     * 搜索成功回调
     */
    @Override
    public void onSuccess(SearchArtistResultEntity data) {
        LoadingDialog.getInstance().dismiss();
        artisans = data.getData();
        // A new adapter is built on each success, replacing whatever the grid showed before.
        SelectArtisanAdapter adapter = new SelectArtisanAdapter(this);
        adapter.setDataList(artisans);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    /**
     * 失败回调
     */
    @Override
    public void onFailure(StateException e) {
        LoadingDialog.getInstance().dismiss();
        ErrorHandler.handle(this, e);
    }

    /**
     * 条目点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ClaimArtisanActivity.class);
        // The adapter item id is used as the index into artisans, and the numeric user id is
        // turned into a string by concatenation before it is sent.
        intent.putExtra(AppKeys.IntentExtras.showUserId, artisans.get((int)id).getUser_id() + "");
        intent.putExtra(AppKeys.IntentExtras.joinArtistEntity, joinArtist);
        if (applyUpdateInfo != null) {
            intent.putExtra(AppKeys.IntentExtras.updateArtistExtraEntity,  applyUpdateInfo);
        }
        startActivity(intent);
    }
}
