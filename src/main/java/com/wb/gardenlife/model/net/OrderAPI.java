/*
 * Fetches one page of a user's orders and turns the reply into two views of the same data. Paging
 * and a type filter are fixed at construction and sent by getParams. The response class reads the
 * "retData" array, builds an Order for each entry with its "sub" list of SubOrder items, and also
 * gathers every SubOrder into one flat list. Each SubOrder is stamped with status, total fee and
 * trade id copied from its parent order.
 */
package com.wb.gardenlife.model.net;

import com.wb.gardenlife.model.entity.Order;
import com.wb.gardenlife.model.entity.SubOrder;
import com.wb.gardenlife.utils.JsonUtils;
import com.wb.gardenlife.utils.LogUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderAPI extends BasicRequest
{
    private static final String MODEL = "user";

    private static final String ACTION = "my_order";

    private final String uid;
    private final int type;
    private final int pageSize;
    private final int pageIndex;

    public OrderAPI( String uid, int type, int pageIndex, BasicResponse.RequestListener listener )
    {
        super(getHttpUrl(), listener );
        
        LogUtil.i("uid:" + uid + "type:" + type);
        this.uid = uid;
        this.type = type;
        this.pageIndex = pageIndex;
        // Page size is fixed at ten; only the page index comes from the caller.
        this.pageSize = 10;
    }

    @Override
    protected Map<String, String> getParams()
    {
        Map<String, String> params = super.getParams();

        params.put("uid", uid);
        // Numbers become strings by concatenating them with an empty string.
        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", "" + pageSize);
        params.put("type", "" + type);

        return params;
    }
    
    public static String getHttpUrl()
    {      
    	LogUtil.i("http://shop-api.example/api.php?" + "model=" + MODEL + "&action=" + ACTION);
        return "http://shop-api.example/api.php?" + "model=" + MODEL + "&action=" + ACTION;
    }

    @Override
    public OrderAPIResponse parseResponse( JSONObject source ) throws JSONException
    {
        return new OrderAPIResponse(source);
    }
    
    public class OrderAPIResponse extends BasicResponse
    {
        public final ArrayList<Order> orders;
        public final ArrayList<SubOrder> showorders;
        

        public OrderAPIResponse( JSONObject source ) throws JSONException
        {
            super(source);
            JSONArray array = JsonUtils.getJsonArray(source, "retData");
            
            orders = new ArrayList<Order>();
            showorders = new ArrayList<SubOrder>();
            for( int i = 0; i < array.length(); i++ )
            {
                // Reset for each order, so the running count never spans two orders.
                int totalnum = 0;
                final JSONObject object = array.getJSONObject(i);
                Order order = new Order(object);
                JSONArray subArray = JsonUtils.getJsonArray(object, "sub");
                ArrayList<SubOrder> list = new ArrayList<SubOrder>();
                for (int j = 0; j < subArray.length(); j++)
                {
                    SubOrder subOrder = new SubOrder(subArray.getJSONObject(j));
                    // This is a running total, not the order's total. For sub nums "2" then "3",
                    // the first SubOrder gets totalnum 2 and the second gets 5, so only the last
                    // one in an order holds the full count. A num that is not an integer makes
                    // Integer.parseInt throw NumberFormatException, which is not a JSONException,
                    // and the whole response is left unbuilt.
                    totalnum += Integer.parseInt(subOrder.getNum());
                    // Index of the parent order within orders, so a row taken from showorders can
                    // be mapped back to its Order.
                    subOrder.realPosition = i;
                    subOrder.totalnum = totalnum;
                    subOrder.status = order.getStatus();
                    subOrder.totalfee = order.getTotalfee();
                    subOrder.setTradeid(order.getTradeid());
                    list.add(subOrder);
                    // The same SubOrder object goes into both the order's own list and the flat
                    // list, so a change made through one is seen through the other.
                    showorders.add(subOrder);
                }
                order.setSub(list);
                orders.add(order);
            }
        }
    }
}
