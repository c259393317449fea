/*
 * Shows the signed-in user's shopping cart in a pull-to-refresh list and keeps a running payable
 * total for the rows the user ticks. getData fetches the whole cart for the cached user and
 * rebuilds the list. Row clicks arrive through onItemlick, which toggles the two ticks, opens a
 * product page, or calls utilCartNum to reduce, raise or delete a row on the server. Each server
 * action changes the row, the total field and the labels only after a successful reply, and the
 * inherited isLoading flag lets one request run at a time. The checkout button hands the ticked
 * rows to the order screen.
 */
package com.wb.gardenlife.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wb.gardenlife.BaseActivity;
import com.wb.gardenlife.GlobalCache;
import com.wb.gardenlife.R;
import com.wb.gardenlife.adapter.IListItemClickListener;
import com.wb.gardenlife.adapter.MyCartAdapter;
import com.wb.gardenlife.model.entity.Cart;
import com.wb.gardenlife.model.entity.User;
import com.wb.gardenlife.model.net.BasicResponse;
import com.wb.gardenlife.model.net.CartDeleteNumAPI;
import com.wb.gardenlife.model.net.CartNumAddAPI;
import com.wb.gardenlife.model.net.CartReduceNumAPI;
import com.wb.gardenlife.model.net.GetMyCartListAPI;
import com.wb.gardenlife.utils.JsonUtils;
import com.wb.gardenlife.utils.NetworkUtils;
import com.wb.pulltorefresh.PullToRefreshBase;
import com.wb.pulltorefresh.PullToRefreshListView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCartListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
		IListItemClickListener, View.OnClickListener {

	private TextView tlTitle;
	/**
	 * Rows as last loaded from the server and then edited locally. The adapter shares this list,
	 * so every change here must be followed by notifyDataSetChanged.
	 */
	private ArrayList<Cart> collection;
	private ListView listview;
	private MyCartAdapter adapter;
	private TextView btnFinish;
	private PullToRefreshListView mPullRefreshListView;
	private User muser;
	private int mPageIndex;
	private TextView tv_total_num, tv_totol_price;
	/**
	 * Formats total with exactly two decimals, so 25.5 shows as 25.50.
	 */
	private DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * Running payable sum for ticked rows: price/100 times quantity, plus getBaoxian()/100 where
	 * the second tick is set. It is adjusted step by step and not recomputed from collection, so
	 * each path that changes a tick, a quantity or a row must add or subtract the matching amount.
	 */
	private float total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_cart);
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_titlename).setVisibility(View.VISIBLE);
		tv_total_num = (TextView) findViewById(R.id.tv_cart_num);
		tv_totol_price = (TextView) findViewById(R.id.cart_total_price);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list_cart);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setShowIndicator(false);

		collection = new ArrayList<Cart>();
		btnFinish = (TextView) findViewById(R.id.btn_cart_finish);
		findViewById(R.id.btn_cart_finish).setOnClickListener(this);
		listview = mPullRefreshListView.getRefreshableView();
		adapter = new MyCartAdapter(this.getApplicationContext(), collection, this);
		listview.setAdapter(adapter);

		tlTitle = (TextView) findViewById(R.id.tv_titlename);
		muser = GlobalCache.getInst().getUser();
		// Without a cached user the login screen opens and the list is not put into its refreshing
		// state. getData reads the user again later.
		if (muser != null) {
			mPullRefreshListView.setRefreshing();
			tlTitle.setText("购物车");
			tv_totol_price.setText(String.format("应付总金额:￥%s", 0));
			tv_total_num.setText(String.format("您的购物车中有%s件商品", collection.size()));
		} else {
			startActivity(LoginActivity.class);
		}
	}

	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlt_head:
			startActivity(ModifyInfoActivity.class);
			break;
		case R.id.rtl_pwd:
			startActivity(ModifyPasswordActivity.class);
			break;
		case R.id.btn_account_center_exit:
			GlobalCache.getInst().logout();
			startActivity(LoginActivity.class);
			break;
		case R.id.btn_cart_finish:
			// Only rows with the first tick set go to checkout, passed as a Serializable list
			// under the key "carts". With none ticked, a toast asks the user to tick items.
			ArrayList<Cart> carts = new ArrayList<Cart>();
			for (Cart item : collection) {
				if (item.getSelectTag1() == 1) {
					carts.add(item);
				}
			}

			if (carts.size() > 0) {
				Bundle bd = new Bundle();
				bd.putSerializable("carts", carts);
				startActivity(OrderCreateActivity2.class, bd);
			} else {
				this.toastIfActive("请勾选你要的商品");
			}
			break;
		}

	}

	private void getData() {
		// While any cart request is in flight this call does nothing, and the pull indicator keeps
		// spinning until that request's reply ends it.
		if (!isLoading) {
			// read again, as the login screen that onCreate opened may have logged a user in
			muser = GlobalCache.getInst().getUser();
			if (NetworkUtils.isNetworkAvaliable(this) == false) {
				this.toastIfActive(R.string.errcode_network_unavailable);
				mPullRefreshListView.onRefreshComplete();
			} else if (muser == null) {
				mPullRefreshListView.onRefreshComplete();
			} else {

				// Both pull directions come here and reload the entire cart; there is no paging.
				GetMyCartListAPI api = new GetMyCartListAPI(muser.getUid(), new BasicResponse.RequestListener() {

					@Override
					public void onComplete(BasicResponse response) {

						if (response.error == BasicResponse.SUCCESS) {
							GetMyCartListAPI.GetMyCartListAPIResponse res = (GetMyCartListAPI.GetMyCartListAPIResponse) response;
							showLog(res.content);

							try {
								JSONObject result = new JSONObject(res.content);
								if (result.getString("error").equals("0")) {
									String jsonContent = result.getString("retData");
									// An empty retData leaves the current rows, total and labels
									// as they were.
									if (!"".equals(jsonContent)) {

										JSONArray array = JsonUtils.getJsonArray(result, "retData");

										collection.clear();
										// the new rows come unticked, so the total starts again as in onCreate
										total = 0;
										tv_totol_price.setText(String.format("应付总金额:￥%s", 0));
										for (int i = 0; i < array.length(); i++) {
											collection.add(new Cart(array.getJSONObject(i)));
										}
										tv_total_num.setText(String.format("您的购物车中有%s件商品", collection.size()));
										adapter.notifyDataSetChanged();
									}

								} else {
									toastIfActive(result.getString("desc"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							toastIfActive(response.desc);
						}
						// Cleared on every reply, success or not, so later requests are allowed
						// again.
						isLoading = false;
						mPullRefreshListView.onRefreshComplete();
					}

				});
				isLoading = true;
				this.executeRequest(api);
			}
		}

	}

	@Override
	public void onItemlick(View v, int position) {
		switch (v.getId()) {
		case R.id.cart_item:
			// A typeid of "10086" opens GoodsDetailZhActivity with the item id under mealid; any
			// other row opens GoodsDetailActivity.
			if (collection.get(position).getTypeid().equals("10086")) {
				Bundle mBundle = new Bundle();
				mBundle.putString("mealid", collection.get(position).getItemid());
				startActivity(GoodsDetailZhActivity.class, mBundle);
			} else
				GoodsDetailActivity.startActivity(this, collection.get(position).getItemid());
			break;

		case R.id.btn_cart_child_select:

			// The first tick adds price/100 × quantity: price "1250" with num "2" adds 25.00.
			// Unticking also clears the second tick and removes its getBaoxian()/100, so that
			// amount never stays counted without the first tick.
			if (collection.get(position).getSelectTag1() == 0) {
				collection.get(position).setSelectTag1(1);
				total += Float.parseFloat(collection.get(position).getPrice()) / 100
						* Float.valueOf(collection.get(position).getNum());
			} else {
				collection.get(position).setSelectTag1(0);
				if (collection.get(position).getSelectTag2() == 1) {
					collection.get(position).setSelectTag2(0);
					total -= Float.parseFloat(collection.get(position).getBaoxian()) / 100;
				}
				total -= Float.parseFloat(collection.get(position).getPrice()) / 100
						* Float.valueOf(collection.get(position).getNum());
			}
			adapter.notifyDataSetChanged();
			tv_totol_price.setText(String.format("应付总金额:￥%s", "" + df.format(total)));

			break;

		case R.id.btn_cart_sec_select:
			// The second tick can only be set on a row whose first tick is set. Otherwise the
			// click changes nothing, but the list and the label are still refreshed.
			if (collection.get(position).getSelectTag2() == 0) {
				if (collection.get(position).getSelectTag1() == 1) {
					collection.get(position).setSelectTag2(1);
					total += Float.parseFloat(collection.get(position).getBaoxian()) / 100;
				}
			} else {
				collection.get(position).setSelectTag2(0);
				total -= Float.parseFloat(collection.get(position).getBaoxian()) / 100;
			}
			adapter.notifyDataSetChanged();
			tv_totol_price.setText(String.format("应付总金额:￥%s", "" + df.format(total)));

			break;

		case R.id.njian:
			// Reduce is refused at quantity 1, so this button keeps num at 1 or more; removing a
			// row goes through btn_delete.
			if (Integer.valueOf(collection.get(position).getNum()) > 1) {
				utilCartNum(Integer.valueOf(collection.get(position).getCartid()), 0, position);
			} else {
				toastIfActive("数量不能为0");
			}
			break;

		case R.id.njia:
			utilCartNum(Integer.valueOf(collection.get(position).getCartid()), 1, position);
			break;

		case R.id.btn_delete:

			utilCartNum(Integer.valueOf(collection.get(position).getCartid()), 2, position);
			break;

		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getData();
	}

	/**
	 * 上拉刷新
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getData();
	}

	/**
	 * Sends one cart change for cartId: type 0 reduces the quantity by one, 1 raises it by one, 2
	 * deletes the row, and any other type sends nothing. position indexes collection and is used
	 * again when the reply arrives. The method does nothing while another request is loading, and
	 * only shows a toast when the network is down.
	 */
	public void utilCartNum(final int cartId, final int type, final int position) {
		if (!isLoading) {
			if (NetworkUtils.isNetworkAvaliable(this) == false) {
				this.toastIfActive(R.string.errcode_network_unavailable);
			} else {

				if (type == 0) {

					CartReduceNumAPI api = new CartReduceNumAPI(cartId + "", muser.getUid(),
							new BasicResponse.RequestListener() {

						@Override
						public void onComplete(BasicResponse response) {

							if (response.error == BasicResponse.SUCCESS) {
								CartReduceNumAPI.CartReduceNumAPIResponse res = (CartReduceNumAPI.CartReduceNumAPIResponse) response;
								try {
									JSONObject result = new JSONObject(res.content);
									if (result.getString("error").equals("0")) {
										// num is the quantity before the change. getBaoxian()
										// holds an amount for the whole row, so it is rescaled in
										// proportion: 600 at num 3 becomes 600/3×2 = 400 at num 2.
										// A zero amount is left alone, which also keeps that case
										// out of the division by num.
										int num = Integer.valueOf(collection.get(position).getNum());
										collection.get(position).setNum(
												String.valueOf(Integer.valueOf(collection.get(position).getNum()) - 1));
										Double sPrice = Double.valueOf(collection.get(position).getBaoxian());
										Double secPrice = sPrice;
										if (sPrice > 0) {
											secPrice = sPrice / num * (num - 1);
											collection.get(position).setBaoxian(secPrice + "");
										}

										// One dropped unit removes one price/100 when the first
										// tick is set. With the second tick set, total swaps the
										// old row amount for the rescaled one; in the example
										// above that is −6.00 + 4.00.
										if (collection.get(position).getSelectTag1() == 1) {
											total -= Float.parseFloat(collection.get(position).getPrice()) / 100;
										}
										if (collection.get(position).getSelectTag2() == 1) {
											total = (float) (total - sPrice / 100.0 + secPrice / 100.0);
										}

										tv_totol_price.setText(String.format("应付总金额:￥%s", "" + df.format(total)));
										adapter.notifyDataSetChanged();

									} else {
										toastIfActive(result.getString("desc"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								toastIfActive(response.desc);
							}
							isLoading = false;
							mPullRefreshListView.onRefreshComplete();
						}

					});
					isLoading = true;
					this.executeRequest(api);
				}

				if (type == 1) {

					CartNumAddAPI api = new CartNumAddAPI(cartId + "", muser.getUid(),
							new BasicResponse.RequestListener() {

						@Override
						public void onComplete(BasicResponse response) {

							if (response.error == BasicResponse.SUCCESS) {
								CartNumAddAPI.CartNumAddAPIResponse res = (CartNumAddAPI.CartNumAddAPIResponse) response;
								try {
									JSONObject result = new JSONObject(res.content);
									if (result.getString("error").equals("0")) {

										// Same rescaling upward: 600 at num 2 becomes 600/2×3 =
										// 900 at num 3. With both ticks set, total gains price/100
										// plus (900 − 600)/100 = 3.00.
										int num = Integer.valueOf(collection.get(position).getNum());
										collection.get(position).setNum(
												String.valueOf(Integer.valueOf(collection.get(position).getNum()) + 1));
										Double sPrice = Double.valueOf(collection.get(position).getBaoxian());
										Double secPrice = sPrice;
										if (sPrice > 0) {
											secPrice = sPrice / num * (num + 1);
											collection.get(position).setBaoxian(secPrice + "");
										}

										if (collection.get(position).getSelectTag1() == 1) {
											total += Float.parseFloat(collection.get(position).getPrice()) / 100;
										}
										if (collection.get(position).getSelectTag2() == 1) {
											total = (float) (total - sPrice / 100.0 + secPrice / 100.0);
											showLog("total:" + total + "sPrice:" + sPrice + "secPrice:" + secPrice);
										}
										tv_totol_price.setText(String.format("应付总金额:￥%s", "" + df.format(total)));
										adapter.notifyDataSetChanged();

									} else {
										toastIfActive(result.getString("desc"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								toastIfActive(response.desc);
							}
							isLoading = false;
							mPullRefreshListView.onRefreshComplete();
						}

					});
					isLoading = true;
					this.executeRequest(api);
				}

				if (type == 2) {

					CartDeleteNumAPI api = new CartDeleteNumAPI(cartId + "", muser.getUid(),
							new BasicResponse.RequestListener() {

						@Override
						public void onComplete(BasicResponse response) {
							if (response.error == BasicResponse.SUCCESS) {
								CartDeleteNumAPI.CartDeleteNumAPIResponse res = (CartDeleteNumAPI.CartDeleteNumAPIResponse) response;
								showLog(res.content);
								try {
									JSONObject result = new JSONObject(res.content);
									if (result.getString("error").equals("0")) {
										if (collection.get(position).getSelectTag1() == 1) {
											// selectTag2 is 0 or 1 and serves as a multiplier, so
											// the row amount/100 is removed only when the second
											// tick is set. Price "1250", num "2", amount "600"
											// with both ticks set removes 25.00 + 6.00 = 31.00.
											// Rows without the first tick leave total and the
											// price label unchanged.
											total -= Float.parseFloat(collection.get(position).getPrice()) / 100
													* Float.valueOf(collection.get(position).getNum())
													+ collection.get(position).getSelectTag2()
													* Float.parseFloat(collection.get(position).getBaoxian()) / 100;
											tv_totol_price.setText(String.format("应付总金额:￥%s", "" + df.format(total)));
										}
										// Removed only after the total is adjusted, because that
										// adjustment reads this row.
										collection.remove(position);
										tv_total_num.setText(String.format("您的购物车中有%s件商品", collection.size()));
										adapter.notifyDataSetChanged();
									} else {
										toastIfActive(result.getString("desc"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								toastIfActive(response.desc);
							}

							isLoading = false;
							mPullRefreshListView.onRefreshComplete();
						}
					});
					isLoading = true;
					this.executeRequest(api);
				}
			}
		}
	}

}
