/*
 * Shows the user's push-message list with native ad rows mixed in. onCreate starts loading ads
 * into a NativeAdLoader, then builds the adapter around that loader and requests the list. The
 * request's success callback inserts an ad placeholder after every third message and hands the new
 * list to the adapter. Pause, resume and destroy are passed on to the adapter so the ads it holds
 * follow the activity's lifecycle.
 */
package com.selrinia.aprilIdiom.module.news;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ad.NativeAdLoader;

import com.selrinia.aprilIdiom.R;
import com.selrinia.aprilIdiom.net.ApiCallback;
import com.selrinia.aprilIdiom.dto.BaseDTO;
import com.selrinia.aprilIdiom.dto.PushAdDetailInfo;
import com.selrinia.aprilIdiom.dto.PushDTO;
import com.selrinia.aprilIdiom.dto.PushDetailInfo;
import com.selrinia.aprilIdiom.module.base.BaseActivity;
import com.selrinia.aprilIdiom.network.logReport.TrackTypeEnum;
import com.selrinia.aprilIdiom.network.logReport.ReportHelper;
import com.selrinia.aprilIdiom.newapi.IdiomCommonApi;
import com.selrinia.aprilIdiom.util.UserInfoUtil;
import com.selrinia.aprilIdiom.util.DisplayUtil;
import com.selrinia.base.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class NewsActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView newsRecyclerView;
    private NewsRecyclerViewAdapter adapter;
    private ImageView backButton;
    private View emptyView;

    private NativeAdLoader adLoader;
    private List<PushDetailInfo> pushList;

    /**
     * These are computed when the activity object is constructed, so DisplayUtil.screenWidth must
     * already be set by then. The width is the screen width less 56dp. For example, 1080px minus
     * 168px (56dp at 3x density) gives 912, and the height below is half of that, 456.
     */
    private int adWidth = DisplayUtil.screenWidth - DisplayUtil.dpToPx(56.0f);
    private int adHeight = (int) (adWidth * 0.5f);

    private void bindListeners() {
        backButton.setOnClickListener(this);
    }

    private void initViews() {
        emptyView = findViewById(R.id.text_empty);
        newsRecyclerView = findViewById(R.id.rv_news_List);
        backButton = findViewById(R.id.iv_news_back);

        // pushList is still null here. The adapter reports zero rows until onSuccess supplies a
        // list through setItems.
        adapter = new NewsRecyclerViewAdapter(this, pushList, adLoader);
        newsRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        newsRecyclerView.setAdapter(adapter);
        loadNews();
    }

    private void loadNews() {
        showProgressLoading();
        emptyView.setVisibility(View.GONE);
        // The stored user id must parse as an int, or parseInt throws NumberFormatException before
        // any request is sent. Each failure path hides the spinner and shows the empty view.
        IdiomCommonApi.showPushList(Integer.parseInt(UserInfoUtil.getUserId()), new ApiCallback<PushDTO>() {
            @Override
            public void onException(Exception ie) {
                super.onException(ie);
                dismissProgressLoading();
                emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResultError(BaseDTO baseDTO) {
                super.onResultError(baseDTO);
                dismissProgressLoading();
                emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(PushDTO pushDTO) throws JSONException {
                dismissProgressLoading();
                // getData() is read without a null check, so a success response must carry a data
                // object.
                List<PushDetailInfo> serverList = pushDTO.getData().getList();
                // A fresh list replaces any previous one rather than being appended to.
                pushList = new ArrayList<>();
                boolean noData = serverList == null || serverList.size() == 0;
                emptyView.setVisibility(noData ? View.VISIBLE : View.GONE);
                if (serverList != null) {
                    int index = 0;
                    // index is incremented before the modulo test, so an ad follows the 3rd, 6th
                    // and later messages. Seven messages give n,n,n,ad,n,n,n,ad,n (9 rows), and
                    // exactly six messages end with an ad row.
                    while (index < serverList.size()) {
                        pushList.add(serverList.get(index++));
                        // insert an ad slot after every third news item
                        if (index % 3 == 0) {
                            // setAd(true) is what makes the adapter's getItemViewType choose the
                            // ad row type for this entry.
                            PushDetailInfo adInfo = new PushAdDetailInfo();
                            adInfo.setAd(true);
                            pushList.add(adInfo);
                        }
                    }
                }
                // setItems only swaps the reference, so the adapter and this activity share the
                // same list object.
                adapter.setItems(pushList);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /************************** Click Callback *******************************/
    @Override
    public void onClick(View v) {
        // Only the back button is registered in bindListeners; any other id falls through and does
        // nothing.
        switch (v.getId()) {
            case R.id.iv_news_back:
                finish();
                break;
        }
    }

    /************************** Life/Destroy Callback *******************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        // The loader is created and starts loading before initViews because the adapter receives
        // it in its constructor.
        adLoader = new NativeAdLoader();
        adLoader.loadNativeAds(this, adWidth, adHeight, AppConstants.getInstance().getAD_CODE_ID_NATIVE_LIST());
        initViews();
        bindListeners();
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) adapter.pauseAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) adapter.resumeAds();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The exit event is reported before the ads are released. destroyItems also clears the
        // list this activity shares with the adapter.
        ReportHelper.reportElement(TrackTypeEnum.exitMessageList.getOrigin(), null);
        if (adapter != null) {
            adapter.destroyItems();
        }
    }

}
