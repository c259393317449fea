/*
 * Turns one shared post from a JSON object into a Share, with its Reply and Sub children, and
 * builds a vertical LinearLayout that holds one inflated, two-color text row per reply. The
 * constructor first parses the scalar fields, then the reply array (creating both the Reply
 * objects and their rows), then the sub array. addComment later appends a reply written by the
 * current user to the same list and layout. It reuses the two color spans the constructor created,
 * so it needs an instance built by that constructor.
 */
package com.wb.gardenlife.model.entity;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wb.gardenlife.GlobalCache;
import com.wb.gardenlife.R;
import com.wb.gardenlife.utils.JsonUtils;
import com.wb.gardenlife.utils.ListUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Share implements Serializable
{

    private static final long serialVersionUID = -35738318977156159L;

    /**
     * One reply under a share; as a non-static inner class it keeps a reference to its enclosing
     * Share, so serializing a Reply also serializes that Share.
     */
    public class Reply implements Serializable
    {
        private static final long serialVersionUID = -5319632015542730027L;
        public String nick_name;
        public String content;
        public String uid;
        public String create_on;
        public String create_timestamp;
        public String share_comment_id;
        public String title;  
        public String is_show;
        public String share_id;
        public Reply(JSONObject obj) throws JSONException
        {
            this.nick_name = JsonUtils.getJsonString(obj, "nick_name");
            this.content = JsonUtils.getJsonString(obj, "content");
            this.uid =  JsonUtils.getJsonString(obj, "uid");
            this.create_on = JsonUtils.getJsonString(obj, "create_on");
            this.create_timestamp = JsonUtils.getJsonString(obj, "create_timestamp");
            this.share_comment_id = JsonUtils.getJsonString(obj, "share_comment_id");
            this.title = JsonUtils.getJsonString(obj, "title");
            this.is_show =  JsonUtils.getJsonString(obj, "is_show");
            this.share_id = JsonUtils.getJsonString(obj, "share_id");
        }
        
        /**
         * Builds a reply the current user has just typed: name and uid come from the user held by
         * GlobalCache, and every other field stays null.
         */
        public Reply(String content)
        {
            this.nick_name = GlobalCache.getInst().getUser().getName();
            this.content = content;
            this.uid = GlobalCache.getInst().getUser().getUid();
        }
    }
    
    /**
     * One attachment entry of a share; every value, sizes and counts included, is kept as the
     * string read from the JSON.
     */
    public class Sub implements Serializable
    {
        
        private static final long serialVersionUID = -684594282146257386L;
        public String click_count;
        public String share_id;
        public String is_show;
        public String attachment_url;
        public String create_on;
        public String link_url;
        public String create_timestamp;
        public String img_height;
        public String img_width;
        public String is_image;
        public String share_attachment_id;
        public Sub(JSONObject obj) throws JSONException
        {
            this.click_count = JsonUtils.getJsonString(obj, "click_count");
            this.share_id = JsonUtils.getJsonString(obj, "share_id");
            this.is_show =  JsonUtils.getJsonString(obj, "is_show");
            this.attachment_url = JsonUtils.getJsonString(obj, "attachment_url");
            this.create_on = JsonUtils.getJsonString(obj, "create_on");
            this.link_url = JsonUtils.getJsonString(obj, "link_url");
            this.create_timestamp = JsonUtils.getJsonString(obj, "create_timestamp");
            this.img_height = JsonUtils.getJsonString(obj, "img_height");
            this.img_width = JsonUtils.getJsonString(obj, "img_width");
            this.is_image = JsonUtils.getJsonString(obj, "is_image");
            this.share_attachment_id = JsonUtils.getJsonString(obj, "share_attachment_id");
        }
    }
    public String comment_count;
    public String uid;
    public String love_count;
    /**
     * Read with 0 passed as the default, unlike the other counters, which stay strings.
     */
    public int has_love;
    public String headimg;
    public String share_count;
    public String create_on;
    public String create_timestamp;
    public String attachment;
    public String content;
    public String share_id;
    public String title;
    public String gmt;
    public String is_read_only;
    public String name;
    public String is_hidden;
    /**
     * Stays null when the JSON has no reply array or it is empty; addComment creates the list on
     * demand.
     */
    public ArrayList<Reply> reply;
    // views and spans are built from a Context and don't go into a serialized Share
    public transient LinearLayout replyLayout ;
    public transient SpannableStringBuilder builder;
    public transient ForegroundColorSpan nameSpan;
    public transient ForegroundColorSpan contentSpan;
    /**
     * Stays null when the JSON has no sub array or it is empty.
     */
    public ArrayList<Sub> sub;
    public Share(JSONObject obj,Context context) throws JSONException
    {
        this.comment_count = JsonUtils.getJsonString(obj, "comment_count");
        this.uid = JsonUtils.getJsonString(obj, "uid");
        this.love_count = JsonUtils.getJsonString(obj, "love_count");
        this.has_love = JsonUtils.getInt(obj, "has_love", 0);
        this.headimg = JsonUtils.getJsonString(obj, "headimg");
        this.share_count = JsonUtils.getJsonString(obj, "share_count");
        this.create_on = JsonUtils.getJsonString(obj, "create_on");
        this.create_timestamp = JsonUtils.getJsonString(obj, "create_timestamp");
        this.attachment =  JsonUtils.getJsonString(obj, "attachment");
        this.content = JsonUtils.getJsonString(obj, "content");
        this.share_id = JsonUtils.getJsonString(obj, "share_id");
        this.title = JsonUtils.getJsonString(obj, "title");
        this.gmt =  JsonUtils.getJsonString(obj, "gmt");
        this.is_read_only = JsonUtils.getJsonString(obj, "is_read_only");
        this.name = JsonUtils.getJsonString(obj, "name");
        this.is_hidden= JsonUtils.getJsonString(obj, "is_hidden");
        JSONArray array = JsonUtils.getJsonArray(obj, "reply"); 
        // The layout and both spans are created before the reply loop because every row built
        // below, and every row addComment adds later, goes into this layout and is colored with
        // these same two span objects.
        replyLayout = new LinearLayout(context);
        replyLayout.setOrientation(LinearLayout.VERTICAL); 
        // Full width, with height wrapping the rows, so the block grows with each reply added.
        ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        replyLayout.setLayoutParams(lParams);
        nameSpan = new ForegroundColorSpan(context.getResources().getColor(
                R.color.text_color_secondary));
        contentSpan = new ForegroundColorSpan(context.getResources().getColor(
                R.color.text_color_primary));
        if (array!=null && array.length()>0)
        {
            this.reply = new ArrayList<Reply>();
            for (int i=0;i<array.length();i++)
            {
                Reply item = new Reply(array.getJSONObject(i));
                this.reply.add(item);
                View view = LayoutInflater.from(context).inflate(R.layout.item_reply,
                        null);
                TextView textView = (TextView)view.findViewById(R.id.text);
                // Row text is name, colon, reply text; an empty nick_name falls back to the fixed
                // four-character member label.
                String content = (TextUtils.isEmpty(item.nick_name)? "花园会员":item.nick_name)+":"+ item.content;
                // builder is a field and is overwritten for every row, so after the loop it holds
                // only the last row's text.
                builder = new SpannableStringBuilder(content);
                // The name span covers the name plus the colon: for nick_name Tom and content hi
                // the text is Tom:hi and the span is 0 to 4; with the fallback label it is 0 to 5,
                // four characters plus the colon.
                builder.setSpan(nameSpan,
                        0,
                        TextUtils.isEmpty(item.nick_name)? 5:item.nick_name.length()+1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The content span starts where the name span ends and runs to the end, so Tom:hi
                // gets 4 to 6; being inclusive at both ends, text inserted at its edges also takes
                // the primary color.
                builder.setSpan(contentSpan,
                        TextUtils.isEmpty(item.nick_name)? 5:item.nick_name.length()+1,
                        content.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE); 
                textView.setText(builder);
                replyLayout.addView(view);
            }
        }
        array = JsonUtils.getJsonArray(obj, "sub"); 
        if (array!=null && array.length()>0)
        {
            this.sub = new ArrayList<Share.Sub>();
            for (int i=0;i<array.length();i++)
            {
                Sub item = new Sub(array.getJSONObject(i));
                this.sub.add(item);  
            }
        }
       
    }
    
    /**
     * Appends a Reply built from the current user to reply and a matching row to replyLayout, with
     * the same text and span offsets as the constructor; the transient layout and spans must be
     * set, which holds after construction but not after deserialization.
     */
    public void addComment(Context context,String comment)
    {
        Reply item = new Reply(comment);
        if (ListUtil.isEmpty(reply))
        {
            reply = new ArrayList<Share.Reply>();
        }
        reply.add(item);
        View view = LayoutInflater.from(context).inflate(R.layout.item_reply,
                null);
        TextView textView = (TextView)view.findViewById(R.id.text);
        String content = (TextUtils.isEmpty(item.nick_name)? "花园会员":item.nick_name)+":"+ item.content;
        builder = new SpannableStringBuilder(content);
        builder.setSpan(nameSpan,
                0,
                TextUtils.isEmpty(item.nick_name)? 5:item.nick_name.length()+1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Same start offset as the name span's end, written with the condition inverted.
        builder.setSpan(contentSpan,
                !TextUtils.isEmpty(item.nick_name)? item.nick_name.length()+1:5,
                content.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE); 
        textView.setText(builder);
        replyLayout.addView(view); 
    }
    
    
}
