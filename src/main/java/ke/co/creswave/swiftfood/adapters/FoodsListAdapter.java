/*
 * Lists food items as rows showing name, description, price and, when loadImage is set, a Picasso
 * image. A row tap takes one of two paths. If the token's rights contain "Orders Management", it
 * opens an availability dialog whose toggle asks for confirmation and then sends a Retrofit
 * updateAvailability request. Otherwise the item opens in AddToCart, or an out-of-stock warning
 * appears. The dialog, its views and the availability, isChecked and previousState flags are
 * adapter fields shared by every row, so the dialog opened most recently owns them. The request
 * callbacks read those fields when they run, not when the dialog opened.
 */
package ke.co.creswave.swiftfood.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.squareup.picasso.Picasso;

import java.util.List;

import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.models.ApiResponse;
import ke.co.creswave.swiftfood.models.CategoryItemAndCharge;
import ke.co.creswave.swiftfood.models.auth.ValidToken;
import ke.co.creswave.swiftfood.preferences.Config;
import ke.co.creswave.swiftfood.services.RestaurantService;
import ke.co.creswave.swiftfood.ui.AddToCart;
import ke.co.creswave.swiftfood.utils.Utilities;
import ke.co.creswave.swiftfood.views.BaseViewHolder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FoodsListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private List<CategoryItemAndCharge> dataList;
    private Context mContext;
    /**
     * The same value applies to every row, so a recycled row hidden by View.GONE is never asked to
     * show an image again.
     */
    private boolean loadImage = false;
    private String userToken;
    private ValidToken validToken;
    /**
     * Set on each toggle click and read when the request is built, so it holds the state the user
     * last asked for.
     */
    private boolean availability = false;
    Dialog availabilityDialog;
    private ToggleButton availabilityButton;
    private TextView dialogDescription;
    private TextView cancelCheckOutButton;
    private boolean isChecked = false;
    /**
     * Holds the opposite of the toggle's checked state read at the click; every failure or refusal
     * restores the toggle to it.
     */
    private boolean previousState = false;

    /**
     * validToken is read through getRights() on every row tap, so it must be non-null before any
     * row is tapped.
     */
    public FoodsListAdapter(Context mContext, int resource,
                            List<CategoryItemAndCharge> dataList,
                            boolean loadImage,
                            String userToken,
                            ValidToken validToken) {
        this.dataList = dataList;
        this.mContext = mContext;
        // loadImage decides, for every row alike, whether item images are loaded or the image
        // view is hidden.
        this.loadImage = loadImage;
        this.userToken = userToken;
        this.validToken = validToken;
    }

    public String getUserToken() {
        return userToken;
    }

    /**
     * userToken is read when a confirmed request is built, so a token set here applies to every
     * request sent after the call.
     */
    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public ValidToken getValidToken() {
        return validToken;
    }

    public void setValidToken(ValidToken validToken) {
        this.validToken = validToken;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the inflated row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.food_simple_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        // dataList must be non-null, and each position from 0 to size minus 1 is bound through
        // onBind.
        return dataList.size();
    }

    /**
     * Binds one food row and, for managers, builds that row's availability dialog.
     */
    public class ViewHolder extends BaseViewHolder {

        TextView foodNameView, foodDescriptionView, itemPriceView;
        ImageView foodImage;
        LinearLayoutManager mLayoutManager;

        View mainView;

        public ViewHolder(View itemView) {
            super(itemView);

            mainView = itemView;

            foodNameView = itemView.findViewById(R.id.itemNameView);
            foodDescriptionView = itemView.findViewById(R.id.itemDescriptionView);
            itemPriceView = itemView.findViewById(R.id.itemPriceView);
            foodImage = itemView.findViewById(R.id.foodImage);

        }

        /**
         * Builds a new Dialog on each call and stores it and its views in adapter fields. This
         * replaces any references left by an earlier dialog.
         */
        public  void initAvailabilityDialog(CategoryItemAndCharge categoryItemAndCharge){

            availabilityDialog = new Dialog(mContext);
            availabilityDialog.setContentView(R.layout.dialog_item_availability);

            // Set after setContentView so the dialog spans the screen width and wraps its content
            // height.
            availabilityDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

//            Initialize dialog views

            cancelCheckOutButton = availabilityDialog.findViewById(R.id.buttonCancel);
            dialogDescription = availabilityDialog.findViewById(R.id.dialogDescription);
            availabilityButton = availabilityDialog.findViewById(R.id.availabilityButton);

            // The toggle starts from the item's stored availability, so the first tap asks for the
            // opposite state.
            availabilityButton.setChecked(categoryItemAndCharge.getCategoryItem().isAvailable());
            availabilityButton.setOnClickListener(view -> {

                availabilityDialog.dismiss();

                // For an available item the toggle starts checked. A tap unchecks it, so isChecked
                // becomes false, previousState becomes true, availability becomes false and the
                // prompt reads "Set Not Available ?".
                if (availabilityButton.isChecked()){
                    isChecked = true;
                    previousState = false;
                }
                else {
                    isChecked = false;
                    previousState = true;
                }

                String dialogMessage;

                if (isChecked) {
                    availability = true;
                    dialogMessage = "Set Available ?";
                } else {
                    availability = false;
                    dialogMessage = "Set Not Available ?";
                }

                // "Yes" shows a progress dialog and sends the request. "No" only restores the
                // toggle.
                new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE)
                        .setContentText(dialogMessage)
                        .setCancelText("Cancel")
                        .setConfirmText("Yes")
                        .setConfirmClickListener(sDialog -> {
                            sDialog.dismiss();

                            final SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
                            pDialog.getProgressHelper().setBarColor(Color.parseColor("#e64a19"));
                            pDialog.setTitleText("Setting Availability...");
                            // Dismissing the progress dialog does not touch the enqueued call, so
                            // its callback still runs afterwards.
                            pDialog.setCancelable(true);
                            pDialog.show();

                            RestaurantService mService = Config.createService(RestaurantService.class, null);
                            // Sends the item id, the availability flag as it stands at send time,
                            // and the bearer header built from the current userToken.
                            mService.updateAvailability(categoryItemAndCharge.getCategoryItem().getId(),
                                    availability,
                                    "Bearer " + userToken).enqueue(new Callback<ApiResponse>() {
                                @Override
                                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                                    pDialog.dismiss();

                                    // On success the item takes the new state and the server's
                                    // message is shown. The toggle keeps the new state.
                                    if (response.isSuccessful()) {

                                        // Updating the model makes the next tap on this row, and
                                        // the next dialog's starting toggle, reflect the new
                                        // state.
                                        categoryItemAndCharge.getCategoryItem().setAvailable(availability);
                                        ApiResponse apiResponse = response.body();

                                        // The title is the message from the response body, so the
                                        // body must be present on a successful response.
                                        SweetAlertDialog successDialog = new SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE)
                                                .setTitleText(apiResponse.getMessage());
                                        successDialog.show();
                                        successDialog.setOnDismissListener(dialog -> dialog.dismiss());

                                    } else {
                                        // A 401 asks the user to log in again. Any other
                                        // unsuccessful code is reported as a network problem. Both
                                        // restore the toggle.
                                        if (response.code() == 401) {
                                            availabilityButton.setChecked(previousState);
                                            Toast.makeText(mContext, "Kindly login to the app again", Toast.LENGTH_LONG).show();
                                        } else {
                                            availabilityButton.setChecked(previousState);
                                            Toast.makeText(mContext, "Check network connection", Toast.LENGTH_LONG).show();
                                        }
                                    }

                                }

                                @Override
                                public void onFailure(Call<ApiResponse> call, Throwable t) {
                                    // A transport failure undoes the toggle in the same way as a
                                    // refused response.
                                    pDialog.dismiss();
                                    availabilityButton.setChecked(previousState);
                                    Toast.makeText(mContext, "Check network connection", Toast.LENGTH_LONG).show();
                                }
                            });

                        }).setCancelButton("No", sDialog -> {
                    sDialog.dismiss();
                    // Restores the toggle so a declined change leaves the dialog showing the
                    // stored state.
                    availabilityButton.setChecked(previousState);
                }).show();

            });

            dialogDescription.setText("Is " + categoryItemAndCharge.getCategoryItem().getItemName() + " Available?");

            // This button only closes the dialog; no request is sent.
            cancelCheckOutButton.setOnClickListener(view -> availabilityDialog.dismiss());

            availabilityDialog.show();

        }

        @Override
        protected void clear() {

        }

        @Override
        public void onBind(int position) {
            super.onBind(position);

            // The item is read at bind time, and the click lambda below captures this item rather
            // than the position.
            final CategoryItemAndCharge categoryItemAndCharge = dataList.get(position);

            foodNameView.setText(categoryItemAndCharge.getCategoryItem().getItemName());
            foodDescriptionView.setText(categoryItemAndCharge.getCategoryItem().getItemDescription());
            // Concatenating with "" turns the numeric charge into text, so setText(int) is never
            // chosen as a resource id.
            itemPriceView.setText(categoryItemAndCharge.getCategoryItemCharge().getCharges() + "");

            if (loadImage) {
                // The same default drawable appears while loading and on error, and the image is
                // scaled to 160 by 160 pixels with a centre crop.
                Picasso.get()
                        .load(categoryItemAndCharge.getCategoryItem().getItemImage())
                        .placeholder(R.drawable.food_icon_default)
                        .error(R.drawable.food_icon_default)
                        .resize(160, 160)
                        .centerCrop()
                        .into(foodImage);
            } else {
                foodImage.setVisibility(View.GONE);
            }


            // The listener is replaced on every bind, so a recycled row acts on the item it
            // currently shows.
            mainView.setOnClickListener(view -> {

                if (validToken.getRights().contains("Orders Management")) {
                    initAvailabilityDialog(categoryItemAndCharge);
                } else {
                    if (!categoryItemAndCharge.getCategoryItem().isAvailable()) {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE).setTitleText("Item Out Of Stock");
                        sweetAlertDialog.show();
                        sweetAlertDialog.setOnDismissListener(dialog -> dialog.dismiss());
                    } else {
                        Intent intent = new Intent(mContext, AddToCart.class);
                        // The item travels to AddToCart as a JSON string under the "Item" extra.
                        intent.putExtra("Item", Utilities.convertCategoryItemAndChargeToJson(categoryItemAndCharge));
                        mContext.startActivity(intent);
                    }
                }

            });
        }
    }


}
