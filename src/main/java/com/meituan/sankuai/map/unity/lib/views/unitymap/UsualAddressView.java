/*
 * Usual-address list that shows at most three addresses, with a toggle that expands to all of them
 * and collapses back to the first three. displayedAddresses is the list the adapter draws, and
 * allAddresses is the full set from setAddresses; both are only changed in place. A tap on an item
 * reports that address. A tap on the container reports the stored start and end addresses together
 * with the full list.
 */
package com.meituan.sankuai.map.unity.lib.views.unitymap;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.route.adapter.AddressListAdapter;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.AddressModel;

import java.util.ArrayList;
import java.util.List;

public class UsualAddressView extends ConstraintLayout implements View.OnClickListener {
    private RecyclerView addressRecycler;
    private LinearLayout container;
    private TextView checkMoreView;
    private AddressListAdapter addressAdapter;
    /**
     * Start and end are only stored here, to be returned on a container tap.
     */
    private AddressModel startAddress;
    private AddressModel endAddress;
    private AddressClickListener addressClickListener;
    /**
     * Passed to the adapter once at creation, so it must be cleared and refilled rather than
     * reassigned, or the adapter would keep drawing the old list.
     */
    private List<AddressModel> displayedAddresses = new ArrayList<>();
    private List<AddressModel>  allAddresses = new ArrayList<>();

    public UsualAddressView(Context context) {
        super(context);
        initViews();
    }

    public UsualAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UsualAddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setMargin(int type){

    }

    private void initViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_usual_address, this, true);
        container = rootView.findViewById(R.id.ll_default_setaddress);
        addressRecycler = rootView.findViewById(R.id.recycler_usual_address);
        checkMoreView = rootView.findViewById(R.id.tv_checkmore);
        // Both the container and the toggle are handled by this view's onClick, which tells them
        // apart by id.
        container.setOnClickListener(this);
        checkMoreView.setOnClickListener(this);
        initRecycler();
    }

    private void initRecycler(){
        addressRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        addressAdapter = new AddressListAdapter(addressRecycler, displayedAddresses);
        addressRecycler.setAdapter(addressAdapter);
        addressRecycler.setNestedScrollingEnabled(false);
        addressAdapter.setOnItemClickListener(new AddressListAdapter.AddressItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // pos indexes displayedAddresses, so it matches what the adapter draws, whether
                // collapsed or expanded.
                addressClickListener.onAddressClicked(displayedAddresses.get(pos));
            }
        });
    }

    public void setStartAddress(AddressModel address){
        startAddress = address;
    }

    public void setEndAddress(AddressModel address){
        endAddress = address;
    }

    /**
     * Every call resets the toggle to its collapsed text and refills both lists from scratch. With
     * no addresses the recycler is hidden and the container gets one background drawable; with
     * addresses it gets the other.
     */
    public void setAddresses(@Nullable List<AddressModel> addresses) {
        checkMoreView.setText(getResources().getString(R.string.check_more));
        allAddresses.clear();
        displayedAddresses.clear();
        if (addresses == null || addresses.size() == 0) {
            addressRecycler.setVisibility(GONE);
            container.setBackground(getResources().getDrawable(R.drawable.radis_13dp_white));
            setMargin(9);
        } else {
            allAddresses.addAll(addresses);
            addressRecycler.setVisibility(VISIBLE);
            container.setBackground(getResources().getDrawable(R.drawable.radis_top_13dp_white));
            setMargin(0);
            // 超过 3 条时只展示前 3 条，并显示“查看更多”
            if(addresses.size() > 3) {
                // subList is a view of the caller's list; addAll copies its three items into
                // displayedAddresses. For example, five addresses show the first three.
                List<AddressModel> data = addresses.subList(0,3);
                displayedAddresses.addAll(data);
                checkMoreView.setVisibility(VISIBLE);
                addressAdapter.setShowAll(false);
            }else {
                displayedAddresses.addAll(addresses);
                checkMoreView.setVisibility(GONE);
                addressAdapter.setShowAll(true);
            }
        }
        if (addressAdapter != null) {
            addressAdapter.notifyDataSetChanged();
        }
    }

    public void setOnAddressClickListener(AddressClickListener listener) {
        addressClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ll_default_setaddress) {
            if(addressClickListener != null)
                addressClickListener.onStartEndAddressClicked(startAddress, endAddress, allAddresses);

        } else if (i == R.id.tv_checkmore) {
            // The toggle state is read from the button text. The check-more text means the list is
            // collapsed, so a tap expands it to allAddresses; any other text collapses it.
            if(checkMoreView.getText().equals(getResources().getString(R.string.check_more))){
                checkMoreView.setText(getResources().getString(R.string.close_usual_address));
                displayedAddresses.clear();
                displayedAddresses.addAll(allAddresses);
            }else {
                checkMoreView.setText(getResources().getString(R.string.check_more));
                List<AddressModel> data = new ArrayList<>();
                data.addAll(allAddresses);
                // The toggle is only visible when there are more than three addresses, so the
                // first three always exist here.
                List<AddressModel> showList = data.subList(0,3);
                displayedAddresses.clear();
                displayedAddresses.addAll(showList);
            }
            if (addressAdapter != null) {
                addressAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Package-private, so only types in this package can implement it.
     */
    interface AddressClickListener {
        void onStartEndAddressClicked(AddressModel startAddress, AddressModel endAddress, List<AddressModel> usualroutes);
        void onAddressClicked(AddressModel usualaddress);
    }
}
