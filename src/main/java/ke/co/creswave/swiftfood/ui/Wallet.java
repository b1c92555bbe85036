/*
 * Shows the logged-in user's wallet balance, payment details and transaction history, loaded
 * through two authenticated Retrofit calls each time the screen resumes. onResume chooses the
 * token and then starts both requests. These are getWalletAndMpesaConfiguration and
 * initWalletHistory, and swipe-to-refresh runs initWalletHistory again. When the configuration
 * call succeeds, it fills the balance and paybill views, then runs initDialog,
 * initMpesaCheckOutDialog and setListeners in that order, because the listeners need the dialog
 * views those methods look up. The checkout dialog sends an amount to lipaNaMpesaOnline. The SIM
 * toolkit button gets overlay permission, launches the toolkit and floats the copy-helper dialog
 * over it.
 */
package ke.co.creswave.swiftfood.ui;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.adapters.WalletHistoryItemAdapter;
import ke.co.creswave.swiftfood.application.SwiftFoodApplication;
import ke.co.creswave.swiftfood.models.ApiResponse;
import ke.co.creswave.swiftfood.models.UserWalletAndMpesaConfiguration;
import ke.co.creswave.swiftfood.models.UserWalletHistory;
import ke.co.creswave.swiftfood.models.auth.ValidToken;
import ke.co.creswave.swiftfood.preferences.Config;
import ke.co.creswave.swiftfood.services.AppUserService;
import ke.co.creswave.swiftfood.utils.Utilities;
import ke.co.creswave.swiftfood.views.EmptyRecyclerView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered in onCreate as the swipe container's refresh listener, so each pull-down gesture
 * calls onRefresh.
 */
