/*
 * Lists payment transactions, each showing its reference, amount and date, and lets the user tap
 * one to have the backend verify it. A tap sends that row's TransactionRequestDB to
 * AppUserService.verifyPayment with validToken and shows the server's message. On any HTTP success
 * it then calls reloadPayments on the context, which the code casts to VerifyPayment, so the
 * adapter must be created with that activity as its context.
 */
package ke.co.creswave.swiftfood.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.models.ApiResponse;
import ke.co.creswave.swiftfood.models.TransactionRequestDB;
import ke.co.creswave.swiftfood.models.auth.ValidToken;
import ke.co.creswave.swiftfood.preferences.Config;
import ke.co.creswave.swiftfood.services.AppUserService;
import ke.co.creswave.swiftfood.ui.VerifyPayment;
import ke.co.creswave.swiftfood.utils.Utilities;
import ke.co.creswave.swiftfood.views.PaymentHistoryItemView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentHistoryItemAdapter extends RecyclerView.Adapter<PaymentHistoryItemView> {
    /**
     * The constructor replaces this empty list with the caller's list, and taps read that list
     * again by position.
     */
    public List<TransactionRequestDB> transactionRequestDBList = new ArrayList<>();
    RecyclerView rv;
    private ValidToken validToken;
    private Context context;

    public PaymentHistoryItemAdapter(Context context, List<TransactionRequestDB> transactionRequestDBList,
                                     RecyclerView rv, ValidToken validToken) {
        this.transactionRequestDBList = transactionRequestDBList;
        this.context = context;
        this.rv = rv;
        this.validToken = validToken;
    }

    @Override
    public PaymentHistoryItemView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_history_item_view, parent, false);
        PaymentHistoryItemView viewHolder = new PaymentHistoryItemView(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PaymentHistoryItemView holder, final int position) {
        final TransactionRequestDB transactionRequestDB = transactionRequestDBList.get(position);
        holder.transactionReferenceView.setText("Ref: " + transactionRequestDB.getTransID());
        holder.transactionAmountView.setText("Trans. Amount KES " + transactionRequestDB.getTransAmount());
        String dbDate = transactionRequestDB.getTransTime();
        // transTime is parsed by Utilities.getActualDateSaf and then formatted for display by
        // Utilities.getStringDateSaf.
        Date actualDate = Utilities.getActualDateSaf(dbDate);
        // The date line is written only when getActualDateSaf returns a date; otherwise it is
        // blanked, so a reused row shows no earlier transaction's date.
        if (actualDate != null) {
            String currentDate = Utilities.getStringDateSaf(actualDate);
            holder.transactionDateView.setText("Date " + currentDate);
        } else {
            holder.transactionDateView.setText("");
        }

        // The listener is set on each bind, replacing the one from the row's previous use.
        holder.getMainView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The transaction is read from the list when tapped, at the position captured when
                // this row was bound.
                TransactionRequestDB selectedTransactionRequest = transactionRequestDBList.get(position);

                final SweetAlertDialog simpleAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
                simpleAlertDialog.getProgressHelper().setBarColor(Color.parseColor("#e64a19"));
                simpleAlertDialog.setTitleText("Verifying Payment...");
                // The progress dialog can be cancelled, but the verification request carries on
                // and its callback still runs.
                simpleAlertDialog.setCancelable(true);
                simpleAlertDialog.show();

                AppUserService appUserService = Config.createService(AppUserService.class, null);

                appUserService.verifyPayment(selectedTransactionRequest, "Bearer " + validToken.getToken())
                        .enqueue(new Callback<ApiResponse>() {
                            @Override
                            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                // The progress dialog closes on every HTTP response, whatever its
                                // code.
                                simpleAlertDialog.dismiss();

                                if (response.isSuccessful()) {
                                    ApiResponse apiResponse = response.body();

                                    // A body code of 200 gives a success alert; any other code
                                    // shows the same server message as a warning.
                                    if (apiResponse.getResponseCode() == 200) {
                                        new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                                                .setTitleText(apiResponse.getMessage())
                                                .show();

                                    } else {
                                        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                                .setTitleText(apiResponse.getMessage())
                                                .show();
                                    }

                                    // The reload runs whenever the HTTP call succeeded, whether
                                    // the body code was 200 or not, so the list reflects the
                                    // server's latest state either way.
                                    if (context != null) {
                                        VerifyPayment verifyPayment = (VerifyPayment) context;
                                        verifyPayment.reloadPayments();
                                    }
                                } else {
                                    // 401 asks the user to log in again; any other HTTP error
                                    // shows a parsing message.
                                    if (response.code() == 401) {
                                        Toast.makeText(context, "Login again", Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(context, "Error in parsing", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ApiResponse> call, Throwable t) {
                                simpleAlertDialog.dismiss();
                                Toast.makeText(context, "Check your Internet Connection", Toast.LENGTH_LONG).show();

                                // String.valueOf turns a null message into the text "null", so the
                                // log call always gets a string.
                                if (t != null) {
                                    Log.d("error***", String.valueOf(t.getMessage()));
                                }
                            }
                        });
            }
        });
    }

    @Override
    public int getItemCount() {
        return transactionRequestDBList.size();
    }
}
