/*
 * Lists stores with name, address and distance from the user, and reports taps on each row's map
 * link. The user's position is parsed from strings at construction and can be replaced later with
 * setUserLocation, which redraws every row. bindStore shows a distance only when the user's and
 * the store's coordinates are all non-zero. distanceText computes that distance with
 * Location.distanceTo and formats it in kilometres. setItems swaps the store list and redraws.
 */
package com.tornetro.futurepay.adapter;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornetro.futurepay.R;
import com.tornetro.futurepay.dto.StoreItem;

import java.util.List;

public class StoreLocatorAdapter extends RecyclerView.Adapter {
    private List<StoreItem> stores;

    public interface OnStoreClickListener {
        void onStoreClick(StoreItem store);
    }

    private final Context context;
    private double userLatitude;
    private double userLongitude;

    private OnStoreClickListener listener;

    public StoreLocatorAdapter(Context context,
                               List<StoreItem> stores,
                               String latitude,
                               String longitude) {
        this.context = context;
        this.stores = stores;
        // Without a location it starts at 0,0, which bindStore treats as unknown, so distances
        // stay blank until setUserLocation is called.
        userLatitude = latitude != null ? Double.parseDouble(latitude) : 0;
        userLongitude = longitude != null ? Double.parseDouble(longitude) : 0;
    }

    /**
     * distanceTo returns metres, so dividing by 1000 gives kilometres for the two_deci_float_km
     * format; 2,500 m becomes 2.5. Any exception returns an empty string, the same blank shown for
     * an unknown location.
     */
    private String distanceText(double storeLatitude, double storeLongitude) {
        try {
            Location locationA = new Location("");
            locationA.setLatitude(userLatitude);
            locationA.setLongitude(userLongitude);
            Location locationB = new Location("");
            locationB.setLatitude(storeLatitude);
            locationB.setLongitude(storeLongitude);
            float distance = locationA.distanceTo(locationB);
            return String.valueOf(context.getString(R.string.two_deci_float_km, distance / 1000));
        } catch (Exception ignore) {
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return stores.size();
    }

    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStoreHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindStore((StoreViewHolder) holder, position);
    }

    /**
     * For a location that arrives after construction; every row is rebound so distances appear.
     */
    public void setUserLocation(double latitude, double longitude) {
        this.userLatitude = latitude;
        this.userLongitude = longitude;
        notifyDataSetChanged();
    }

    public void bindStore(StoreViewHolder holder, int position) {
        StoreItem store = stores.get(position);
        // A null entry binds nothing.
        if (store != null) {
            holder.nameView.setText(store.getName());
            holder.addressView.setText(store.getAddress());
            // Any zero coordinate, for the user or the store, counts as unknown and blanks the
            // distance; the check runs before distanceText, so no distance from 0,0 is shown.
            if (userLatitude == 0 || userLongitude == 0 || store.getLatitude() == 0 || store.getLongitude() == 0) {
                holder.distanceView.setText("");
            } else {
                holder.distanceView.setText(distanceText(store.getLatitude(), store.getLongitude()));
            }
        }
    }

    public void setListener(OnStoreClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<StoreItem> stores) {
        this.stores = stores;
        notifyDataSetChanged();
    }

    public StoreViewHolder createStoreHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_store_locator, parent, false);
        return new StoreViewHolder(view);
    }

    /**
     * Only the map link is clickable; the rest of the row does not respond.
     */
    public class StoreViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final TextView addressView;
        private final TextView distanceView;
        private final TextView mapLinkView;

        public StoreViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_store_name_store_locator_list_item);
            addressView = itemView.findViewById(R.id.tv_store_location_store_locator_list_item);
            distanceView = itemView.findViewById(R.id.tv_distance_store_locator_list_item);
            mapLinkView = itemView.findViewById(R.id.tv_view_on_map_store_locator_list_item);
            mapLinkView.setOnClickListener(this::onMapClick);
        }

        private void onMapClick(View view) {
            int position = getAdapterPosition();
            // NO_POSITION drops taps on a row that is being removed or not yet laid out.
            if (listener == null || position == RecyclerView.NO_POSITION) return;
            // The store is read at tap time, so it comes from the current list even after
            // setItems.
            listener.onStoreClick(stores.get(position));
        }
    }

}