public class Wallet extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
	private TextView accountBalanceText;
	private EmptyRecyclerView walletHistoryView;
	private TextView paybillText;
	private TextView accountNumberText;
	/**
	 * Created empty in onCreate. initDialog gives it a layout once the configuration call
	 * succeeds, and showPopup shows it as an overlay above the SIM toolkit.
	 */
	Dialog mpesaDialog;
	private TextView paybillTitle;
	private ConstraintLayout lipaNaMpesaOnline;
	private ImageView closeButton;
	private AppCompatEditText mpesaCheckOutAmount;
	private TextView stepText;
	private TextView paybillNumberText;
	private TextView paybillLabel;
	private TextView copyView;
	private int currentStep = 1;
	private LinearLayoutCompat accountNumberSection;
	/**
	 * Set in onResume before either request starts; every request sends it as "Bearer " plus this
	 * value.
	 */
	private String userToken;
	private TextView cancelCheckOutButton;
	private TextView proceedCheckOutButton;
	Dialog mpesaCheckOutDialog;
	private WalletHistoryItemAdapter walletHistoryItemAdapter;
	/**
	 * Kept as a field, rather than a local, so that onPause can dismiss the success dialog of the
	 * latest checkout.
	 */
	private SweetAlertDialog okDialog;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ValidToken validToken;
	private ConstraintLayout simToolkitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, which look up views in it.
		setContentView(R.layout.activity_wallet);
		accountNumberSection = findViewById(R.id.accountNumberSection);
		Utilities.changeStatusBarColor(this);
		// Toolbar
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("My Wallet");
		accountBalanceText = findViewById(R.id.accountBalanceText);
		paybillTitle = findViewById(R.id.paybillTitle);
		walletHistoryView = findViewById(R.id.walletHistoryView);
		paybillText = findViewById(R.id.paybillText);
		accountNumberText = findViewById(R.id.accountNumberText);
		lipaNaMpesaOnline = findViewById(R.id.lipa_na_mpesa);
		simToolkitButton = findViewById(R.id.lauch_sim_tool_kit);
		// Both dialogs start without content. Their child views, such as the checkout buttons, are
		// only looked up after the configuration response, so those fields stay null until then.
		mpesaDialog = new Dialog(this);
		mpesaCheckOutDialog = new Dialog(this);
		mSwipeRefreshLayout = findViewById(R.id.swipe_container);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_blue_dark);
	}

	public void initMpesaCheckOutDialog() {
		mpesaCheckOutDialog.setContentView(R.layout.dialog_mpesa_checkout);
		// The size is set after setContentView so the checkout dialog spans the screen width and
		// only wraps its height.
		mpesaCheckOutDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		cancelCheckOutButton = mpesaCheckOutDialog.findViewById(R.id.buttonCancel);
		proceedCheckOutButton = mpesaCheckOutDialog.findViewById(R.id.buttonOk);
		mpesaCheckOutAmount = mpesaCheckOutDialog.findViewById(R.id.mpesaCheckOutAmount);
	}

	/**
	 * Sets the refresh spinner on before the request, and both callbacks turn it off, so a
	 * finished or failed load always ends the pull-to-refresh animation. It relies on userToken,
	 * which onResume has already set.
	 */
	public void initWalletHistory() {
		mSwipeRefreshLayout.setRefreshing(true);
		AppUserService appUserService = Config.createService(AppUserService.class, this);
		Call<List<UserWalletHistory>> call = appUserService.getUserWalletHistory("Bearer " + userToken);
		call.enqueue(new Callback<List<UserWalletHistory>>() {
			@Override
			public void onResponse(Call<List<UserWalletHistory>> call, Response<List<UserWalletHistory>> response) {
				mSwipeRefreshLayout.setRefreshing(false);
				if (response.isSuccessful()) {
					// Each successful response builds a new adapter from the body, replacing the
					// previous list instead of merging into it.
					walletHistoryItemAdapter = new WalletHistoryItemAdapter(Wallet.this, response.body(), walletHistoryView);
					walletHistoryView.setAdapter(walletHistoryItemAdapter);
					walletHistoryView.initEmptyView();
				} else {
					// A 401 asks the user to log in again; any other unsuccessful status shows the
					// generic parsing message.
					if (response.code() == HttpsURLConnection.HTTP_UNAUTHORIZED) {
						Toast.makeText(Wallet.this, "Login again", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(Wallet.this, "Error in parsing", Toast.LENGTH_LONG).show();
					}
				}
			}

			@Override
			public void onFailure(Call<List<UserWalletHistory>> call, Throwable t) {
				mSwipeRefreshLayout.setRefreshing(false);
				Toast.makeText(Wallet.this, "Check your Internet Connection", Toast.LENGTH_LONG).show();
				if (t != null) {
					Log.d("error***", String.valueOf(t.getMessage()));
				}
			}
		});
	}

	/**
	 * Binds the payment popup into mpesaDialog and fills in the first number. It then adapts the
	 * labels to paymentUsing. accountNumberSection and paybillTitle belong to the activity layout,
	 * not the dialog, so this switch also changes the main screen. For example,
	 * "CustomerBuyGoodsOnline" hides the account section there and retitles it as a till number.
	 * Any other value leaves the labels as the layouts define them.
	 */
	public void initDialog(final String paybillNumber, final String accountNumber, final String paymentUsing) {
		mpesaDialog.setContentView(R.layout.popup_payment);
		// Back presses and outside touches do not close the popup; the close button or the final
		// copy step does.
		mpesaDialog.setCancelable(false);
		closeButton = mpesaDialog.findViewById(R.id.pp_close_button);
		paybillNumberText = mpesaDialog.findViewById(R.id.pp_number);
		paybillNumberText.setText(paybillNumber);
		stepText = mpesaDialog.findViewById(R.id.pp_step_text);
		copyView = mpesaDialog.findViewById(R.id.pp_copy_text);
		paybillLabel = mpesaDialog.findViewById(R.id.pp_label);
		switch (paymentUsing) {
			case "CustomerPayBillOnline":
				accountNumberSection.setVisibility(View.VISIBLE);
				paybillTitle.setText("Mpesa Paybill");
				break;
			case "CustomerBuyGoodsOnline":
				accountNumberSection.setVisibility(View.GONE);
				paybillTitle.setText("Mpesa Till Number");
				paybillLabel.setText("Mpesa Till No. #");
				break;
		}
		// The step state and text are reset on every configuration load, so a reload always
		// restarts the copy flow at step one.
		stepText.setText("STEP 1 OF 2");
		currentStep = 1;
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mpesaDialog.dismiss();
			}
		});
		copyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// currentStep is an activity field, so it carries across shows of the dialog; each
				// re-run of initDialog starts it again at step 1 with the texts. Step 1 copies the
				// paybill or till number and moves to step 2. Step 2 copies the account number and
				// closes the dialog.
				if (currentStep == 1) {
					// In both payment modes the first tap copies the paybill or till number, under
					// the clip label "Paybill".
					ClipData clipData = ClipData.newPlainText("Paybill", paybillNumber);
					clipboardManager.setPrimaryClip(clipData);
					currentStep = 2;
					switch (paymentUsing) {
						case "CustomerPayBillOnline":
							stepText.setText("STEP 2 OF 2");
							paybillNumberText.setText(accountNumber);
							paybillLabel.setText("Account No.");
							Toast.makeText(Wallet.this, "Paybill Number Copied. Ready to Paste", Toast.LENGTH_LONG).show();
							break;
						// A till has no account number, so step two clears the number and copy
						// text and prompts the user to enter the amount instead.
						case "CustomerBuyGoodsOnline":
							copyView.setText("");
							stepText.setText("STEP 2 OF 2");
							paybillNumberText.setText("");
							paybillLabel.setText("Enter Amount.");
							Toast.makeText(Wallet.this, "Till Number Copied. Ready to Paste", Toast.LENGTH_LONG).show();
							break;
					}

				} else if (currentStep == 2) {
					switch (paymentUsing) {
						case "CustomerPayBillOnline":
							paybillNumberText.setText(accountNumber);
							paybillLabel.setText("Account No.");
							ClipData clipData = ClipData.newPlainText("Account Number", accountNumber);
							clipboardManager.setPrimaryClip(clipData);
							Toast.makeText(Wallet.this, "Account Number Copied. Ready to Paste", Toast.LENGTH_LONG).show();
							mpesaDialog.dismiss();
							break;
						case "CustomerBuyGoodsOnline":
							paybillNumberText.setText("");
							paybillLabel.setText("Enter Amount.");
							// In the till mode the second tap still puts accountNumber on the
							// clipboard before closing the dialog, which ends the two-step
							// sequence.
							ClipData clipData1 = ClipData.newPlainText("Enter Amount", accountNumber);
							clipboardManager.setPrimaryClip(clipData1);
							Toast.makeText(Wallet.this, "Enter Amount.", Toast.LENGTH_LONG).show();
							mpesaDialog.dismiss();
							break;
					}
				} else if (currentStep == 3) {
					copyView.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the overlay-permission request from showPopup. On return, showPopup
		// runs again, re-checks the permission and either asks again or goes on to launch the
		// toolkit.
		if (requestCode == 0) {
			try {
				showPopup();
			} catch (Exception e) {
				e.getStackTrace();
			}
		}
	}

	/**
	 * Acts only on API 23 and above; on older versions it does nothing. Without overlay permission
	 * it opens this package's settings page and waits for onActivityResult. With permission it
	 * launches the SIM toolkit app and shows mpesaDialog as a floating system window on top of it.
	 */
	public void showPopup() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Settings.canDrawOverlays(this)) {
				Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
						Uri.parse("package:" + getPackageName()));
				startActivityForResult(intent, 0);
			} else {
				Intent launchIntent = getPackageManager().getLaunchIntentForPackage(
						"com.android.stk");
				if (launchIntent != null) {
					startActivity(launchIntent);
					// Passing zero for both animations turns off the transition, so the toolkit
					// appears at once beneath the overlay.
					overridePendingTransition(0, 0);
				} else {
					Toast.makeText(Wallet.this, "Unable to Launch Sim Toolkit", Toast.LENGTH_LONG
					).show();
				}
				mpesaDialog.getWindow().setBackgroundDrawable(new ColorDrawable
						(android.graphics.Color.TRANSPARENT));
				// The window type must be TYPE_SYSTEM_ALERT before Android O and
				// TYPE_APPLICATION_OVERLAY from O on, because the platform rejects the old type
				// for apps targeting O or later.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
					mpesaDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				} else {
					mpesaDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
				}
				this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
				Window window = mpesaDialog.getWindow();
				// FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the toolkit behind
				// it. Clearing the dim keeps the toolkit fully visible while the user pastes the
				// copied numbers.
				window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
				window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				mpesaDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

				WindowManager.LayoutParams wlp = window.getAttributes();

				// Pins the popup to the top of the screen. The unchanged soft-input state leaves
				// the keyboard as the toolkit has it.
				wlp.gravity = Gravity.TOP;
				wlp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED;
				window.setAttributes(wlp);
				// mpesaDialog only has content after initDialog has run from a successful
				// configuration response.
				mpesaDialog.show();
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The login is re-read on every resume, so a change made on another screen applies when
		// the user returns.
		this.validToken = Utilities.getLoggedInUser(SwiftFoodApplication.getmInstance());
		if (validToken.getSecondaryToken() != null && validToken.isTabletUser()) {
			simToolkitButton.setVisibility(View.GONE);
		}
		// A tablet user with a non-null secondary token uses that token. Anyone else, or a tablet
		// user without a secondary token, falls back to getToken.
		userToken = "";
		if (validToken.isTabletUser() && validToken.getSecondaryToken() != null) {
			userToken = validToken.getSecondaryToken();
		} else {
			userToken = validToken.getToken();
		}
		// A fresh layout manager is attached on each resume and replaces the one set before.
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		walletHistoryView.setLayoutManager(layoutManager);
		walletHistoryView.setEmptyView(findViewById(R.id.empty_view));
		// Add the divider only once, as onResume runs on every return to the screen
		if (walletHistoryView.getItemDecorationCount() == 0) {
			walletHistoryView.addItemDecoration(new DividerItemDecoration(Wallet.this, DividerItemDecoration.VERTICAL));
		}
		// The two requests run at the same time and can finish in either order; they share only
		// userToken.
		getWalletAndMpesaConfiguration();
		initWalletHistory();
	}

	public void getWalletAndMpesaConfiguration() {
		AppUserService appUserService = Config.createService(AppUserService.class, this);
		Call<UserWalletAndMpesaConfiguration> call = appUserService.getUserWalletAndMpesaConfiguration("Bearer " + userToken);
		call.enqueue(new Callback<UserWalletAndMpesaConfiguration>() {
			@Override
			public void onResponse(Call<UserWalletAndMpesaConfiguration> call, Response<UserWalletAndMpesaConfiguration> response) {
				if (response.isSuccessful()) {
					UserWalletAndMpesaConfiguration userWalletAndMpesaConfiguration = response.body();
					// The balance is joined straight after "Ksh." using its default string form,
					// with no space or number formatting.
					accountBalanceText.setText("Ksh." + userWalletAndMpesaConfiguration.getUserWallet().getWalletBalance());
					accountNumberText.setText(userWalletAndMpesaConfiguration.getUser().getUserIdRestaurant());
					paybillText.setText(userWalletAndMpesaConfiguration.getMpesaConfiguration().getPaybill());
					// Each successful response runs these three again: it rebinds both dialog
					// layouts, resets the copy step and replaces every click listener.
					// setListeners must come last because it uses the buttons that
					// initMpesaCheckOutDialog looks up.
					initDialog(userWalletAndMpesaConfiguration.getMpesaConfiguration().getPaybill(), userWalletAndMpesaConfiguration.getUser().getUserIdRestaurant(), userWalletAndMpesaConfiguration.getMpesaConfiguration().getPaymentUsing());
					initMpesaCheckOutDialog();
					setListeners();
				} else {
					if (response.code() == HttpsURLConnection.HTTP_UNAUTHORIZED) {
						Toast.makeText(Wallet.this, "Login again", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(Wallet.this, "Error in parsing", Toast.LENGTH_LONG).show();
					}
				}
			}

			@Override
			public void onFailure(Call<UserWalletAndMpesaConfiguration> call, Throwable t) {
				Toast.makeText(Wallet.this, "Check your Internet Connection", Toast.LENGTH_LONG).show();
				if (t != null) {
					Log.d("error***", String.valueOf(t.getMessage()));
				}
			}

		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dismisses the success dialog if it is showing, so it does not stay on screen while the
		// activity is paused.
		if (okDialog != null) {
			if (okDialog.isShowing()) {
				okDialog.dismiss();
			}
		}
	}

	/**
	 * setOnClickListener replaces any earlier listener, so calling this again after each
	 * configuration load does not stack handlers.
	 */
	public void setListeners() {
		lipaNaMpesaOnline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mpesaCheckOutDialog.show();
			}
		});
		cancelCheckOutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mpesaCheckOutDialog.dismiss();
			}
		});

		proceedCheckOutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only emptiness is checked here; the text is parsed as a double further on, so
				// "150" is sent as 150.0.
				if (mpesaCheckOutAmount.getText().length() == 0) {
					mpesaCheckOutAmount.setError("Please Input Amount");
				} else {
					// The button stays disabled while the request runs, so repeated taps cannot
					// send duplicate payments. Every failure path enables it again. After a
					// success it stays disabled until the next configuration load rebuilds the
					// checkout dialog.
					proceedCheckOutButton.setEnabled(false);
					final SweetAlertDialog pDialog = new SweetAlertDialog(Wallet.this, SweetAlertDialog.PROGRESS_TYPE);
					pDialog.getProgressHelper().setBarColor(Color.parseColor("#e64a19"));
					pDialog.setTitleText("Please wait...");
					pDialog.setCancelable(true);
					pDialog.show();
					double amount = Double.parseDouble(mpesaCheckOutAmount.getText().toString());
					final AppUserService appUserService = Config.createService(AppUserService.class, Wallet.this);
					Call<ApiResponse> call = appUserService.lipaNaMpesaOnline(amount, "Bearer " + userToken);
					call.enqueue(new Callback<ApiResponse>() {
						@Override
						public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
							if (response.isSuccessful()) {
								ApiResponse apiResponse = response.body();
								// HTTP success alone is not enough. The body's own response code
								// must also be 200, and any other code shows the body's message as
								// a warning.
								if (apiResponse.getResponseCode() == 200) {
									okDialog = new SweetAlertDialog(Wallet.this, SweetAlertDialog.SUCCESS_TYPE).setTitleText(apiResponse.getMessage());
									// Both this dismiss listener and the confirm button close the
									// checkout form, so leaving the success dialog either way also
									// closes the form. The isShowing check skips a form that is
									// already closed.
									okDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											dialog.dismiss();
											if (mpesaCheckOutDialog.isShowing()) {
												mpesaCheckOutDialog.dismiss();
											}
										}
									});
									okDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
										@Override
										public void onClick(SweetAlertDialog sweetAlertDialog) {
											sweetAlertDialog.dismiss();
											if (mpesaCheckOutDialog.isShowing()) {
												mpesaCheckOutDialog.dismiss();
											}
										}
									});
									pDialog.dismiss();
									okDialog.show();
									proceedCheckOutButton.setEnabled(false);
								} else {
									SweetAlertDialog warningDialog = new SweetAlertDialog(Wallet.this, SweetAlertDialog.WARNING_TYPE).setTitleText(apiResponse.getMessage());
									warningDialog.show();
									pDialog.dismiss();
									proceedCheckOutButton.setEnabled(true);
								}
							} else {
								if (response.code() == HttpsURLConnection.HTTP_UNAUTHORIZED) {
									Toast.makeText(Wallet.this, "Login again", Toast.LENGTH_LONG).show();
									pDialog.dismiss();
									proceedCheckOutButton.setEnabled(true);
								} else {
									Toast.makeText(Wallet.this, "Error in parsing", Toast.LENGTH_LONG).show();
									pDialog.dismiss();
									proceedCheckOutButton.setEnabled(true);
								}
							}
						}

						@Override
						public void onFailure(Call<ApiResponse> call, Throwable t) {
							pDialog.dismiss();
							proceedCheckOutButton.setEnabled(true);
							Toast.makeText(Wallet.this, "Check your Internet Connection", Toast.LENGTH_LONG).show();
							if (t != null) {
								Log.d("error***", String.valueOf(t.getMessage()));
							}
						}
					});
				}
			}
		});
		simToolkitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// After the user returns from the permission settings, onActivityResult calls
				// showPopup again.
				showPopup();
			}
		});
	}


	/**
	 * Called when a swipe gesture triggers a refresh.
	 */
	@Override
	public void onRefresh() {
		// Reloads only the history list; the balance and payment configuration are refreshed only
		// in onResume.
		initWalletHistory();
	}
}
