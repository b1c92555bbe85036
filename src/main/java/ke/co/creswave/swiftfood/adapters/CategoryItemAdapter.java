/*
 * Binds menu items and their charges to rows that show name, description, price, stock state and
 * an optional image. Users whose token rights include "Orders Management" see an availability
 * toggle. Each tap on the toggle asks for confirmation, shows a progress dialog and sends the new
 * state to RestaurantService with the user's bearer token. Only a successful response updates the
 * local item; otherwise the toggle is reverted. For other users, tapping a row either warns that
 * the item is out of stock or opens AddToCart with the item serialised to JSON. An empty-state
 * holder with a retry button reports through the Callback interface.
 */
package ke.co.creswave.swiftfood.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import ke.co.creswave.swiftfood.MainActivity;
import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.models.ApiResponse;
import ke.co.creswave.swiftfood.models.CategoryItemAndCharge;
import ke.co.creswave.swiftfood.models.auth.ValidToken;
import ke.co.creswave.swiftfood.preferences.Config;
import ke.co.creswave.swiftfood.services.RestaurantService;
import ke.co.creswave.swiftfood.ui.AddToCart;
import ke.co.creswave.swiftfood.utils.Utilities;
import ke.co.creswave.swiftfood.views.BaseViewHolder;
import ke.co.creswave.swiftfood.views.CategoryItemView;

import retrofit2.Call;
import retrofit2.Response;

public class CategoryItemAdapter extends RecyclerView.Adapter<CategoryItemView> {

    /**
     * Public and replaced by the constructor's list reference, so the initial empty list is only a
     * placeholder until construction finishes; bind and count read whatever list is held.
     */
    public List<CategoryItemAndCharge> categoryItemAndCharges = new ArrayList<>();
    private Context context;
    RecyclerView rv;
    /**
     * Set through setCallback, but any EmptyViewHolder that is built overwrites it with the
     * adapter's context cast to MainActivity.
     */
    private Callback mCallback;
    /**
     * Together with isError this picks the empty-state message; with the defaults (empty, no
     * error) the retry button is hidden.
     */
    private boolean isListEmpty = true;
    private boolean isError = false;
    private boolean loadImage = false;
    /**
     * Sent as "Bearer " plus this value on every availability update, so it must be set before a
     * toggle is confirmed.
     */
    private String userToken;
    /**
     * Its rights decide both whether the toggle is shown and whether a row tap opens the cart
     * flow; it must be non-null at bind time and at row-tap time.
     */
    private ValidToken validToken;

    public ValidToken getValidToken() {
        return validToken;
    }

