/*
 * Lists a user's orders as rows, each with buttons to accept a cash payment, print a receipt,
 * cancel the order or open its items. Every row action calls the backend through a Retrofit
 * service with a bearer token. After the user dismisses a success alert, the row asks
 * OrdersManagementMenuFragment to reload the list. The cash flow runs through shared fields: a row
 * tap stores customerTotalBill and orderId and shows cashPaymentDialog, and the dialog's text
 * watcher and OK button then read those same fields. The cash payment is sent with userToken,
 * chosen once in the constructor, while print and cancel send validToken.
 */
package ke.co.creswave.swiftfood.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.application.SwiftFoodApplication;
import ke.co.creswave.swiftfood.models.ApiResponse;
import ke.co.creswave.swiftfood.models.Payment;
import ke.co.creswave.swiftfood.models.UserAndOrder;
import ke.co.creswave.swiftfood.models.auth.ValidToken;
import ke.co.creswave.swiftfood.preferences.Config;
import ke.co.creswave.swiftfood.services.AppUserService;
import ke.co.creswave.swiftfood.services.RestaurantService;
import ke.co.creswave.swiftfood.ui.ViewOrderItems;
import ke.co.creswave.swiftfood.ui.fragments.OrdersManagementMenuFragment;
import ke.co.creswave.swiftfood.utils.Constants;
import ke.co.creswave.swiftfood.utils.Utilities;
import ke.co.creswave.swiftfood.views.OrderManagementItemsHistoryView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One adapter serves all order rows, and all of them share a single cash payment dialog and its
 * state.
 */
public class OrderHistoryManagementItemAdapter extends RecyclerView.Adapter<OrderManagementItemsHistoryView> {
    /**
     * The constructor replaces this empty list with the one passed in, so getItemCount and
     * onBindViewHolder read the caller's list by position.
     */
    public List<UserAndOrder> orderList = new ArrayList<>();
    RecyclerView rv;
    public ValidToken validToken;
    private Context context;
    public OrdersManagementMenuFragment ordersManagementMenuFragment;
    /**
     * Total of the order whose cash dialog was opened last; the text watcher and OK button
     * subtract it from the cash typed in. It stays 0 until a cash row is tapped.
     */
    public double customerTotalBill = 0;

    /**
     * Id of the order the cash dialog is for, 0 until the first cash tap. Comparing it with the
     * tapped order decides whether the cash and change typed earlier are kept or cleared.
     */
    public long orderId = 0;

    /**
     * A single dialog reused by every row; its view fields below are looked up again each time
     * initCashDialog builds it.
     */
    public Dialog cashPaymentDialog;

    public TextView buttonCancel;
    public TextView buttonOk;
    public TextView amountRequiredText;
    public EditText cashTenderedText;
    public TextView amountChangeText;
    /**
     * Token used only for the cash payment call; print and cancel use validToken.getToken()
     * instead.
     */
    private String userToken;

    public OrderHistoryManagementItemAdapter(Context context, List<UserAndOrder> orderList,
                                             RecyclerView rv, ValidToken validToken,
                                             OrdersManagementMenuFragment ordersManagementMenuFragment) {
        this.orderList = orderList;
        this.context = context;
        this.rv = rv;
        this.validToken = validToken;
        this.ordersManagementMenuFragment = ordersManagementMenuFragment;

        // Tablet users send their secondary token when they have one; everyone else, including a
        // tablet user whose secondary token is null, sends the main token.
        ValidToken vToken = Utilities.getLoggedInUser(SwiftFoodApplication.getmInstance());
        userToken = "";
        if (vToken.isTabletUser() && vToken.getSecondaryToken() != null){
            userToken = vToken.getSecondaryToken();
        }else {
            userToken = vToken.getToken();
        }
    }

