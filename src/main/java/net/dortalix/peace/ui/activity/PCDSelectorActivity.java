/*
 * Lets the user pick a province, then a city, then a district from a region tree, and returns the
 * choice to the caller. initListeners loads the tree once into the shared ConfigManager and points
 * the list at the top level. initData binds RegionAdapter, which reads currentItems directly on
 * every call. Each tap records the name and code for the current level. It then either swaps
 * currentItems for the tapped region's children and redraws, or at the third level writes all the
 * values to the launching intent and finishes with RESULT_OK.
 */
package net.dortalix.peace.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.peace.help.ViewHelp;

import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.manager.AppUtils;
import net.dortalix.peace.manager.ConfigManager;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class PCDSelectorActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.tv_title)
    private TextView titleView;

    @ViewInject(R.id.content_list)
    private ListView listView;

    /**
     * Root of the region tree, held in ConfigManager.areas so that later openings of this screen
     * skip AppUtils.loadAreas.
     */
    private List<AppUtils.Area> items;

    /**
     * The list currently on screen. At level 0 it is items; after a tap it becomes the children of
     * the tapped province or city.
     */
    private List<AppUtils.Area> currentItems;

    private RegionAdapter adapter;

    /**
     * 0 is province, 1 is city and 2 is district. The value picks both the title in refreshList
     * and the branch in onItemClick.
     */
    private int level;

    private String provinceName;
    private String cityName;
    private String districtName;

    private String provinceCode;
    private String cityCode;
    private String districtCode;

    @Override
    protected Object getContentLayout() {
        return R.layout.pcd_selector_activity;
    }

    @Override
    protected void initData() {
        super.initData();
        adapter = new RegionAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        refreshList();

    }

    @Override
    protected void initListeners() {
        super.initListeners();
        ConfigManager configManager = ConfigManager.getInstance();
        // Loaded only while the singleton has no areas yet. After that, every instance reuses the
        // same list.
        if (configManager.areas == null) {
            configManager.areas = AppUtils.loadAreas(this);
        }
        items = configManager.areas;

        level = 0;
        currentItems = items;
    }

    @Event(value = {R.id.iv_back})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.iv_back:
                this.finish();
                break;
        }
    }

    private void refreshList() {
        if (level == 0) {
            titleView.setText(R.string.title_select_province);
        } else if (level == 1) {
            titleView.setText(R.string.title_select_city);
        } else if (level == 2) {
            titleView.setText(R.string.title_select_district);
        }
        // The adapter has no list of its own, so after currentItems is swapped this call is what
        // makes the rows show the new level.
        adapter.notifyDataSetChanged();
        // Jumps back to the first row, so a new level does not open at the previous level's scroll
        // position.
        listView.setSelection(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemId returns the position, so id equals position. For example, tapping the third
        // row gives id 2 and currentItems.get(2).
        AppUtils.Area region = currentItems.get((int) id);
        if (this.level == 0) {
            this.provinceName = region.name;
            this.provinceCode = region.id;
            // The list drills down in place, and there is no step back one level. The back button
            // closes the whole screen.
            currentItems = region.children;
            this.level = 1;
            refreshList();
        } else if (this.level == 1) {
            this.cityName = region.name;
            this.cityCode = region.id;
            this.currentItems = region.children;
            this.level = 2;
            refreshList();
        } else if (this.level == 2) {
            this.districtName = region.name;
            this.districtCode = region.id;
            // The extras go on the intent that started this screen, and setResult returns it. For
            // example, choosing names A, B and C gives "pcd" = "A B C", joined by single spaces.
            Intent intent = getIntent();
            intent.putExtra("pcd", provinceName+" "+cityName+" "+districtName);

            intent.putExtra("province_code", provinceCode);
            intent.putExtra("city_code", cityCode);
            intent.putExtra("district_code", districtCode);

            intent.putExtra("province", provinceName);
            intent.putExtra("city", cityName);
            intent.putExtra("district", districtName);

            this.setResult(RESULT_OK, intent);
            this.finish();
        }
    }

    private class RegionAdapter extends BaseAdapter {

        private final Context context;
        private final LayoutInflater inflater;

        public RegionAdapter(Context context) {
            this.context = context;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null currentItems shows as an empty list instead of throwing.
            return currentItems != null ? currentItems.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return getRegion(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id, and onItemClick depends on this.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            AppUtils.Area region = getRegion(i);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.pcd_selector_list_item, null);
                // A new row builds its holder with this position's region and stores it as the
                // row's tag, so a recycled row can find it again.
                RegionViewHolder holder = new RegionViewHolder(region);
                ViewHelp.inject(holder, convertView);
                convertView.setTag(holder);
                holder.updateViews();
            } else {
                RegionViewHolder holder = (RegionViewHolder) convertView.getTag();
                // A recycled row keeps its holder and only rebinds it to the region at this
                // position.
                holder.bind(region);
            }
            return convertView;
        }

        public AppUtils.Area getRegion(int i) {
            // Returns null when currentItems is null or when i is at or beyond its size.
            return currentItems != null && currentItems.size() > i ? currentItems.get(i) : null;
        }

        private class RegionViewHolder {

            private AppUtils.Area region;

            @ViewInject(R.id.tv_pcd_name)
            TextView nameView;

            public RegionViewHolder(AppUtils.Area region) {
                this.region = region;
            }

            public void bind(AppUtils.Area region) {
                this.region = region;
                updateViews();
            }

            public void updateViews() {
                this.nameView.setText(region.name);
            }
        }
    }

}
