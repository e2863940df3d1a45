/*
 * A bottom map card with a home row, a company row, settings entries and a horizontal strip of at
 * most three usual addresses. The address setters put either the address name or a "set" prompt
 * into a row. The traffic setters put travel time and route segments there and mark traffic as
 * loaded, so a later non-null address call stores the address but leaves the row alone. Row,
 * settings and usual-address taps pass the card's current addresses and set flags to one
 * AlwaysGoCardClickListener, which the second setter overload builds by adapting an
 * OnAlwaysGoCardClickListener to AddressModel values. The inner adapter reads usualAddresses
 * directly, so setUsualAddresses must be called to refresh it.
 */
package com.meituan.sankuai.map.unity.lib.views.unitymap;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.interfaces.OnItemClickListener;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.Address;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.AddressModel;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.AlwaysGoRoute;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TrafficSegment;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.view.TrafficInfoView;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;
import com.meituan.sankuai.map.unity.lib.views.recyclerview.ItemPositionHelper;

import java.util.List;

public class MapAlwaysGoCardView extends RelativeLayout {

    private TextView homeTitleView;
    private View homeSecondLine;
    private TextView homeTimeView;
    private TextView companyTitleView;
    private View companySecondLine;
    private TextView companyTimeView;

    private View setting1Layout;
    private View setting2Layout;

    private RecyclerView usualAddressesList;
    private LinearLayout usualAddressesGroup;

    private TrafficInfoView homeTrafficView;
    private TrafficInfoView companyTrafficView;

    private ImageView homeImage, companyImage;

    /**
     * True while the row shows a name or traffic, false while it shows the "set" prompt. The value
     * is passed to the row click callback.
     */
    private boolean companySet = false;
    private boolean homeSet = false;

    private UsualAddressAdapter usualAddressAdapter;

    private View goHomeLayout, goCompanyLayout;

    private Address homeAddress;
    private Address companyAddress;

    /**
     * Shared with the inner adapter and the item click handler, which index it directly rather
     * than holding a copy.
     */
    private List<Address> usualAddresses;

    private AlwaysGoCardClickListener clickListener;
    private List<AlwaysGoRoute> routes;
    private List<AlwaysGoRoute> selectedRoutes;

    /**
     * These flags are set when traffic loads and cleared when a null address resets the row. After
     * traffic has loaded, passing a non-null address
     * keeps the traffic line instead of replacing it with the name; a null address still resets
     * the row.
     */
    private boolean homeTrafficLoaded, companyTrafficLoaded;

    public MapAlwaysGoCardView(Context context) {
        this(context, null);
    }