    @Override
    public OrderManagementItemsHistoryView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_history_management_item_view, parent, false);
        OrderManagementItemsHistoryView viewHolder = new OrderManagementItemsHistoryView(view);

        // Each new row view rebuilds the shared dialog and rebinds the view fields. Row listeners
        // read these fields only when tapped, so they act on the dialog built most recently.
        // Because a holder is always created before it is bound, the dialog exists before any
        // accept-payment tap.
        initCashDialog();

        return viewHolder;
    }

    public void initCashDialog(){
        // The dialog is built on the adapter's context rather than the row's parent.
        cashPaymentDialog = new Dialog(context);
        cashPaymentDialog.setContentView(R.layout.dialog_cash_payment);
        // The window is set after setContentView so the dialog fills the screen width and wraps
        // its content in height.
        cashPaymentDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        buttonCancel = cashPaymentDialog.findViewById(R.id.buttonCancel);
        buttonOk = cashPaymentDialog.findViewById(R.id.buttonOk);
        amountRequiredText = cashPaymentDialog.findViewById(R.id.amountRequiredText);
        cashTenderedText = cashPaymentDialog.findViewById(R.id.cashTenderedText);
        amountChangeText = cashPaymentDialog.findViewById(R.id.amountChangeText);

        cashTenderedText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the field is empty, or holds only the start of a number such as ".", the
                // change text is left as it was.
                if (s.length() != 0) {
                    double cashTendered;
                    try {
                        cashTendered = Double.parseDouble(s.toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // Example: with a bill of 450, typing 500 shows 50.0, and typing 400 shows
                    // -50.0. The watcher only displays the change; negative change is rejected
                    // later by the OK button.
                    double change = cashTendered - customerTotalBill;

                    // Concatenating the double with an empty string prints it in Java's default
                    // form, such as 50.0.
                    amountChangeText.setText(change + "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank field, or one that is not a number such as ".", only marks the error;
                // the dialog stays open and nothing is sent.
                if (cashTenderedText.getText().toString().length() <= 0){
                    cashTenderedText.setError("Input Cash Tendered");
                }else{
                    double cashTendered;
                    try {
                        cashTendered = Double.parseDouble(cashTenderedText.getText().toString());
                    } catch (NumberFormatException e) {
                        cashTenderedText.setError("Input Cash Tendered");
                        return;
                    }
                    double change = cashTendered - customerTotalBill;

                    // Example: a bill of 450 with 400 tendered gives -50, so an error alert is
                    // shown, the cash dialog stays open and no request is sent. Exact cash (change
                    // 0) goes through.
                    if (change < 0){
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Cash Tendered Cannot be less than Total Bill");
                        sweetAlertDialog.show();
                        // The listener only dismisses the alert; the cash dialog underneath stays
                        // open for another try.
                        sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                    }else {
                        // amountPaid is the bill itself, not the cash handed over. For 500
                        // tendered on a 450 bill, the payment carries amountPaid 450, cashTendered
                        // 500, customerChange 50 and the stored orderId.
                        Payment payment = new Payment();
                        payment.setAmountPaid(customerTotalBill);
                        payment.setCashTendered(cashTendered);
                        payment.setCustomerChange(change);
                        payment.setOrderId(orderId);

                        SweetAlertDialog simpleAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
                        simpleAlertDialog.getProgressHelper().setBarColor(Color.parseColor("#e64a19"));
                        simpleAlertDialog.setTitleText("Processing Payment...");
                        // The progress dialog can be cancelled by the user, but cancelling it does
                        // not stop the request, whose callback still runs.
                        simpleAlertDialog.setCancelable(true);
                        simpleAlertDialog.show();

                        RestaurantService restaurantService = Config.createService(RestaurantService.class, null);

                        // The request is sent asynchronously; its callback runs on the main
                        // thread, where Retrofit on Android delivers it, so it can touch dialogs
                        // and toasts.
                        restaurantService.acceptCashPayment(payment, "Bearer " + userToken).enqueue(new Callback<ApiResponse>() {
                            @Override
                            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                // Any HTTP response, success or error, closes both the progress
                                // dialog and the cash dialog. Only a transport failure in
                                // onFailure leaves the cash dialog open.
                                simpleAlertDialog.dismiss();
                                cashPaymentDialog.dismiss();

                                if (response.isSuccessful()){
                                    ApiResponse apiResponse = response.body();
                                    // An HTTP success is still checked against the body's own
                                    // code; only 200 there counts as an accepted payment, and any
                                    // other code shows the server's message as a warning.
                                    if (apiResponse.getResponseCode() == 200){
                                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                                                .setTitleText(apiResponse.getMessage());
                                        sweetAlertDialog.show();
                                        // The list is reloaded only after the user dismisses the
                                        // success alert, so the updated payment status appears
                                        // once the message is gone.
                                        sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                dialog.dismiss();
                                                ordersManagementMenuFragment.onRefreshOrderItems();
                                            }
                                        });

                                    }else{
                                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                                .setTitleText(apiResponse.getMessage());
                                        sweetAlertDialog.show();
                                        sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                dialog.dismiss();
                                            }
                                        });
                                    }

                                }else{
                                    // 401 asks the user to log in again; every other HTTP error
                                    // shows the network message.
                                    if (response.code() == 401){
                                        Toast.makeText(context, "Kindly login to the app again", Toast.LENGTH_LONG).show();
                                    }else{
                                        Toast.makeText(context, "Check network connection", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ApiResponse> call, Throwable t) {
                                // Only the progress dialog closes here; the cash dialog keeps the
                                // amount typed, so the user can press OK again.
                                simpleAlertDialog.dismiss();

                                Toast.makeText(context, "Check network connection", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cashPaymentDialog.dismiss();
            }
        });
    }

    @Override
    public void onBindViewHolder(final OrderManagementItemsHistoryView holder, int position) {
        // Rows are recycled, so every text, visibility and listener below is set again on each
        // bind.
        final UserAndOrder order = orderList.get(position);
        holder.orderIdView.setText("Order # " + order.getUserOrder().getId());
        holder.orderTotalView.setText("Total. Kshs." + order.getUserOrder().getTotalForOrder());
        holder.orderDateView.setText("Date " + Utilities.getDate(order.getUserOrder().getDateAdded()));
        // getProcessed and getPaymentMode are used directly as indexes into
        // Utilities.orderStatuses and Constants.PAYMENT_METHODS_STR, so their values must lie
        // within those arrays' bounds.
        holder.orderStatus.setText("Status: " + Utilities.orderStatuses[(int) order.getUserOrder().getProcessed()]);
        holder.orderPaymentMethodVView.setText("Payment Method : " +
                Constants.PAYMENT_METHODS_STR[order.getUserOrder().getPaymentMode()]);

        // Print, cancel and view-items read the order from the holder when tapped, which is always
        // the order bound to that row most recently.
        holder.currentOrder = order;

        // Both buttons are made visible again on every bind, because a recycled view may have been
        // changed earlier.
        holder.printReceiptView.setVisibility(View.VISIBLE);
        holder.cancelView.setVisibility(View.VISIBLE);

        // A payment status of 1 hides the accept button; INVISIBLE keeps its space, so the row
        // layout does not shift between paid and unpaid orders.
        if (order.getUserOrder().getPaymentStatus() == 1){
            holder.acceptPaymentView.setVisibility(View.INVISIBLE);
        }else{
            holder.acceptPaymentView.setVisibility(View.VISIBLE);
        }

        // This listener captures the order of this bind. It writes the shared bill and id fields
        // before showing the dialog, so the watcher and OK button use this order's total.
        holder.acceptPaymentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only cash orders open the cash dialog; for any other mode the tap does nothing.
                if (order.getUserOrder().getPaymentMode() == Constants.CASH_PAYMENT_METHOD){
                    amountRequiredText.setText("Amount Required. KES " + order.getUserOrder().getTotalForOrder());
                    // The cash and change entered for another order are cleared.
                    if (orderId != order.getUserOrder().getId()){
                        cashTenderedText.setText("");
                        amountChangeText.setText("");
                    }
                    customerTotalBill = order.getUserOrder().getTotalForOrder();
                    orderId = order.getUserOrder().getId();
                    cashPaymentDialog.show();
                }
            }
        });

        holder.printReceiptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText("Confirm Print Receipt?")
                        .setConfirmText("Yes")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();

                                final SweetAlertDialog simpleAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
                                simpleAlertDialog.getProgressHelper().setBarColor(Color.parseColor("#e64a19"));
                                simpleAlertDialog.setTitleText("Please wait...");
                                simpleAlertDialog.setCancelable(true);

                                simpleAlertDialog.show();

                                AppUserService service = Config.createService(AppUserService.class, null);

                                // The receipt request is keyed by the order id and authorised with
                                // validToken, not userToken.
                                service.printReceiptByOrderId(holder.currentOrder.getUserOrder().getId(), "Bearer " + validToken.getToken())
                                        .enqueue(new Callback<ApiResponse>() {
                                            @Override
                                            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                                // Unlike the cash flow, any HTTP success shows the
                                                // body's message as a success, with no check of the
                                                // body's response code.
                                                if (response.isSuccessful()){
                                                    simpleAlertDialog.dismiss();

                                                    ApiResponse apiResponse = response.body();

                                                    SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                                                    alertDialog.setTitleText(apiResponse.getMessage());

                                                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                        @Override
                                                        public void onDismiss(DialogInterface dialog) {
                                                            dialog.dismiss();
                                                            ordersManagementMenuFragment.onRefreshOrderItems();
                                                        }
                                                    });

                                                    // Confirming dismisses the alert, which fires the
                                                    // dismiss listener above and so reloads the list as
                                                    // well.
                                                    alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                            sweetAlertDialog.dismiss();
                                                        }
                                                    });

                                                    alertDialog.show();
                                                }else{
                                                    if (response.code() == 401){
                                                        simpleAlertDialog.dismiss();

                                                        Toast.makeText(context, "Login Again", Toast.LENGTH_LONG).show();
                                                    }else{
                                                        simpleAlertDialog.dismiss();

                                                        Toast.makeText(context, "Check network connection", Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<ApiResponse> call, Throwable t) {
                                                simpleAlertDialog.dismiss();
                                                Toast.makeText(context, "Check network connection", Toast.LENGTH_LONG).show();
                                            }
                                        });
                            }
                        })
                        .setCancelButton("No", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }
        });

        // Tapping the row itself does nothing; only the row's buttons act.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        holder.viewItemsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ViewOrderItems.class);
                // The order id is passed to ViewOrderItems under the key "orderId".
                intent.putExtra("orderId", holder.currentOrder.getUserOrder().getId());

                context.startActivity(intent);
            }
        });

        holder.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText("Are you sure you want to Cancel this Order?")
                        .setConfirmText("Yes")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();

                                final SweetAlertDialog simpleAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
                                simpleAlertDialog.getProgressHelper().setBarColor(Color.parseColor("#e64a19"));
                                simpleAlertDialog.setTitleText("Please wait...");
                                simpleAlertDialog.setCancelable(true);

                                simpleAlertDialog.show();

                                AppUserService service = Config.createService(AppUserService.class, null);
                                // Cancelling follows the same pattern as printing: confirm, show
                                // progress, call the service with validToken, then reload the list
                                // once the success alert is dismissed.
                                service.cancelOrder(holder.currentOrder.getUserOrder().getId(), "Bearer " + validToken.getToken())
                                        .enqueue(new Callback<ApiResponse>() {
                                            @Override
                                            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                                if (response.isSuccessful()){
                                                    simpleAlertDialog.dismiss();

                                                    ApiResponse apiResponse = response.body();

                                                    SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                                                    alertDialog.setTitleText(apiResponse.getMessage());

                                                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                        @Override
                                                        public void onDismiss(DialogInterface dialog) {
                                                            dialog.dismiss();
                                                            ordersManagementMenuFragment.onRefreshOrderItems();
                                                        }
                                                    });

                                                    alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                            sweetAlertDialog.dismiss();
                                                        }
                                                    });

                                                    alertDialog.show();
                                                }else{
                                                    if (response.code() == 401){
                                                        simpleAlertDialog.dismiss();

                                                        Toast.makeText(context, "Login Again", Toast.LENGTH_LONG).show();
                                                    }else{
                                                        simpleAlertDialog.dismiss();

                                                        Toast.makeText(context, "Check network connection", Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<ApiResponse> call, Throwable t) {
                                                simpleAlertDialog.dismiss();
                                                Toast.makeText(context, "Check network connection", Toast.LENGTH_LONG).show();
                                            }
                                        });
                            }
                        })
                        .setCancelButton("No", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count always follows the current size of the list held by reference.
        return orderList.size();
    }
}
