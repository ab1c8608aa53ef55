/*
 * Shows the replies to the user's feedback in a vertical list. onCreate binds the views with
 * ButterKnife, attaches an adapter over feedBackList, then requests the replies using the stored
 * unionid with request id 33. The callback refills feedBackList in place and notifies the adapter.
 * If no unionid is stored, a toast shows and no request is made, so the list stays empty.
 */
package com.priviren.oceanfishery.fish.Activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.fish.Model.FeedBack;
import com.priviren.oceanfishery.fish.Utils.OkHttpClientManager;
import com.priviren.oceanfishery.fish.Utils.SharedPreferencesUtil;
import com.priviren.oceanfishery.fish.Utils.StringFacs;
import com.priviren.oceanfishery.fish.Utils.UIUtil;
import com.priviren.oceanfishery.fish.Utils.UrlUtil;
import com.priviren.oceanfishery.fish.adapters.FeedbackListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyActivity extends AppCompatActivity {

    @BindView(R.id.rl_changeShipInfo)
    RelativeLayout rlChangeShipInfo;
    @BindView(R.id.feed_listview)
    RecyclerView feedListview;
    /**
     * Handed to the adapter once in onCreate; the callback clears and refills this same object
     * rather than assigning a new list.
     */
    private List<FeedBack> feedBackList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply);
        // Must run before rlChangeShipInfo and feedListview are used below; ButterKnife fills them
        // through ReplyActivity_ViewBinding.
        ButterKnife.bind(this);
        rlChangeShipInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        feedListview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        feedListview.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        final FeedbackListAdapter feedbackListAdapter = new FeedbackListAdapter(feedBackList);
        feedListview.setAdapter(feedbackListAdapter);
        String unionid = SharedPreferencesUtil.getData("unionid", "").toString();
        // If the stored unionid counts as empty, the toast shows and onCreate returns before any
        // request is sent.
        if (StringFacs.isEmpty(unionid)) {
            UIUtil.showToast(ReplyActivity.this, "暂无回复");
            return;
        }

        OkHttpClientManager.getInstance().asyncJsonObjectByUrl(33, UrlUtil.hyyyUrl + "/onboard/getFeedBackByMssi?mmsi=" + unionid, new OkHttpClientManager.JsonObjectCallback() {
            @Override
            public void onResponse(int requestId, JSONObject jsonObject) {
                if (requestId == 33) {
                    try {
                        Log.i("zhangsq", "返回的回复列表：" + jsonObject.getJSONArray("DATA"));
                        // getJSONArray throws when DATA is missing; the clear below is then
                        // skipped and the catch only notifies the adapter.
                        JSONArray dataArray = jsonObject.getJSONArray("DATA");
                        // Clearing first means a new reply replaces earlier results instead of
                        // adding to them.
                        feedBackList.clear();

                        if (dataArray != null && dataArray.length() > 0) {
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject jsonObjectItem = dataArray.getJSONObject(i);
                                FeedBack feedBack = new FeedBack();
                                // A missing fcontent or reply throws. Items added before it stay
                                // in the list, and the catch below notifies the adapter of them.
                                feedBack.setFcontent(jsonObjectItem.getString("fcontent"));
                                feedBack.setReply(jsonObjectItem.getString("reply"));
                                // ftime and attachments use optString, so a missing value becomes
                                // an empty string instead of stopping the loop.
                                feedBack.setFtime(jsonObjectItem.optString("ftime"));
                                feedBack.setAttachments(jsonObjectItem.optString("attachments"));
                                feedBackList.add(feedBack);
                            }
                        }
                        feedbackListAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        feedbackListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });



    }
}
