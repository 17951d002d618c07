/*
 * Shows a three-level region picker whose province, city and area wheels cascade. Each settled
 * choice fetches the next level through ApiManager.loadRegions, passing 0 for the top level and
 * the parent's id below it. A successful load installs a new adapter on its wheel, moves the wheel
 * to the first item and runs the matching on...Selected method. That method records the choice,
 * clears the lower choices and starts the next fetch, so one province load chains on to cities and
 * then areas. The confirm button passes the recorded choices to a RegionSelectionListener from the
 * top level down.
 */
package com.alreza.live.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alreza.live.base.util.Logger;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.base.util.ToastUtils;
import com.alreza.live.base.widget.wheelview.WheelView;
import com.alreza.live.base.widget.wheelview.adapter.WheelAdapter;
import com.alreza.live.base.widget.wheelview.OnWheelChangedListener;
import com.alreza.live.base.widget.wheelview.OnWheelScrollListener;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.data.bean.RegionInfo;
import com.alreza.live.manager.ApiManager;
import com.alreza.live.mirror.R;

import java.util.ArrayList;
import java.util.List;

public class AddressChooserDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "AddressChooser";
    /**
     * Applied to a wheel each time a new list is installed on it, not once at creation.
     */
    private static final int VISIBLE_ITEMS = 3;

    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView areaWheel;

    private RegionWheelAdapter provinceAdapter;
    private RegionWheelAdapter cityAdapter;
    private RegionWheelAdapter areaAdapter;
    private RegionSelectionListener regionListener;

    /**
     * Current choice per level. Null means the level's list is still loading, came back empty or
     * failed. A change at one level resets every level below it to null until the new lists
     * arrive.
     */
    private RegionInfo selectedProvince;
    private RegionInfo selectedCity;
    private RegionInfo selectedArea;

    public AddressChooserDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_address_chooser);
        setupViews();
        setupWheelListeners();
        loadProvinces();
    }

    /**
     * The three wheels get the same styling, and the area wheel is the view with id regions. The
     * two buttons share this dialog's onClick, which tells them apart by view id.
     */
    private void setupViews() {
        provinceWheel = (WheelView) findViewById(R.id.province);
        provinceWheel.setDrawShadow(false);
        provinceWheel.setCenterLineBackground(ResourceUtils.getDrawable(R.drawable.bg_region));
        cityWheel = (WheelView) findViewById(R.id.city);
        cityWheel.setDrawShadow(false);
        cityWheel.setCenterLineBackground(ResourceUtils.getDrawable(R.drawable.bg_region));
        areaWheel = (WheelView) findViewById(R.id.regions);
        areaWheel.setDrawShadow(false);
        areaWheel.setCenterLineBackground(ResourceUtils.getDrawable(R.drawable.bg_region));
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    /**
     * Read only when a button is clicked, so it may be set before or after show(). Only the cancel
     * and confirm buttons call it; a dismiss by any other route reports nothing.
     */
    public void setRegionListener(RegionSelectionListener listener) {
        this.regionListener = listener;
    }

    /**
     * Backs one wheel with a list of RegionInfo and keeps that wheel so the row at its current
     * item can be drawn black and every other row gray. Indexes outside the list yield a null
     * view, empty text or a null region instead of throwing, which is how an empty level turns
     * into a null choice.
     */
    private class RegionWheelAdapter extends WheelAdapter {

        private List<RegionInfo> regions;
        private LayoutInflater inflater;
        private WheelView wheel;

        protected RegionWheelAdapter(Context context, List<RegionInfo> regions, WheelView wheelView) {
            super(context);
            this.regions = regions;
            this.inflater = LayoutInflater.from(context);
            this.wheel = wheelView;
        }

        @Override
        public View getItemView(int index, View itemView, ViewGroup parent) {
            View view;
            // Out-of-range indexes get no view, so the wheel has nothing to draw for those rows.
            if (index >= 0 && index < getItemsCount()) {
                if (itemView == null) {
                    view = inflater.inflate(R.layout.dialog_address_item, null);
                } else {
                    view = itemView;
                }
                TextView regionName = (TextView) view.findViewById(R.id.address);
                regionName.setText(getItemText(index));
                // The colour depends on the wheel's current item at the moment the row is drawn,
                // so each wheel's onChanged listener calls notifyDataChangedEvent to repaint as
                // the centre moves.
                if (wheel.getCurrentItem() == index) {
                    regionName.setTextColor(ResourceUtils.getColor(R.color.text_color_black));
                } else {
                    regionName.setTextColor(ResourceUtils.getColor(R.color.text_color_gray));
                }
            } else {
                view = null;
            }
            return view;
        }

        @Override
        public int getItemsCount() {
            return regions.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return (index >= 0 && index < getItemsCount()) ? regions.get(index).getName() : "";
        }

        public RegionInfo getRegion(int index) {
            return (index >= 0 && index < getItemsCount()) ? regions.get(index) : null;
        }

        /**
         * Empties the list the adapter was built with, which is the list handed to the load
         * callback, and redraws. After this getRegion returns null for every index.
         */
        public void clearRegions() {
            regions.clear();
            notifyDataChangedEvent();
        }
    }

    /**
     * Each wheel gets two listeners. onChanged fires as items pass the centre and only repaints.
     * The choice and the next network load happen only in onScrollingFinished, so a fling across
     * many provinces sends one city request when the wheel stops, not one per item passed.
     */
    private void setupWheelListeners() {
        provinceWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheelView, int oldVal, int newVal) {
                Logger.debug(TAG, "Province onChanged: newValue=" + newVal + ", currentItem=" + wheelView.getCurrentItem());
                provinceAdapter.notifyDataChangedEvent();
            }
        });
        provinceWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheelView) {
                Logger.debug(TAG, "Province onScrollingStarted");
            }

            @Override
            public void onScrollingFinished(WheelView wheelView) {
                Logger.debug(TAG, "Province onScrollingFinished");
                onProvinceSelected();
            }
        });
        cityWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheelView, int oldVal, int newVal) {
                Logger.debug(TAG, "City onChanged: newValue=" + newVal + ", currentItem=" + wheelView.getCurrentItem());
                cityAdapter.notifyDataChangedEvent();
            }
        });
        cityWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheelView) {
                Logger.debug(TAG, "City onScrollingStarted");
            }

            @Override
            public void onScrollingFinished(WheelView wheelView) {
                Logger.debug(TAG, "City onScrollingFinished");
                onCitySelected();
            }
        });
        areaWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheelView, int oldVal, int newVal) {
                Logger.debug(TAG, "Area onChanged: newValue=" + newVal + ", currentItem=" + wheelView.getCurrentItem());
                areaAdapter.notifyDataChangedEvent();
            }
        });
        areaWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheelView) {
                Logger.debug(TAG, "Area onScrollingStarted");
            }

            @Override
            public void onScrollingFinished(WheelView wheelView) {
                Logger.debug(TAG, "Area onScrollingFinished");
                onAreaSelected();
            }
        });
    }

    private void loadProvinces() {
        // Parent id 0 requests the top level, the provinces.
        ApiManager.getInstance().loadRegions(0, new DataCallback<List<RegionInfo>>() {
            @Override
            public void onSuccess(List<RegionInfo> provinces) {
                provinceWheel.setVisibleItems(VISIBLE_ITEMS); //设置省份选择框可显示的数目
                // Moving to item 0 before the adapter is set makes the first province the initial
                // choice that onProvinceSelected reads.
                provinceWheel.setCurrentItem(0);
                provinceAdapter = new RegionWheelAdapter(getContext(), provinces, provinceWheel);
                provinceWheel.setViewAdapter(provinceAdapter);
                onProvinceSelected();
            }

            // On the first load provinceAdapter is still null, so a failure leaves the province
            // wheel empty and makes no choice. Unlike a failed city load, no toast is shown here.
            @Override
            public void onError(Throwable throwable) {
                if (provinceAdapter != null) {
                    provinceAdapter.clearRegions();
                }
            }
        });
    }

    /**
     * Confirming while cities are still loading returns only the province. The city wheel keeps
     * showing the old cities until the new list arrives.
     */
    private void onProvinceSelected() {
        selectedProvince = provinceAdapter.getRegion(provinceWheel.getCurrentItem());
        selectedCity = null;
        selectedArea = null;
        if (selectedProvince != null) {
            loadCities(selectedProvince.getId());
        } else {
            // cityAdapter exists only after a successful city load, so it may still be null.
            if (cityAdapter != null) {
                cityAdapter.clearRegions();
            }
        }
    }

    private void loadCities(final int provinceId) {
        ApiManager.getInstance().loadRegions(provinceId, new DataCallback<List<RegionInfo>>() {
            @Override
            public void onSuccess(List<RegionInfo> cities) {
                // Drops responses that arrive after the user has moved on. Example: cities for a
                // province with id 11 are requested, then the user scrolls to id 12. The late
                // reply for 11 fails the check against 12 and is ignored, so the newer list is not
                // overwritten.
                if (selectedProvince == null || selectedProvince.getId() != provinceId) {
                    return;
                }
                cityWheel.setVisibleItems(VISIBLE_ITEMS); //设置城市选择框可显示的数目
                cityWheel.setCurrentItem(0);
                cityAdapter = new RegionWheelAdapter(getContext(), cities, cityWheel);
                cityWheel.setViewAdapter(cityAdapter);
                // Continues the chain: the first city becomes the choice, and its areas are
                // requested.
                onCitySelected();
            }

            @Override
            public void onError(Throwable throwable) {
                ToastUtils.show(getContext(), R.string.toast_get_region_fail);
                if (cityAdapter != null) {
                    cityAdapter.clearRegions();
                }
            }
        });
    }

    /**
     * Same pattern one level down. It runs from a city scroll and from a completed city load, and
     * it clears the area choice before the area fetch.
     */
    private void onCitySelected() {
        selectedCity = cityAdapter.getRegion(cityWheel.getCurrentItem());
        selectedArea = null;
        if (selectedCity != null) {
            loadAreas(selectedCity.getId());
        } else {
            // areaAdapter exists only after a successful area load, so it may still be null.
            if (areaAdapter != null) {
                areaAdapter.clearRegions();
            }
        }
    }

    private void loadAreas(final int cityId) {
        ApiManager.getInstance().loadRegions(cityId, new DataCallback<List<RegionInfo>>() {
            @Override
            public void onSuccess(List<RegionInfo> areas) {
                // Same stale-reply guard as for cities, comparing the city id this request was
                // made for with the current choice.
                if (selectedCity == null || selectedCity.getId() != cityId) {
                    return;
                }
                areaWheel.setVisibleItems(VISIBLE_ITEMS); //设置城区/旗选择框可显示的数目
                areaWheel.setCurrentItem(0);
                areaAdapter = new RegionWheelAdapter(getContext(), areas, areaWheel);
                areaWheel.setViewAdapter(areaAdapter);
                onAreaSelected();
            }

            @Override
            public void onError(Throwable throwable) {
                // A failed area load clears the old areas silently. selectedArea is already null
                // from onCitySelected.
                if (areaAdapter != null) {
                    areaAdapter.clearRegions();
                }
            }
        });
    }

    /**
     * The last level starts no further load; it only records the area under the wheel's centre.
     */
    private void onAreaSelected() {
        selectedArea = areaAdapter.getRegion(areaWheel.getCurrentItem());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                if (regionListener != null) {
                    // Built fresh on each click from the non-null choices in province, city, area
                    // order, so it holds zero to three entries.
                    List<RegionInfo> regions = new ArrayList<>();
                    if (selectedProvince != null){
                        regions.add(selectedProvince);
                    }
                    if (selectedCity != null) {
                        regions.add(selectedCity);
                    }
                    if (selectedArea != null) {
                        regions.add(selectedArea);
                    }
                    // The listener is told before the dialog is dismissed.
                    regionListener.onRegionsSelected(regions);
                }
                this.dismiss();
                break;
            case R.id.btn_cancel:
                // Cancel reports onCancel without any of the current choices.
                if (regionListener != null) {
                    regionListener.onCancel();
                }
                this.dismiss();
                break;
        }
    }

    public interface RegionSelectionListener {

        void onRegionsSelected(List<RegionInfo> regions);

        void onCancel();

    }
}
