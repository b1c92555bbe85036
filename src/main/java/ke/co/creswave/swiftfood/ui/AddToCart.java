/*
 * Shows one menu item passed in as JSON, lets the user set a quantity and choose options, keeps a
 * running price, and appends the result to the app-wide current order. onCreate parses the item,
 * gives the shared currentOrderItem empty selection containers and hands that same object to
 * OptionsAdapter, which fills in the choices. onResume reloads the current order, fetches the
 * option list over Retrofit, registers the button listeners and copies quantity, price and ids
 * onto the order item. A Handler-based inactivity timer runs while the screen is resumed, and each
 * user interaction restarts it.
 */
package ke.co.creswave.swiftfood.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.adapters.OptionsAdapter;
import ke.co.creswave.swiftfood.application.SwiftFoodApplication;
import ke.co.creswave.swiftfood.models.CategoryItemAndCharge;
import ke.co.creswave.swiftfood.models.FullCategoryMenuOption;
import ke.co.creswave.swiftfood.models.FullCategoryMenuOptionSelection;
import ke.co.creswave.swiftfood.models.Order;
import ke.co.creswave.swiftfood.models.OrderItem;
import ke.co.creswave.swiftfood.models.auth.ValidToken;
import ke.co.creswave.swiftfood.preferences.Config;
import ke.co.creswave.swiftfood.services.RestaurantService;
import ke.co.creswave.swiftfood.utils.Utilities;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddToCart extends AppCompatActivity implements OptionsAdapter.Callback {


    LinearLayoutManager mLayoutManager;
    OptionsAdapter optionsAdapter;
    private ValidToken validToken;
    /**
     * Sent as a "Bearer" header when fetching options; chosen in onCreate from the secondary token
     * for tablet users who have one, otherwise the primary token.
     */
    private String userToken;
    private TextView quantityView, itemDescriptionView, itemPriceView, totalPriceView, qtyView, cartText;
    /**
     * Reloaded from the application on every onResume; the add-to-cart button appends to its item
     * list, so changes reach the shared order.
     */
    private Order currentOrder;
    private CategoryItemAndCharge selectedItem;
    private AppBarLayout mAppBarLayout;
    private ImageView header, minusQuantityButton, addQuantityButton;
    private TextView itemNameView;
    private RecyclerView optionItemsListView;
    private Toolbar toolbar;
    /**
     * Starts at 1 and is changed only by the plus and minus buttons; the minus button stops at 0.
     */
    private int quantity = 1;
    private double totalPrice = 0;
    private boolean mIsTheTitleVisible = false;
    private boolean mIsTheTitleContainerVisible = true;
    private AppCompatButton addToCartButton;
    /**
     * One order item per activity instance, shared with OptionsAdapter; the add-to-cart button
     * appends this same object to the current order.
     */
    OrderItem currentOrderItem;
    Handler handler;
    private boolean isResumed;

    Runnable autoLogOutRunnable;

    private static final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 0.9f;
    private static final float PERCENTAGE_TO_HIDE_TITLE_DETAILS = 0.3f;

    private static final int ALPHA_ANIMATIONS_DURATION = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument Handler binds to the calling thread's looper, here the main thread, so
        // the runnable runs on the UI thread.
        handler = new Handler();
        autoLogOutRunnable = new Runnable() {
            @Override
            public void run() {
                // validToken is assigned later in onCreate, but the runnable is posted only from
                // onResume or user interaction, so it is set by then. The isResumed check skips
                // the logout if the screen is paused.
                if (validToken.isAutoLogOut() && isResumed) {
                    ArrayList<OrderItem> orderItems = new ArrayList<OrderItem>();
                    Order order= new Order();
                    order.setOrderItems(orderItems);
                    // Replaces the app-wide order with an empty one, so any items already in the
                    // cart are dropped before returning to DesignationSelection.
                    SwiftFoodApplication.getmInstance().setCurrentOrder(order);
                    final Intent myIntent = new Intent(AddToCart.this, DesignationSelection.class);
                    AddToCart.this.startActivity(myIntent);
                }
            }
        };
        setContentView(R.layout.activity_add_to_cart);
        currentOrderItem = new OrderItem();
        addToCartButton = findViewById(R.id.add_to_cart);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        validToken = Utilities.getLoggedInUser(SwiftFoodApplication.getmInstance());
        // The token is chosen here, before getOptionItems first runs in onResume.
        userToken = "";
        if (validToken.isTabletUser() && validToken.getSecondaryToken() != null) {
            userToken = validToken.getSecondaryToken();
        } else {
            userToken = validToken.getToken();

        }
        header = findViewById(R.id.header);
        cartText = findViewById(R.id.cart_txt);
        optionItemsListView = findViewById(R.id.option_items_lst);
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        optionItemsListView.setLayoutManager(mLayoutManager);
        optionItemsListView.setItemAnimator(new DefaultItemAnimator());
        itemNameView = findViewById(R.id.itemNameView);
        quantityView = findViewById(R.id.quantity);
        qtyView = findViewById(R.id.quantityView);


        addQuantityButton = findViewById(R.id.add_quantity);
        minusQuantityButton = findViewById(R.id.remove_quantity);
        itemDescriptionView = findViewById(R.id.itemDescriptionView);
        itemPriceView = findViewById(R.id.itemPriceView);
        totalPriceView = findViewById(R.id.totalPriceView);
        // These containers must exist before the adapter is built, because the adapter writes
        // selections into them and the add button reads the selections and mandatory-options maps.
        ArrayList<FullCategoryMenuOptionSelection> fullCategoryMenuOptions = new ArrayList<>();
        currentOrderItem.setFullCategoryMenuOptions(fullCategoryMenuOptions);
        HashMap<Long, Long> currentOptionsSelections = new HashMap<>();
        currentOrderItem.setCurrentOptionsSelections(currentOptionsSelections);


        // Maps a mandatory option id to its prompt text; the add button checks each key against
        // currentOptionsSelections.
        HashMap<Long, String> mandatoryOptions = new HashMap<>();
        currentOrderItem.setMandatoryOptions(mandatoryOptions);


        // Starts empty and is filled by getOptionItems.
        optionsAdapter = new OptionsAdapter(this, new ArrayList<FullCategoryMenuOption>(),currentOrderItem);
        optionItemsListView.setAdapter(optionsAdapter);
        CollapsingToolbarLayout toolBarLayout = findViewById(R.id.toolbar_layout);
        Utilities.changeStatusBarColor(this);

        // Parsed from the JSON string in the "Item" extra; every later price and id calculation
        // reads selectedItem.
        selectedItem = Utilities.convertJsonToCategoryItemAndCharge(getIntent().getStringExtra("Item"));
        currentOrderItem.setSelectedItem(selectedItem);
        itemNameView.setText(selectedItem.getCategoryItem().getItemName());
        currentOrderItem.setItemId(selectedItem.getCategoryItem().getId());
        // When the item has no description, the name is shown in its place, so the view is always
        // visible.
        if (selectedItem.getCategoryItem().getItemDescription() != null && selectedItem.getCategoryItem().getItemDescription().length() > 0) {
            itemDescriptionView.setVisibility(View.VISIBLE);
            itemDescriptionView.setText(selectedItem.getCategoryItem().getItemDescription());
        } else {
            itemDescriptionView.setVisibility(View.VISIBLE);
            itemDescriptionView.setText(selectedItem.getCategoryItem().getItemName());
        }
        itemPriceView.setText("Price @ : Ksh." + selectedItem.getCategoryItemCharge().getCharges());
        // Base total before options, for example a charge of 250 at quantity 1 gives 250.
        // updateTotalPrice later adds option charges.
        totalPrice = selectedItem.getCategoryItemCharge().getCharges() * quantity;
        totalPriceView.setText("Total : Ksh." + totalPrice);



    }

    /**
     * Fetches options by the item's category id. A successful reply replaces the adapter's items,
     * and an empty list switches it to its empty state. A 401 reply sets both the empty and error
     * flags; other HTTP errors and network failures set only the error flag.
     */
    public void getOptionItems(CategoryItemAndCharge selectedItem) {
        RestaurantService restaurantService = Config.createService(RestaurantService.class,AddToCart.this);
        Call<List<FullCategoryMenuOption>> call = restaurantService.getOptionsAndCharges(selectedItem.getCategoryItem().getCategoryId(),"Bearer "+ userToken);
        call.enqueue(new Callback<List<FullCategoryMenuOption>>() {
            @Override
            public void onResponse(Call<List<FullCategoryMenuOption>> call, Response<List<FullCategoryMenuOption>> response) {
                if (response.isSuccessful()) {
                    if (response != null && response.body() != null) {
                        // Load the data in the UI
                        optionsAdapter.clearItems();
                        optionsAdapter.addItems(response.body());
                        optionsAdapter.setError(false);
                        optionsAdapter.setListEmpty(false);
                        if (response.body().size() == 0) {
                            // Empty view
                            optionsAdapter.setListEmpty(true);
                            optionsAdapter.setError(false);
                        }
                    }
                } else {
                    if (response.code() == 401) {
                        optionsAdapter.setListEmpty(true);
                        optionsAdapter.setError(true);
                        Toast.makeText(AddToCart.this, "Login again", Toast.LENGTH_LONG).show();
                    } else {
                        optionsAdapter.setError(true);
                        Toast.makeText(AddToCart.this, "Error in parsing", Toast.LENGTH_LONG).show();

                    }
                }
            }

            @Override
            public void onFailure(Call<List<FullCategoryMenuOption>> call, Throwable t) {
                optionsAdapter.setError(true);
                Toast.makeText(AddToCart.this, "Check your Internet Connection", Toast.LENGTH_LONG).show();
                if (t != null)
                    Log.d("error***", String.valueOf(t.getMessage()));
            }
        });
    }


    private void bindActivity() {
        mAppBarLayout = findViewById(R.id.main_appbar);
        toolbar = findViewById(R.id.toolbar);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Removing the pending post before reposting leaves at most one timer queued, so the delay
        // counts from the latest interaction.
        stopHandler();//stop first and then start
        startHandler();
    }

    public void stopHandler() {
        handler.removeCallbacks(autoLogOutRunnable);
    }

    public void startHandler() {
        // 2 * 60 * 1000 = 120000 ms.
        handler.postDelayed(autoLogOutRunnable, 2 * 60 * 1000); // auto log out after 2 minutes of inactivity
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling here and clearing the flag keeps a paused screen from logging out.
        isResumed = false;
        stopHandler();
    }
    @Override
    public void onResume() {
        super.onResume();
        startHandler();
        isResumed = true;
        // Read on each resume so the add button appends to whatever order the application
        // currently holds.
        currentOrder = SwiftFoodApplication.getmInstance().getCurrentOrder();
        Picasso.get().load(selectedItem.getCategoryItem().getItemImage()).fit().placeholder(R.drawable.fast_food).into(header);
        quantityView.setText("" + quantity);
        qtyView.setText("Quantity : " + quantity);
        currentOrderItem.setTotalNumberOfItems(quantity);
        // setOnClickListener replaces any earlier listener, so calling this on every resume does
        // not stack handlers.
        setListeners();
        // Runs on every resume, so options are fetched again each time the screen comes back to
        // the foreground.
        getOptionItems(selectedItem);
        updateTotalPrice();
        qtyView.setText("Quantity : " + quantity);
        currentOrderItem.setQuantity(quantity);
        currentOrderItem.setTotalNumberOfItems(quantity);
        currentOrderItem.setTotalPrice(totalPrice);
        // Item cost is the unit charge; the total price above already includes quantity and
        // selected option charges.
        currentOrderItem.setItemCost(selectedItem.getCategoryItemCharge().getCharges());
        currentOrderItem.setChargeId(selectedItem.getCategoryItemCharge().getId());
        currentOrderItem.setCategoryId(selectedItem.getCategoryItem().getCategoryId());
        currentOrderItem.setKitchenId(selectedItem.getCategoryItem().getKitchenId());


    }

    /**
     * Sums the charge of each selected option whose charge object is present, then multiplies by
     * quantity. For example, options of 30 and 20 at quantity 3 give (30 + 20) * 3 = 150. A null
     * or empty selection list gives 0, and selections without a charge add nothing.
     */
    public double addAdditionalPricesForOptions(int quantity) {

        double price = 0;

        List<FullCategoryMenuOptionSelection> fullCategoryMenuOptionSelections = currentOrderItem.getFullCategoryMenuOptions();
        if (fullCategoryMenuOptionSelections != null && fullCategoryMenuOptionSelections.size() > 0) {

            for (FullCategoryMenuOptionSelection fullCategoryMenuOptionSelection : fullCategoryMenuOptionSelections) {
                if(fullCategoryMenuOptionSelection.getCategoryMenuOptionItemAndCharge()!=null && fullCategoryMenuOptionSelection.getCategoryMenuOptionItemAndCharge().getCategoryMenuOptionItemCharge()!=null) {
                    price = price + fullCategoryMenuOptionSelection.getCategoryMenuOptionItemAndCharge().getCategoryMenuOptionItemCharge().getCharges();
                }
            }
        }

        price = price * quantity;

        return price;

    }

    /**
     * Recomputes the total from scratch and stores it on the order item. Runs on resume, on + and -,
     * and when OptionItemAdapter ticks or unticks a box.
     */
    public void updateTotalPrice() {
        // For example, a charge of 250, quantity 3 and options worth 50 give 250 * 3 + 50 * 3 =
        // 900.
        totalPrice = selectedItem.getCategoryItemCharge().getCharges() * quantity;
        totalPrice = totalPrice + addAdditionalPricesForOptions(quantity);
        totalPriceView.setText("Total : Ksh." + totalPrice);
        currentOrderItem.setTotalPrice(totalPrice);
    }

    public void setListeners() {
        addQuantityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no upper limit on quantity.
                quantity = quantity + 1;
                currentOrderItem.setQuantity(quantity);
                quantityView.setText("" + quantity);
                updateTotalPrice();
                qtyView.setText("Quantity : " + quantity);
                currentOrderItem.setQuantity(quantity);
                currentOrderItem.setTotalNumberOfItems(quantity);
            }
        });
        minusQuantityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quantity never goes below 0; at 0 the recomputed total is 0.
                if (quantity != 0) {
                    quantity = quantity - 1;
                    quantityView.setText("" + quantity);

                }
                currentOrderItem.setQuantity(quantity);
                updateTotalPrice();
                qtyView.setText("Quantity : " + quantity);
                currentOrderItem.setTotalNumberOfItems(quantity);

            }
        });

        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mandatory check runs only when the adapter has registered at least one
                // mandatory option; otherwise the else branch adds the item directly.
                if (currentOrderItem != null && currentOrderItem.getMandatoryOptions() != null && currentOrderItem.getMandatoryOptions().size() > 0) {
                    Boolean missingMandatoryOption=false;
                    String errorMessage=null;
                    for (Map.Entry<Long, String> mandatoryOption : currentOrderItem.getMandatoryOptions().entrySet())
                    {
                        if(!currentOrderItem.getCurrentOptionsSelections().containsKey(mandatoryOption.getKey()))
                        {
                            missingMandatoryOption=true;
                            // The loop keeps overwriting errorMessage, so the dialog shows the
                            // last missing option in HashMap iteration order. For example, a value
                            // of "Select a side" becomes "Please select a side".
                            errorMessage = "Please "+ mandatoryOption.getValue().toLowerCase();
                        }
                    }
                    if (missingMandatoryOption) {
                        new SweetAlertDialog(AddToCart.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(errorMessage)
                                .show();
                    } else {
                        // The item is appended as soon as the user taps add, before the dialog is
                        // confirmed.
                        currentOrder.getOrderItems().add(currentOrderItem);
                        new SweetAlertDialog(AddToCart.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText(selectedItem.getCategoryItem().getItemName() + " added to cart")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();

                                        // The screen closes only after the dialog is confirmed;
                                        // overridePendingTransition(0, 0) drops the closing
                                        // animation.
                                        finish();
                                        overridePendingTransition(0, 0);
                                    }
                                })
                                .show();
                    }

                } else {
                    currentOrder.getOrderItems().add(currentOrderItem);
                    new SweetAlertDialog(AddToCart.this, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(selectedItem.getCategoryItem().getItemName() + " added to cart")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();

                                    finish();
                                    overridePendingTransition(0, 0);
                                }
                            })
                            .show();
                }

            }
        });
    }

    @Override
    public void onEmptyViewRetryClick() {
        // Called from the adapter's empty-view retry and repeats the same fetch used on resume.
        getOptionItems(selectedItem);
    }
}
