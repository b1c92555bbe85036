/*
 * Lists designations in a RecyclerView, each row showing the designation's description and details
 * and, when image loading is on, a picture loaded with Picasso. Tapping a row stores the
 * designation id, its no-login flag and its parsed payment methods on the shared
 * SwiftFoodApplication instance, then routes on the designation's flags. A no-login designation
 * opens MainActivity, a public-login one opens SessionLogin, and any other shows a "Not Yet
 * Supported" warning. Payment methods arrive as a bracketed, comma-separated string and become an
 * int array before startActivity is called, so they are in place when the next activity is
 * created.
 */
package ke.co.creswave.swiftfood.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.squareup.picasso.Picasso;

import java.util.List;

import ke.co.creswave.swiftfood.MainActivity;
import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.application.SwiftFoodApplication;
import ke.co.creswave.swiftfood.models.Designation;
import ke.co.creswave.swiftfood.ui.SessionLogin;
import ke.co.creswave.swiftfood.views.BaseViewHolder;

public class AccountListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    //Declare variables
    private List<Designation> dataList;
    /**
     * Used both to start activities and to build SweetAlertDialogs; a dialog needs a window, so
     * this has to be an Activity context for the warning branch to show.
     */
    private Context mContext;
    /**
     * Fixed for the adapter's lifetime: when false, every row hides its image view instead of
     * loading a picture.
     */
    private boolean loadImage = false;

    /**
     * The list is kept by reference; getItemCount and onBind read it live, so it must not be null
     * and later changes show once the adapter is notified.
     */
    public AccountListAdapter(Context context, int resource, List<Designation> dataList, boolean loadImage) {
        this.dataList = dataList;
        this.mContext = context;
        this.loadImage = loadImage;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets its layout params, and attachToRoot is false
        // because RecyclerView attaches the view itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.account_simple_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // All binding is delegated to the holder, which looks up the designation for this
        // position.
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ViewHolder extends BaseViewHolder{

        //Declare Variables
        View mainView;
        LinearLayoutManager mLayoutManager;

        //View Holder Variables
        TextView accountNameView;
        TextView accountDescriptionView;
        ImageView accountImage;

        public ViewHolder(View view) {
            super(view);

            //Initialize variables
            this.mainView = view;

            //initialize view holder variables
            accountNameView = view.findViewById(R.id.accountNameView);
            accountDescriptionView = view.findViewById(R.id.accountDescriptionView);
            accountImage = view.findViewById(R.id.accountImage);
        }


        @Override
        public void onBind(int position) {
            super.onBind(position);

            //Get the item to be displayed
            final Designation designation = dataList.get(position);

            accountNameView.setText(designation.getDescription());
            accountDescriptionView.setText(designation.getDesignationDetails());

            if(loadImage) {
                // Resized to 160 by 160 pixels and centre-cropped; the guest drawable shows while
                // loading and stays if the load fails.
                Picasso.get()
                        .load(designation.getDesignationImage())
                        .placeholder(R.drawable.guest)
                        .error(R.drawable.guest)
                        .resize(160, 160)
                        .centerCrop()
                        .into(accountImage);
            }else{
                accountImage.setVisibility(View.GONE);
            }

            //Declare on click listener
            mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Stored before branching, so all three paths, including the unsupported one,
                    // leave the selected designation on the application object. Payment methods
                    // are cleared here, so a designation without any keeps none of an earlier one.
                    SwiftFoodApplication.getmInstance().setDesignationId(designation.getId());
                    SwiftFoodApplication.getmInstance().setNoLogin(designation.isNoLogin());
                    SwiftFoodApplication.getmInstance().setPaymentMethods(null);

                    //Check if the designation requires login
                    if(designation.isNoLogin()) {

                        //Open the main activity
                        Intent intent = new Intent(mContext, MainActivity.class);

                        // The same flag and id also travel as extras, alongside the copies on the
                        // application object.
                        intent.putExtra("noLogin", true);
                        intent.putExtra("designationId", designation.getId());

                        //Load the payment methods
                        if(designation.getPaymentMethods()!= null && designation.getPaymentMethods().length() > 2){
                            String[] paymentMethodsStringArray = designation.getPaymentMethods()
                                    .replace("[","")
                                    .replace("]","")
                                    .split(",");

                            if(paymentMethodsStringArray != null && paymentMethodsStringArray.length > 0) {

                                int[] paymentMethodsIntArray = new int[paymentMethodsStringArray.length];

                                for (int i = 0; i < paymentMethodsStringArray.length; i++) {
                                    // Each entry is trimmed, so "[1, 2]" reads as 1 and 2.
                                    paymentMethodsIntArray[i] = Integer.valueOf(paymentMethodsStringArray[i].trim());
                                }

                                SwiftFoodApplication.getmInstance().setPaymentMethods(paymentMethodsIntArray);
                            }
                        }

                        mContext.startActivity(intent);
                    }
                    else if(designation.isLoginPublic()){

                        //Open the session login
                        Intent intent = new Intent(mContext, SessionLogin.class);

                        // False here, while the no-login branch sends true, so the receiving
                        // screen can tell the two entry routes apart.
                        intent.putExtra("noLogin", false);
                        intent.putExtra("designationId", designation.getId());

                        //Load the payment methods
                        if(designation.getPaymentMethods() != null && designation.getPaymentMethods().length() > 2){
                            String[] paymentMethodsStringArray = designation.getPaymentMethods()
                                    .replace("[","")
                                    .replace("]","")
                                    .split(",");

                            if(paymentMethodsStringArray != null && paymentMethodsStringArray.length > 0) {

                                int[] paymentMethodsIntArray = new int[paymentMethodsStringArray.length];

                                for (int i = 0; i < paymentMethodsStringArray.length; i++) {
                                    paymentMethodsIntArray[i] = Integer.valueOf(paymentMethodsStringArray[i].trim());
                                }

                                SwiftFoodApplication.getmInstance().setPaymentMethods(paymentMethodsIntArray);
                            }
                        }

                        mContext.startActivity(intent);
                    }
                    else{

                        //Load the payment methods
                        if(designation.getPaymentMethods() != null && designation.getPaymentMethods().length() > 2){
                            String[] paymentMethodsStringArray = designation.getPaymentMethods()
                                    .replace("[","")
                                    .replace("]","")
                                    .split(",");

                            if(paymentMethodsStringArray != null && paymentMethodsStringArray.length > 0) {

                                int[] paymentMethodsIntArray = new int[paymentMethodsStringArray.length];

                                for (int i = 0; i < paymentMethodsStringArray.length; i++) {
                                    paymentMethodsIntArray[i] = Integer.valueOf(paymentMethodsStringArray[i].trim());
                                }

                                SwiftFoodApplication.getmInstance().setPaymentMethods(paymentMethodsIntArray);
                            }
                        }

                        SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE).
                                setTitleText("Not Yet Supported");

                        pDialog.show();
                        pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                dialogInterface.dismiss();
                            }
                        });

                    }
                }
            });
        }

        /**
         * The holder keeps no per-row state outside its views, and onBind overwrites what it sets
         * each time.
         */
        @Override
        protected void clear() {
            //Empty Body
        }
    }
}
