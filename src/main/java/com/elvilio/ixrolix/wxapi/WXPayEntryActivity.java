/*
 * Receives WeChat SDK callbacks after a payment and confirms the result with the server before
 * moving on. onCreate and onNewIntent both hand the launching intent to the API, which calls back
 * onResp. A response that is not a payment, or that has a non-zero error code, just closes the
 * activity. A successful payment starts polling order/payStatus for the order id held statically
 * in SelectPayMethodActivity, retrying once a second on a new thread while the status is 0. Status
 * 1, or 18 unpaid replies, closes the payment method screen and opens PayEndActivity with the
 * result and share data.
 */
package com.elvilio.ixrolix.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.activity.mall.PayEndActivity;
import com.elvilio.ixrolix.activity.mall.SelectPayMethodActivity;
import com.elvilio.ixrolix.requestdata.RequestId;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.viewutils.CustomDialog;
import com.ixrolix.dto.common.share.ShareInfo;
import com.ixrolix.dto.response.order.PayStatusResponse;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Timer;

public class WXPayEntryActivity extends AbstractActivity implements IWXAPIEventHandler {

    /**
     * Created in onCreate, and onNewIntent relies on it already existing.
     */
    private IWXAPI api;
    private TextView title;
    private ProgressBar progressBar;
    private TextView payResult;
    /**
     * Counts the status polls that came back unpaid.
     */
    private int times = 0;
    private Timer timer;


    private CustomDialog customDialog;
    private ShareInfo shareInfo = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Dispatches to onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the newest launch.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 5: WeChat pay result
        if (resp.getType() == 5) {
            // Any non-zero code ends the activity without polling.
            if (resp.errCode != 0) {
                finish();
            } else {
                // Resets the count so that each successful payment gets the full 18 tries.
                times = 0;
                getOrderStatuss();
            }
        } else {
            finish();
        }
    }

    private void getOrderStatuss() {
        RequestId requestId = new RequestId();
        // The order id comes from a static field, so SelectPayMethodActivity must have set it
        // before the payment started; concatenation turns it into a string.
        requestId.setOrderId(SelectPayMethodActivity.orderId + "");
        OkHttpClientManager.postAsyn("order/payStatus", new OkHttpClientManager.ResultCallback<PayStatusResponse>() {

                    @Override
                    public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                        // A server error schedules no retry and leaves the activity open.
                        Log.e("xxxxxx", "onError , Error = " + info.getInfo());
                        showShortToast(info.getInfo());
                    }

                    @Override
                    public void onResponse(PayStatusResponse response) {
                        // 1 means paid and 0 means unpaid; any other value neither retries nor
                        // closes.
                        if(response.getPayStatus() == 1) {
                            Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
                            // Starts from the foreground activity that Application tracks, not
                            // from this one.
                            Intent intent = new Intent(Application.getInstance().getCurrentActivity(), PayEndActivity.class);
                            intent.putExtra("orderId", SelectPayMethodActivity.orderId);
                            intent.putExtra("payStatus", "1");
                            // The flag picks the extras: "618" also passes blessId, while "1" and
                            // every other value differ only in the CART_OR_SEND value. Every
                            // branch passes the share data.
                            if ("618".equals(SelectPayMethodActivity.flag)) {
                                intent.putExtra("blessId", SelectPayMethodActivity.blessId);
                                intent.putExtra("shareEnd", response.getShare());
                                intent.putExtra(PayEndActivity.CART_OR_SEND, "618");
                            } else if (!"1".equals(SelectPayMethodActivity.flag)) {
                                intent.putExtra("shareEnd", response.getShare());
                                intent.putExtra(PayEndActivity.CART_OR_SEND, "0");
                            } else {
                                intent.putExtra(PayEndActivity.CART_OR_SEND, "1");
                                intent.putExtra("shareEnd", response.getShare());
                            }

                           // Closes the static payment method screen before opening the result
                           // screen, so that field must still be set when this runs.
                           SelectPayMethodActivity.PayTypeActivity.finish();
                            startActivity(intent);
                            finish();
                        } else if(response.getPayStatus() == 0) {
                            // still unpaid: poll again once a second, give up after 18 tries
                            times ++;
                            // The first poll is immediate, so the 18th unpaid reply comes after 17
                            // one-second waits plus the time taken by the requests.
                            if (times >= 18) {
                                if(null != timer){
                                    timer.cancel();
                                    timer = null;
                                }

                                // Builds the same extras as the paid branch but with payStatus
                                // "0", then shows a failure toast.
                                Intent intent = new Intent(Application.getInstance().getCurrentActivity(), PayEndActivity.class);
                                intent.putExtra("orderId", SelectPayMethodActivity.orderId);
                                intent.putExtra("payStatus", "0");
                                if ("618".equals(SelectPayMethodActivity.flag)) {
                                    intent.putExtra("blessId", SelectPayMethodActivity.blessId);
                                    intent.putExtra("shareEnd", response.getShare());
                                    intent.putExtra(PayEndActivity.CART_OR_SEND, "618");
                                } else if (!"1".equals(SelectPayMethodActivity.flag)) {
                                    intent.putExtra("shareEnd", response.getShare());
                                    intent.putExtra(PayEndActivity.CART_OR_SEND, "0");
                                } else {
                                    intent.putExtra(PayEndActivity.CART_OR_SEND, "1");
                                    intent.putExtra("shareEnd", response.getShare());
                                }

                                SelectPayMethodActivity.PayTypeActivity.finish();
                                startActivity(intent);
                                Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                                finish();

                            } else {
                                // Sleeps off the main thread, then sends the next poll from that
                                // background thread; the callback carries the chain on.
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {

                                        try {
                                            Thread.sleep(1000);
                                            getOrderStatuss();
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }).start();

                            }
                        }
                    }

                    @Override
                    public void onOtherError(Request request, Exception e) {
                        // Other failures are only logged, so polling stops and the activity stays
                        // open.
                        Log.e("xxxxxx", "onError , e = " + e.getMessage());
                    }


                },
                requestId,
                PayStatusResponse.class);
    }

}
