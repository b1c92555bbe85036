/*
 * Lists designations fetched from the server, reloading them each time the screen resumes. On
 * creation it clears the stored secondary token through the preference manager, reads the
 * logged-in user and sets up a vertical list with dividers. loadDesignations sends the main token;
 * on success an empty reply clears the list and a non-empty one replaces it, each time under a new
 * adapter. Error replies and network failures only show a toast and leave the list as it was.
 */
package ke.co.creswave.swiftfood.ui;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.adapters.AccountListAdapter;
import ke.co.creswave.swiftfood.application.SwiftFoodApplication;
import ke.co.creswave.swiftfood.models.Designation;
import ke.co.creswave.swiftfood.models.auth.ValidToken;
import ke.co.creswave.swiftfood.preferences.Config;
import ke.co.creswave.swiftfood.services.RestaurantService;
import ke.co.creswave.swiftfood.utils.Utilities;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DesignationSelection extends AppCompatActivity {

    private List<Designation> designationList;
    private LinearLayoutManager mLayoutManager;
    private ValidToken validToken;
    private RecyclerView designationsListView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_designation_selection);
        Utilities.changeStatusBarColor(this);
        // Runs on every creation, including when the delivery station screen's idle timeout opens
        // this screen.
        SwiftFoodApplication.getmInstance().getPrefManager().nullSecondaryToken();
        designationsListView = findViewById(R.id.designations_list);
        designationsListView.addItemDecoration(
                new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        designationsListView.setLayoutManager(mLayoutManager);
        designationsListView.setItemAnimator(new DefaultItemAnimator());
        // Read once at creation; every request from this screen uses its main token, never the
        // secondary one.
        validToken = Utilities.getLoggedInUser(SwiftFoodApplication.getmInstance());
        designationList = new ArrayList<Designation>();


    }

    @Override
    public void onResume(){
        super.onResume();
        // Reloading on every resume refreshes the list when the user comes back from another
        // screen.
        loadDesignations();
    }

    public void loadDesignations(){
        Config.createService(RestaurantService.class, this)
                .getPublicDesignations("Bearer "+validToken.getToken())
                .enqueue(new Callback<List<Designation>>() {
                    @Override
                    public void onResponse(Call<List<Designation>> call,
                                           Response<List<Designation>> response) {
                        if (response.isSuccessful()) {
                            // An empty reply still sets a fresh adapter over the cleared list, so
                            // no stale rows stay visible. A successful reply with a null body
                            // matches neither branch and changes nothing.
                            if(response != null && response.body() != null && response.body().size() == 0){

                                designationList.clear();
                                AccountListAdapter accountListAdapter = new AccountListAdapter(DesignationSelection.this,
                                        R.layout.account_simple_item_layout, designationList, true);
                                designationsListView.setAdapter(accountListAdapter);
                            } else if(response != null && response.body() != null && response.body().size() > 0){

                                // The field now points at the response list itself, so it is the
                                // same list the new adapter shows.
                                designationList = response.body();

                                AccountListAdapter accountListAdapter = new AccountListAdapter(DesignationSelection.this,
                                        R.layout.account_simple_item_layout, designationList, true);
                                designationsListView.setAdapter(accountListAdapter);
                            }
                        } else if(response.code() == 401){
                            Toast.makeText(DesignationSelection.this, "Login again", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(DesignationSelection.this, "Error in parsing", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Designation>> call, Throwable t) {
                        Toast.makeText(DesignationSelection.this, "Check your Internet Connection", Toast.LENGTH_LONG).show();
                        if (t != null) {
                            Log.d("error***", String.valueOf(t.getMessage()));
                        }
                    }
                });
    }
}
