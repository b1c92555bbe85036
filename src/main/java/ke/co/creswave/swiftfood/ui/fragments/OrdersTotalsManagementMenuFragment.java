/*
 * Loads per-payment-mode order totals for a date range from the restaurant service and lists them
 * with an extra grand-total row appended. The range lives in the static dateFrom and dateTo, so
 * every instance of this class shares it. The range is changed by the filter spinner and by
 * date-picker results, and defaults to today's bounds when either value is still null. Every load
 * runs through refreshOrderItems. It is triggered by the view-model observer when the view is
 * created, by swipe-to-refresh, by the spinner, by onActivityResult, or from outside through
 * onRefreshOrderItems. A 401 reply ends the session and moves the user to another screen.
 */
package ke.co.creswave.swiftfood.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.adapters.TotalOrderHistoryManagementItemAdapter;
import ke.co.creswave.swiftfood.application.SwiftFoodApplication;
import ke.co.creswave.swiftfood.models.PaymentModeTotals;
import ke.co.creswave.swiftfood.models.auth.ValidToken;
import ke.co.creswave.swiftfood.preferences.Config;
import ke.co.creswave.swiftfood.services.RestaurantService;
import ke.co.creswave.swiftfood.ui.DesignationSelection;
import ke.co.creswave.swiftfood.ui.Login;
import ke.co.creswave.swiftfood.utils.Utilities;
import ke.co.creswave.swiftfood.views.EmptyRecyclerView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as the swipe layout's refresh listener in onCreateView, so a pull gesture lands
 * in onRefresh.
 */
public class OrdersTotalsManagementMenuFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_PAYMENT_STATUS = "category_id";
    private OnFragmentInteractionListener mListener;
    private EmptyRecyclerView orderHistoryItemView;
    private TotalOrderHistoryManagementItemAdapter totalOrderHistoryManagementItemAdapter;
    private OrdersManagementPageViewModel pageViewModel;
    private ProgressBar progress;
    private long paymentStatus = 0L;
    private Activity activity;
    private boolean loadImage = false;
    public static final int REQUEST_CODE = 11;
    public static final int REQUEST_CODE_TO = 12;
    /**
     * Static, so the chosen range outlives this instance: a later instance reuses it instead of
     * falling back to today, because the defaults only fill in nulls.
     */
    private static String dateFrom;
    private static String dateTo;
    /**
     * Chosen once in onCreate and sent as a Bearer header on every request; a later change to the
     * stored user does not update it.
     */
    private String userToken;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private EditText inputFromDate;
    private EditText inputToDate;
    private ArrayAdapter<CharSequence> adapter;
    private AppCompatSpinner filterSpinner;
    private ValidToken validToken;

    public OrdersTotalsManagementMenuFragment() {
    }

    /**
     * Arguments go into a Bundle so the framework can restore them when it recreates the fragment;
     * onCreate reads them back under the same keys.
     */
    public static OrdersTotalsManagementMenuFragment newInstance(int index, long paymentStatus) {
        OrdersTotalsManagementMenuFragment fragment = new OrdersTotalsManagementMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, index);
        bundle.putLong(ARG_PAYMENT_STATUS, paymentStatus);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        validToken = Utilities.getLoggedInUser(SwiftFoodApplication.getmInstance());
        userToken = "";
        // Tablet users with a non-null secondary token act under that token; everyone else,
        // including tablet users without one, uses the primary token.
        if (validToken.isTabletUser() && validToken.getSecondaryToken() != null) {
            userToken = validToken.getSecondaryToken();
        } else {
            userToken = validToken.getToken();
        }
        loadImage = SwiftFoodApplication.getmInstance().getPrefManager().getImagesSetting();
        // Scoped to this fragment, so the same model instance survives configuration changes while
        // the fragment lives.
        pageViewModel = ViewModelProviders.of(this).get(OrdersManagementPageViewModel.class);
        // Without arguments the section index defaults to 1 and paymentStatus keeps its field
        // default.
        int index = 1;
        if (getArguments() != null) {
            index = getArguments().getInt(ARG_SECTION_NUMBER);
            paymentStatus = getArguments().getLong(ARG_PAYMENT_STATUS);
        }
        pageViewModel.setIndex(index);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_orders_management, container, false);
        filterSpinner = root.findViewById(R.id.filterSpinner);
        mSwipeRefreshLayout = root.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);
        // Spinner options come from a resource array; the listener in setListeners acts only on
        // positions 0 and 1, and any other position changes nothing.
        adapter = ArrayAdapter.createFromResource(getContext(), R.array.orders_management_options, R.layout.spinner_item);
        filterSpinner.setAdapter(adapter);
        inputFromDate = root.findViewById(R.id.input_from_date);
        inputToDate = root.findViewById(R.id.input_to_date);
        orderHistoryItemView = root.findViewById(R.id.categoryItemsView);
        progress = root.findViewById(R.id.progress);
        LinearLayoutManager mLayoutManager;
        mLayoutManager = new LinearLayoutManager(getContext());
        orderHistoryItemView.setLayoutManager(mLayoutManager);
        // The empty view appears in place of the list when the adapter has no rows, which is the
        // case when the server returns an empty list.
        orderHistoryItemView.setEmptyView(root.findViewById(R.id.empty_view));
        orderHistoryItemView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        setListeners();
        // The emitted string is ignored; the change only serves as the trigger for the first load,
        // and binding to the view lifecycle stops callbacks once the view is destroyed.
        pageViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                Date dfrom = new Date();
                if (dateFrom == null)
                    dateFrom = Utilities.getRestaurantQueryTimeStartOfDay(dfrom);
                if (dateTo == null)
                    dateTo = Utilities.getRestaurantQueryTimeEndOfDay(dfrom);
                refreshOrderItems(dateFrom, dateTo);
            }
        });
        return root;
    }

    /**
     * Unlike spinner position 0, this keeps any range already chosen and only fills missing bounds
     * with today's.
     */
    @Override
    public void onRefresh() {
        Date dfrom = new Date();
        if (dateFrom == null)
            dateFrom = Utilities.getRestaurantQueryTimeStartOfDay(dfrom);
        if (dateTo == null)
            dateTo = Utilities.getRestaurantQueryTimeEndOfDay(dfrom);
        refreshOrderItems(dateFrom, dateTo);
    }

    /**
     * Must run after the views are looked up in onCreateView, since it dereferences the two date
     * fields and the spinner.
     */
    public void setListeners() {
        inputFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                // The request code passed to setTargetFragment is what onActivityResult uses to
                // tell a from-date pick from a to-date pick.
                DatePickerFragment date = new DatePickerFragment();
                /**
                 * Set Call back to capture selected date
                 */
                date.setTargetFragment(OrdersTotalsManagementMenuFragment.this, REQUEST_CODE);
                date.show(fm, "datePicker");
            }
        });
        inputToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                DatePickerFragment date = new DatePickerFragment();
                /**
                 * Set Call back to capture selected date
                 */
                date.setTargetFragment(OrdersTotalsManagementMenuFragment.this, REQUEST_CODE_TO);
                date.show(fm, "datePicker");
            }
        });
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 overwrites both bounds with today's start and end, even if the user
                // had picked other dates.
                if (i == 0) {
                    Date dfrom = new Date();
                    dateFrom = Utilities.getRestaurantQueryTimeStartOfDay(dfrom);
                    dateTo = Utilities.getRestaurantQueryTimeEndOfDay(dfrom);
                    refreshOrderItems(dateFrom, dateTo);
                } else if (i == 1) {
                    Date dfrom = new Date();
                    Date dto = new Date();
                    Calendar c = Calendar.getInstance();
                    c.setTime(dfrom);
                    c.add(Calendar.DATE, -7);
                    dateFrom = Utilities.getRestaurantQueryTimeStartOfDay(c.getTime());
                    dateTo = Utilities.getRestaurantQueryTimeEndOfDay(dto);
                    refreshOrderItems(dateFrom, dateTo);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Public entry that reloads with whatever static range is current; if no bound has been set
     * yet, nulls are passed straight to the service call.
     */
    public void onRefreshOrderItems() {
        refreshOrderItems(dateFrom, dateTo);
    }

    /**
     * Shows both the swipe spinner and the progress bar. Each callback path turns them off again,
     * unless the fragment has been removed by then.
     */
    public void refreshOrderItems(String dateFrom, String dateTo) {
        mSwipeRefreshLayout.setRefreshing(true);
        // A new service instance is built from the activity for every load.
        RestaurantService restaurantService = Config.createService(RestaurantService.class, getActivity());
        progress.setVisibility(View.VISIBLE);
        // paymentStatus stays 0 when the fragment was created without arguments.
        Call<List<PaymentModeTotals>> orderTotalsCall = restaurantService.getOrderTotalsByPaymentStatus(paymentStatus, true, dateFrom, dateTo, "Bearer " + userToken);
        orderTotalsCall.enqueue(new Callback<List<PaymentModeTotals>>() {
            @Override
            public void onResponse(Call<List<PaymentModeTotals>> call, Response<List<PaymentModeTotals>> response) {
                // The guard comes before any view or context access, so a late reply after removal
                // touches nothing.
                if (!isAdded()) return;
                mSwipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    // Synthetic summary row tagged with payment mode 100L; it is added only when
                    // the server returned at least one row, so an empty result still shows the
                    // empty view.
                    PaymentModeTotals paymentModeTotals = new PaymentModeTotals();
                    paymentModeTotals.setPaymentMode(100L);
                    int totalCount = 0;
                    double totalForOrder = 0.0d;
                    if (response.body() != null && response.body().size() > 0) {
                        // Example: rows with counts 3 and 5 and totals 250.0 and 400.0 give a
                        // summary row with count 8 and total 650.0.
                        for (PaymentModeTotals modeTotals : response.body()
                        ) {
                            totalCount = totalCount + (int) modeTotals.getOrdersCount();
                            totalForOrder = totalForOrder + modeTotals.getTotalForOrder();

                        }
                        paymentModeTotals.setTotalForOrder(totalForOrder);
                        paymentModeTotals.setOrdersCount(totalCount);
                        // The summary row is appended to the response list itself, so it ends up
                        // last in the adapter's data.
                        response.body().add(paymentModeTotals);
                    }

                    // A fresh adapter replaces the old one on every successful load and is handed
                    // this fragment as a reference.
                    totalOrderHistoryManagementItemAdapter = new TotalOrderHistoryManagementItemAdapter(getContext(), response.body(), orderHistoryItemView, validToken, OrdersTotalsManagementMenuFragment.this);
                    orderHistoryItemView.setAdapter(totalOrderHistoryManagementItemAdapter);
                    orderHistoryItemView.initEmptyView();
                    progress.setVisibility(View.GONE);
                } else {
                    if (response.code() == 401) {
                        // Tablet users only lose their secondary identity and return to
                        // DesignationSelection; any other user has all preferences cleared and
                        // returns to Login. Both paths finish the activity without a transition
                        // animation.
                        if (SwiftFoodApplication.getmInstance().getPrefManager().getUser().isTabletUser()) {
                            // This local copy is re-read from preferences and shadows the field;
                            // only the stored copy is changed and saved.
                            ValidToken validToken = SwiftFoodApplication.getmInstance().getPrefManager().getUser();
                            validToken.setSecondaryToken("");
                            validToken.setSecondaryNames("");
                            validToken.setSecondaryUserName("");
                            SwiftFoodApplication.getmInstance().getPrefManager().storeUser(validToken, true);
                            Intent intent = new Intent(getActivity(), DesignationSelection.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(0, 0);
                            getActivity().finish();
                        } else {
                            SwiftFoodApplication.getmInstance().getPrefManager().clear();
                            Intent intent = new Intent(getActivity(), Login.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(0, 0);
                            getActivity().finish();
                        }
                        Toast.makeText(getActivity(), "Please Login again", Toast.LENGTH_LONG).show();
                        progress.setVisibility(View.GONE);
                    } else {
                        Log.d("parseerr**", response.toString());
                        Toast.makeText(getContext(), "Error in parsing", Toast.LENGTH_LONG).show();
                        progress.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<PaymentModeTotals>> call, Throwable t) {
                // Network failures leave the list as it was; both loading indicators are turned
                // off before the toast.
                if (!isAdded()) return;
                progress.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getContext(), "Check your Internet Connection", Toast.LENGTH_LONG).show();
                if (t != null)
                    Log.d("error***", String.valueOf(t.getMessage()));
            }
        });
    }

    private void showDate(String dateToShow) {
        inputFromDate.setText(dateToShow);
    }

    private void showDateTo(String dateToShow) {
        inputToDate.setText(dateToShow);
    }

    /**
     * The picker reports the chosen day as epoch millis under "actualselecteddate"; if that extra
     * is missing, the current time is used.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            data.getStringExtra("selectedDate");
            long dataDate = data.getLongExtra("actualselecteddate", new Date().getTime());
            Date date = new Date(dataDate);
            // The from bound is stored as the start of the chosen day and the to bound as the end
            // of its day, so a single picked day covers the whole day.
            dateFrom = Utilities.getRestaurantQueryTimeStartOfDay(date);
            showDate(Utilities.getStringDateDisplay(date));
            // The reload happens only once the other field also shows a picked date; a to-bound
            // set by the spinner or by defaults leaves that field empty, so picking only one date
            // does not reload.
            if (dateTo != null && inputToDate.getText().length() > 0)
                refreshOrderItems(dateFrom, dateTo);

        } else if (requestCode == REQUEST_CODE_TO && resultCode == Activity.RESULT_OK) {
            data.getStringExtra("selectedDate");
            long dataDate = data.getLongExtra("actualselecteddate", new Date().getTime());
            Date date = new Date(dataDate);
            dateTo = Utilities.getRestaurantQueryTimeEndOfDay(date);
            showDateTo(Utilities.getStringDateDisplay(date));
            if (dateFrom != null && inputFromDate.getText().length() > 0)
                refreshOrderItems(dateFrom, dateTo);
        } else {
            refreshOrderItems(dateFrom, dateTo);
        }
    }

    /**
     * Attaching to a host that does not implement the listener fails immediately with a
     * RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Contract the host context must implement for onAttach to succeed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
