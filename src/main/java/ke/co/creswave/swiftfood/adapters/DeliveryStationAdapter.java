/*
 * Supplies delivery stations with their charges to a spinner, one row per list entry, in list
 * order. Each row shows the station name. When the station sets a positive minimum order, a second
 * line states that minimum; otherwise the line is hidden.
 */
package ke.co.creswave.swiftfood.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.List;

import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.models.DeliveryStationAndCharge;
import ke.co.creswave.swiftfood.models.auth.ValidToken;

public class DeliveryStationAdapter extends BaseAdapter implements SpinnerAdapter {

    //Variables
    private Context mContext;

    /**
     * Kept by reference; getCount and getView read it live, so it must not be null.
     */
    private List<DeliveryStationAndCharge> dataList;

    private String userToken;

    private ValidToken validToken;

    public DeliveryStationAdapter(Context context, List<DeliveryStationAndCharge> dataList, String userToken, ValidToken validToken) {
        this.dataList = dataList;
        this.mContext = context;

        this.userToken = userToken;
        this.validToken = validToken;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row. BaseAdapter's default getDropDownView delegates to
        // getView, so the closed spinner and its drop-down list share this layout.
        View row = View.inflate(mContext, R.layout.spinner_item_delivery_station, null);

        //Bind the view variables
        TextView stationNameText = row.findViewById(R.id.stationNameText);
        TextView stationDetailsText = row.findViewById(R.id.stationDetailsText);

        //Set the  values to the view variables
        DeliveryStationAndCharge deliveryStationAndCharge = dataList.get(position);
        stationNameText.setText(deliveryStationAndCharge.getDeliveryStation().getStationName());

        //Check if the delivery station has minimums for orders
        if(deliveryStationAndCharge.getDeliveryStation().getDeliverOrdersAbove() > 0){
            //Show the details text view
            stationDetailsText.setVisibility(View.VISIBLE);

            //Set the details
            stationDetailsText.setText("Delivery Only On Orders Above KES."+deliveryStationAndCharge.getDeliveryStation().getDeliverOrdersAbove());

        }else {
            //Hide the details text view
            stationDetailsText.setVisibility(View.GONE);
        }

        return row;
    }
}