    public MapAlwaysGoCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapAlwaysGoCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Views are looked up before bindClickListeners, which attaches listeners to them and builds
     * the adapter.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.map_alwaysgo_cardview_layout, this, true);
        setBackgroundResource(R.drawable.map_bottom_cardview_bg);

        goHomeLayout = findViewById(R.id.go_home_layout);
        homeTitleView = findViewById(R.id.home_title_view);
        homeSecondLine = findViewById(R.id.home_second_line_layout);
        homeTimeView = findViewById(R.id.home_time_textview);

        goCompanyLayout = findViewById(R.id.go_company_layout);
        companyTitleView = findViewById(R.id.company_title_view);
        companySecondLine = findViewById(R.id.company_second_line_layout);
        companyTimeView = findViewById(R.id.company_time_textview);

        setting1Layout = findViewById(R.id.setting_1);
        setting2Layout = findViewById(R.id.setting_2);

        usualAddressesList = findViewById(R.id.usual_addresses);
        usualAddressesGroup = findViewById(R.id.usual_addresses_group);

        homeTrafficView = findViewById(R.id.home_traffic_info_view);
        companyTrafficView = findViewById(R.id.company_traffic_info_view);

        homeImage = findViewById(R.id.home_img);
        companyImage = findViewById(R.id.company_img);

        bindClickListeners();
    }

    private void bindClickListeners() {
        initUsualAddresses();
        // The listener fields below are initialized before the constructor body runs initViews, so
        // they are non-null by the time they are attached here.
        setting1Layout.setOnClickListener(settingClickListener);
        setting2Layout.setOnClickListener(settingClickListener);
        goHomeLayout.setOnClickListener(homeLayoutClickListener);
        goCompanyLayout.setOnClickListener(companyLayoutClickListener);
    }

    /**
     * Both settings entries share this handler and pass the current addresses, any of which may
     * still be null.
     */
    private View.OnClickListener settingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onSettingsClick(homeAddress, companyAddress, usualAddresses);
            }
        }
    };

    private View.OnClickListener homeLayoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps are ignored until setOnAlwaysGoCardClickListener has been called.
            if (clickListener != null) {
                clickListener.onHomeLayoutClick(homeSet, homeAddress);
            }
        }
    };

    private View.OnClickListener companyLayoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onCompanyLayoutClick(companySet, companyAddress);
            }
        }
    };

    public boolean isHomeSet() {
        return homeSet;
    }

    public boolean isCompanySet() {
        return companySet;
    }

    public Address getHomeAddress() {
        return homeAddress;
    }

    private void initUsualAddresses() {
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        usualAddressesList.setLayoutManager(llm);
        usualAddressAdapter = new UsualAddressAdapter();
        usualAddressAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (clickListener != null) {
                    // position comes from a strip capped at three items, so it indexes the first
                    // three entries of usualAddresses.
                    clickListener.onUsualAddressClick(usualAddresses.get(position));
                }
            }
        });
        usualAddressesList.setAdapter(usualAddressAdapter);
    }

    /**
     * A null address clears the traffic flag and shows the "set company" prompt. A non-null
     * address shows its name only if traffic has not loaded; otherwise it is just stored.
     */
    public void setCompanyAddress(Address companyAddress) {
        this.companyAddress = companyAddress;
        if (this.companyAddress == null) {
            companyTrafficLoaded = false;
            setCompanyName("");
        } else {
            if (companyTrafficLoaded) {
                return;
            }
            setCompanyName(this.companyAddress.getName());
        }
    }

    public void setCompanyName(String companyName) {
        // The traffic view is hidden on both branches. An empty name also hides the second line
        // and marks the company as not set.
        companyTrafficView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(companyName)) {
            companySecondLine.setVisibility(View.GONE);
            companyTrafficView.setVisibility(View.GONE);
            companyTitleView.setText(R.string.unity_travel_set_company);
            companySet = false;
        } else {
            companyTitleView.setText(R.string.unity_travel_go_company);
            companySecondLine.setVisibility(View.VISIBLE);
            companyTimeView.setText(companyName);
            companySet = true;
        }
    }

    /**
     * Does not touch companyAddress. Setting companyTrafficLoaded makes later non-null
     * setCompanyAddress calls keep this time-and-segments line.
     */
    public void setCompanyTraffic(String timeSpent, List<TrafficSegment> trafficSegmentList) {
        companyTitleView.setText(R.string.unity_travel_go_company);
        companySecondLine.setVisibility(View.VISIBLE);
        companyTimeView.setText(timeSpent);
        companyTrafficView.setVisibility(View.VISIBLE);
        companyTrafficView.setTrafficList(trafficSegmentList);
        companySet = true;
        companyTrafficLoaded = true;
    }

    /**
     * Same rules as setCompanyAddress, applied to the home row and homeTrafficLoaded.
     */
    public void setHomeAddress(Address homeAddress) {
        this.homeAddress = homeAddress;
        if (this.homeAddress == null) {
            homeTrafficLoaded = false;
            setHomeName("");
        } else {
            if (homeTrafficLoaded) {
                return;
            }
            setHomeName(this.homeAddress.getName());
        }
    }

    public void setHomeName(String homeName) {
        // Unlike the company row, a shown name leaves the traffic view INVISIBLE, which keeps its
        // layout space; only an empty name makes it GONE.
        homeTrafficView.setVisibility(View.INVISIBLE);
        if (TextUtils.isEmpty(homeName)) {
            homeSecondLine.setVisibility(View.GONE);
            homeTrafficView.setVisibility(View.GONE);
            homeTitleView.setText(R.string.unity_travel_set_home);
            homeSet = false;
        } else {
            homeTitleView.setText(R.string.unity_travel_go_home);
            homeSecondLine.setVisibility(View.VISIBLE);
            homeTimeView.setText(homeName);
            homeSet = true;
        }
    }

    /**
     * Mirrors setCompanyTraffic for the home row. homeAddress is left as it was.
     */
    public void setHomeTraffic(String timeSpent, List<TrafficSegment> trafficSegmentList) {
        homeTitleView.setText(R.string.unity_travel_go_home);
        homeSecondLine.setVisibility(View.VISIBLE);
        homeTimeView.setText(timeSpent);
        homeTrafficView.setVisibility(View.VISIBLE);
        homeTrafficView.setTrafficList(trafficSegmentList);
        homeSet = true;
        homeTrafficLoaded = true;
    }

    public void setUsualAddresses(@Nullable List<Address> usualAddresses) {
        this.usualAddresses = usualAddresses;
        // Null or empty shows the first settings entry in place of the address strip. Otherwise
        // the strip is shown, holding at most three items.
        if (usualAddresses == null || usualAddresses.size() == 0) {
            setting1Layout.setVisibility(View.VISIBLE);
            usualAddressesGroup.setVisibility(View.GONE);
        } else {
            setting1Layout.setVisibility(View.GONE);
            usualAddressesGroup.setVisibility(View.VISIBLE);
        }
        if (usualAddressAdapter != null) {
            // Needed because the adapter has no list of its own and only sees the new field after
            // this notification.
            usualAddressAdapter.notifyDataSetChanged();
        }

    }

    public void setOnAlwaysGoCardClickListener(AlwaysGoCardClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The route page's form of the listener: the rows' addresses come as AddressModel.
     */
    public void setOnAlwaysGoCardClickListener(final OnAlwaysGoCardClickListener listener) {
        // A null listener clears the click listener. The wrapper ignores settings clicks and never
        // calls onUsualRoutesClicked, so those taps reach nothing through this form.
        setOnAlwaysGoCardClickListener(listener == null ? null : new AlwaysGoCardClickListener() {
            @Override
            public void onHomeLayoutClick(boolean isSet, Address homeAddress) {
                listener.onHomeClicked(isSet, AddressModel.from(homeAddress));
            }

            @Override
            public void onCompanyLayoutClick(boolean isSet, Address companyAddress) {
                listener.onCompanyClicked(isSet, AddressModel.from(companyAddress));
            }

            @Override
            public void onSettingsClick(Address homeAddress, Address companyAddress, List<Address> usualAddresses) {
            }

            @Override
            public void onUsualAddressClick(Address address) {
                listener.onUsualAddressClicked(AddressModel.from(address));
            }
        });
    }

    /**
     * The card's title line, e.g. the name of the routes it lists; an empty title hides it.
     */
    public void setTitle(String title) {
        // The view is looked up on every call rather than cached in a field.
        TextView titleView = findViewById(R.id.always_go_title);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setHint(String hint) {
        TextView hintView = findViewById(R.id.always_go_hint);
        hintView.setText(hint);
        hintView.setVisibility(TextUtils.isEmpty(hint) ? View.GONE : View.VISIBLE);
    }

    /**
     * Stores the list and updates the title. Neither setRoutes nor setSelectedRoutes refreshes any
     * other view.
     */
    public void setRoutes(String title, List<AlwaysGoRoute> routes) {
        this.routes = routes;
        setTitle(title);
    }

    public void setSelectedRoutes(String title, List<AlwaysGoRoute> selectedRoutes) {
        this.selectedRoutes = selectedRoutes;
        setTitle(title);
    }

    /**
     * The route page's start and end: shown in the home and company rows (showName false keeps
     * the rows as they are and only remembers the address).
     */
    public void setStartAddress(AddressModel address, boolean showName) {
        // An AddressModel can be passed where Address is expected, so it is an Address. With
        // showName true, the home-row rules of setHomeAddress apply, including the traffic-loaded
        // check. With false, only the field changes and the row keeps its text.
        if (showName) {
            setHomeAddress(address);
        } else {
            homeAddress = address;
        }
    }

    /**
     * The company-row counterpart of setStartAddress.
     */
    public void setEndAddress(AddressModel address, boolean showName) {
        if (showName) {
            setCompanyAddress(address);
        } else {
            companyAddress = address;
        }
    }

    public interface OnAlwaysGoCardClickListener {
        void onHomeClicked(boolean hasHome, AddressModel address);

        void onCompanyClicked(boolean hasCompany, AddressModel address);

        void onUsualAddressClicked(AddressModel address);

        void onUsualRoutesClicked(AddressModel origin, AddressModel destination, List<AddressModel> viaList);
    }

    public interface AlwaysGoCardClickListener {
        void onHomeLayoutClick(boolean isSet, Address homeAddress);
        void onCompanyLayoutClick(boolean isSet, Address companyAddress);
        void onSettingsClick(Address homeAddress, Address companyAddress, List<Address> usualAddresses);
        void onUsualAddressClick(Address address);
    }

    /**
     * A non-static inner class, so it reads the card's usualAddresses field and uses the card's
     * context.
     */
    class UsualAddressAdapter extends RecyclerView.Adapter {

        OnItemClickListener itemClickListener;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createAddressHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindAddress((AddressViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // Example: five saved addresses show three items, and a null list shows none.
            return usualAddresses == null ? 0 : Math.min(usualAddresses.size(), 3);
        }

        public AddressViewHolder createAddressHolder(ViewGroup view, int type) {
            View addressView = LayoutInflater.from(getContext()).inflate(R.layout
                    .map_usual_address_item_layout, view, false);
            AddressViewHolder addressHolder = new AddressViewHolder(addressView);
            return addressHolder;
        }

        /**
         * The text width cap depends on how many items share the strip: 196dp for one, 124dp for
         * two, 100dp for three. Holders are recycled, so the right margin is reset to its inflated
         * value before the last-item rule runs.
         */
        public void bindAddress(AddressViewHolder holder, int position) {
            holder.setName(usualAddresses.get(position).getName());
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.nameView.getLayoutParams();
            int maxWidth = DensityUtils.dp2px(getContext(), 100);
            if (getItemCount() == 1) {
                // 全宽的距离
                maxWidth = DensityUtils.dp2px(getContext(), 196);
            } else if (getItemCount() == 2) {
                maxWidth = DensityUtils.dp2px(getContext(), 124);
            }
            lp.rightMargin = holder.defaultRightMargin;
            // Only a third item, at position 2, gets the 20dp end margin. The last of two items,
            // at position 1, keeps the default.
            if (position == getItemCount() - 1) {
                if (position >= 2) {
                    lp.rightMargin = DensityUtils.dp2px(getContext(), 20);
                }
            }
            holder.nameView.setMaxWidth(maxWidth);
            holder.nameView.setLayoutParams(lp);
        }

        class AddressViewHolder extends RecyclerView.ViewHolder {

            TextView nameView;
            /**
             * Captured once from the inflated layout, before any binding changes it, so
             * bindAddress can restore it on a recycled holder.
             */
            final int defaultRightMargin;

            public AddressViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.text);
                defaultRightMargin = ((RecyclerView.LayoutParams) nameView.getLayoutParams()).rightMargin;
                nameView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            // The position is resolved through ItemPositionHelper when the tap
                            // happens, not fixed when the holder was bound.
                            itemClickListener.onItemClick(v, ItemPositionHelper.getPosition(usualAddressesList, AddressViewHolder.this));
                        }
                    }
                });
            }

            void setName(String addrName) {
                nameView.setText(addrName);
            }
        }

        public void setItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }
}