    public void setValidToken(ValidToken validToken) {
        this.validToken = validToken;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public boolean isError(){
        return isError;
    }

    public void setError(boolean error){
        isError = error;
    }

    public boolean isListEmpty() {
        return isListEmpty;
    }

    public void setListEmpty(boolean listEmpty) {
        this.isListEmpty = listEmpty;
    }

    public void setCallback(Callback callback){
        mCallback = callback;
    }

    public CategoryItemAdapter(Context context, List<CategoryItemAndCharge> categoryItemAndCharges, RecyclerView rv, boolean loadImage, String userToken, ValidToken validToken){

        this.categoryItemAndCharges = categoryItemAndCharges;
        this.context = context;
        this.rv = rv;
        this.loadImage = loadImage;
        this.userToken = userToken;
        this.validToken = validToken;
    }

    @Override
    public CategoryItemView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item_view, parent, false);
        return new CategoryItemView(view);
    }

    @Override
    public void onBindViewHolder(final CategoryItemView holder, final int position) {

        // The holder keeps the bound item so later callbacks can check whether the row still shows
        // it after recycling.
        final CategoryItemAndCharge categoryItemAndCharge = this.categoryItemAndCharges.get(position);

        //Set the selected item
        holder.setSelectedItem(categoryItemAndCharge);

        holder.itemNameView.setText(categoryItemAndCharge.getCategoryItem().getItemName());

        // A null description is written as an empty string so a recycled row does not keep the
        // previous item's text.
        if(categoryItemAndCharge.getCategoryItem().getItemDescription() != null){
            holder.itemDescriptionView.setText(categoryItemAndCharge.getCategoryItem().getItemDescription());
        }else{
            holder.itemDescriptionView.setText("");
        }

        holder.itemPriceView.setText("Ksh. "+ categoryItemAndCharge.getCategoryItemCharge().getCharges());

        // The toggle is made visible here; the out-of-stock label below is shown whenever the item
        // is unavailable, whatever the user's rights.
        if(validToken.getRights().contains("Orders Management")){
            holder.availabilityView.setVisibility(View.VISIBLE);
        }

        if(!categoryItemAndCharge.getCategoryItem().isAvailable()){
            holder.outOfStockView.setVisibility(View.VISIBLE);
        }else{
            holder.outOfStockView.setVisibility(View.GONE);
        }

        //Set the item availability
        holder.availabilityButton.setChecked(categoryItemAndCharge.getCategoryItem().isAvailable());

        holder.availabilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String contentToDisplay;
                // Each tap keeps its own values, which its dialog and request callbacks read when
                // they run, even after another row's toggle is tapped.
                final boolean isChecked, availability, previousState;

                // By the time a click listener runs, a compound button has already flipped itself,
                // so this reads the new state. For example, tapping an available item unchecks it,
                // which gives isChecked false, availability false, the prompt "Set Not Available
                // ?" and previousState true.
                if(holder.availabilityButton.isChecked()){
                    isChecked = true;
                    previousState = false;
                }else{
                    isChecked = false;
                    previousState = true;
                }

                if(isChecked){
                    availability = true;
                    contentToDisplay = "Set Available ?";
                }else{
                    availability = false;
                    contentToDisplay = "Set Not Available ?";
                }

                // Nothing is sent until the user confirms; "No" puts the toggle back to
                // previousState straight away.
                SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                        .setContentText(contentToDisplay)
                        .setConfirmText("Yes")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {

                                sDialog.dismiss();

                                //Create Alert Dialog
                                final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
                                pDialog.getProgressHelper().setBarColor(Color.parseColor("#e64a19"));
                                pDialog.setTitleText("Setting Availability...");
                                pDialog.setCancelable(true);
                                pDialog.show();

                                //Get the service
                                RestaurantService service = Config.createService(RestaurantService.class, null);

                                //Set the availability
                                service.updateAvailability(categoryItemAndCharge.getCategoryItem().getId(), availability, "Bearer "+ userToken).enqueue(new retrofit2.Callback<ApiResponse>() {
                                    @Override
                                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                        // The local item changes only on a successful response. On
                                        // 401 or any other code the toggle, if its row still shows
                                        // this item, goes back to previousState with a hint. The out-of-stock label is not
                                        // refreshed here; it updates on the next bind.
                                        pDialog.dismiss();
                                        if(response.isSuccessful()){

                                            //Change the item availability
                                            categoryItemAndCharge.getCategoryItem().setAvailable(availability);

                                            //Get the response
                                            ApiResponse apiResponse = response.body();

                                            // Shows the server's own message as the success title,
                                            // so a successful response needs a non-null body.
                                            final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(apiResponse.getMessage());
                                            pDialog.show();
                                            pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    dialog.dismiss();
                                                }
                                            });
                                        }
                                        else if(response.code() == 401){
                                            //Revert back to the previous state, if the row still shows this item
                                            if(holder.getSelectedItem() == categoryItemAndCharge){
                                                holder.availabilityButton.setChecked(previousState);
                                            }
                                            //Give a hint to the user
                                            Toast.makeText(context, "Kindly login to the app again", Toast.LENGTH_LONG).show();
                                        }else{
                                            //Revert back to the previous state, if the row still shows this item
                                            if(holder.getSelectedItem() == categoryItemAndCharge){
                                                holder.availabilityButton.setChecked(previousState);
                                            }
                                            //Give a hint to the user
                                            Toast.makeText(context, "Check network connection", Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                                        // Covers requests that got no HTTP response at all, and
                                        // handles them the same way as a non-401 error code.
                                        pDialog.dismiss();
                                        //Give a hint to the user
                                        Toast.makeText(context, "Check network connection", Toast.LENGTH_LONG).show();
                                        //Revert back to the previous state, if the row still shows this item
                                        if(holder.getSelectedItem() == categoryItemAndCharge){
                                            holder.availabilityButton.setChecked(previousState);
                                        }
                                    }
                                });
                            }
                        })
                        .setCancelButton("No", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // Unlike the response handlers, this runs while the dialog opened
                                // by this tap is still up, so it resets the toggle without the
                                // recycled-row check.
                                sDialog.dismiss();
                                //Revert back to the previous state
                                holder.availabilityButton.setChecked(previousState);
                            }
                        });
                pDialog.show();

            }
        });

        // Same Picasso setup as the account rows, but with the default food icon as the
        // placeholder and error image.
        if(loadImage){
            Picasso.get()
                    .load(categoryItemAndCharge.getCategoryItem().getItemImage())
                    .placeholder(R.drawable.food_icon_default)
                    .error(R.drawable.food_icon_default)
                    .resize(160, 160)
                    .centerCrop()
                    .into(holder.foodImage);
        }else{
            holder.foodImage.setVisibility(View.GONE);
        }

        // Reads the holder's current item rather than the captured one; because the listener is
        // replaced on every bind, both refer to the same item.
        holder.getMainView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Check if the user has rights to manage orders
                if(!validToken.getRights().contains("Orders Management")) {

                    //Check if the item is available
                    if(!holder.getSelectedItem().getCategoryItem().isAvailable()){

                        //Say out of stock
                        final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).
                                setTitleText("Item Out Of Stock");

                        pDialog.show();
                        pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                    }else {

                        //Go to the next screen
                        Intent intent = new Intent(context, AddToCart.class);

                        //Convert the item to json and attach it to intent
                        String itemJson = Utilities.convertCategoryItemAndChargeToJson(holder.getSelectedItem());
                        intent.putExtra("Item", itemJson);

                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.categoryItemAndCharges.size();
    }

    /**
     * Sets its message and retry button once, in the constructor, from isListEmpty and isError as
     * they are at that moment. When the list is not empty and there is no error, the layout's own
     * text and button state are left as they are.
     */
    public class EmptyViewHolder extends BaseViewHolder {

        //UI Elements
        TextView messageTextView;
        TextView buttonRetry;

        EmptyViewHolder(View view){
            super(view);

            messageTextView = view.findViewById(R.id.tv_message);
            buttonRetry = view.findViewById(R.id.buttonRetry);

            // Requires the adapter's context to be a MainActivity, and replaces any callback given
            // through setCallback.
            mCallback = (MainActivity) context;

            // An error takes priority: isError true always shows the retry prompt, whatever
            // isListEmpty says.
            if(isListEmpty && !isError) {
                buttonRetry.setVisibility(View.GONE);
                messageTextView.setText("No Additional Options Available");
            }
            else if(isError){
                messageTextView.setText("Please Press Retry Button");
                buttonRetry.setVisibility(View.VISIBLE);
            }

            buttonRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.onEmptyViewRetryClick();
                }
            });
        }

        @Override
        protected void clear() {

        }
    }

    /**
     * Implemented by the screen that owns the list, so it can reload the data when retry is
     * pressed.
     */
    public interface Callback{
        void onEmptyViewRetryClick();
    }
}
