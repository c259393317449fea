/*
 * Shows the user's orders of the type given at creation in a paged pull-to-refresh list, and keeps
 * the list in step with deletes and with changes made on the detail screen. Two lists work
 * together: orders holds one Order per trade, while showorders holds the SubOrder rows the adapter
 * draws. Each row points back to its Order through realPosition, an index into orders. Loading,
 * deleting and the result from TradeDetailActivity all edit both lists, and keep every
 * realPosition pointing at the same Order. Network calls are serialised by the base class's
 * isLoading flag.
 */
package com.wb.gardenlife.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.wb.gardenlife.BaseFragment;
import com.wb.gardenlife.GlobalCache;
import com.wb.gardenlife.R;
import com.wb.gardenlife.adapter.IListItemClickListener;
import com.wb.gardenlife.adapter.OrderAdapter;
import com.wb.gardenlife.model.entity.Order;
import com.wb.gardenlife.model.entity.SubOrder;
import com.wb.gardenlife.model.net.BasicResponse;
import com.wb.gardenlife.model.net.BasicResponse.RequestListener;
import com.wb.gardenlife.model.net.DelOrderAPI;
import com.wb.gardenlife.model.net.DelOrderAPI.DelOrderAPIResponse;
import com.wb.gardenlife.model.net.OrderAPI;
import com.wb.gardenlife.model.net.OrderAPI.OrderAPIResponse;
import com.wb.gardenlife.ui.activity.TradeDetailActivity;
import com.wb.gardenlife.utils.JsonUtils;
import com.wb.gardenlife.utils.NetworkUtils;
import com.wb.pulltorefresh.PullToRefreshBase;
import com.wb.pulltorefresh.PullToRefreshBase.Mode;
import com.wb.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.wb.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentOrder extends BaseFragment implements OnRefreshListener2<ListView>, IListItemClickListener {

	private PullToRefreshListView mPullRefreshListView;

	private ListView listview;

	private OrderAdapter adapter;

	/**
	 * Indexed by SubOrder.realPosition; removing an entry means shifting every later row's
	 * realPosition down by one.
	 */
	public ArrayList<Order> orders;

	/**
	 * Rows the adapter shows; several rows may share one realPosition, and their order follows the
	 * response pages.
	 */
	public ArrayList<SubOrder> showorders;

	private int mPageIndex;

	private static final String KEY_TYPE = "type";

	/**
	 * Read from the fragment arguments. It is sent to OrderAPI, and in changeOrderList a value of
	 * 0 keeps a changed order in the list with its new status.
	 */
	public int mType;

	/**
	 * Stores the type in the arguments bundle, which onCreateView reads back into mType.
	 */
	public static Fragment getFragment(int type) {
		Fragment fragment = new FragmentOrder();
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_TYPE, type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mType = getArguments().getInt(KEY_TYPE);

		LayoutInflater inf = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inf.inflate(R.layout.fragment_sence_list, container, false);

		mPullRefreshListView = (PullToRefreshListView) layout.findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setMode(Mode.BOTH);
		mPullRefreshListView.setShowIndicator(false);

		orders = new ArrayList<Order>();
		showorders = new ArrayList<SubOrder>();

		listview = mPullRefreshListView.getRefreshableView();
		adapter = new OrderAdapter(getActivity(), showorders, this);

		listview.setAdapter(adapter);

		// Starts the first load through the refresh listener as soon as the view exists.
		mPullRefreshListView.setRefreshing();

		return layout;
	}

	@Override
	public void onItemlick(View v, int position) {
		switch (v.getId()) {
		case R.id.delete:
			deleteMyOrder(position);
			break;
		case R.id.item:
			Bundle mBundle = new Bundle();
			// Sends both the Order and its index so the detail screen can hand the index back in
			// onActivityResult.
			mBundle.putSerializable("tradeInfo", orders.get(showorders.get(position).realPosition));
			mBundle.putInt("realPosition", showorders.get(position).realPosition);
			startActivityForResult(TradeDetailActivity.class, mBundle);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mPageIndex = 1;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getData();
	}

	private void getData() {

		if (isLoading) {
			return;
		}

		if (!NetworkUtils.isNetworkAvaliable(getActivity())) {
			toastIfActive(R.string.errcode_network_unavailable);
			mPullRefreshListView.onRefreshComplete();
			return;
		}

		OrderAPI api = new OrderAPI(GlobalCache.getInst().getUser().getUid(), mType, mPageIndex,
				new RequestListener() {

					@Override
					public void onComplete(BasicResponse response) {
						if (response.error == BasicResponse.SUCCESS) {
							OrderAPIResponse res = (OrderAPIResponse) response;

							// Both lists are cleared together, since realPosition values are only
							// meaningful against the orders list they were built with.
							if (mPageIndex == 1) {
								orders.clear();
								showorders.clear();
							}

							// The response numbers its rows from 0, so each is offset by the
							// current orders.size() before the new orders are appended; doing it
							// after addAll would use the wrong size. Example: with 10 orders
							// loaded, rows pointing at 0..2 become 10..12, matching where the
							// three new orders land.
							for (SubOrder o : res.showorders)
								o.realPosition += orders.size();
							orders.addAll(res.orders);
							showorders.addAll(res.showorders);

							adapter.notifyDataSetChanged();
							// Only a successful page moves paging on; a failed page is retried on
							// the next pull-up.
							mPageIndex++;

						} else {
							toastIfActive(response.desc);
						}

						isLoading = false;
						mPullRefreshListView.onRefreshComplete();
					}
				});

		isLoading = true;
		executeRequest(api);
	}

	/**
	 * Deletes the order behind the tapped row on the server, then removes that order and all its
	 * rows locally.
	 */
	private void deleteMyOrder(int position) {

		final int relposition = showorders.get(position).realPosition;
		String tradeid = orders.get(relposition).getTradeid();
		// Sent as the uid when no user is logged in.
		String uid = "0";

		if (GlobalCache.getInst().isLoggedIn()) {
			uid = GlobalCache.getInst().getUser().getUid();
		}

		// Skips rows with no trade id and any tap made while another request is pending.
		if (TextUtils.isEmpty(tradeid) || isLoading) {
			return;
		}

		if (!NetworkUtils.isNetworkAvaliable(getActivity())) {
			toastIfActive(com.wb.gardenlife.R.string.errcode_network_unavailable);
			return;
		}

		DelOrderAPI api = new DelOrderAPI(tradeid, uid, new RequestListener() {

			@Override
			public void onComplete(BasicResponse response) {
				if (response.error == BasicResponse.SUCCESS) {
					DelOrderAPIResponse res = (DelOrderAPIResponse) response;

					try {
						JSONObject obj_jp = new JSONObject(res.content);
						// A successful response can still carry its own error field; the lists
						// change only when that field is "0".
						if (JsonUtils.getJsonString(obj_jp, "error").equals("0")) {
							// Removes the order, keeps only rows of other orders, and renumbers
							// later rows. Example: deleting index 2 drops every row with
							// realPosition 2, and a row pointing at 5 now points at 4.
							orders.remove(relposition);
							ArrayList<SubOrder> list_t = new ArrayList<SubOrder>();
							for (SubOrder o : showorders) {
								if (o.realPosition != relposition) {
									if (o.realPosition > relposition)
										o.realPosition--;
									list_t.add(o);
								}
							}
							showorders.clear();
							showorders.addAll(list_t);

							adapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					toastIfActive(response.desc);
				}
				isLoading = false;
				// Ends any pull animation as well, because the shared isLoading flag also blocks
				// refreshes while the delete runs.
				mPullRefreshListView.onRefreshComplete();
			}
		});
		isLoading = true;
		executeRequest(api);
	}

	/**
	 * Applies a change reported by the detail screen without reloading, using type to pick the
	 * change. Deletion always removes the order. For the other types, a list created with mType 0
	 * keeps the order and sets the new status on the Order and on each of its rows. Any other
	 * mType removes the order and renumbers rows the same way as deleteMyOrder. An empty trade id
	 * leaves the lists as they are.
	 */
	private void changeOrderList(int relposition, String tradeid, int type) {

		if (TextUtils.isEmpty(tradeid)) {
			return;
		}

		ArrayList<SubOrder> list_t;
		switch (type) {
		// Same removal and renumbering as in deleteMyOrder, done locally with no request.
		case 1:// 删除订单
			list_t = new ArrayList<SubOrder>();

			orders.remove(relposition);
			for (SubOrder o : showorders) {
				if (o.realPosition != relposition) {
					if (o.realPosition > relposition)
						o.realPosition--;
					list_t.add(o);
				}
			}

			showorders.clear();
			showorders.addAll(list_t);
			break;
		case 2:// 取消订单
			list_t = new ArrayList<SubOrder>();

			// From here, each case 2 to 5 differs only in the status string it writes.
			if (mType == 0) {
				orders.get(relposition).setStatus("CANCELED");
				for (SubOrder o : showorders) {
					if (o.realPosition == relposition)
						o.status = "CANCELED";
					list_t.add(o);
				}
			} else {
				orders.remove(relposition);
				for (SubOrder o : showorders) {
					if (o.realPosition != relposition) {
						if (o.realPosition > relposition)
							o.realPosition--;
						list_t.add(o);
					}
				}
			}
			showorders.clear();
			showorders.addAll(list_t);
			break;
		case 3:// 确认订单
			list_t = new ArrayList<SubOrder>();

			if (mType == 0) {
				orders.get(relposition).setStatus("WAIT_EVALUATE");
				for (SubOrder o : showorders) {
					if (o.realPosition == relposition)
						o.status = "WAIT_EVALUATE";
					list_t.add(o);
				}
			} else {
				orders.remove(relposition);
				for (SubOrder o : showorders) {
					if (o.realPosition != relposition) {
						if (o.realPosition > relposition)
							o.realPosition--;
						list_t.add(o);
					}
				}
			}
			showorders.clear();
			showorders.addAll(list_t);
			break;
		case 4:// 准备发货
			list_t = new ArrayList<SubOrder>();

			if (mType == 0) {
				orders.get(relposition).setStatus("WAIT_SEND");
				for (SubOrder o : showorders) {
					if (o.realPosition == relposition)
						o.status = "WAIT_SEND";
					list_t.add(o);
				}
			} else {
				orders.remove(relposition);
				for (SubOrder o : showorders) {
					if (o.realPosition != relposition) {
						if (o.realPosition > relposition)
							o.realPosition--;
						list_t.add(o);
					}
				}
			}
			showorders.clear();
			showorders.addAll(list_t);
			break;
		case 5:// 申请退货
			list_t = new ArrayList<SubOrder>();

			if (mType == 0) {
				orders.get(relposition).setStatus("RETURNED");
				for (SubOrder o : showorders) {
					if (o.realPosition == relposition)
						o.status = "RETURNED";
					list_t.add(o);
				}
			} else {
				orders.remove(relposition);
				for (SubOrder o : showorders) {
					if (o.realPosition != relposition) {
						if (o.realPosition > relposition)
							o.realPosition--;
						list_t.add(o);
					}
				}
			}
			showorders.clear();
			showorders.addAll(list_t);
			break;
		default:
			break;
		}
		// Runs for every type, including unknown ones, which change nothing.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 100 carries the trade id, the realPosition handed to the detail screen and a
		// change type. That index is only valid if the lists have not changed since the screen was
		// opened.
		switch (resultCode) {
		case 100:
			Bundle b = data.getExtras();
			String tradeid = b.getString("tradeid");
			final int relposition = b.getInt("realPosition");
			final int type = b.getInt("type");
			changeOrderList(relposition, tradeid, type);
			break;
		default:
			break;
		}
	}
}
