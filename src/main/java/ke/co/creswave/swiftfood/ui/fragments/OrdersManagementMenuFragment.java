/*
 * Lists orders of one payment status within a date range, fetched from the restaurant service and
 * reloaded by swipe, spinner choice or the two date pickers. onCreate picks the bearer token and
 * reads the section and payment status from the arguments, and onCreateView binds the views and
 * listeners. Its observer on the page view model's text then starts the first load. Every load
 * goes through refreshOrderItems, which enqueues a Retrofit call: success swaps in a new adapter,
 * while a 401 sends the user back to designation selection or to login. The date range lives in
 * static fields, so every instance of this fragment in the process shares it.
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
import ke.co.creswave.swiftfood.adapters.OrderHistoryManagementItemAdapter;
import ke.co.creswave.swiftfood.application.SwiftFoodApplication;
import ke.co.creswave.swiftfood.models.UserAndOrder;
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
 * Activities that contain this fragment must implement the
 * {@link OrdersManagementMenuFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link OrdersManagementMenuFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class OrdersManagementMenuFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Bundle key under which newInstance stores the payment status and onCreate reads it back with
     * getLong.
     */
    private static final String ARG_PAYMENT_STATUS = "category_id";
    /**
     * Sent as the first query argument of every load; stays 0 when the fragment was built without
     * arguments.
     */
    private long paymentStatus = 0;

    /**
     * Static, so the paid and unpaid tabs and any recreated fragment share one range; null until
     * the first load or a spinner or picker choice fills it.
     */
    private static String dateTo;
    private static String dateFrom;
    /**
     * Display only: the query uses the static bounds, but onActivityResult checks that this field
     * has text before loading.
     */
    private EditText inputFromDate;
    private EditText inputToDate;
    private OnFragmentInteractionListener mListener;
    private AppCompatSpinner filterSpinner;
    private Activity activity;
    private EmptyRecyclerView orderHistoryItemView;
    private OrderHistoryManagementItemAdapter orderHistoryManagementItemAdapter;
    private ArrayAdapter<CharSequence> adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private OrdersManagementPageViewModel pageViewModel;
    /**
     * Request codes let onActivityResult tell whether the "from" or the "to" picker returned.
     */
    public static final int REQUEST_CODE = 11;
    public static final int REQUEST_CODE_TO = 12;
    /**
     * Bearer token chosen once in onCreate and reused for every request of this instance.
     */
    private String userToken;
    private boolean loadImage = false;
    private ProgressBar progress;
    private ValidToken validToken;

    public OrdersManagementMenuFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param sectionNumber Section index passed to the page view model.
     * @param paymentStatus Payment status whose orders are listed: 1 paid, 0 unpaid.
     * @return A new instance of fragment OrdersManagementMenuFragment.
     */
    public static OrdersManagementMenuFragment newInstance(int sectionNumber, long paymentStatus) {
        OrdersManagementMenuFragment orderMenuFragment = new OrdersManagementMenuFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        // Stored as a long to match the getLong read in onCreate.
        args.putLong(ARG_PAYMENT_STATUS, paymentStatus);
        orderMenuFragment.setArguments(args);
        return orderMenuFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A logged-in user is required here, since validToken is dereferenced on the next lines.
        validToken = Utilities.getLoggedInUser(SwiftFoodApplication.getmInstance());

        userToken = "";
        // Tablet users send their secondary token when one is stored, otherwise everyone sends the
        // primary token; an empty secondary token, as written by the 401 branch below, is not null
        // and so is still chosen.
        if(validToken.isTabletUser()&& validToken.getSecondaryToken() != null){
            userToken = validToken.getSecondaryToken();
        }else{
            userToken = validToken.getToken();
        }
        loadImage = SwiftFoodApplication.getmInstance().getPrefManager().getImagesSetting();
        // Scoped to this fragment, so each tab gets its own view model instance.
        pageViewModel = ViewModelProviders.of(this).get(OrdersManagementPageViewModel.class);
        // Defaults to 1 when no arguments were supplied, in which case paymentStatus stays 0.
        int index = 1;
        if (getArguments() != null) {
            index = getArguments().getInt(ARG_SECTION_NUMBER);
            paymentStatus = getArguments().getLong(ARG_PAYMENT_STATUS);
        }
        // Setting the index changes the view model's text, which the observer registered in
        // onCreateView turns into the first load.
        pageViewModel.setIndex(index);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_orders_management, container, false);
        filterSpinner = root.findViewById(R.id.filterSpinner);
        mSwipeRefreshLayout = root.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark
        );

        // Spinner positions map to ranges in setListeners: 0 is today, 1 is the last seven days.
        adapter = ArrayAdapter.createFromResource(getContext(), R.array.orders_management_options, R.layout.spinner_item);
        filterSpinner.setAdapter(adapter);
        inputFromDate = root.findViewById(R.id.input_from_date);
        inputToDate = root.findViewById(R.id.input_to_date);
        orderHistoryItemView = root.findViewById(R.id.categoryItemsView);
        progress = root.findViewById(R.id.progress);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        orderHistoryItemView.setLayoutManager(llm);
        View emptyView = root.findViewById(R.id.empty_view);
        // The empty view is shown in place of the list when the adapter has no items.
        orderHistoryItemView.setEmptyView(emptyView);
        orderHistoryItemView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // Must run after the findViewById calls above, because it registers listeners on those
        // views.
        this.setListeners();
        // Tied to the view lifecycle, so it fires once the view is started and again on each index
        // change; the string itself is ignored and only acts as a trigger.
        pageViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                Date date = new Date();
                // Missing bounds default to today's start and end, while bounds already chosen
                // elsewhere are kept.
                if(dateFrom == null){
                    dateFrom = Utilities.getRestaurantQueryTimeStartOfDay(date);
                }

                if(dateTo == null){
                    dateTo = Utilities.getRestaurantQueryTimeEndOfDay(date);
                }
                OrdersManagementMenuFragment.this.refreshOrderItems(dateFrom, dateTo);
            }
        });

        return root;
    }

    @Override
    public void onRefresh() {
        // A swipe reloads whatever range was last chosen, falling back to today when none was set
        // yet.
        Date date = new Date();
        if(dateFrom == null){
            dateFrom = Utilities.getRestaurantQueryTimeStartOfDay(date);
        }

        if(dateTo == null){
            dateTo = Utilities.getRestaurantQueryTimeEndOfDay(date);
        }
        OrdersManagementMenuFragment.this.refreshOrderItems(dateFrom, dateTo);
    }

    public  void setListeners(){

        // Each picker is a DatePickerFragment targeted at this fragment, so its result comes back
        // through onActivityResult under that picker's request code.
        inputFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                DatePickerFragment dateDialog = new DatePickerFragment();
                dateDialog.setTargetFragment(OrdersManagementMenuFragment.this, REQUEST_CODE);
                dateDialog.show(fm, "datePicker");
            }
        });

        inputToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                DatePickerFragment dateDialog = new DatePickerFragment();
                dateDialog.setTargetFragment(OrdersManagementMenuFragment.this, REQUEST_CODE_TO);
                dateDialog.show(fm, "datePicker");
            }
        });

        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Positions other than 0 and 1 fall through without loading.
                switch (position){
                    case 0: //Today's Order
                        Date date = new Date();
                        // Both bounds are overwritten, so choosing "today" discards any range
                        // picked with the date fields.
                        OrdersManagementMenuFragment.dateFrom = Utilities.getRestaurantQueryTimeStartOfDay(date);
                        OrdersManagementMenuFragment.dateTo = Utilities.getRestaurantQueryTimeEndOfDay(date);
                        OrdersManagementMenuFragment.this.refreshOrderItems(OrdersManagementMenuFragment.dateFrom, OrdersManagementMenuFragment.dateTo);
                        break;
                    case 1://last 7 days
                        Date today = new Date();
                        //get 7 days ago
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(today);
                        // Calendar subtracts seven days: a day D gives the start of D-7 through
                        // the end of D, eight calendar days counting both ends.
                        cal.add(Calendar.DATE, -7);
                        Date sevenDaysAGo = cal.getTime();

                        // These unqualified names refer to the static fields, since no local
                        // variable in this method shadows them.
                        dateFrom = Utilities.getRestaurantQueryTimeStartOfDay(sevenDaysAGo);
                        dateTo = Utilities.getRestaurantQueryTimeEndOfDay(new Date());
                        OrdersManagementMenuFragment.this.refreshOrderItems(OrdersManagementMenuFragment.dateFrom, OrdersManagementMenuFragment.dateTo);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Reloads with the current static range without applying the today defaults, so both bounds
     * can still be null here.
     */
    public void onRefreshOrderItems(){
        this.refreshOrderItems(OrdersManagementMenuFragment.dateFrom, OrdersManagementMenuFragment.dateTo);
    }


    /**
     * The parameters shadow the static fields, so a call can query a range other than the stored
     * one.
     */
    public void refreshOrderItems(String dateFrom, String dateTo){
        //This method starts the refreshing Icon
        mSwipeRefreshLayout.setRefreshing(true);
        RestaurantService restaurantService = Config.createService(RestaurantService.class, getActivity());
        // Both the swipe indicator and the progress bar are shown. Every response branch and
        // onFailure must hide them again, unless the fragment has been removed by then.
        progress.setVisibility(View.VISIBLE);
        Call<List<UserAndOrder>> orderCall = restaurantService.getOrdersByPaymentStatus(paymentStatus, true, dateFrom,dateTo, "Bearer " + userToken);
       orderCall.enqueue(new Callback<List<UserAndOrder>>() {
           @Override
           public void onResponse(Call<List<UserAndOrder>> call, Response<List<UserAndOrder>> response) {
               // The response can arrive after the fragment was removed; returning early avoids
               // touching views or a null context.
               if (!isAdded()) return;
               // Cleared before branching so that each response branch stops the swipe indicator.
               mSwipeRefreshLayout.setRefreshing(false);
               if(response.isSuccessful()) {
                   // A new adapter is built per response rather than updating the old one; it also
                   // receives the token and this fragment.
                   orderHistoryManagementItemAdapter = new OrderHistoryManagementItemAdapter(
                           getContext(), response.body(), orderHistoryItemView, validToken, OrdersManagementMenuFragment.this);
                   orderHistoryItemView.setAdapter(orderHistoryManagementItemAdapter);
                   orderHistoryItemView.initEmptyView();
                   progress.setVisibility(View.GONE);
               }else if(response.code() == 401){
                   // A tablet user loses only the secondary identity and returns to designation
                   // selection, while the primary login stays stored.
                   if(SwiftFoodApplication.getmInstance().getPrefManager().getUser().isTabletUser()) {
                       ValidToken loggedinUser = SwiftFoodApplication.getmInstance().getPrefManager().getUser();
                       //Reset the secondary user to empty
                       loggedinUser.setSecondaryToken("");
                       loggedinUser.setSecondaryNames("");
                       loggedinUser.setSecondaryUserName("");
                       SwiftFoodApplication.getmInstance().getPrefManager().storeUser(loggedinUser, true);
                       Intent it = new Intent(getActivity(), DesignationSelection.class);
                       startActivity(it);
                       // Zero animations make the switch instant, and finishing the activity keeps
                       // back navigation from returning to this screen.
                       getActivity().overridePendingTransition(0, 0);
                       getActivity().finish();
                   }else {
                       // A non-tablet user has every stored preference cleared and is sent to the
                       // login screen.
                       SwiftFoodApplication.getmInstance().getPrefManager().clear();
                       Intent it = new Intent(getActivity(), Login.class);
                       startActivity(it);
                       getActivity().overridePendingTransition(0, 0);
                       getActivity().finish();
                   }

                   // 401 means invalid token; the user has to log in again
                   Toast.makeText(getActivity(), "Please Login again", Toast.LENGTH_LONG).show();
                   progress.setVisibility(View.GONE);
               } else {
                   // Any other non-success status is only logged and reported with a generic
                   // toast.
                   Log.d("parseerr**", response.toString());
                   Toast.makeText(getContext(), "Error in parsing", Toast.LENGTH_LONG).show();
                   progress.setVisibility(View.GONE);
               }
           }

           @Override
           public void onFailure(Call<List<UserAndOrder>> call, Throwable t) {
               // Retrofit calls onFailure for network errors and for exceptions while building or
               // converting the request, so both indicators are hidden here too.
               if (!isAdded()) return;
               progress.setVisibility(View.GONE);
               mSwipeRefreshLayout.setRefreshing(false);
               Toast.makeText(getContext(), "Check your Internet Connection", Toast.LENGTH_LONG).show();
               if (t !=  null) {
                   Log.d("error***", String.valueOf(t.getMessage()));
               }
           }
       });
    }

    private void showDate(String date) {
        inputFromDate.setText(date);
    }

    private void showDateTo(String date) {
        inputToDate.setText(date);
    }

    /**
     * The picker returns the chosen day as milliseconds under "actualselecteddate"; when that
     * extra is missing the current time is used.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Make sure the request was successful
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            data.getStringExtra("selectedDate");
            long timeStampSelectedDate = data.getLongExtra("actualselecteddate", new Date().getTime());
            Date date = new Date(timeStampSelectedDate);
            // The "from" bound is cut to the start of the day and the "to" bound to the end, so
            // picking one day for both covers that whole day.
            OrdersManagementMenuFragment.dateFrom = Utilities.getRestaurantQueryTimeStartOfDay(date);
            this.showDate(Utilities.getStringDateDisplay(date));

            // The load waits until the other field shows a date too: the static "to" bound may
            // already hold today's default while its field is still blank.
            if(OrdersManagementMenuFragment.dateTo != null && inputToDate.getText().length()>0){
                this.refreshOrderItems(OrdersManagementMenuFragment.dateFrom, OrdersManagementMenuFragment.dateTo);
            }
        }else if(requestCode == REQUEST_CODE_TO && resultCode == Activity.RESULT_OK){
            data.getStringExtra("selectedDate");
            long timeStampSelectedDate = data.getLongExtra("actualselecteddate", new Date().getTime());
            Date date = new Date(timeStampSelectedDate);
            OrdersManagementMenuFragment.dateTo = Utilities.getRestaurantQueryTimeEndOfDay(date);
            this.showDateTo(Utilities.getStringDateDisplay(date));

            if(OrdersManagementMenuFragment.dateFrom != null && inputFromDate.getText().length()>0){
                this.refreshOrderItems(OrdersManagementMenuFragment.dateFrom, OrdersManagementMenuFragment.dateTo);
            }
        }else{
            // Any other result, including a cancelled picker, reloads with the current range.
            this.refreshOrderItems(OrdersManagementMenuFragment.dateFrom, OrdersManagementMenuFragment.dateTo);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener throws at attach time.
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
        // Cleared so the fragment holds no reference to the detached activity.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
