/*
 * Lists a user's past orders, one row per UserOrder, with the order id, total, date and a status
 * label picked by the order's processed value. Each row gives three actions: tap the row to open
 * that order's items, print the receipt, or cancel the order. Print and cancel are shown or hidden
 * according to the processed value and the receipt flag. Both server actions take the same path: a
 * warning dialog asks for confirmation, a progress dialog is shown while an authenticated Retrofit
 * call runs, and the result is reported by a success dialog or a toast. Dismissing the success
 * dialog asks the hosting screen to reload the history, so the context must be a ViewOrders
 * activity.
 */
package ke.co.creswave.swiftfood.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.models.ApiResponse;
import ke.co.creswave.swiftfood.models.UserOrder;
import ke.co.creswave.swiftfood.models.auth.ValidToken;
import ke.co.creswave.swiftfood.preferences.Config;
import ke.co.creswave.swiftfood.services.AppUserService;
import ke.co.creswave.swiftfood.ui.ViewOrderItems;
import ke.co.creswave.swiftfood.ui.ViewOrders;
import ke.co.creswave.swiftfood.utils.Utilities;
import ke.co.creswave.swiftfood.views.OrderHistoryItemView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderHistoryItemAdapter extends RecyclerView.Adapter<OrderHistoryItemView> {
    private Context context;
    /**
     * The empty initial list is replaced by the constructor's argument, so the count and rows
     * always come from the caller's list.
     */
    public List<UserOrder> orderList = new ArrayList<>();
    RecyclerView rv;
    /**
     * Its token is sent as a "Bearer" Authorization value on the print and cancel calls.
     */
    public ValidToken validToken;
    public OrderHistoryItemAdapter(Context context, List<UserOrder> orderList,RecyclerView rv,ValidToken validToken) {
        this.orderList = orderList;
        this.context = context;
        this.rv = rv;
        this.validToken = validToken;
    }

    @NonNull
    @Override
    public OrderHistoryItemView onCreateViewHolder( ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_history_item_view, parent, false);
        return new OrderHistoryItemView(v);
    }

    @Override
    public void onBindViewHolder(final OrderHistoryItemView holder, int position) {
         final  UserOrder order = orderList.get(position);
         holder.orderIdView.setText("Order # " + order.getId());
         holder.orderTotalView.setText("Total. Kshs." + order.getTotalForOrder());
         holder.orderDateView.setText("Date " +  Utilities.getDate(order.getDateAdded()));
         // The processed value, cast to int, is used directly as an index, so it must lie within
         // the bounds of Utilities.orderStatuses.
         holder.orderStatus.setText("Status: " +  Utilities.orderStatuses[(int) order.getProcessed()]);
         // Listeners read the order from the holder at click time, so after this holder is rebound
         // for another position, a click acts on the order it now shows.
         holder.currentOrder = order;
         // A processed value of 3, or a receipt already printed, hides the print action. It is
         // shown again first, so a recycled row never keeps the previous order's hidden state.
         holder.printReceiptView.setVisibility(View.VISIBLE);
         if(order.getProcessed() == 3) {
             holder.printReceiptView.setVisibility(View.GONE);
         }

         if(order.isReceiptedPrinted()){
             holder.printReceiptView.setVisibility(View.GONE);
         }

        // Cancel is offered only for processed values 0 and 1. Setting both branches keeps a
        // recycled row from keeping the previous order's visibility.
        if(order.getProcessed() == 1 || order.getProcessed() == 0) {
            holder.cancelView.setVisibility(View.VISIBLE);
        }
        else {
            holder.cancelView.setVisibility(View.GONE);
        }

        // A new listener is set on each bind, replacing the one from whatever order this holder
        // showed before.
        holder.printReceiptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Confirmation comes first because the server allows only one receipt print per
                // order, as the dialog text tells the user.
                SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText("Confirm Print Receipt. You can only print this once, make sure you are near the printer?")
                        .setConfirmText("Yes")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                // This progress dialog shadows the outer confirmation dialog's
                                // name. It is the dialog that the network callbacks later dismiss.
                                final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
                                pDialog.getProgressHelper().setBarColor(Color.parseColor("#e64a19"));
                                pDialog.setTitleText("Please wait...");
                                // Being cancelable, the user can close it early. The callbacks
                                // still call dismiss on it when the response arrives.
                                pDialog.setCancelable(true);
                                pDialog.show();
                                AppUserService service = Config.createService(AppUserService.class,null);
                                // The order id comes from holder.currentOrder, read when Yes is
                                // pressed rather than when the row was bound.
                                Call<ApiResponse> call = service.printReceiptByOrderId(holder.currentOrder.getId(),"Bearer " + validToken.getToken());
                                call.enqueue(new Callback<ApiResponse>() {
                                    @Override
                                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                        // Only a 2xx response shows the server's message in a
                                        // success dialog.
                                        if(response.isSuccessful()){
                                            pDialog.dismiss();
                                            final SweetAlertDialog successDialog =new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                                                    .setTitleText(response.body().getMessage());
                                            // Runs however the success dialog closes, including
                                            // through the confirm button below. It triggers
                                            // ViewOrders.initOrdersHistory so the list is
                                            // reloaded.
                                            successDialog.setOnDismissListener(
                                                    new DialogInterface.OnDismissListener() {
                                                        @Override
                                                        public void onDismiss(DialogInterface dialogInterface) {
                                                            dialogInterface.dismiss();
                                                            ((ViewOrders)(context)).initOrdersHistory();
                                                        }
                                                    }
                                            );
                                            successDialog.setConfirmClickListener(
                                                    new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sweetAlertDialog)
                                                        {
                                                            // Dismissing here fires the dismiss listener above,
                                                            // so pressing OK also reloads the history.
                                                            sweetAlertDialog.dismiss();
                                                        }
                                                    });
                                            successDialog.show();
                                        }
                                        else if(response.code() == 401){
                                            // A 401 means the token was rejected, and the user is
                                            // told to log in again with no reload.
                                            pDialog.dismiss();
                                            Toast.makeText(context,"Login Again",Toast.LENGTH_LONG).show();

                                        }else {
                                            // Any other non-2xx status gets the same message as a
                                            // transport failure.
                                            pDialog.dismiss();
                                            Toast.makeText(context,"Check network connection",Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                                        // Reached when no HTTP response was received at all.
                                        pDialog.dismiss();
                                        Toast.makeText(context,"Check network connection",Toast.LENGTH_LONG).show();

                                    }
                                });
                            }
                        })
                        .setCancelButton("No", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();


                            }
                        }).show();
            }
        });


        // Tapping anywhere on the row opens that order's item list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ViewOrderItems.class);
                // ViewOrderItems reads the order id from the "orderId" extra.
                intent.putExtra("orderId",holder.currentOrder.getId());
                context.startActivity(intent);
                ((ViewOrders)(context)).overridePendingTransition(0, 0);
            }
        });

        // Follows the same confirm, progress, call and reload sequence as printing, but calls the
        // cancel endpoint.
        holder.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText("Are you sure you want to Cancel this Order?")
                        .setConfirmText("Yes")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
                                pDialog.getProgressHelper().setBarColor(Color.parseColor("#e64a19"));
                                pDialog.setTitleText("Please wait...");
                                pDialog.setCancelable(true);
                                pDialog.show();
                                AppUserService service = Config.createService(AppUserService.class,null);
                                // This is the only step that differs from the print flow. Both
                                // calls send the same id and bearer token arguments.
                                Call<ApiResponse> call = service.cancelOrder(holder.currentOrder.getId(),"Bearer " + validToken.getToken());
                                call.enqueue(new Callback<ApiResponse>() {
                                    @Override
                                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                        // On success the server's message is shown, and closing
                                        // the dialog reloads the history so the row's new state
                                        // appears.
                                        if(response.isSuccessful()){
                                            pDialog.dismiss();
                                            final SweetAlertDialog successDialog =new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                                                    .setTitleText(response.body().getMessage());
                                            successDialog.setOnDismissListener(
                                                    new DialogInterface.OnDismissListener() {
                                                        @Override
                                                        public void onDismiss(DialogInterface dialogInterface) {
                                                            dialogInterface.dismiss();
                                                            ((ViewOrders)(context)).initOrdersHistory();
                                                        }
                                                    }
                                            );
                                            successDialog.setConfirmClickListener(
                                                    new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sweetAlertDialog)
                                                        {
                                                            sweetAlertDialog.dismiss();
                                                        }
                                                    });
                                            successDialog.show();
                                        }
                                        else if(response.code() == 401){
                                            // As with printing, a 401 only prompts a fresh login.
                                            pDialog.dismiss();
                                            Toast.makeText(context,"Login Again",Toast.LENGTH_LONG).show();

                                        }else {
                                            pDialog.dismiss();
                                            Toast.makeText(context,"Check network connection",Toast.LENGTH_LONG).show();
                                        }
                                    }
                                    @Override
                                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                                        pDialog.dismiss();
                                        Toast.makeText(context,"Check network connection",Toast.LENGTH_LONG).show();

                                    }
                                });
                            }
                        })
                        .setCancelButton("No", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();


                            }
                        }).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per order, with no placeholder row, so an empty list shows nothing.
        return orderList.size();
    }



}
