/*
 * Lists the items and charges of one menu category, fetched from the restaurant service with the
 * logged-in user's bearer token. newInstance stores the page index and category id as arguments,
 * and onCreate reads them back together with the token and the image setting. onCreateView builds
 * the list and observes the page view model's text, and each emitted value starts a new request.
 * Every outcome replaces the shimmer placeholder with the content. A 401 clears stored session
 * data and sends the user to sign in again.
 */
package ke.co.creswave.swiftfood.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.List;

import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.adapters.CategoryItemAdapter;
import ke.co.creswave.swiftfood.application.SwiftFoodApplication;
import ke.co.creswave.swiftfood.models.CategoryItemAndCharge;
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
 * Fragment listing the items and charges of one menu category.
 */
public class DynamicMenuFragment extends Fragment  {

    /**
     * Receives the page index, and its getText value drives loading in onCreateView.
     */
    private PageViewModel pageViewModel;
    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_CATEGORY_ID = "category_id";
    private EmptyRecyclerView categoryItemsView;
    private CategoryItemAdapter categoryItemAdapter;
    private ShimmerFrameLayout shimmerFrameLayout;
    /**
     * Made visible when a request finishes, whatever the outcome.
     */
    LinearLayout content;
    /**
     * Stays 0 unless the arguments supply a category id.
     */
    private long categoryId=0L;
    /**
     * Read from preferences and passed to the adapter on each successful load.
     */
    private boolean loadImage = false;
    /**
     * Sent as "Bearer " plus this value, and also handed to the adapter.
     */
    private String userToken;
    private ValidToken validToken;


    /**
     * Values are stored as arguments rather than fields so that they survive recreation of the
     * fragment and are read back in onCreate.
     */
    public static DynamicMenuFragment newInstance(int index,long categoryId) {
        DynamicMenuFragment fragment = new DynamicMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, index);
        bundle.putLong(ARG_CATEGORY_ID, categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // The result is used without a null check, so a logged-in user must be stored before this
       // fragment is created.
       validToken = Utilities.getLoggedInUser(SwiftFoodApplication.getmInstance());
          userToken = "";
        // Tablet users with a secondary token act under that token, and everyone else uses the
        // primary token.
        if (validToken.isTabletUser() && validToken.getSecondaryToken()!=null) {
            userToken = validToken.getSecondaryToken();
        } else {
            userToken = validToken.getToken();
        }
        loadImage = SwiftFoodApplication.getmInstance().getPrefManager().getImagesSetting();
        pageViewModel = ViewModelProviders.of(this).get(PageViewModel.class);
        // The index defaults to 1 when no arguments were given.
        int index = 1;
        if (getArguments() != null) {
            index = getArguments().getInt(ARG_SECTION_NUMBER);
            categoryId=getArguments().getLong(ARG_CATEGORY_ID);
        }
        pageViewModel.setIndex(index);

    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main, container, false);
        categoryItemsView = root.findViewById(R.id.categoryItemsView);
        shimmerFrameLayout = root.findViewById(R.id.shimmer_view_container);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        categoryItemsView.setLayoutManager(layoutManager);
        categoryItemsView.setEmptyView(root.findViewById(R.id.empty_view));
        content= root.findViewById(R.id.content);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        categoryItemsView.addItemDecoration(dividerItemDecoration);

        // The observer is tied to the view's lifecycle, so it goes away with the view and is
        // registered again when the view is recreated. Every change fires a fresh request, and the
        // emitted string itself is not used.
        pageViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged( String s) {

                RestaurantService restaurantService = Config.createService(RestaurantService.class,getActivity());
                Call<List<CategoryItemAndCharge>> call;
                // The designation id comes from application state at the time of the call, not
                // from the arguments.
                call = restaurantService.getMenuCategoryItemsAndChargesAndDesignation(categoryId, SwiftFoodApplication.getmInstance().getDesignationId(),"Bearer "+ userToken);

                call.enqueue(new Callback<List<CategoryItemAndCharge>>() {
                    @Override
                    public void onResponse(Call<List<CategoryItemAndCharge>> call, Response<List<CategoryItemAndCharge>> response) {
                        // The response can arrive after the fragment has been detached, and
                        // returning early avoids using a missing context or activity.
                        if (!isAdded()) return;
                        if (response.isSuccessful()) {
                            // A new adapter is built for each successful response and replaces any
                            // earlier one.
                            categoryItemAdapter = new CategoryItemAdapter(getContext(), response.body(), categoryItemsView,loadImage,userToken,validToken);
                            categoryItemsView.setAdapter(categoryItemAdapter);
                            categoryItemsView.initEmptyView();

                            // Content is shown and the shimmer is hidden and stopped in the 401
                            // branch, in the other-error branch and in onFailure as well.
                            content.setVisibility(View.VISIBLE);
                            shimmerFrameLayout.setVisibility(View.GONE);
                            shimmerFrameLayout.stopShimmer();

                        } else if (response.code() == 401) {

                            content.setVisibility(View.VISIBLE);
                            shimmerFrameLayout.setVisibility(View.GONE);
                            shimmerFrameLayout.stopShimmer();
                            Intent intent;
                            // Tablet users keep their stored primary login, but their secondary
                            // identity is blanked and saved, and they return to designation
                            // selection. All other users have every preference cleared and go to
                            // Login. In both cases the switch has no animation, and finishing the
                            // current activity keeps Back from returning to it.
                            if (SwiftFoodApplication.getmInstance().getPrefManager().getUser().isTabletUser()) {
                                ValidToken validToken = SwiftFoodApplication.getmInstance().getPrefManager().getUser();
                                validToken.setSecondaryToken("");
                                validToken.setSecondaryNames("");
                                validToken.setSecondaryUserName("");
                                SwiftFoodApplication.getmInstance().getPrefManager().storeUser(validToken, true);

                                intent = new Intent(getActivity(), DesignationSelection.class);
                                startActivity(intent);
                                getActivity().overridePendingTransition(0,0);
                                getActivity().finish();
                            } else {
                                SwiftFoodApplication.getmInstance().getPrefManager().clear();
                                intent = new Intent(getActivity(), Login.class);
                                startActivity(intent);
                                getActivity().overridePendingTransition(0,0);
                                getActivity().finish();
                            }
                            Toast.makeText(getActivity(), "Please Login again", Toast.LENGTH_LONG).show();

                        } else {
                            // Any other unsuccessful status only reveals the content and shows a
                            // generic error.
                            content.setVisibility(View.VISIBLE);
                            shimmerFrameLayout.setVisibility(View.GONE);
                            shimmerFrameLayout.stopShimmer();

                            Toast.makeText(getContext(), "Error in parsing", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<CategoryItemAndCharge>> call, Throwable t) {
                        // The same guard as in onResponse, for failures delivered after the
                        // fragment is detached.
                        if (!isAdded()) return;
                        content.setVisibility(View.VISIBLE);
                        shimmerFrameLayout.setVisibility(View.GONE);
                        shimmerFrameLayout.stopShimmer();

                        Toast.makeText(getContext(), "Check your Internet Connection", Toast.LENGTH_LONG).show();
                        // The message is logged only when a throwable was supplied.
                        if (t != null) {
                            Log.d("error***", String.valueOf(t.getMessage()));
                        }
                    }
                });
            }
        });

        return root;
    }
}
